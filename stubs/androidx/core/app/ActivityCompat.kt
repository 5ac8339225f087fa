// Stand-in for androidx.core (not served here): hands on to the platform's own calls.
package androidx.core.app

import android.app.Activity

/**
 * Unlike androidx, which also serves API levels below 23, these call platform methods that exist
 * only from API 23.
 */
object ActivityCompat {
    @JvmStatic
    fun shouldShowRequestPermissionRationale(activity: Activity, permission: String): Boolean =
        activity.shouldShowRequestPermissionRationale(permission)

    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) =
        activity.requestPermissions(permissions, requestCode)
}
