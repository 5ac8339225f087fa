// Stand-in for the RxPermissions library's fragment (not served here): a plain platform fragment.
package com.tbruyelle.rxpermissions2

/**
 * Lacks the library fragment's own permission request and result handling.
 */
open class RxPermissionsFragment : android.app.Fragment()
