package com.galleto.photobackup.domain.model

/**
 * Enum representing different types of upload errors.
 */
enum class UploadError {
    /**
     * Carried by UploadResult.Failure alongside a free-text message for details.
     */
    NETWORK_ERROR,
    AUTH_ERROR,
    PERMISSION_ERROR,
    FILE_NOT_FOUND,
    SERVER_ERROR,
    TIMEOUT,
    CANCELLED,
    UNKNOWN
}
