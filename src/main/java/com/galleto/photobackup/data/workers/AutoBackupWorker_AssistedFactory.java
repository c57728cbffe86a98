package com.galleto.photobackup.data.workers;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

/**
 * Hilt-generated factory for creating {@link AutoBackupWorker} instances.
 */
@AssistedFactory
public interface AutoBackupWorker_AssistedFactory
    extends WorkerAssistedFactory<AutoBackupWorker> {
}
