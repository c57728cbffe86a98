/*
 * Adapts DatabaseModule.provideAppDatabase to Dagger's Factory interface. get() takes a Context
 * from the injected provider and passes it to the static provideAppDatabase. That method calls the
 * Kotlin object's method through INSTANCE and rejects a null result. On its own, this factory
 * calls the Room builder again on every get().
 */
package com.galleto.photobackup.di;

import android.content.Context;

import com.galleto.photobackup.data.local.database.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the app database from the application context. The component scopes the binding, so one
 * database is shared.
 */
public final class DatabaseModule_ProvideAppDatabaseFactory implements Factory<AppDatabase> {
  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideAppDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    return provideAppDatabase(contextProvider.get());
  }

  public static DatabaseModule_ProvideAppDatabaseFactory create(Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideAppDatabaseFactory(contextProvider);
  }

  public static AppDatabase provideAppDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideAppDatabase(context));
  }
}
