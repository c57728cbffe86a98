/*
 * Injects UploadForegroundService's fields from a service-scoped component when onCreate runs,
 * ahead of Service.onCreate. The component manager is created on first use with double-checked
 * locking. The volatile field lets readers see a fully built manager without taking the lock, and
 * the lock makes sure only one manager is built when two threads race. The injected flag limits
 * injection to one call per instance.
 */
package com.galleto.photobackup.data.workers;

import android.app.Service;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of UploadForegroundService: injects it through the ServiceC component before onCreate runs.
 */
public abstract class Hilt_UploadForegroundService extends Service implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ServiceComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((UploadForegroundService_GeneratedInjector) this.generatedComponent()).injectUploadForegroundService(UnsafeCasts.<UploadForegroundService>unsafeCast(this));
    }
  }
}
