/*
 * Tests the permission module's three calls against a fresh Robolectric activity that is set as
 * the host's current one. It covers how a status moves between DENIED, PERMANENTLY_DENIED and
 * GRANTED, how a request shows its dialog and resolves only on its own code, when a request
 * resolves false, and which intent goSettingByJs starts.
 */
package uts.sdk.modules.utsPermission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PermissionTest {
    private val camera = Manifest.permission.CAMERA
    private val audio = Manifest.permission.RECORD_AUDIO
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UTSAndroid.setUniActivity(activity)
    }

    /**
     * Always asks for camera and audio under code 7, and returns the request's pending result
     * without waiting for it.
     */
    private fun request(explanation: String) =
        runBlocking { requestPermissionByJs(UTSArray(listOf(camera, audio)), 7, explanation) }

    /**
     * Plays the host's result dispatch with both names in request order. Passing no grant results
     * sends an empty array.
     */
    private fun answer(code: Int, vararg grantResults: Int) =
        UTSAndroid.dispatchRequestPermissionsResult(code, arrayOf(camera, audio), grantResults)

    @Test
    fun statusFollowsGrantRequestAndRationale() {
        assertEquals("DENIED", getPermissionStatusByJs(camera))
        request("")
        // Camera has now been asked once, with no grant and no rationale, so it counts as
        // permanently denied. Before any request, the same state read DENIED.
        assertEquals("PERMANENTLY_DENIED", getPermissionStatusByJs(camera))
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(camera, true)
        assertEquals("DENIED", getPermissionStatusByJs(camera))
        shadowOf(activity.application).grantPermissions(camera)
        assertEquals("GRANTED", getPermissionStatusByJs(camera))
        UTSAndroid.setUniActivity(null)
        // Without a current activity there is no status at all.
        assertNull(getPermissionStatusByJs(camera))
    }

    @Test
    fun requestShowsExplanationAndResolvesOnItsOwnResult() {
        val result = request("The camera takes your photo")
        val prefs = activity.getSharedPreferences("uts_permission_prefs", Context.MODE_PRIVATE)
        // Both permissions are marked as asked as soon as the request is made, before any answer
        // comes back.
        assertTrue(prefs.getBoolean(camera, false) && prefs.getBoolean(audio, false))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("The camera takes your photo", shadowOf(dialog).message)
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(Gravity.TOP, dialog.window!!.attributes.gravity)
        assertEquals(0f, dialog.window!!.attributes.dimAmount)
        val asked = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(camera, audio), asked.requestedPermissions)
        assertEquals(7, asked.requestCode)

        answer(8, 0, 0)
        assertFalse(result.isCompleted)
        answer(7, 0, 0)
        assertFalse(dialog.isShowing)
        assertTrue(runBlocking { result.await() })
    }

    @Test
    fun requestResolvesFalseOnDenialEmptyResultOrNoActivity() {
        val denied = request("")
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        answer(7, 0, -1)
        // One denial among the results is enough to resolve false.
        assertFalse(runBlocking { denied.await() })
        val empty = request("")
        // An empty result array resolves false, not true.
        answer(7)
        assertFalse(runBlocking { empty.await() })
        UTSAndroid.setUniActivity(null)
        // With no activity the request resolves false at once, with no answer needed.
        assertFalse(runBlocking { request("Why").await() })
    }

    @Test
    fun settingsPageOpensThisAppsDetails() {
        goSettingByJs()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals(Uri.parse("package:" + activity.packageName), intent.data)
        // Only the new-task bit is checked, so other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        UTSAndroid.setUniActivity(null)
        goSettingByJs()
        // The first call's start was already taken off the queue, so null shows that the second
        // call started nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
