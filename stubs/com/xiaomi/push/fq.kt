// Stand-in for the push SDK's notification builder (not served here): a plain platform builder.
package com.xiaomi.push

import android.content.Context

open class fq(context: Context, channelId: String) : android.app.Notification.Builder(context, channelId)
