/*
 * Keeps server credentials, the auth token, auto-backup settings and onboarding flags in one
 * Preferences DataStore. Each writer runs a single dataStore.edit transaction that touches only
 * its own keys, so partial updates such as saveAuthToken or updateAutoBackupEnabled leave all
 * other values as they were. Readers either return dataStore.data mapped as a Flow that emits
 * again whenever the store changes, or take one snapshot with first(). Keys that are absent are
 * read back as fixed defaults. The class is a Hilt singleton, so every caller shares the one store
 * it creates.
 */
package com.galleto.photobackup.data.local.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import com.galleto.photobackup.domain.model.AutoBackupConfig
import com.galleto.photobackup.domain.model.BackupFrequency
import com.galleto.photobackup.domain.model.BackupScope
import com.galleto.photobackup.domain.model.ServerConfig
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

// Creates the preferences DataStore backing PreferencesManager
private fun getDataStore(context: Context): DataStore<Preferences> {
    // preferencesDataStoreFile places "settings.preferences_pb" in the datastore folder under the
    // app's files directory.
    return PreferenceDataStoreFactory.create(
        produceFile = { context.preferencesDataStoreFile("settings") }
    )
}

@Singleton
class PreferencesManager @Inject constructor(
    @ApplicationContext private val context: Context
) {

    private val dataStore: DataStore<Preferences> = getDataStore(context)

    // Keys for server configuration
    private object ServerKeys {
        val USERNAME = stringPreferencesKey("server_username")
        val PASSWORD = stringPreferencesKey("server_password")
        val AUTH_TOKEN = stringPreferencesKey("server_auth_token")
        // When this is 0, no expiry is known. clearAuthToken writes 0, and readers also use 0 when
        // the key is absent.
        val TOKEN_EXPIRES_AT = longPreferencesKey("server_token_expires_at")
        val PROFILE_NAME = stringPreferencesKey("server_profile_name")
    }

    // Keys for auto-backup configuration
    private object AutoBackupKeys {
        val ENABLED = booleanPreferencesKey("auto_backup_enabled")
        val WIFI_ONLY = booleanPreferencesKey("auto_backup_wifi_only")
        val CHARGING_ONLY = booleanPreferencesKey("auto_backup_charging_only")
        /**
         * The scope is stored as its enum constant name, so renaming a BackupScope or
         * BackupFrequency constant changes which stored strings valueOf accepts.
         */
        val SCOPE = stringPreferencesKey("auto_backup_scope")
        val SELECTED_ALBUMS = stringSetPreferencesKey("auto_backup_selected_albums")
        val FREQUENCY = stringPreferencesKey("auto_backup_frequency")
        /**
         * Only updateLastAutoBackupRun writes this key. It is not part of AutoBackupConfig, so
         * saveAutoBackupConfig leaves it untouched.
         */
        val LAST_RUN = longPreferencesKey("auto_backup_last_run")
    }

    // Other preferences
    private object GeneralKeys {
        /**
         * An absent key counts as true, and isFirstLaunch switches it to false the first time it
         * is read.
         */
        val FIRST_LAUNCH = booleanPreferencesKey("first_launch")
        val ONBOARDING_COMPLETED = booleanPreferencesKey("onboarding_completed")
    }

    // Server Configuration
    suspend fun saveServerConfig(config: ServerConfig) {
        // All server fields are written in one transaction, so readers never see a mix of old and
        // new values.
        dataStore.edit { preferences ->
            preferences[ServerKeys.USERNAME] = config.username
            preferences[ServerKeys.PASSWORD] = config.password
            // A null authToken keeps any token that is already stored. Only clearAuthToken removes
            // one.
            config.authToken?.let { preferences[ServerKeys.AUTH_TOKEN] = it }
            preferences[ServerKeys.TOKEN_EXPIRES_AT] = config.tokenExpiresAt
            preferences[ServerKeys.PROFILE_NAME] = config.profileName
        }
    }

    suspend fun saveAuthToken(token: String, expiresAt: Long) {
        dataStore.edit { preferences ->
            preferences[ServerKeys.AUTH_TOKEN] = token
            preferences[ServerKeys.TOKEN_EXPIRES_AT] = expiresAt
        }
    }

    suspend fun clearAuthToken() {
        dataStore.edit { preferences ->
            preferences.remove(ServerKeys.AUTH_TOKEN)
            // Writing 0 instead of removing the key gives the same result readers get from the
            // absent-key default.
            preferences[ServerKeys.TOKEN_EXPIRES_AT] = 0L
        }
    }

    fun getServerConfigFlow(): Flow<ServerConfig?> {
        // Without a stored username the whole configuration counts as missing and the flow emits
        // null, even if a token or password is present.
        return dataStore.data.map { preferences ->
            val username = preferences[ServerKeys.USERNAME] ?: return@map null

            // Missing fields fall back to an empty password, a null token, expiry 0 and the
            // profile "default".
            ServerConfig(
                username = username,
                password = preferences[ServerKeys.PASSWORD] ?: "",
                authToken = preferences[ServerKeys.AUTH_TOKEN],
                tokenExpiresAt = preferences[ServerKeys.TOKEN_EXPIRES_AT] ?: 0L,
                profileName = preferences[ServerKeys.PROFILE_NAME] ?: "default"
            )
        }
    }

    suspend fun getServerConfig(): ServerConfig? {
        // This reads one snapshot with the same mapping as getServerConfigFlow, for callers that
        // need the value once.
        val preferences = dataStore.data.first()
        val username = preferences[ServerKeys.USERNAME] ?: return null

        return ServerConfig(
            username = username,
            password = preferences[ServerKeys.PASSWORD] ?: "",
            authToken = preferences[ServerKeys.AUTH_TOKEN],
            tokenExpiresAt = preferences[ServerKeys.TOKEN_EXPIRES_AT] ?: 0L,
            profileName = preferences[ServerKeys.PROFILE_NAME] ?: "default"
        )
    }

    // Auto-backup Configuration
    suspend fun saveAutoBackupConfig(config: AutoBackupConfig) {
        dataStore.edit { preferences ->
            preferences[AutoBackupKeys.ENABLED] = config.enabled
            preferences[AutoBackupKeys.WIFI_ONLY] = config.wifiOnly
            preferences[AutoBackupKeys.CHARGING_ONLY] = config.chargingOnly
            // The enums are stored by name, which getAutoBackupConfigFlow turns back into
            // constants with valueOf.
            preferences[AutoBackupKeys.SCOPE] = config.scope.name
            preferences[AutoBackupKeys.SELECTED_ALBUMS] = config.selectedAlbums
            preferences[AutoBackupKeys.FREQUENCY] = config.frequency.name
        }
    }

    fun getAutoBackupConfigFlow(): Flow<AutoBackupConfig> {
        // On a fresh store the result is disabled, Wi-Fi only, not charging-only, CAMERA_ONLY, no
        // albums and SIX_HOURS.
        return dataStore.data.map { preferences ->
            AutoBackupConfig(
                enabled = preferences[AutoBackupKeys.ENABLED] ?: false,
                wifiOnly = preferences[AutoBackupKeys.WIFI_ONLY] ?: true,
                chargingOnly = preferences[AutoBackupKeys.CHARGING_ONLY] ?: false,
                scope = BackupScope.valueOf(preferences[AutoBackupKeys.SCOPE] ?: "CAMERA_ONLY"),
                selectedAlbums = preferences[AutoBackupKeys.SELECTED_ALBUMS] ?: emptySet(),
                frequency = BackupFrequency.valueOf(preferences[AutoBackupKeys.FREQUENCY] ?: "SIX_HOURS")
            )
        }
    }

    /**
     * This changes only the enabled flag and keeps the rest of the saved auto-backup settings.
     */
    suspend fun updateAutoBackupEnabled(enabled: Boolean) {
        dataStore.edit { preferences ->
            preferences[AutoBackupKeys.ENABLED] = enabled
        }
    }

    suspend fun updateLastAutoBackupRun(timestamp: Long) {
        dataStore.edit { preferences ->
            preferences[AutoBackupKeys.LAST_RUN] = timestamp
        }
    }

    suspend fun getLastAutoBackupRun(): Long {
        // The result is 0L when no run has been recorded yet.
        return dataStore.data.map { preferences ->
            preferences[AutoBackupKeys.LAST_RUN] ?: 0L
        }.first()
    }

    // General Settings
    suspend fun setOnboardingCompleted(completed: Boolean) {
        dataStore.edit { preferences ->
            preferences[GeneralKeys.ONBOARDING_COMPLETED] = completed
        }
    }

    fun isOnboardingCompletedFlow(): Flow<Boolean> {
        return dataStore.data.map { preferences ->
            preferences[GeneralKeys.ONBOARDING_COMPLETED] ?: false
        }
    }

    suspend fun isFirstLaunch(): Boolean {
        val preferences = dataStore.data.first()
        // On a fresh install the first call sees no key and returns true after storing false, and
        // later calls return false.
        val firstLaunch = preferences[GeneralKeys.FIRST_LAUNCH] ?: true
        if (firstLaunch) {
            dataStore.edit { it[GeneralKeys.FIRST_LAUNCH] = false }
        }
        return firstLaunch
    }
}
