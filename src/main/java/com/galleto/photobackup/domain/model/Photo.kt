/*
 * Holds one photo's media details and its backup state; a new photo defaults to not uploaded, with
 * no remote ID.
 */
package com.galleto.photobackup.domain.model

import android.net.Uri

data class Photo(
    val id: Long,
    val uri: Uri,
    val displayName: String,
    val dateTaken: Long,
    val size: Long,
    val mimeType: String,
    val albumName: String,
    val relativePath: String,
    val isUploaded: Boolean = false,
    val uploadStatus: PhotoUploadStatus = PhotoUploadStatus.NOT_UPLOADED,
    val remotePhotoId: Int? = null
)
