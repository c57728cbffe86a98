/*
 * Checks how the upload status lists and each photo's gallery status are derived from two tables:
 * the upload queue, whose rows carry a status, and the upload log, whose rows record finished
 * uploads with a size. The test loads the media photos and writes queue and log rows straight
 * through the DAOs. It then reads them back through two use cases built on the same repository, so
 * both see the same rows. The empty total is checked first because it only holds before any log
 * row exists.
 */
package com.galleto.photobackup

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galleto.photobackup.data.local.database.dao.UploadLogDao
import com.galleto.photobackup.data.local.database.dao.UploadQueueDao
import com.galleto.photobackup.data.local.database.entities.UploadLogEntity
import com.galleto.photobackup.data.local.database.entities.UploadQueueEntity
import com.galleto.photobackup.data.local.database.entities.UploadStatus
import com.galleto.photobackup.data.repository.PhotoRepositoryImpl
import com.galleto.photobackup.domain.model.PhotoUploadStatus
import com.galleto.photobackup.domain.usecase.GetPhotoListUseCase_Factory
import com.galleto.photobackup.domain.usecase.GetUploadStatusUseCase_Factory
import com.galleto.stubs.StandIns
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class UploadStatusTest {
    @Test
    fun pendingUploadedAndFailedListsFollowTheQueueAndTheLog() = runTest {
        StandIns.start()
        val ids = loadPhotos()
        val status = GetUploadStatusUseCase_Factory.newInstance(fromGraph<PhotoRepositoryImpl>())
        // With an empty log the total comes back as 0L, not null.
        assertEquals(0L, status.getTotalUploadedBytes())

        // Photo id 999 matches no loaded photo, and the pending list on the next assertions leaves
        // that row out.
        fromGraph<UploadQueueDao>().insertQueueItems(listOf(
            UploadQueueEntity(photoId = ids.getValue("IMG_0001.png"), status = UploadStatus.PENDING),
            UploadQueueEntity(photoId = ids.getValue("IMG_0002.png"), status = UploadStatus.FAILED),
            UploadQueueEntity(photoId = 999, status = UploadStatus.PENDING)
        ))
        // IMG_0002 is both FAILED in the queue and present in the log, so it must appear in the
        // failed list and the uploaded list alike.
        fromGraph<UploadLogDao>().insertUploadLogs(listOf(
            UploadLogEntity(photoId = ids.getValue("beach.png"), remotePath = "a", fileSize = 143),
            UploadLogEntity(photoId = ids.getValue("IMG_0002.png"), remotePath = "b", fileSize = 100)
        ))

        assertEquals(listOf("IMG_0001.png"), status.getPendingUploads().first().map { it.displayName })
        assertEquals(listOf("IMG_0002.png"), status.getFailedUploads().first().map { it.displayName })
        assertEquals(setOf("beach.png", "IMG_0002.png"), status.getUploadedPhotos().first().map { it.displayName }.toSet())
        // The total sums the logged fileSize values, 143 + 100 = 243, not the sizes of the files.
        assertEquals(243L, status.getTotalUploadedBytes())

        val photoList = GetPhotoListUseCase_Factory.newInstance(fromGraph<PhotoRepositoryImpl>())
        assertEquals(listOf("Camera", "Holidays"), photoList.getAllAlbumNames())
        val camera = photoList.getPhotosByAlbum("Camera").first().associate { it.displayName to it.uploadStatus }
        // A PENDING queue row still reads as NOT_UPLOADED in the album view, because only a log
        // row makes a photo UPLOADED.
        assertEquals(mapOf("IMG_0001.png" to PhotoUploadStatus.NOT_UPLOADED, "IMG_0002.png" to PhotoUploadStatus.UPLOADED), camera)
        // The log outranks the queue in the gallery's own list.
        assertEquals(PhotoUploadStatus.UPLOADED, photoList.getAllPhotos().first().single { it.displayName == "IMG_0002.png" }.uploadStatus)
    }
}
