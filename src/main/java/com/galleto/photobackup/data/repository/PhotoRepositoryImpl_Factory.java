/*
 * Creates PhotoRepositoryImpl objects for Dagger from four Providers: a Context and the photo,
 * upload-queue and upload-log DAOs. create() or the constructor stores the providers, and get()
 * asks each one for a value and passes the four results to newInstance, which calls the repository
 * constructor. The only state kept is the final provider references, so one factory can serve
 * repeated get() calls.
 */
package com.galleto.photobackup.data.repository;

import android.content.Context;

import com.galleto.photobackup.data.local.database.dao.PhotoDao;
import com.galleto.photobackup.data.local.database.dao.UploadLogDao;
import com.galleto.photobackup.data.local.database.dao.UploadQueueDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PhotoRepositoryImpl_Factory implements Factory<PhotoRepositoryImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<PhotoDao> photoDaoProvider;

  private final Provider<UploadQueueDao> uploadQueueDaoProvider;

  private final Provider<UploadLogDao> uploadLogDaoProvider;

  public PhotoRepositoryImpl_Factory(Provider<Context> contextProvider,
      Provider<PhotoDao> photoDaoProvider, Provider<UploadQueueDao> uploadQueueDaoProvider,
      Provider<UploadLogDao> uploadLogDaoProvider) {
    this.contextProvider = contextProvider;
    this.photoDaoProvider = photoDaoProvider;
    this.uploadQueueDaoProvider = uploadQueueDaoProvider;
    this.uploadLogDaoProvider = uploadLogDaoProvider;
  }

  @Override
  public PhotoRepositoryImpl get() {
    // Java evaluates arguments left to right, so on every call the providers are queried in the
    // order context, photo DAO, queue DAO, log DAO.
    return newInstance(contextProvider.get(), photoDaoProvider.get(), uploadQueueDaoProvider.get(), uploadLogDaoProvider.get());
  }

  public static PhotoRepositoryImpl_Factory create(Provider<Context> contextProvider,
      Provider<PhotoDao> photoDaoProvider, Provider<UploadQueueDao> uploadQueueDaoProvider,
      Provider<UploadLogDao> uploadLogDaoProvider) {
    return new PhotoRepositoryImpl_Factory(contextProvider, photoDaoProvider, uploadQueueDaoProvider, uploadLogDaoProvider);
  }

  public static PhotoRepositoryImpl newInstance(Context context, PhotoDao photoDao,
      UploadQueueDao uploadQueueDao, UploadLogDao uploadLogDao) {
    return new PhotoRepositoryImpl(context, photoDao, uploadQueueDao, uploadLogDao);
  }
}
