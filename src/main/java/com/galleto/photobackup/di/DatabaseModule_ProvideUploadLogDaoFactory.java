/*
 * Supplies an UploadLogDao to Dagger: get() asks the Provider for the AppDatabase on every call
 * and hands it to DatabaseModule.INSTANCE.provideUploadLogDao, whose result is checked for null.
 */
package com.galleto.photobackup.di;

import com.galleto.photobackup.data.local.database.AppDatabase;
import com.galleto.photobackup.data.local.database.dao.UploadLogDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideUploadLogDaoFactory implements Factory<UploadLogDao> {
  private final Provider<AppDatabase> databaseProvider;

  public DatabaseModule_ProvideUploadLogDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public UploadLogDao get() {
    return provideUploadLogDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideUploadLogDaoFactory create(
      Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvideUploadLogDaoFactory(databaseProvider);
  }

  public static UploadLogDao provideUploadLogDao(AppDatabase database) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a missing DAO fails here at injection time instead of at its first query.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideUploadLogDao(database));
  }
}
