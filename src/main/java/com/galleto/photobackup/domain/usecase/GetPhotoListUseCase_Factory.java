/*
 * Builds GetPhotoListUseCase objects for Dagger: get() resolves a PhotoRepository from its
 * Provider and passes it to newInstance, which constructs a new use case each time.
 */
package com.galleto.photobackup.domain.usecase;

import com.galleto.photobackup.domain.repository.PhotoRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetPhotoListUseCase_Factory implements Factory<GetPhotoListUseCase> {
  private final Provider<PhotoRepository> photoRepositoryProvider;

  public GetPhotoListUseCase_Factory(Provider<PhotoRepository> photoRepositoryProvider) {
    this.photoRepositoryProvider = photoRepositoryProvider;
  }

  @Override
  public GetPhotoListUseCase get() {
    // The repository is resolved lazily here rather than in the constructor, so building the
    // factory does not build the repository.
    return newInstance(photoRepositoryProvider.get());
  }

  public static GetPhotoListUseCase_Factory create(
      Provider<PhotoRepository> photoRepositoryProvider) {
    return new GetPhotoListUseCase_Factory(photoRepositoryProvider);
  }

  public static GetPhotoListUseCase newInstance(PhotoRepository photoRepository) {
    return new GetPhotoListUseCase(photoRepository);
  }
}
