package com.galleto.photobackup.domain.usecase

import com.galleto.photobackup.domain.model.AutoBackupConfig
import com.galleto.photobackup.domain.repository.ServerRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

/**
 * Use case for configuring automatic backup settings.
 */
class ConfigureAutoBackupUseCase @Inject constructor(
    private val serverRepository: ServerRepository
) {
    /**
     * Saves auto-backup configuration.
     *
     * @param config The auto-backup configuration to save
     * @return Result indicating success or failure
     */
    suspend fun saveConfig(config: AutoBackupConfig): Result<Unit> {
        // No checks happen here. The config goes to the repository unchanged, and its Result is
        // returned as is.
        return serverRepository.saveAutoBackupConfig(config)
    }

    /**
     * Gets auto-backup configuration as a reactive Flow.
     *
     * @return Flow of optional auto-backup configuration
     */
    fun getConfigFlow(): Flow<AutoBackupConfig?> {
        // Emissions can be null, so collectors must handle a missing auto-backup config.
        return serverRepository.getAutoBackupConfigFlow()
    }

    /**
     * Enables or disables auto-backup.
     * Convenience method for quickly toggling auto-backup.
     *
     * @param enabled Whether auto-backup should be active
     * @return Result indicating success or failure
     */
    suspend fun setEnabled(enabled: Boolean): Result<Unit> {
        // Only the enabled flag is passed. Updating any other setting needs saveConfig.
        return serverRepository.updateAutoBackupEnabled(enabled)
    }
}
