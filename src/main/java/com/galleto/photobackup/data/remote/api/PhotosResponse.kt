/*
 * Photo list reply with paging info, a success flag and error text.
 */
package com.galleto.photobackup.data.remote.api

data class PhotosResponse(
    val success: Boolean,
    val photos: List<RemotePhoto>?,
    val pagination: Pagination?,
    val error: String?
)
