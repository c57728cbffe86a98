/*
 * Holds a profile's login details and an optional auth token with its expiry.
 */
package com.galleto.photobackup.domain.model

data class ServerConfig(
    val username: String,
    val password: String = "",
    val authToken: String? = null,
    val tokenExpiresAt: Long = 0L,
    val profileName: String = "default",
) {
    fun isTokenValid(): Boolean {
        // Requires a non-empty token whose expiry, in epoch milliseconds, is still ahead; the
        // default 0 always fails.
        return authToken != null && authToken.isNotEmpty() && tokenExpiresAt > System.currentTimeMillis()
    }
}
