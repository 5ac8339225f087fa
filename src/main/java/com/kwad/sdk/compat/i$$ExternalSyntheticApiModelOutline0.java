/*
 * Static forwarders that call a single Android framework or library constructor or method on the
 * arguments given and return its result, so callers can reach newer platform calls through one
 * class. Most methods only delegate. No state is kept, so calls may come in any order.
 */
package com.kwad.sdk.compat;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.media.AudioFocusRequest;
import android.media.PlaybackParams;
import android.os.Handler;
import android.view.ActionMode;

import androidx.appcompat.app.AppCompatActivity;

import com.tbruyelle.rxpermissions2.RxPermissionsFragment;
import com.tencent.connect.common.AssistActivity;
import com.xiaomi.push.fq;

import io.dcloud.common.core.ui.keyboard.DCEditText;

public final class i$$ExternalSyntheticApiModelOutline0 {
    /**
     * focusGain is passed to the builder unchanged. The request is not built here, so the caller
     * still sets its attributes and calls build.
     */
    public static AudioFocusRequest.Builder m(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    /**
     * A new PlaybackParams is made on each call, so changing one result never affects another.
     */
    public static PlaybackParams m() {
        return new PlaybackParams();
    }

    /**
     * The flags value goes straight to the framework, which uses it to mark the receiver as
     * exported or not. The returned Intent is the current sticky broadcast matching the filter, or
     * null if there is none.
     */
    public static Intent m(AppCompatActivity appCompatActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return appCompatActivity.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    /**
     * broadcastPermission limits which senders are delivered, and the scheduler Handler sets the
     * thread onReceive runs on. Null for either keeps the default.
     */
    public static Intent m(AppCompatActivity appCompatActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, String broadcastPermission, Handler scheduler, int flags) {
        return appCompatActivity.registerReceiver(broadcastReceiver, intentFilter, broadcastPermission, scheduler, flags);
    }

    /**
     * Performs the same flags-based registration as the activity form, but on an AssistActivity
     * instance.
     */
    public static Intent m(AssistActivity assistActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return assistActivity.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    /**
     * This constructor needs API 26.
     */
    public static Notification.Builder m(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static Notification.Builder m(fq notificationBuilder, Icon icon) {
        return notificationBuilder.setSmallIcon(icon);
    }

    public static void m_4() {
    }

    /**
     * requestCode comes back in the fragment's onRequestPermissionsResult, which is how the answer
     * is matched to this request.
     */
    public static void m(RxPermissionsFragment rxPermissionsFragment, String[] permissions, int requestCode) {
        rxPermissionsFragment.requestPermissions(permissions, requestCode);
    }

    public static void m(DCEditText editText, ActionMode.Callback callback) {
        // The callback replaces the action menu shown when the text insertion handle is used.
        editText.setCustomInsertionActionModeCallback(callback);
    }

    public static boolean m(RxPermissionsFragment rxPermissionsFragment, String permission) {
        // True when the user has denied this permission before without choosing not to be asked
        // again.
        return rxPermissionsFragment.shouldShowRequestPermissionRationale(permission);
    }

    public static void m$1() {
    }
}
