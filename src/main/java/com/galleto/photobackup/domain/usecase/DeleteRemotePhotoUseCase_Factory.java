/*
 * Builds DeleteRemotePhotoUseCase objects for Dagger from three dependencies, an ApiClient, a
 * ServerRepository and an UploadLogDao. The Providers are stored at construction and only queried
 * when get() runs. create and the public constructor are two ways to get the same factory, and
 * newInstance is the single place that calls the use case constructor.
 */
package com.galleto.photobackup.domain.usecase;

import com.galleto.photobackup.data.local.database.dao.UploadLogDao;
import com.galleto.photobackup.data.remote.api.ApiClient;
import com.galleto.photobackup.domain.repository.ServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeleteRemotePhotoUseCase_Factory implements Factory<DeleteRemotePhotoUseCase> {
  private final Provider<ApiClient> apiClientProvider;

  private final Provider<ServerRepository> serverRepositoryProvider;

  private final Provider<UploadLogDao> uploadLogDaoProvider;

  public DeleteRemotePhotoUseCase_Factory(Provider<ApiClient> apiClientProvider,
      Provider<ServerRepository> serverRepositoryProvider,
      Provider<UploadLogDao> uploadLogDaoProvider) {
    this.apiClientProvider = apiClientProvider;
    this.serverRepositoryProvider = serverRepositoryProvider;
    this.uploadLogDaoProvider = uploadLogDaoProvider;
  }

  @Override
  public DeleteRemotePhotoUseCase get() {
    // Each Provider is queried once per call, in the order apiClient, serverRepository,
    // uploadLogDao, and a new use case is built every time, so scoping is left entirely to those
    // Providers.
    return newInstance(apiClientProvider.get(), serverRepositoryProvider.get(), uploadLogDaoProvider.get());
  }

  public static DeleteRemotePhotoUseCase_Factory create(Provider<ApiClient> apiClientProvider,
      Provider<ServerRepository> serverRepositoryProvider,
      Provider<UploadLogDao> uploadLogDaoProvider) {
    return new DeleteRemotePhotoUseCase_Factory(apiClientProvider, serverRepositoryProvider, uploadLogDaoProvider);
  }

  /**
   * Argument order must match the DeleteRemotePhotoUseCase constructor exactly, since the three
   * types are passed straight through.
   */
  public static DeleteRemotePhotoUseCase newInstance(ApiClient apiClient,
      ServerRepository serverRepository, UploadLogDao uploadLogDao) {
    return new DeleteRemotePhotoUseCase(apiClient, serverRepository, uploadLogDao);
  }
}
