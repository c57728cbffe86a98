package com.galleto.photobackup.domain.model

// Deprecated: Using HTTP API instead
@Deprecated("Use HTTP API instead")
enum class AuthMethod {
    /**
     * Only two values, so a `when` over AuthMethod covers both.
     */
    PASSWORD,
    PRIVATE_KEY
}
