/*
 * Runs a batch photo upload as a foreground service so that it keeps going while the app is in the
 * background. A start intent carries the photo IDs. onStartCommand promotes the service to the
 * foreground with a placeholder notification, then a coroutine hands the IDs to
 * UploadWorkerHelper, which reports each UploadState through a callback. Every reported state is
 * published on uploadState and redrawn into the single notification under NOTIFICATION_ID. A
 * partial wake lock is held from onCreate to onDestroy, and the notification's Cancel action sends
 * a cancel intent back to this same service.
 */
package com.galleto.photobackup.data.workers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import com.galleto.photobackup.R
import com.galleto.photobackup.presentation.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@AndroidEntryPoint
class UploadForegroundService : Hilt_UploadForegroundService() {

    @Inject
    lateinit var uploadWorkerHelper: UploadWorkerHelper

    /**
     * Every notification this service posts uses this ID, so each update replaces the foreground
     * notification instead of adding another one.
     */
    private val NOTIFICATION_ID = 1001
    /**
     * Must match the channel created in createNotificationChannel, because on API 26+ a
     * notification posted to a channel that does not exist is not shown.
     */
    private val CHANNEL_ID = "upload_channel"

    companion object {
        const val ACTION_START_UPLOAD = "com.galleto.photobackup.START_UPLOAD"
        const val ACTION_CANCEL_UPLOAD = "com.galleto.photobackup.CANCEL_UPLOAD"
        const val ACTION_STOP_SERVICE = "com.galleto.photobackup.STOP_SERVICE"
        const val EXTRA_PHOTO_IDS = "photo_ids"

        /**
         * startForegroundService obliges the service to call startForeground soon after it starts,
         * and startUpload does so before any upload work begins. The IDs are packed into a
         * LongArray extra, which onStartCommand reads back into a list.
         */
        fun startUploadService(context: Context, photoIds: List<Long>) {
            val intent = Intent(context, UploadForegroundService::class.java).apply {
                action = ACTION_START_UPLOAD
                putExtra(EXTRA_PHOTO_IDS, photoIds.toLongArray())
            }
            context.startForegroundService(intent)
        }
    }

    // Track upload state
    private val _uploadState = MutableStateFlow<UploadState>(UploadState.Idle)
    /**
     * Read-only view for observers; only this service writes to the mutable flow behind it.
     */
    val uploadState: StateFlow<UploadState> = _uploadState

