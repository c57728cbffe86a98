/*
 * Describes what happened to one photo's upload: it succeeded, it failed, or it is in progress.
 * Each case carries the photo's local ID.
 */
package com.galleto.photobackup.domain.model

sealed class UploadResult {
    data class Success(
        val photoId: Long,
        val remotePath: String,
        val uploadDurationMs: Long
    ) : UploadResult()

    data class Failure(
        val photoId: Long,
        val error: UploadError,
        val errorMessage: String
    ) : UploadResult()

    /**
     * percentage is stored as given and is not derived from the byte counts here.
     */
    data class Progress(
        val photoId: Long,
        val bytesUploaded: Long,
        val totalBytes: Long,
        val percentage: Int
    ) : UploadResult()
}
