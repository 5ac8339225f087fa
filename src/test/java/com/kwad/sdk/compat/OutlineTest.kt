/*
 * Checks under Robolectric that each overload of Outline.m hands its arguments to one platform
 * call, and reads the effect back from the platform object itself: audio focus and playback
 * builders, receiver registrations, a notification builder's channel and icon, a fragment's
 * permission request and rationale, and an edit text's action mode callback.
 */
package com.kwad.sdk.compat

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Icon
import android.media.AudioManager
import android.os.Looper
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.kwad.sdk.compat.`i$$ExternalSyntheticApiModelOutline0` as Outline
import com.tbruyelle.rxpermissions2.RxPermissionsFragment
import com.tencent.connect.common.AssistActivity
import com.xiaomi.push.fq
import io.dcloud.common.core.ui.keyboard.DCEditText
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OutlineTest {
    @Test
    fun eachOutlineReachesItsPlatformCall() {
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, Outline.m(AudioManager.AUDIOFOCUS_GAIN).build().focusGain)
        // setSpeed returns the same PlaybackParams, so reading back a speed of 2 shows that m()
        // gave a usable object.
        assertEquals(2f, Outline.m().setSpeed(2f).speed)

        val app = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val assist = Robolectric.buildActivity(AssistActivity::class.java).setup().get()
        val received = mutableListOf<String>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received.add(intent.action!!)
            }
        }
        Outline.m(app, receiver, IntentFilter("a"), Context.RECEIVER_EXPORTED)
        Outline.m(app, receiver, IntentFilter("b"), null, null, Context.RECEIVER_EXPORTED)
        // This receiver is registered on a second activity, yet it still gets the broadcast sent
        // through app, because Robolectric delivers to receivers across the whole application.
        Outline.m(assist, receiver, IntentFilter("c"), Context.RECEIVER_EXPORTED)
        listOf("a", "b", "c").forEach { app.sendBroadcast(Intent(it)) }
        // Broadcasts are delivered on the main looper, so without idling it the list would still
        // be empty when checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("a", "b", "c"), received)

        assertEquals("news", Outline.m(app, "news").build().channelId)
        val icon = Icon.createWithResource(app, android.R.drawable.star_on)
        assertSame(icon, Outline.m(fq(app, "news"), icon).build().smallIcon)

        val fragment = RxPermissionsFragment()
        // commitNow attaches the fragment at once, because a platform fragment that is not
        // attached cannot request permissions.
        app.fragmentManager.beginTransaction().add(fragment, "rx").commitNow()
        Outline.m(fragment, arrayOf(Manifest.permission.CAMERA), 5)
        // The host activity turns the fragment's request into an activity start for result with
        // the same code, 5, and carries the permission names as an extra.
        val asked = shadowOf(app).nextStartedActivityForResult
        assertEquals(5, asked.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        assertTrue(Outline.m(fragment, Manifest.permission.CAMERA))

        val editText = DCEditText(app)
        val callback = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu) = true
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = true
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = true
            override fun onDestroyActionMode(mode: ActionMode) {}
        }
        Outline.m(editText, callback)
        assertSame(callback, editText.customInsertionActionModeCallback)
    }

    @Test(expected = IllegalArgumentException::class)
    fun invalidFocusGainIsRejected() {
        // Gain 0 is AUDIOFOCUS_NONE, which the platform's focus request builder rejects with
        // IllegalArgumentException.
        Outline.m(0)
    }
}
