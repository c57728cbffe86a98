/*
 * Server reply to a photo delete. Gson matches the photo_id field to the JSON key by name.
 */
package com.galleto.photobackup.data.remote.api

data class DeleteResponse(
    val success: Boolean,
    val message: String?,
    val photo_id: Int?,
    val error: String?
)
