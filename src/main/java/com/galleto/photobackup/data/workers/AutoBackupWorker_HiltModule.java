package com.galleto.photobackup.data.workers;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * Hilt module that integrates {@link AutoBackupWorker} with
 * {@link androidx.hilt.work.HiltWorkerFactory}.
 *
 * <p>Binds {@link AutoBackupWorker_AssistedFactory} into the Worker factory multibinding map
 * keyed by the worker's fully-qualified class name.
 */
@dagger.Module
public interface AutoBackupWorker_HiltModule {
  /**
   * The key must equal AutoBackupWorker's fully-qualified name. If the class is renamed or moved
   * without updating it, a lookup by class name misses this factory.
   */
  @Binds
  @IntoMap
  @StringKey("com.galleto.photobackup.data.workers.AutoBackupWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(AutoBackupWorker_AssistedFactory factory);
}
