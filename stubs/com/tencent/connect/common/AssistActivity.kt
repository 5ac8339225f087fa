// Stand-in for the sign-in SDK's activity (not served here): a plain platform activity.
package com.tencent.connect.common

open class AssistActivity : android.app.Activity()
