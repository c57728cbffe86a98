/*
 * Builds GalleryViewModel objects for Dagger from three use cases: one that lists photos, one that
 * uploads them and one that deletes remote photos. The factory stores a Provider for each and
 * resolves all three only when get() runs, then passes them to newInstance. Since every use case
 * factory shown constructs a new object per call, each GalleryViewModel gets its own use case
 * instances unless those Providers are scoped. The string-keyed bindings in
 * GalleryViewModel_HiltModules are what let Hilt reach this factory by class name.
 */
package com.galleto.photobackup.presentation.screens.gallery;

import com.galleto.photobackup.domain.usecase.DeleteRemotePhotoUseCase;
import com.galleto.photobackup.domain.usecase.GetPhotoListUseCase;
import com.galleto.photobackup.domain.usecase.UploadPhotosUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GalleryViewModel_Factory implements Factory<GalleryViewModel> {
  /**
   * Providers are kept instead of instances so that creating the factory does not build any use
   * case or its repositories.
   */
  private final Provider<GetPhotoListUseCase> getPhotoListUseCaseProvider;

  private final Provider<UploadPhotosUseCase> uploadPhotosUseCaseProvider;

  private final Provider<DeleteRemotePhotoUseCase> deleteRemotePhotoUseCaseProvider;

  public GalleryViewModel_Factory(Provider<GetPhotoListUseCase> getPhotoListUseCaseProvider,
      Provider<UploadPhotosUseCase> uploadPhotosUseCaseProvider,
      Provider<DeleteRemotePhotoUseCase> deleteRemotePhotoUseCaseProvider) {
    this.getPhotoListUseCaseProvider = getPhotoListUseCaseProvider;
    this.uploadPhotosUseCaseProvider = uploadPhotosUseCaseProvider;
    this.deleteRemotePhotoUseCaseProvider = deleteRemotePhotoUseCaseProvider;
  }

  @Override
  public GalleryViewModel get() {
    // Resolves all three dependencies on every call, in the order list, upload, delete, and
    // returns a new GalleryViewModel each time.
    return newInstance(getPhotoListUseCaseProvider.get(), uploadPhotosUseCaseProvider.get(), deleteRemotePhotoUseCaseProvider.get());
  }

  public static GalleryViewModel_Factory create(
      Provider<GetPhotoListUseCase> getPhotoListUseCaseProvider,
      Provider<UploadPhotosUseCase> uploadPhotosUseCaseProvider,
      Provider<DeleteRemotePhotoUseCase> deleteRemotePhotoUseCaseProvider) {
    return new GalleryViewModel_Factory(getPhotoListUseCaseProvider, uploadPhotosUseCaseProvider, deleteRemotePhotoUseCaseProvider);
  }

  /**
   * Parameter order must match the GalleryViewModel constructor, because the three use cases are
   * passed straight through.
   */
  public static GalleryViewModel newInstance(GetPhotoListUseCase getPhotoListUseCase,
      UploadPhotosUseCase uploadPhotosUseCase,
      DeleteRemotePhotoUseCase deleteRemotePhotoUseCase) {
    return new GalleryViewModel(getPhotoListUseCase, uploadPhotosUseCase, deleteRemotePhotoUseCase);
  }
}
