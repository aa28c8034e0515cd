/*
 * Holds nine distinct request codes, 999 through 1007, one per permission set; only the last two
 * are compile-time constants.
 */
package com.solreren.doc.utils

object PermissionManager {
    val ALL_PERMISSION_RC = 999
    val READ_WRITE_STORAGE_PERMISSION_RC = 1000
    val CALL_PHONE_PERMISSION_RC = 1001
    val CAMERA_STORAGE_PERMISSION_RC = 1002
    val CAMERA_PERMISSION_RC = 1003
    val CONTANTS_PERMISSION_RC = 1004
    val RECORD_PERMISSION_RC = 1005
    const val READ_WRITE_CALENDAR_RC = 1006
    const val CONSULTATION_RC = 1007


}
