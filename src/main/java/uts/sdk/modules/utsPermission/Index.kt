/*
 * Exposes the permission helpers to the UTS layer using the current uni Activity. It turns
 * PermissionModule's numeric status into strings and wraps the callback-based request in a
 * promise. requestPermission registers a result listener before starting the request and matches
 * results by request code. On a match it closes the explanation dialog and resolves true only when
 * every grant result is granted. The ByJs functions forward unchanged, with the request's promise
 * converted to a Deferred.
 */
package uts.sdk.modules.utsPermission

import android.content.pm.PackageManager
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.console
import io.dcloud.uts.numberEquals
import io.dcloud.uts.compareTo
import io.dcloud.uts.toDeferred
import kotlinx.coroutines.Deferred
import uts.sdk.modules.permission.PermissionModule

/**
 * 获取系统细粒度权限状态
 * @param permissionName 前端传入的权限名称 (必须是以 android.permission.* 开头的完整路径)
 */
fun getPermissionStatus(permissionName: String): String? {
    val activity = UTSAndroid.getUniActivity()
    // Without an Activity no status can be read, so the caller gets null rather than "DENIED".
    if (activity == null) return null

    // 调用 Kotlin 模块获取状态
    val status = PermissionModule.getPermissionStatus(activity, permissionName)
    
    // Example: a granted permission gives 0 and maps to "GRANTED"; any code outside 0 to 2 gives
    // null.
    return when (status) {
        0 -> "GRANTED"
        1 -> "DENIED"
        2 -> "PERMANENTLY_DENIED"
        else -> null
    }
}

/**
 * 跳转到系统设置页
 */
fun goSetting() {
    val activity = UTSAndroid.getUniActivity()
    // With no Activity the call does nothing and reports nothing.
    if (activity != null) {
        PermissionModule.gotoSettings(activity)
    }
}

/**
 * 发起权限请求
 */
fun requestPermission(permissions: UTSArray<String>, requestCode: Number, explanation: String): UTSPromise<Boolean> {
    return UTSPromise<Boolean> { resolve, _ ->
        val activity = UTSAndroid.getUniActivity()
        if (activity == null) {
            // The promise resolves false and no request or dialog is started.
            resolve(false)
            return@UTSPromise
        }
        
        // 注册权限请求结果回调
        UTSAndroid.onAppActivityRequestPermissionsResult { code, _, grantResults ->
            if (numberEquals(code, requestCode)) {
                // 收到结果，清理悬浮弹窗
                PermissionModule.dismissRationaleDialog()

                // Example: results [GRANTED, DENIED] give false, [GRANTED, GRANTED] give true.
                var allGranted = false
                // 结果数组为空时视为拒绝
                if (grantResults.length > 0) {
                    allGranted = true
                    for (result in grantResults) { 
                        // One denied entry makes the whole request false.
                        if (!numberEquals(result, PackageManager.PERMISSION_GRANTED)) { 
                            allGranted = false
                            break
                        }
                    }
                }
                resolve(allGranted)
            }
        }

        try {
            // 调用 Kotlin 模块，解释文案交给 Kotlin 模块显示弹窗
            PermissionModule.requestPermission(
                activity,
                permissions,
                requestCode.toInt(),
                explanation
            )
        } catch (e: Throwable) {
            // 捕获异常，不抛出
            console.error("[UTS-Permission] Error calling Kotlin module: $e")
            // A failed start resolves false instead of rejecting, so callers only ever see a
            // boolean.
            resolve(false)
        }
    }
}

fun getPermissionStatusByJs(permissionName: String): String? {
    return getPermissionStatus(permissionName)
}

fun goSettingByJs() {
    goSetting()
}

suspend fun requestPermissionByJs(permissions: UTSArray<String>, requestCode: Number, explanation: String): Deferred<Boolean> {
    return requestPermission(permissions, requestCode, explanation).toDeferred()
}
