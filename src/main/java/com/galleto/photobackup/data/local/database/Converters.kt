package com.galleto.photobackup.data.local.database

import androidx.room.TypeConverter
import com.galleto.photobackup.data.local.database.entities.UploadStatus

class Converters {
    @TypeConverter
    fun fromUploadStatus(status: UploadStatus): String {
        return status.name
    }
    
    @TypeConverter
    fun toUploadStatus(value: String): UploadStatus {
        // A stored name missing from the enum, such as a renamed constant, reads back as PENDING
        // instead of throwing.
        return try {
            UploadStatus.valueOf(value)
        } catch (e: IllegalArgumentException) {
            // Return PENDING as default fallback to prevent crashes from invalid enum values
            UploadStatus.PENDING
        }
    }
}
