/*
 * Room row for one queued photo upload in table upload_queue, linking a photo id to its status,
 * retry count, last error, bytes sent and priority.
 */
package com.galleto.photobackup.data.local.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * totalBytes is stored under the column name fileSize. Leaving id at 0 lets Room assign the key on
 * insert.
 */
@Entity(tableName = "upload_queue")
data class UploadQueueEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val photoId: Long,
    val status: UploadStatus,
    val retryCount: Int = 0,
    val errorMessage: String? = null,
    val bytesUploaded: Long = 0,
    @ColumnInfo(name = "fileSize")
    val totalBytes: Long = 0,
    val priority: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis()
)
