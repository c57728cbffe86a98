/*
 * Creates ServerRepositoryImpl objects for Dagger from a Context, a PreferencesManager and an
 * ApiClient, each read from its own Provider. get() queries all three providers and forwards the
 * results to newInstance, the one place that calls the repository constructor; create() is a
 * static alias for the constructor.
 */
package com.galleto.photobackup.data.repository;

import android.content.Context;

import com.galleto.photobackup.data.local.preferences.PreferencesManager;
import com.galleto.photobackup.data.remote.api.ApiClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerRepositoryImpl_Factory implements Factory<ServerRepositoryImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<ApiClient> apiClientProvider;

  public ServerRepositoryImpl_Factory(Provider<Context> contextProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ApiClient> apiClientProvider) {
    this.contextProvider = contextProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public ServerRepositoryImpl get() {
    // Each call re-queries every provider, so whether the repository gets a shared or a fresh
    // ApiClient depends on the provider, not on this class.
    return newInstance(contextProvider.get(), preferencesManagerProvider.get(), apiClientProvider.get());
  }

  public static ServerRepositoryImpl_Factory create(Provider<Context> contextProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ApiClient> apiClientProvider) {
    return new ServerRepositoryImpl_Factory(contextProvider, preferencesManagerProvider, apiClientProvider);
  }

  public static ServerRepositoryImpl newInstance(Context context,
      PreferencesManager preferencesManager, ApiClient apiClient) {
    return new ServerRepositoryImpl(context, preferencesManager, apiClient);
  }
}
