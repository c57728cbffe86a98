/*
 * Declares the Room database over the photo, upload log and upload queue tables and hands out one
 * DAO per table. Enum columns are stored through Converters.
 */
package com.galleto.photobackup.data.local.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.galleto.photobackup.data.local.database.dao.PhotoDao
import com.galleto.photobackup.data.local.database.dao.UploadLogDao
import com.galleto.photobackup.data.local.database.dao.UploadQueueDao
import com.galleto.photobackup.data.local.database.entities.PhotoEntity
import com.galleto.photobackup.data.local.database.entities.UploadLogEntity
import com.galleto.photobackup.data.local.database.entities.UploadQueueEntity

/**
 * Room refuses to open an on-disk database whose stored version differs from this number unless a
 * migration or fallback is configured where the database is built.
 */
@Database(
    entities = [
        PhotoEntity::class,
        UploadLogEntity::class,
        UploadQueueEntity::class
    ],
    version = 3,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun photoDao(): PhotoDao
    abstract fun uploadLogDao(): UploadLogDao
    abstract fun uploadQueueDao(): UploadQueueDao
    
    companion object {
        /**
         * Name of the database file, kept here for whatever code builds the database instance.
         */
        const val DATABASE_NAME = "galleto_db_v3"
    }
}
