package com.galleto.photobackup.data.remote.api

data class LoginRequest(val username: String, val password: String)

data class VerifyTokenResponse(val valid: Boolean)

/**
 * code is the PHP upload error code the server adds to a refused upload, when it has one.
 */
data class UploadResponse(
    val success: Boolean,
    val path: String?,
    val photo_id: Int?,
    val error: String?,
    val code: Int?
)

data class UserInfo(val id: Int, val username: String)

data class ServerInfo(val name: String?, val version: String?)

data class RemotePhoto(
    val id: Int,
    val filename: String,
    val path: String,
    val size: Long,
    val taken_at: String?,
    val uploaded_at: String?
)

data class UserProfile(val id: Int, val username: String, val created_at: String?)

data class UserStats(val total_photos: Int, val total_size: Long)
