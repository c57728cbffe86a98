package com.galleto.photobackup

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import java.lang.reflect.ParameterizedType
import javax.inject.Provider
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
