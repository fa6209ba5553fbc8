// Stand-in for RxPermissions, which no registry here serves: only its constructor is used.
package com.tbruyelle.rxpermissions2

import androidx.fragment.app.FragmentActivity

/**
 * Unlike RxPermissions, offers no request or isGranted methods.
 */
class RxPermissions(activity: FragmentActivity)
