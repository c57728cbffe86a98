/*
 * Registers ServerConfigViewModel with Hilt's view model lookup in two parts. BindsModule puts the
 * instance into a map under a class-name string key, and KeyModule adds that same string to a key
 * set. The two strings must stay identical, or the map entry and the key will not match.
 */
package com.galleto.photobackup.presentation.screens.server;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ServerConfigViewModel_HiltModules {
  /**
   * The private constructor blocks instantiation, because this class only groups the two nested
   * modules.
   */
  private ServerConfigViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.galleto.photobackup.presentation.screens.server.ServerConfigViewModel")
    public abstract ViewModel binds(ServerConfigViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.galleto.photobackup.presentation.screens.server.ServerConfigViewModel";
    }
  }
}
