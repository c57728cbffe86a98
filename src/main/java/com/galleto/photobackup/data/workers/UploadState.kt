/*
 * Upload states, running from Idle through per-file Uploading and Progress to one of Completed,
 * Error or Cancelled.
 */
package com.galleto.photobackup.data.workers

sealed class UploadState {
    object Idle : UploadState()
    data class Uploading(
        val currentIndex: Int,
        val total: Int,
        val currentFileName: String
    ) : UploadState()
    data class Progress(
        val currentFileName: String,
        val percentage: Int
    ) : UploadState()
    object Completed : UploadState()
    data class Error(val message: String) : UploadState()
    object Cancelled : UploadState()
}
