/*
 * Exposes the key string from KeyModule as a Factory. It uses one shared instance that is created
 * only when InstanceHolder is first accessed.
 */
package com.galleto.photobackup.presentation.screens.server;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServerConfigViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ServerConfigViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // This call throws if KeyModule.provide() returns null, because a @Provides method without
    // @Nullable must not yield null.
    return Preconditions.checkNotNullFromProvides(ServerConfigViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ServerConfigViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ServerConfigViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
