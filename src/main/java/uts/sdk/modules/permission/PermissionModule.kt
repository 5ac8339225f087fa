/*
 * Tracks and requests Android runtime permissions for an Activity, keeping a per-permission "was
 * requested" flag in the private shared preferences file "uts_permission_prefs". requestPermission
 * writes that flag first. It then goes to the UI thread, optionally shows a non-cancelable message
 * dialog pinned to the top, and asks the system for the permissions. The dialog is held in a
 * shared companion field until dismissRationaleDialog closes it. getPermissionStatus combines the
 * grant check, the rationale hint and the stored flag into 0, 1 or 2, so it can only return 2
 * after markAsRequested has run for that permission.
 */
package uts.sdk.modules.permission

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * 权限组件统一管理类
 */
class PermissionModule {
    companion object {
        /**
         * Shared by all callers: at most one explanation dialog is tracked, and a new request
         * closes the previous one before showing its own.
         */
        private var rationaleDialog: AlertDialog? = null

        /**
         * 获取权限状态
         * 
         * @return 
         *  0: GRANTED (已授权)
         *  1: DENIED (未授权，可请求)
         *  2: PERMANENTLY_DENIED (已拒绝且不再询问，需去设置)
         */
        fun getPermissionStatus(activity: Activity, permission: String): Int {
            // 1. 检查是否已被授予
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                return 0
            }

            // 2. 检查系统是否建议显示解释说明 (即用户拒绝了一次，但没勾选"不再询问")
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // A true rationale hint means the user refused before without blocking further
                // prompts, so asking again is still possible.
                return 1
            }

            // 3. 检查是否有过请求记录
            val prefs = activity.getSharedPreferences("uts_permission_prefs", Context.MODE_PRIVATE)
            // A missing key reads as false, so a permission never passed to markAsRequested falls
            // through to 1. Example: flag true, not granted, rationale false gives 2.
            if (prefs.getBoolean(permission, false)) {
                // 之前请求过，但没有 GRANTED 且 shouldShowRequestPermissionRationale 为 false
                // -> 说明 "拒绝且不再询问" 或 "彻底拒绝"
                return 2
            }

            // 4. 从未请求过
            return 1
        }

        /**
         * 跳转到应用设置页面
         */
        fun gotoSettings(activity: Activity) {
            // The "package" URI with this app's name opens this app's own details page.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", activity.packageName, null)
            intent.setData(uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }

        /**
         * 标记权限已被请求过 (在调用 requestPermissions 前调用)
         */
        fun markAsRequested(activity: Activity, permissions: List<String>) {
            val prefs = activity.getSharedPreferences("uts_permission_prefs", Context.MODE_PRIVATE)
            val editor = prefs.edit()
            for (permission in permissions) {
                editor.putBoolean(permission, true)
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a following getPermissionStatus already sees the flag.
            editor.apply()
        }

        /**
         * 关闭权限说明弹窗
         */
        fun dismissRationaleDialog() {
            try {
                if (rationaleDialog?.isShowing == true) {
                    rationaleDialog?.dismiss()
                }
                // The reference is dropped even when the dialog is no longer showing, so a dialog
                // closed some other way is not kept.
                rationaleDialog = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 核心请求方法
         */
        fun requestPermission(
            activity: Activity, 
            permissions: List<String>, 
            requestCode: Int,
            explanation: String // 前端传入的解释文案
        ) {
            android.util.Log.e("PermissionModule", "requestPermission called with: $permissions, code: $requestCode")

            // 标记为已请求
            markAsRequested(activity, permissions)
            
            // 切换到 UI 线程执行弹窗和请求操作
            activity.runOnUiThread {
                // 1. 如果有解释文案，显示自定义 Dialog
                if (explanation.isNotEmpty()) {
                    try {
                        // Closes any dialog left by an earlier request before building a new one,
                        // keeping the single-field rule above.
                        dismissRationaleDialog()

                        val builder = AlertDialog.Builder(activity)
                        builder.setMessage(explanation)
                        builder.setCancelable(false) // 不可取消
                        val dialog = builder.create()

                        // 设置弹窗在顶部显示
                        val window = dialog.window
                        // With no window, the dialog still shows, just with default placement and
                        // dimming.
                        if (window != null) {
                             window.setGravity(Gravity.TOP)
                             window.setDimAmount(0f) // 去掉背景黑色遮罩
                        }
                        dialog.show()
                        // Stored only after show succeeds; the result handler in utsPermission
                        // closes it through dismissRationaleDialog.
                        rationaleDialog = dialog
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                
                // 2. 弹出系统权限请求框
                android.util.Log.e("PermissionModule", "Executing ActivityCompat.requestPermissions on UI thread")
                // Runs whether the dialog was skipped, shown or failed with an exception, so the
                // system request never depends on the explanation text.
                ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), requestCode)
            }
        }
    }
}
