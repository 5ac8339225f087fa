// Stand-in for the app's host runtime (not served here): the members that the modules call, and
// the two that the host itself calls (setUniActivity, dispatchRequestPermissionsResult).
package io.dcloud.uts

import android.app.Activity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

object UTSAndroid {
    private var uniActivity: Activity? = null
    /**
     * Callbacks are never removed in this stub, unlike the runtime, which has
     * offAppActivityRequestPermissionsResult.
     */
    private val permissionsResultCallbacks = mutableListOf<(Number, UTSArray<String>, UTSArray<Number>) -> Unit>()

    fun getUniActivity(): Activity? = uniActivity

    /** The host's side: its current activity. */
    fun setUniActivity(activity: Activity?) {
        uniActivity = activity
    }

    fun onAppActivityRequestPermissionsResult(callback: (Number, UTSArray<String>, UTSArray<Number>) -> Unit) {
        permissionsResultCallbacks.add(callback)
    }

    /** The host's side: hands the activity's permission result to every kept callback. */
    fun dispatchRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val permissionArray = UTSArray(permissions.asList())
        val grantResultArray = UTSArray<Number>(grantResults.asList())
        for (callback in permissionsResultCallbacks.toList()) {
            callback(requestCode, permissionArray, grantResultArray)
        }
    }
}

class UTSArray<T>(elements: Collection<T>) : ArrayList<T>(elements) {
    val length: Number get() = size
}

/** Runs the executor at once; the first resolve or reject settles it. */
class UTSPromise<T>(executor: (resolve: (T) -> Unit, reject: (Any?) -> Unit) -> Unit) {
    internal val deferred = CompletableDeferred<T>()

    init {
        executor({ deferred.complete(it) }, { deferred.completeExceptionally(it as? Throwable ?: Exception(it.toString())) })
    }
}

fun <T> UTSPromise<T>.toDeferred(): Deferred<T> = deferred

interface UTSEnumString {
    val value: String
}

object console {
    fun error(vararg messages: Any?) {
        System.err.println(messages.joinToString(" "))
    }
}

fun numberEquals(a: Number, b: Number): Boolean = a.toDouble() == b.toDouble()

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())
