package com.galleto.photobackup.data.workers

/**
 * Log tag; 18 characters keeps it under the 23-character limit on older Android.
 */
private const val TAG = "UploadWorkerHelper"
