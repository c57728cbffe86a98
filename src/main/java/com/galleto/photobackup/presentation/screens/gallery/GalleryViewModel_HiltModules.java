/*
 * Registers GalleryViewModel with Hilt's ViewModel lookup: BindsModule puts it into a string-keyed
 * ViewModel map and KeyModule adds the same key to a key set.
 */
package com.galleto.photobackup.presentation.screens.gallery;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class GalleryViewModel_HiltModules {
  private GalleryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key is the fully qualified class name; it must stay identical to the string returned
     * by KeyModule.provide.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.galleto.photobackup.presentation.screens.gallery.GalleryViewModel")
    public abstract ViewModel binds(GalleryViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes the matching class-name key to the HiltViewModelMap key set, so the set and the
     * map entry agree on this ViewModel.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      String key_GalleryViewModel = "com.galleto.photobackup.presentation.screens.gallery.GalleryViewModel";
      return key_GalleryViewModel;
    }
  }
}
