/*
 * Builds UploadWorkerHelper objects for Dagger from six Providers: a Context, the photo,
 * upload-queue and upload-log DAOs, an ApiClient and a PreferencesManager. get() queries every
 * provider once per call and hands the six results to newInstance, the only place that calls the
 * helper constructor. UploadWorker_Factory and UploadForegroundService_MembersInjector receive the
 * helper through a Provider<UploadWorkerHelper> rather than building it, so its full set of
 * dependencies is listed only here.
 */
package com.galleto.photobackup.data.workers;

import android.content.Context;

import com.galleto.photobackup.data.local.database.dao.PhotoDao;
import com.galleto.photobackup.data.local.database.dao.UploadLogDao;
import com.galleto.photobackup.data.local.database.dao.UploadQueueDao;
import com.galleto.photobackup.data.local.preferences.PreferencesManager;
import com.galleto.photobackup.data.remote.api.ApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UploadWorkerHelper_Factory implements Factory<UploadWorkerHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<PhotoDao> photoDaoProvider;

  private final Provider<UploadQueueDao> uploadQueueDaoProvider;

  private final Provider<UploadLogDao> uploadLogDaoProvider;

  private final Provider<ApiClient> apiClientProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public UploadWorkerHelper_Factory(Provider<Context> contextProvider,
      Provider<PhotoDao> photoDaoProvider, Provider<UploadQueueDao> uploadQueueDaoProvider,
      Provider<UploadLogDao> uploadLogDaoProvider, Provider<ApiClient> apiClientProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.contextProvider = contextProvider;
    this.photoDaoProvider = photoDaoProvider;
    this.uploadQueueDaoProvider = uploadQueueDaoProvider;
    this.uploadLogDaoProvider = uploadLogDaoProvider;
    this.apiClientProvider = apiClientProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public UploadWorkerHelper get() {
    // Argument order must match the UploadWorkerHelper constructor: context, then the three DAOs,
    // then ApiClient and PreferencesManager. The DAOs have distinct types, so swapping two of them
    // fails to compile rather than passing the wrong object.
    return newInstance(contextProvider.get(), photoDaoProvider.get(), uploadQueueDaoProvider.get(), uploadLogDaoProvider.get(), apiClientProvider.get(), preferencesManagerProvider.get());
  }

  /**
   * Static alias for the constructor that stores the providers without querying any of them.
   */
  public static UploadWorkerHelper_Factory create(Provider<Context> contextProvider,
      Provider<PhotoDao> photoDaoProvider, Provider<UploadQueueDao> uploadQueueDaoProvider,
      Provider<UploadLogDao> uploadLogDaoProvider, Provider<ApiClient> apiClientProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new UploadWorkerHelper_Factory(contextProvider, photoDaoProvider, uploadQueueDaoProvider, uploadLogDaoProvider, apiClientProvider, preferencesManagerProvider);
  }

  public static UploadWorkerHelper newInstance(Context context, PhotoDao photoDao,
      UploadQueueDao uploadQueueDao, UploadLogDao uploadLogDao, ApiClient apiClient,
      PreferencesManager preferencesManager) {
    return new UploadWorkerHelper(context, photoDao, uploadQueueDao, uploadLogDao, apiClient, preferencesManager);
  }
}
