/*
 * Builds the app-wide Dagger component and injects GalleToApplication's fields from it in
 * onCreate, ahead of the platform's Application.onCreate. The ComponentSupplier is handed to
 * ApplicationComponentManager, which asks it for the component when generatedComponent() is first
 * called. The supplier passes this application to ApplicationContextModule, so every singleton
 * binding that needs a context gets the application context.
 */
package com.galleto.photobackup;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of GalleToApplication: builds the SingletonC component with the application context and
 * injects the application through GalleToApplication_GeneratedInjector before onCreate runs.
 */
public abstract class Hilt_GalleToApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerGalleToApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_GalleToApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Runs before super.onCreate(), so a GalleToApplication.onCreate that calls super first can
    // use its injected fields as soon as that call returns.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    // The flag is set before injecting, so a second call does nothing, and a failed injection is
    // not tried again.
    if (!injected) {
      injected = true;
      ((GalleToApplication_GeneratedInjector) generatedComponent()).injectGalleToApplication(UnsafeCasts.<GalleToApplication>unsafeCast(this));
    }
  }
}
