/*
 * Builds UploadWorker objects from a caller-supplied Context and WorkerParameters plus an
 * UploadQueueDao and an UploadWorkerHelper taken from Providers. Like AutoBackupWorker_Factory it
 * does not implement Factory, because get() needs the per-run arguments; newInstance holds the one
 * constructor call.
 */
package com.galleto.photobackup.data.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.galleto.photobackup.data.local.database.dao.UploadQueueDao;

import javax.inject.Provider;

public final class UploadWorker_Factory {
  private final Provider<UploadQueueDao> uploadQueueDaoProvider;

  private final Provider<UploadWorkerHelper> uploadWorkerHelperProvider;

  public UploadWorker_Factory(Provider<UploadQueueDao> uploadQueueDaoProvider,
      Provider<UploadWorkerHelper> uploadWorkerHelperProvider) {
    this.uploadQueueDaoProvider = uploadQueueDaoProvider;
    this.uploadWorkerHelperProvider = uploadWorkerHelperProvider;
  }

  public UploadWorker get(Context context, WorkerParameters workerParams) {
    // The helper comes through its Provider, so the wiring of the helper's own six dependencies
    // stays outside this class.
    return newInstance(context, workerParams, uploadQueueDaoProvider.get(), uploadWorkerHelperProvider.get());
  }

  public static UploadWorker_Factory create(Provider<UploadQueueDao> uploadQueueDaoProvider,
      Provider<UploadWorkerHelper> uploadWorkerHelperProvider) {
    return new UploadWorker_Factory(uploadQueueDaoProvider, uploadWorkerHelperProvider);
  }

  public static UploadWorker newInstance(Context context, WorkerParameters workerParams,
      UploadQueueDao uploadQueueDao, UploadWorkerHelper uploadWorkerHelper) {
    return new UploadWorker(context, workerParams, uploadQueueDao, uploadWorkerHelper);
  }
}
