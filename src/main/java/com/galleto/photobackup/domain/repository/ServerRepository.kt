package com.galleto.photobackup.domain.repository

import com.galleto.photobackup.domain.model.AutoBackupConfig
import com.galleto.photobackup.domain.model.ServerConfig
import kotlinx.coroutines.flow.Flow

/**
 * Repository interface for server configuration management.
 *
 * This interface defines the contract for server connection operations,
 * including configuration persistence and connection testing.
 */
interface ServerRepository {

    /**
     * Gets the current server configuration as a reactive Flow.
     * Emits updates when configuration changes.
     *
     * @return Flow of optional server configuration (null if not configured)
     */
    fun getServerConfigFlow(): Flow<ServerConfig?>

    /**
     * Gets the current server configuration once.
     *
     * @return Server configuration if exists, null otherwise
     */
    suspend fun getServerConfig(): ServerConfig?

    /**
     * Saves or updates server configuration.
     *
     * @param config The server configuration to save
     * @return Result indicating success or failure
     */
    suspend fun saveServerConfig(config: ServerConfig): Result<Unit>

    /**
     * Tests connection to the server.
     *
     * @param config Optional config to test
     * @return Result containing true if connection successful, or error details
     *
     * Example:
     * ```
     * val result = serverRepository.testConnection()
     * result.onSuccess { isConnected ->
     *     if (isConnected) showSuccessMessage()
     * }.onFailure { error ->
     *     showErrorMessage(error.message)
     * }
     * ```
     */
    suspend fun testConnection(config: ServerConfig? = null): Result<Boolean>

    /**
     * Saves auto-backup configuration.
     *
     * @param config The auto-backup configuration to save
     * @return Result indicating success or failure
     */
    suspend fun saveAutoBackupConfig(config: AutoBackupConfig): Result<Unit>

    /**
     * Gets auto-backup configuration as a reactive Flow.
     *
     * @return Flow of optional auto-backup configuration
     */
    fun getAutoBackupConfigFlow(): Flow<AutoBackupConfig?>

    /**
     * Enables or disables auto-backup.
     *
     * @param enabled Whether auto-backup should be active
     * @return Result indicating success or failure
     */
    suspend fun updateAutoBackupEnabled(enabled: Boolean): Result<Unit>
}
