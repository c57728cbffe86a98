/*
 * Builds GetUploadStatusUseCase objects for Dagger, resolving a PhotoRepository from its Provider
 * on each get() and passing it to the constructor via newInstance.
 */
package com.galleto.photobackup.domain.usecase;

import com.galleto.photobackup.domain.repository.PhotoRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetUploadStatusUseCase_Factory implements Factory<GetUploadStatusUseCase> {
  private final Provider<PhotoRepository> photoRepositoryProvider;

  public GetUploadStatusUseCase_Factory(Provider<PhotoRepository> photoRepositoryProvider) {
    this.photoRepositoryProvider = photoRepositoryProvider;
  }

  @Override
  public GetUploadStatusUseCase get() {
    return newInstance(photoRepositoryProvider.get());
  }

  public static GetUploadStatusUseCase_Factory create(
      Provider<PhotoRepository> photoRepositoryProvider) {
    return new GetUploadStatusUseCase_Factory(photoRepositoryProvider);
  }

  /**
   * Static entry point for callers that already have a PhotoRepository; it adds nothing beyond a
   * plain constructor call.
   */
  public static GetUploadStatusUseCase newInstance(PhotoRepository photoRepository) {
    return new GetUploadStatusUseCase(photoRepository);
  }
}
