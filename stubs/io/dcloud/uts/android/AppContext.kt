// Stand-in for the host runtime (not served here): the application context that the host sets.
package io.dcloud.uts.android

import android.content.Context

/** Set by the host once it has an application context. */
var hostAppContext: Context? = null

fun getAppContext(): Context? = hostAppContext