    /**
     * SupervisorJob keeps one failing upload coroutine from cancelling its sibling launches in
     * this scope.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    // Wake lock to prevent CPU sleep
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * The channel must exist before startUpload posts its first foreground notification, so it is
     * created here.
     */
    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        acquireWakeLock()
    }

    /**
     * Releases the wake lock and cancels any running upload coroutine, so that neither outlives
     * the service.
     */
    override fun onDestroy() {
        releaseWakeLock()
        serviceScope.cancel()
        super.onDestroy()
    }

    private fun acquireWakeLock() {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // A partial wake lock keeps the CPU running while the screen is off; the tag only names
        // the lock in system diagnostics.
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "GalleTo:UploadWakeLock"
        ).apply {
            // With a timeout the lock releases itself, even if onDestroy never runs.
            acquire(30 * 60 * 1000L) // 30 minutes max
        }
    }

    private fun releaseWakeLock() {
        wakeLock?.let {
            // The timed lock may already have expired, and releasing a lock that is not held
            // throws, hence the isHeld check.
            if (it.isHeld) it.release()
        }
        wakeLock = null
    }

    /**
     * Returns null, so the service cannot be bound and is driven only by start intents.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START_UPLOAD -> {
                // A missing extra becomes an empty list, which still starts the foreground service
                // and passes zero IDs to the helper.
                val photoIds = intent.getLongArrayExtra(EXTRA_PHOTO_IDS)?.toList() ?: emptyList()
                startUpload(photoIds, startId)
            }
            ACTION_CANCEL_UPLOAD -> {
                cancelUpload()
            }
            ACTION_STOP_SERVICE -> {
                stopSelf()
            }
        }
        // If the process is killed, the system does not recreate the service, so an interrupted
        // batch is not resumed automatically.
        return START_NOT_STICKY
    }

    private fun startUpload(photoIds: List<Long>, startId: Int) {
        val notification = createNotification(
            title = "Preparing upload...",
            content = "${photoIds.size} photos queued",
            progress = 0,
            isIndeterminate = true
        )

        // From API 29 the three-argument overload declares a data-sync foreground service type;
        // older versions only have the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }

        serviceScope.launch {
            try {
                // Each state the helper reports is stored on the flow first and then mirrored to
                // the notification.
                uploadWorkerHelper.processUploadQueue(photoIds) { state ->
                    _uploadState.value = state
                    updateNotification(state)
                }

                // Reached only after processUploadQueue returns normally; any exception goes to
                // the catch instead. stopSelf(startId) leaves the service running while a later
                // start command's upload is still going.
                _uploadState.value = UploadState.Completed
                updateNotification(UploadState.Completed)
                stopSelf(startId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A null exception message falls back to generic text for the notification.
                _uploadState.value = UploadState.Error(e.message ?: "Upload failed")
                updateNotification(_uploadState.value)
                stopSelf(startId)
            }
        }
    }

    private fun cancelUpload() {
        // Cancelling the scope stops the upload coroutines of every start command, and the service
        // then stops regardless of startId.
        serviceScope.cancel()
        _uploadState.value = UploadState.Cancelled
        stopSelf()
    }

    /**
     * Only Uploading, Progress, Completed and Error redraw the notification; Idle and Cancelled
     * return without posting anything.
     */
    internal fun updateNotification(state: UploadState) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notification = when (state) {
            is UploadState.Uploading -> {
                // Float division avoids integer truncation: currentIndex 3 of total 12 gives 0.25
                // * 100 = 25, while Int division would give 0.
                val progress = (state.currentIndex.toFloat() / state.total * 100).toInt()
                createNotification(
                    title = "Uploading ${state.currentIndex} of ${state.total}",
                    content = state.currentFileName,
                    progress = progress,
                    isIndeterminate = false
                )
            }
            is UploadState.Progress -> {
                // Progress already carries a percentage, which is used as-is against the bar
                // maximum of 100.
                val progress = state.percentage
                createNotification(
                    title = "Uploading ${state.currentFileName}",
                    content = "$progress% complete",
                    progress = progress,
                    isIndeterminate = false
                )
            }
            is UploadState.Completed -> {
                // ongoing = false lets the user swipe away the final notification.
                createNotification(
                    title = "Upload complete",
                    content = "All photos backed up successfully",
                    progress = 100,
                    isIndeterminate = false,
                    ongoing = false
                )
            }
            is UploadState.Error -> {
                createNotification(
                    title = "Upload failed",
                    content = state.message,
                    progress = 0,
                    isIndeterminate = false,
                    ongoing = false
                )
            }
            else -> return
        }

        notificationManager.notify(NOTIFICATION_ID, notification)
    }

    private fun createNotification(
        title: String,
        content: String,
        progress: Int,
        isIndeterminate: Boolean,
        ongoing: Boolean = true
    ): Notification {
        // Tapping the notification opens MainActivity in a fresh task, clearing the activities
        // already in that task.
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12+, and FLAG_UPDATE_CURRENT
        // refreshes an existing matching PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val cancelIntent = Intent(this, UploadForegroundService::class.java).apply {
            action = ACTION_CANCEL_UPLOAD
        }
        // The Cancel action delivers ACTION_CANCEL_UPLOAD back through onStartCommand, and it is
        // attached to the Completed and Error notifications as well.
        val cancelPendingIntent = PendingIntent.getService(
            this, 1, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(content)
            .setSmallIcon(R.drawable.ic_upload)
            .setProgress(100, progress, isIndeterminate)
            .setOngoing(ongoing)
            .setContentIntent(pendingIntent)
            .addAction(R.drawable.ic_cancel, "Cancel", cancelPendingIntent)
            .build()
    }

    private fun createNotificationChannel() {
        // IMPORTANCE_LOW shows the notification without sound, and re-creating a channel with the
        // same ID does not duplicate it.
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Photo Uploads",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = "Shows progress of photo uploads to server"
            setShowBadge(false)
        }

        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager?.createNotificationChannel(channel)
    }
}
