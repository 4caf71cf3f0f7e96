/*
 * App identity values: the version name and package name from the package manager, and a device
 * UUID made once and kept in private shared preferences.
 */
package com.norneno.domain.common.app

import android.content.Context
import com.norneno.domain.App
import java.util.UUID

object AppVersion {

    private const val PREFERENCES = "app_version"
    private const val DEVICE_UUID = "device_uuid"

    fun getVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun getVersionName(): String = getVersion(App.getInstance())

    fun getPackageName(): String = App.getInstance().packageName

    fun getDeviceUuid(): String {
        val preferences = App.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        // The first call makes and stores a random UUID, and later calls read it back.
        return preferences.getString(DEVICE_UUID, null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString(DEVICE_UUID, it).apply() }
    }
}
