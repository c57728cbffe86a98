/*
 * Starts the stand-ins (stubs/) for a run of the app under Robolectric: the GalleTo server with
 * one account, the media store over the images of stubs/media, the app pointed at the server
 * through galleto.server.url, and the photo permission granted as a user grants it.
 */
package com.galleto.stubs

import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.nio.file.Files
import org.robolectric.Shadows.shadowOf

object StandIns {
    const val USERNAME = "alice"
    const val PASSWORD = "wonderland"

    val mediaDir = File(System.getProperty("galleto.media.dir") ?: "stubs/media")

    fun start(): GalleToServerStub {
        val server = GalleToServerStub(mapOf(USERNAME to PASSWORD), Files.createTempDirectory("galleto-server").toFile()).start()
        System.setProperty("galleto.server.url", server.url)
        MediaStoreStub.register(mediaDir)
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        return server
    }
}
