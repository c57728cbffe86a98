/*
 * Holds helpers shared by the Robolectric tests. They reach the app's Hilt singletons by
 * reflection, run suspend calls on the test thread, wait for Compose text or any condition, save
 * the StandIns account as the server config, load media photos into Room, and start
 * UploadForegroundService the way Android would. Tests call StandIns.start before using them.
 */
package com.galleto.photobackup

import android.app.Notification
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.galleto.photobackup.data.local.database.dao.PhotoDao
import com.galleto.photobackup.data.local.preferences.PreferencesManager
import com.galleto.photobackup.data.repository.PhotoRepositoryImpl
import com.galleto.photobackup.data.workers.UploadForegroundService
import com.galleto.photobackup.data.workers.UploadState
import com.galleto.photobackup.domain.model.ServerConfig
import com.galleto.stubs.StandIns
import java.lang.reflect.ParameterizedType
import java.util.Collections
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper

val app: GalleToApplication get() = ApplicationProvider.getApplicationContext()

/** One of the app's singletons, from the Hilt graph the application built. */
inline fun <reified T> fromGraph(): T {
    // Scans the generated component's declared fields for the first whose generic type has T as
    // its first type argument, such as a Provider of PhotoDao. first throws if there is none, and
    // the field is read as a Provider whose get() supplies the instance.
    val component = app.generatedComponent()
    val field = component.javaClass.declaredFields.first {
        (it.genericType as? ParameterizedType)?.actualTypeArguments?.firstOrNull() == T::class.java
    }
    field.isAccessible = true
    return (field.get(component) as Provider<*>).get() as T
}

/**
 * runBlocking holds the calling thread until the block returns, so tests can call DAOs and
 * repositories as plain functions.
 */
fun <T> blocking(block: suspend () -> T): T = runBlocking { block() }

/**
 * Waits up to ten seconds for one node matching every text, joined with and. At least one text is
 * needed, since reduce throws on an empty list.
 */
fun ComposeTestRule.waitForText(vararg texts: String) = waitUntil(10_000) {
    onAllNodes(texts.map { hasText(it) }.reduce { a, b -> a and b }).fetchSemanticsNodes().isNotEmpty()
}

/**
 * Polls every 20 ms for up to ten seconds. Each pass runs the main looper's queued tasks so work
 * posted there can finish, and a timeout throws IllegalStateException.
 */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

/** Saves the stand-in's account as the app's server config, as the settings screen does. */
fun configureServer(password: String = StandIns.PASSWORD) = blocking {
    fromGraph<PreferencesManager>()
        .saveServerConfig(ServerConfig(StandIns.USERNAME, password))
}

/** Loads the media store's photos into Room, as the gallery does, and gives their ids by name. */
fun loadPhotos(): Map<String, Long> = blocking {
    // Runs the same device load the gallery runs, then maps names to ids. If two rows share a
    // name, the later one's id wins.
    fromGraph<PhotoRepositoryImpl>().loadPhotosFromDevice()
    fromGraph<PhotoDao>().getPhotosSince(-1).associate { it.displayName to it.id }
}

/** Android's part of startForegroundService: the service is created and handed its intent. */
fun startUploadService(intent: Intent):
    Triple<ServiceController<UploadForegroundService>, UploadForegroundService, List<UploadState>> {
    // The controller creates the service with the intent, and its flow is collected before
    // startCommand starts the upload.
    val controller = Robolectric.buildService(UploadForegroundService::class.java, intent).create()
    // The list is synchronized because emissions may be added from other threads while the test
    // reads it.
    val states = Collections.synchronizedList(mutableListOf<UploadState>())
    // On the Unconfined dispatcher the collection starts at once in the calling thread, so it is
    // already running when the command arrives.
    CoroutineScope(Dispatchers.Unconfined).launch { controller.get().uploadState.collect { states.add(it) } }
    controller.startCommand(0, 1)
    return Triple(controller, controller.get(), states)
}

/**
 * Both helpers read the notification's extras and give null when that key is missing.
 */
fun Notification.title() = extras.getString(Notification.EXTRA_TITLE)
fun Notification.text() = extras.getString(Notification.EXTRA_TEXT)
