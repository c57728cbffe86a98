/*
 * Describes one row of the upload_logs table, tying a local photo id to its remote path and
 * optional remote photo id.
 */
package com.galleto.photobackup.data.local.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * uploadedAt defaults to construction time, and remotePhotoId stays null when no remote id is
 * recorded.
 */
@Entity(tableName = "upload_logs")
data class UploadLogEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val photoId: Long,
    val remotePhotoId: Int? = null,
    val remotePath: String,
    val fileSize: Long,
    val uploadedAt: Long = System.currentTimeMillis(),
    val uploadDurationMs: Long = 0,
    val serverProfileName: String = "default"
)
