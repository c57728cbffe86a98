/*
 * Holds the user's auto-backup choices. The defaults are disabled, Wi-Fi only, camera photos only,
 * and every six hours.
 */
package com.galleto.photobackup.domain.model

data class AutoBackupConfig(
    val enabled: Boolean = false,
    val wifiOnly: Boolean = true,
    val chargingOnly: Boolean = false,
    val scope: BackupScope = BackupScope.CAMERA_ONLY,
    val selectedAlbums: Set<String> = emptySet(),
    val frequency: BackupFrequency = BackupFrequency.SIX_HOURS
)
