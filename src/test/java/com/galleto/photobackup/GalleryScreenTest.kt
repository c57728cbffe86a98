package com.galleto.photobackup

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galleto.photobackup.data.local.database.dao.PhotoDao
import com.galleto.photobackup.data.local.database.dao.UploadLogDao
import com.galleto.photobackup.data.local.database.dao.UploadQueueDao
import com.galleto.photobackup.data.local.database.entities.UploadLogEntity
import com.galleto.photobackup.data.local.database.entities.UploadQueueEntity
import com.galleto.photobackup.data.local.database.entities.UploadStatus
import com.galleto.photobackup.presentation.MainActivity
import com.galleto.stubs.MediaStoreStub
import com.galleto.stubs.StandIns
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class GalleryScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun startStandIns() {
        StandIns.start()
    }

    private fun openGallery() {
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("IMG_0001.png")
    }

    private fun chip(text: String) =
        compose.onNode(hasText(text) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Checkbox))

    private fun photoId(name: String) = blocking { fromGraph<PhotoDao>().getPhotosSince(-1).first { it.displayName == name }.id }

    @Test
    fun loadListsTheDevicePhotosWithStatusAndAlbumsAndReloadAddsNone() {
        openGallery()
        compose.waitForText("IMG_0002.png", "Camera", "Not backed up")
        compose.waitForText("beach.png", "Holidays")
        chip("Holidays").assertExists()
        blocking {
            fromGraph<UploadQueueDao>().insertQueueItems(listOf(
                UploadQueueEntity(photoId = photoId("IMG_0001.png"), status = UploadStatus.PENDING),
                UploadQueueEntity(photoId = photoId("IMG_0002.png"), status = UploadStatus.FAILED)
            ))
            fromGraph<UploadLogDao>().insertUploadLog(UploadLogEntity(photoId = photoId("beach.png"), remotePath = "p", fileSize = 1))
        }
        compose.waitForText("IMG_0001.png", "Pending")
        compose.waitForText("IMG_0002.png", "Failed")
        compose.waitForText("beach.png", "Backed up")

        // Opening the gallery again loads the device's photos again: no copies appear.
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitForText("IMG_0001.png")
        compose.waitForIdle()
        Thread.sleep(500)
        compose.waitForIdle()
        assertEquals(3, blocking { fromGraph<PhotoDao>().getPhotoCount() })
        compose.onAllNodesWithText("IMG_0001.png").assertCountEquals(1)
        compose.waitForText("beach.png", "Backed up")
    }

    @Test
    fun noPhotosShowsTheEmptyState() {
        MediaStoreStub.register(Files.createTempDirectory("no-media").toFile())
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("No photos")
        compose.onNodeWithText("Photos on this device appear here.").assertExists()
    }

    @Test
    fun filterByAlbumAndModeThenClear() {
        openGallery()
        blocking { fromGraph<UploadLogDao>().insertUploadLog(UploadLogEntity(photoId = photoId("IMG_0002.png"), remotePath = "p", fileSize = 1)) }
        compose.waitForText("IMG_0002.png", "Backed up")

        chip("Holidays").performClick()
        compose.waitUntil { compose.onAllNodesWithText("IMG_0001.png").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("beach.png").assertExists()

        chip("Camera").performClick()
        chip("Backed up").performClick()
        compose.waitForText("IMG_0002.png")
        compose.onAllNodesWithText("IMG_0001.png").assertCountEquals(0)
        compose.onAllNodesWithText("beach.png").assertCountEquals(0)

        chip("Not backed up").performClick()
        compose.waitForText("IMG_0001.png")
        compose.onAllNodesWithText("IMG_0002.png").assertCountEquals(0)

        compose.onNodeWithText("Clear filter").performClick()
        compose.waitForText("beach.png")
        compose.waitForText("IMG_0002.png")
    }

    @Test
    fun selectToggleSelectAllNotBackedUpAndClear() {
        openGallery()
        blocking { fromGraph<UploadLogDao>().insertUploadLog(UploadLogEntity(photoId = photoId("beach.png"), remotePath = "p", fileSize = 1)) }
        compose.waitForText("beach.png", "Backed up")

        compose.onNodeWithText("IMG_0001.png").performClick()
        compose.waitForText("1 selected")
        compose.onNodeWithText("IMG_0002.png").performClick()
        compose.waitForText("2 selected")
        compose.onNodeWithText("IMG_0001.png").performClick()
        compose.waitForText("1 selected")

        compose.onNodeWithText("Select not backed up").performClick()
        compose.waitForText("2 selected")

        compose.onNodeWithText("Clear").performClick()
        compose.waitUntil { compose.onAllNodes(hasText("Upload")).fetchSemanticsNodes().isEmpty() }

        // The top bar's Select enters selection mode with nothing selected; Done leaves it.
        compose.onNodeWithText("Select").performClick()
        compose.waitForText("0 selected")
        compose.onNodeWithText("Done").performClick()
        compose.waitUntil { compose.onAllNodes(hasText("0 selected")).fetchSemanticsNodes().isEmpty() }
    }
}
