/*
 * Supplies the String from GalleryViewModel_HiltModules.KeyModule as a Dagger Factory; get() and
 * the static provide() both read it there and throw if it is null.
 */
package com.galleto.photobackup.presentation.screens.gallery;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GalleryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static GalleryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(GalleryViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * This holder class builds the one shared instance the first time create() runs; the factory has
   * no fields, so that one instance serves every caller.
   */
  private static final class InstanceHolder {
    private static final GalleryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GalleryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
