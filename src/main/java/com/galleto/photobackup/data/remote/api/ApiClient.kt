package com.galleto.photobackup.data.remote.api

/**
 * This TAG is file-private, so other files can declare their own TAG.
 */
private const val TAG = "ApiClient"
