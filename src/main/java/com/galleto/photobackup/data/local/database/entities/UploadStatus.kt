/*
 * Lifecycle states a queued upload row can hold in its status field.
 */
package com.galleto.photobackup.data.local.database.entities

enum class UploadStatus {
    PENDING,
    UPLOADING,
    COMPLETED,
    FAILED,
    CANCELLED
}
