/*
 * Three gallery filter choices, split by whether photos are backed up.
 */
package com.galleto.photobackup.presentation.screens.gallery

enum class FilterMode {
    ALL,
    NOT_BACKED_UP,
    BACKED_UP
}
