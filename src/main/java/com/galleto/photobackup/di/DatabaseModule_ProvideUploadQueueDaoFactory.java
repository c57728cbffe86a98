/*
 * Supplies an UploadQueueDao to Dagger by fetching the AppDatabase from its Provider and
 * delegating to DatabaseModule.INSTANCE.provideUploadQueueDao, rejecting a null result.
 */
package com.galleto.photobackup.di;

import com.galleto.photobackup.data.local.database.AppDatabase;
import com.galleto.photobackup.data.local.database.dao.UploadQueueDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideUploadQueueDaoFactory implements Factory<UploadQueueDao> {
  private final Provider<AppDatabase> databaseProvider;

  public DatabaseModule_ProvideUploadQueueDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public UploadQueueDao get() {
    // The database is fetched again on each get(); whether that is one shared AppDatabase depends
    // on how its Provider is scoped, not on this class.
    return provideUploadQueueDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideUploadQueueDaoFactory create(
      Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvideUploadQueueDaoFactory(databaseProvider);
  }

  public static UploadQueueDao provideUploadQueueDao(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideUploadQueueDao(database));
  }
}
