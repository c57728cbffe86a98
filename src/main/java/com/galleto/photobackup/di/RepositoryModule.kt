/*
 * Tells Hilt which concrete classes to inject wherever PhotoRepository or ServerRepository is
 * requested. Each @Binds method only maps an implementation to its interface, so Hilt must be able
 * to build both implementations itself. One instance of each is shared for the whole application.
 */
package com.galleto.photobackup.di

import com.galleto.photobackup.data.repository.PhotoRepositoryImpl
import com.galleto.photobackup.data.repository.ServerRepositoryImpl
import com.galleto.photobackup.domain.repository.PhotoRepository
import com.galleto.photobackup.domain.repository.ServerRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Hilt module providing repository implementations.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {

    @Binds
    @Singleton
    abstract fun bindPhotoRepository(
        photoRepositoryImpl: PhotoRepositoryImpl
    ): PhotoRepository

    @Binds
    @Singleton
    abstract fun bindServerRepository(
        serverRepositoryImpl: ServerRepositoryImpl
    ): ServerRepository
}
