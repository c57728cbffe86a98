/*
 * Builds a light Material 3 colour scheme from the app's colour resources and applies it to the
 * given content. Colours it doesn't set keep Material's default light values. No dark scheme is
 * chosen here, so the same light colours show whatever the system theme is.
 */
package com.galleto.photobackup.presentation.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.galleto.photobackup.R

/**
 * Material 3 with the app's colours.
 */
@Composable
fun GalleToTheme(content: @Composable () -> Unit) {
    val colorScheme = lightColorScheme(
        primary = colorResource(R.color.purple_500),
        onPrimary = colorResource(R.color.white),
        primaryContainer = colorResource(R.color.purple_200),
        onPrimaryContainer = colorResource(R.color.black),
        secondary = colorResource(R.color.teal_700),
        onSecondary = colorResource(R.color.white),
        secondaryContainer = colorResource(R.color.teal_200),
        onSecondaryContainer = colorResource(R.color.black),
        tertiary = colorResource(R.color.purple_700)
    )
    MaterialTheme(colorScheme = colorScheme, content = content)
}
