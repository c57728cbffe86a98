/*
 * Supplies ApiClient objects to Dagger: get() pulls a Context from the stored Provider and hands
 * it to newInstance, which holds the single constructor call.
 */
package com.galleto.photobackup.data.remote.api;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiClient_Factory implements Factory<ApiClient> {
  private final Provider<Context> contextProvider;

  public ApiClient_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ApiClient get() {
    return newInstance(contextProvider.get());
  }

  public static ApiClient_Factory create(Provider<Context> contextProvider) {
    return new ApiClient_Factory(contextProvider);
  }

  /**
   * Static, so a caller that already has a Context can build an ApiClient without going through a
   * provider.
   */
  public static ApiClient newInstance(Context context) {
    return new ApiClient(context);
  }
}
