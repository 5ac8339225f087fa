/*
 * Lists the three status strings, each value equal to its name, matching getPermissionStatus's
 * results.
 */
package uts.sdk.modules.utsPermission

import io.dcloud.uts.UTSEnumString

enum class PermissionStatusAndroid(override val value: String) : UTSEnumString {
    GRANTED("GRANTED"),           // 已授权
    DENIED("DENIED"),             // 未授权，可请求
    PERMANENTLY_DENIED("PERMANENTLY_DENIED");   // 已拒绝且不再询问，需引导用户去设置开启权限
}
