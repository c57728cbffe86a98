package com.galleto.photobackup.data.workers;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * Hilt module that integrates {@link UploadWorker} with
 * {@link androidx.hilt.work.HiltWorkerFactory}.
 *
 * This module binds the {@link UploadWorker_AssistedFactory} into the Worker factory multibinding map.
 * The key is the fully-qualified class name of the worker.
 */
@dagger.Module
public interface UploadWorker_HiltModule {
  /**
   * Binds the assisted factory under UploadWorker's class name. That string must match the worker
   * class name WorkManager looks up, or the lookup misses.
   */
  @Binds
  @IntoMap
  @StringKey("com.galleto.photobackup.data.workers.UploadWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(UploadWorker_AssistedFactory factory);
}
