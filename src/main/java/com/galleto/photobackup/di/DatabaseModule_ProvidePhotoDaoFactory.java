/*
 * Wraps a provider of the app database as a Dagger Factory for PhotoDao: get() pulls an
 * AppDatabase from that provider and passes it to the static providePhotoDao, which hands it to
 * the DatabaseModule singleton object.
 */
package com.galleto.photobackup.di;

import com.galleto.photobackup.data.local.database.AppDatabase;
import com.galleto.photobackup.data.local.database.dao.PhotoDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies PhotoDao from the app database. Nothing is cached here, so every get() asks the
 * database provider again.
 */
public final class DatabaseModule_ProvidePhotoDaoFactory implements Factory<PhotoDao> {
  private final Provider<AppDatabase> databaseProvider;

  public DatabaseModule_ProvidePhotoDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PhotoDao get() {
    return providePhotoDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvidePhotoDaoFactory create(
      Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvidePhotoDaoFactory(databaseProvider);
  }

  public static PhotoDao providePhotoDao(AppDatabase database) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so neither get() nor this method ever returns a null PhotoDao.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePhotoDao(database));
  }
}
