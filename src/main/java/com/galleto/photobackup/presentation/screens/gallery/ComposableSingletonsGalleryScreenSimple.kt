package com.galleto.photobackup.presentation.screens.gallery

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import com.galleto.photobackup.R

// Shared, non-tracked composable lambdas used by the simple gallery screen's row content.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$GalleryScreenSimpleKt` {
    /**
     * Held once in this object so every recomposition reuses one instance; its key must stay
     * distinct from lambda_2's.
     */
    internal val lambda_1: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(-608643046, false, `ComposableSingletons$GalleryScreenSimpleKt$1`.INSTANCE)
            as (RowScope, Composer, Int) -> Unit

    /**
     * Same shape as lambda_1: RowScope receiver, Composer and the Int change flags.
     */
    internal val lambda_2: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(-1632325085, false, `ComposableSingletons$GalleryScreenSimpleKt$2`.INSTANCE)
            as (RowScope, Composer, Int) -> Unit
}

/**
 * Content of the selection row's upload button (lambda_1).
 */
internal class `ComposableSingletons$GalleryScreenSimpleKt$1` : (RowScope, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) =
        (uploadButtonLabel as (RowScope, Composer, Int) -> Unit)(scope, composer, changed)

    companion object {
        @JvmField
        val INSTANCE = `ComposableSingletons$GalleryScreenSimpleKt$1`()
    }
}

/**
 * Content of the selection row's clear button (lambda_2).
 */
internal class `ComposableSingletons$GalleryScreenSimpleKt$2` : (RowScope, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) =
        (clearButtonLabel as (RowScope, Composer, Int) -> Unit)(scope, composer, changed)

    companion object {
        @JvmField
        val INSTANCE = `ComposableSingletons$GalleryScreenSimpleKt$2`()
    }
}

private val uploadButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.gallery_upload)) }

private val clearButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.gallery_clear)) }
