/*
 * Builds AutoBackupWorker objects from two kinds of input: the Context and WorkerParameters passed
 * to get() by the caller, and four dependencies pulled from Providers held in final fields. Unlike
 * the repository factories it does not implement Factory, since a no-argument get() could not
 * supply the per-run worker parameters. newInstance takes all six values and is the single
 * constructor call.
 */
package com.galleto.photobackup.data.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.galleto.photobackup.data.local.database.dao.PhotoDao;
import com.galleto.photobackup.data.local.database.dao.UploadLogDao;
import com.galleto.photobackup.data.local.database.dao.UploadQueueDao;
import com.galleto.photobackup.data.local.preferences.PreferencesManager;

import javax.inject.Provider;

public final class AutoBackupWorker_Factory {
  private final Provider<PhotoDao> photoDaoProvider;

  private final Provider<UploadQueueDao> uploadQueueDaoProvider;

  private final Provider<UploadLogDao> uploadLogDaoProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public AutoBackupWorker_Factory(Provider<PhotoDao> photoDaoProvider,
      Provider<UploadQueueDao> uploadQueueDaoProvider, Provider<UploadLogDao> uploadLogDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.photoDaoProvider = photoDaoProvider;
    this.uploadQueueDaoProvider = uploadQueueDaoProvider;
    this.uploadLogDaoProvider = uploadLogDaoProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  /**
   * The caller's context and parameters go first, then the photo, queue and log DAOs and the
   * preferences manager, matching the AutoBackupWorker constructor order.
   */
  public AutoBackupWorker get(Context context, WorkerParameters workerParams) {
    return newInstance(context, workerParams, photoDaoProvider.get(), uploadQueueDaoProvider.get(), uploadLogDaoProvider.get(), preferencesManagerProvider.get());
  }

  /**
   * Static alias for the constructor; it only stores the providers, so none is queried until get()
   * runs.
   */
  public static AutoBackupWorker_Factory create(Provider<PhotoDao> photoDaoProvider,
      Provider<UploadQueueDao> uploadQueueDaoProvider, Provider<UploadLogDao> uploadLogDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new AutoBackupWorker_Factory(photoDaoProvider, uploadQueueDaoProvider, uploadLogDaoProvider, preferencesManagerProvider);
  }

  public static AutoBackupWorker newInstance(Context context, WorkerParameters workerParams,
      PhotoDao photoDao, UploadQueueDao uploadQueueDao, UploadLogDao uploadLogDao,
      PreferencesManager preferencesManager) {
    return new AutoBackupWorker(context, workerParams, photoDao, uploadQueueDao, uploadLogDao, preferencesManager);
  }
}
