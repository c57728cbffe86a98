/*
 * Builds UploadPhotosUseCase objects for Dagger from an Android Context and a PhotoRepository,
 * each taken from its own Provider when get() runs and passed to newInstance.
 */
package com.galleto.photobackup.domain.usecase;

import android.content.Context;

import com.galleto.photobackup.domain.repository.PhotoRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UploadPhotosUseCase_Factory implements Factory<UploadPhotosUseCase> {
  /**
   * Holds a Provider rather than a Context, so no Context is held by the factory itself until
   * get() resolves one.
   */
  private final Provider<Context> contextProvider;

  private final Provider<PhotoRepository> photoRepositoryProvider;

  public UploadPhotosUseCase_Factory(Provider<Context> contextProvider,
      Provider<PhotoRepository> photoRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.photoRepositoryProvider = photoRepositoryProvider;
  }

  @Override
  public UploadPhotosUseCase get() {
    // Context is resolved before the repository, matching the constructor's parameter order.
    return newInstance(contextProvider.get(), photoRepositoryProvider.get());
  }

  public static UploadPhotosUseCase_Factory create(Provider<Context> contextProvider,
      Provider<PhotoRepository> photoRepositoryProvider) {
    return new UploadPhotosUseCase_Factory(contextProvider, photoRepositoryProvider);
  }

  public static UploadPhotosUseCase newInstance(Context context,
      PhotoRepository photoRepository) {
    return new UploadPhotosUseCase(context, photoRepository);
  }
}
