/*
 * Login reply. ApiClient requires success to be true, then reads token and error from it.
 */
package com.galleto.photobackup.data.remote.api

data class LoginResponse(
    val success: Boolean,
    val token: String?,
    val expires_at: String?,
    val user: UserInfo?,
    val server: ServerInfo?,
    val error: String?
)
