// Stand-in for androidx.core (not served here): hands on to the platform's own call.
package androidx.core.content

import android.content.Context

object ContextCompat {
    /**
     * There is no path for API levels below 23, unlike androidx, which falls back there to
     * checkPermission with the process ids.
     */
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int = context.checkSelfPermission(permission)
}
