package com.galleto.photobackup

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import java.lang.reflect.ParameterizedType
import javax.inject.Provider
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

val app: GalleToApplication get() = ApplicationProvider.getApplicationContext()

/** One of the app's singletons, from the Hilt graph the application built. */
inline fun <reified T> fromGraph(): T {
    val component = app.generatedComponent()
    val field = component.javaClass.declaredFields.first {
        (it.genericType as? ParameterizedType)?.actualTypeArguments?.firstOrNull() == T::class.java
    }
    field.isAccessible = true
    return (field.get(component) as Provider<*>).get() as T
}

fun <T> blocking(block: suspend () -> T): T = runBlocking { block() }

fun ComposeTestRule.waitForText(vararg texts: String) = waitUntil(10_000) {
    onAllNodes(texts.map { hasText(it) }.reduce { a, b -> a and b }).fetchSemanticsNodes().isNotEmpty()
}

fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

/** Saves the stand-in's account as the app's server config, as the settings screen does. */
fun configureServer(password: String = com.galleto.stubs.StandIns.PASSWORD) = blocking {
    fromGraph<com.galleto.photobackup.data.local.preferences.PreferencesManager>()
        .saveServerConfig(com.galleto.photobackup.domain.model.ServerConfig(com.galleto.stubs.StandIns.USERNAME, password))
}

/** Loads the media store's photos into Room, as the gallery does, and gives their ids by name. */
fun loadPhotos(): Map<String, Long> = blocking {
    fromGraph<com.galleto.photobackup.data.repository.PhotoRepositoryImpl>().loadPhotosFromDevice()
    fromGraph<com.galleto.photobackup.data.local.database.dao.PhotoDao>().getPhotosSince(-1).associate { it.displayName to it.id }
}

/** Android's part of startForegroundService: the service is created and handed its intent. */
fun startUploadService(intent: android.content.Intent): Triple<
    org.robolectric.android.controller.ServiceController<com.galleto.photobackup.data.workers.UploadForegroundService>,
    com.galleto.photobackup.data.workers.UploadForegroundService,
    List<com.galleto.photobackup.data.workers.UploadState>> {
    val controller = org.robolectric.Robolectric.buildService(com.galleto.photobackup.data.workers.UploadForegroundService::class.java, intent).create()
    val states = java.util.Collections.synchronizedList(mutableListOf<com.galleto.photobackup.data.workers.UploadState>())
    kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Unconfined).launch { controller.get().uploadState.collect { states.add(it) } }
    controller.startCommand(0, 1)
    return Triple(controller, controller.get(), states)
}

fun android.app.Notification.title() = extras.getString(android.app.Notification.EXTRA_TITLE)
fun android.app.Notification.text() = extras.getString(android.app.Notification.EXTRA_TEXT)
