package com.galleto.photobackup.domain.model

/**
 * @deprecated Legacy FTP/SFTP transfer protocol. Do not use in new code.
 */
@Deprecated("Use HTTP API instead")
enum class TransferProtocol {
    /**
     * Referencing these constants triggers a deprecation warning from the annotation above.
     */
    FTP,
    SFTP
}
