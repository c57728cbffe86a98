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
            .uncheckedCast()

    /**
     * Same shape as lambda_1: RowScope receiver, Composer and the Int change flags.
     */
    internal val lambda_2: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(-1632325085, false, `ComposableSingletons$GalleryScreenSimpleKt$2`.INSTANCE)
            .uncheckedCast()
}

/**
 * Content of the selection row's upload button (lambda_1).
 */
internal class `ComposableSingletons$GalleryScreenSimpleKt$1` : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) =
        uploadButtonLabel.uncheckedCast<(RowScope, Composer, Int) -> Unit>()(scope, composer, changed)

    companion object {
        @JvmField
        val INSTANCE = `ComposableSingletons$GalleryScreenSimpleKt$1`()
    }
}

/**
 * Content of the selection row's clear button (lambda_2).
 */
internal class `ComposableSingletons$GalleryScreenSimpleKt$2` : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) =
        clearButtonLabel.uncheckedCast<(RowScope, Composer, Int) -> Unit>()(scope, composer, changed)

    companion object {
        @JvmField
        val INSTANCE = `ComposableSingletons$GalleryScreenSimpleKt$2`()
    }
}

private val uploadButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.gallery_upload)) }

private val clearButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.gallery_clear)) }

/**
 * A composable lambda is a function of its own arity plus the Composer and change flags. A plain
 * `as` to a function type checks the arity, which a ComposableLambda does not report as 3, so the
 * cast is left unchecked here.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> Any.uncheckedCast(): T = this as T
