package com.galleto.photobackup.data.workers;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

/**
 * Hilt-generated factory for creating {@link UploadWorker} instances.
 *
 * This factory is used by Hilt to inject dependencies into the worker.
 */
@AssistedFactory
public interface UploadWorker_AssistedFactory
    extends WorkerAssistedFactory<UploadWorker> {
}
