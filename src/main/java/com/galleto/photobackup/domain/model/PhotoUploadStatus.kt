/*
 * Lists the backup states a photo can be in.
 */
package com.galleto.photobackup.domain.model

enum class PhotoUploadStatus {
    NOT_UPLOADED,
    PENDING,
    UPLOADING,
    UPLOADED,
    FAILED
}
