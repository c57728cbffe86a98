/*
 * Fills GalleToApplication's workerFactory field. injectMembers asks the provider for a
 * HiltWorkerFactory on every call and passes it to the static injectWorkerFactory, which assigns
 * the field.
 */
package com.galleto.photobackup;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GalleToApplication_MembersInjector implements MembersInjector<GalleToApplication> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  public GalleToApplication_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
  }

  public static MembersInjector<GalleToApplication> create(
      Provider<HiltWorkerFactory> workerFactoryProvider) {
    return new GalleToApplication_MembersInjector(workerFactoryProvider);
  }

  @Override
  public void injectMembers(GalleToApplication instance) {
    injectWorkerFactory(instance, workerFactoryProvider.get());
  }

  /**
   * Static, so callers can assign the field without an injector instance; the direct write needs
   * the field to be at least package-visible.
   */
  public static void injectWorkerFactory(GalleToApplication instance,
      HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
