/*
 * Stores server and auto-backup settings through PreferencesManager and keeps the periodic
 * AutoBackupWorker job in line with the auto-backup settings. Write methods catch exceptions and
 * return them as Result failures instead of throwing. Reads and flows are returned straight from
 * PreferencesManager. Both auto-backup writes save the preference first and then schedule or
 * cancel the worker, so if scheduling throws, the new setting stays saved while the caller gets a
 * failure.
 */
package com.galleto.photobackup.data.repository

import android.content.Context

import com.galleto.photobackup.data.local.preferences.PreferencesManager
import com.galleto.photobackup.data.remote.api.ApiClient
import com.galleto.photobackup.data.workers.AutoBackupWorker
import com.galleto.photobackup.domain.model.AutoBackupConfig
import com.galleto.photobackup.domain.model.BackupFrequency
import com.galleto.photobackup.domain.model.ServerConfig
import com.galleto.photobackup.domain.repository.ServerRepository

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * The application context is kept here because it outlives any screen and is only passed to
 * AutoBackupWorker for scheduling and cancelling.
 */
@Singleton
class ServerRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val preferencesManager: PreferencesManager,
    private val apiClient: ApiClient
) : ServerRepository {
    
    /**
     * Any exception from the preference write becomes Result.failure, so callers check the Result
     * rather than catch.
     */
    override suspend fun saveServerConfig(config: ServerConfig): Result<Unit> {
        return try {
            preferencesManager.saveServerConfig(config)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    override fun getServerConfigFlow(): Flow<ServerConfig?> {
        return preferencesManager.getServerConfigFlow()
    }
    
    override suspend fun getServerConfig(): ServerConfig? {
        return preferencesManager.getServerConfig()
    }
    
    override suspend fun testConnection(config: ServerConfig?): Result<Boolean> {
        // Without a config the stored one is tested. Only username and password are passed on; no
        // other field of config is used for the test.
        val tested = config ?: preferencesManager.getServerConfig()
            ?: return Result.failure(Exception("Server not configured"))
        // The Result from ApiClient is returned unchanged.
        return apiClient.testConnection(tested.username, tested.password)
    }
    
    override suspend fun saveAutoBackupConfig(config: AutoBackupConfig): Result<Unit> {
        return try {
            preferencesManager.saveAutoBackupConfig(config)
            
            // 根据配置安排或取消自动备份任务
            if (config.enabled) {
                // Each frequency is mapped to a whole number of hours, for example SIX_HOURS gives
                // 6L. The when has no else, so a new BackupFrequency value will not compile until
                // it is added here and at the matching mapping below.
                val intervalHours = when (config.frequency) {
                    BackupFrequency.ONE_HOUR -> 1L
                    BackupFrequency.SIX_HOURS -> 6L
                    BackupFrequency.TWELVE_HOURS -> 12L
                    BackupFrequency.DAILY -> 24L
                }
                // The wifiOnly and chargingOnly flags are passed as the job's Wi-Fi and charging
                // requirements.
                AutoBackupWorker.scheduleAutoBackup(
                    context = context,
                    intervalHours = intervalHours,
                    requireWifi = config.wifiOnly,
                    requireCharging = config.chargingOnly
                )
            } else {
                AutoBackupWorker.cancelAutoBackup(context)
            }
            
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    override fun getAutoBackupConfigFlow(): Flow<AutoBackupConfig> {
        return preferencesManager.getAutoBackupConfigFlow()
    }
    
    override suspend fun updateAutoBackupEnabled(enabled: Boolean): Result<Unit> {
        return try {
            preferencesManager.updateAutoBackupEnabled(enabled)
            
            // Disabling only needs the cancel, so the stored config is not read in that case.
            if (!enabled) {
                // 禁用时取消定时任务
                AutoBackupWorker.cancelAutoBackup(context)
            } else {
                // 启用时重新安排定时任务
                val config = preferencesManager.getAutoBackupConfigFlow().first()
                // This method receives only the flag, so frequency, wifiOnly and chargingOnly come
                // from the first value of the stored config flow. The mapping then runs the same
                // way as in saveAutoBackupConfig.
                val intervalHours = when (config.frequency) {
                    BackupFrequency.ONE_HOUR -> 1L
                    BackupFrequency.SIX_HOURS -> 6L
                    BackupFrequency.TWELVE_HOURS -> 12L
                    BackupFrequency.DAILY -> 24L
                }
                AutoBackupWorker.scheduleAutoBackup(
                    context = context,
                    intervalHours = intervalHours,
                    requireWifi = config.wifiOnly,
                    requireCharging = config.chargingOnly
                )
            }
            
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
