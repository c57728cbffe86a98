/*
 * Fills the uploadWorkerHelper field of an existing UploadForegroundService: injectMembers takes a
 * helper from the stored Provider and passes it to the static injectUploadWorkerHelper, which
 * performs the field write.
 */
package com.galleto.photobackup.data.workers;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadForegroundService_MembersInjector implements MembersInjector<UploadForegroundService> {
  private final Provider<UploadWorkerHelper> uploadWorkerHelperProvider;

  public UploadForegroundService_MembersInjector(
      Provider<UploadWorkerHelper> uploadWorkerHelperProvider) {
    this.uploadWorkerHelperProvider = uploadWorkerHelperProvider;
  }

  public static MembersInjector<UploadForegroundService> create(
      Provider<UploadWorkerHelper> uploadWorkerHelperProvider) {
    return new UploadForegroundService_MembersInjector(uploadWorkerHelperProvider);
  }

  @Override
  public void injectMembers(UploadForegroundService instance) {
    injectUploadWorkerHelper(instance, uploadWorkerHelperProvider.get());
  }

  public static void injectUploadWorkerHelper(UploadForegroundService instance,
      UploadWorkerHelper uploadWorkerHelper) {
    // Direct field assignment, so the field cannot be private and stays unset until injection
    // runs.
    instance.uploadWorkerHelper = uploadWorkerHelper;
  }
}
