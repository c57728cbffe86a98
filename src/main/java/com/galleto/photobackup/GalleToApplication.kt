/*
 * Gives WorkManager a configuration whose worker factory is the Hilt-injected one, so workers that
 * WorkManager creates can receive injected dependencies.
 */
package com.galleto.photobackup

import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp
class GalleToApplication : Hilt_GalleToApplication(), Configuration.Provider {
    
    @Inject
    lateinit var workerFactory: HiltWorkerFactory
    
    override fun onCreate() {
        super.onCreate()
    }
    
    /**
     * Built each time WorkManager reads it, so workerFactory must already be injected by then or
     * the lateinit read throws.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()
}
