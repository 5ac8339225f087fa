/*
 * Drives the permission and save-image modules end to end, as the host runtime would. It registers
 * a Robolectric activity and application context, then prints permission statuses. It starts a
 * request and plays the system's answer back through the host's result dispatch. Finally it opens
 * the settings page and saves an image, printing every media entry that the save touched.
 */
package uts.sdk.modules

import android.app.Activity
import android.content.ContentUris
import android.graphics.Bitmap
import android.provider.MediaStore.Images.Media
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.android.hostAppContext
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import uts.sdk.modules.utsPermission.getPermissionStatusByJs
import uts.sdk.modules.utsPermission.goSettingByJs
import uts.sdk.modules.utsPermission.requestPermissionByJs
import uts.sdk.modules.utsSaveImage.saveImageToAlbumByJs

/**
 * The start (not a test: the default run leaves it out). Plays the host runtime's part on
 * Robolectric and prints what the modules give back; its input comes from -D properties, see README.
 */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    @Test
    fun run() {
        // A comma-separated list of permission names, or camera alone when unset.
        val permissions = System.getProperty("permissions", "android.permission.CAMERA").split(",")
        val explanation = System.getProperty("explanation", "")
        val grant = System.getProperty("answer", "grant") == "grant"
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Both must be set before any module call, because the permission functions read the
        // activity and the save reads the application context.
        UTSAndroid.setUniActivity(activity)
        hostAppContext = activity.application

        permissions.forEach { println("status of $it: ${getPermissionStatusByJs(it)}") }
        // The request code comes from the code property and must parse as an Int. The call returns
        // at once with a result that is still pending.
        val result = runBlocking { requestPermissionByJs(UTSArray(permissions), System.getProperty("code", "1").toInt(), explanation) }
        // A dialog appears only for a non-empty explanation, so nothing is printed otherwise.
        ShadowAlertDialog.getLatestAlertDialog()?.let { println("explanation dialog: ${shadowOf(it).message}") }
        // The system's part: the user's answer comes back for the request that the activity made.
        val asked = shadowOf(activity).lastRequestedPermission
        if (grant) shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
        // The code and names are taken from the activity's own request, because a result under
        // another code leaves the request unresolved. The values 0 and -1 are the platform's
        // granted and denied values.
        UTSAndroid.dispatchRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { if (grant) 0 else -1 })
        println("request resolved to: ${runBlocking { result.await() }}")
        // After a denial with no rationale, these now read PERMANENTLY_DENIED, because the request
        // has been recorded.
        permissions.forEach { println("status of $it: ${getPermissionStatusByJs(it)}") }

        goSettingByJs()
        val intent = shadowOf(activity).nextStartedActivity
        println("settings intent: ${intent.action} ${intent.data} flags=0x${Integer.toHexString(intent.flags)}")

        val image = System.getProperty("image") ?: File(activity.cacheDir, "sample.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.path
        // The device's media provider: the new entry's bytes go to this stream.
        val resolver = shadowOf(activity.contentResolver)
        val written = ByteArrayOutputStream()
        // Entry id 1 is the first one the provider creates, so the saved JPEG's bytes land in
        // written.
        resolver.registerOutputStream(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, 1), written)
        println("saveImageToAlbumByJs($image): ${saveImageToAlbumByJs(image, System.getProperty("name", "saved.jpg"))}")
        resolver.insertStatements.forEach { println("entry inserted: ${it.contentValues}") }
        resolver.updateStatements.forEach { println("entry updated: ${it.contentValues}") }
        resolver.deleteStatements.forEach { println("entry deleted: ${it.uri}") }
        // A JPEG starts with FF D8. If nothing was written, take(2) gives an empty list and
        // nothing follows "starting".
        println("JPEG bytes written: ${written.size()}, starting ${written.toByteArray().take(2).joinToString(" ") { "%02X".format(it) }}")
    }
}
