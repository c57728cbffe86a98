/*
 * Binds the Room database as one app-wide instance and exposes its three DAOs to injection. The
 * DAO providers are unscoped, so each request calls the matching accessor on the shared database
 * again and the component holds no DAO of its own.
 */
package com.galleto.photobackup.di

import android.content.Context
import androidx.room.Room
import com.galleto.photobackup.data.local.database.AppDatabase
import com.galleto.photobackup.data.local.database.dao.PhotoDao
import com.galleto.photobackup.data.local.database.dao.UploadLogDao
import com.galleto.photobackup.data.local.database.dao.UploadQueueDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Hilt module providing the Room database and its DAOs.
 */
@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext context: Context): AppDatabase {
        // Room opens or creates the file named by AppDatabase.DATABASE_NAME lazily, on first
        // access, not when build() returns.
        return Room.databaseBuilder(context, AppDatabase::class.java, AppDatabase.DATABASE_NAME).build()
    }

    @Provides
    fun providePhotoDao(database: AppDatabase): PhotoDao = database.photoDao()

    @Provides
    fun provideUploadLogDao(database: AppDatabase): UploadLogDao = database.uploadLogDao()

    @Provides
    fun provideUploadQueueDao(database: AppDatabase): UploadQueueDao = database.uploadQueueDao()
}
