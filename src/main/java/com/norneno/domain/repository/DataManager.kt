/*
 * Caches the branch data and locations in volatile fields, backed by JSON files in the app's files
 * directory. init must run before any disk access: until dir is set, read returns null and write
 * does nothing. The getters fill the memory copy from the file on their first successful read.
 * save updates memory, the file and the related preferences.
 */
package com.norneno.domain.repository

import android.content.Context
import app.core.data.prefs.BranchPreferences
import app.core.storage.prefs.OrderPreferences
import com.google.gson.JsonParseException
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.data.ws.response.LocationsResponse
import com.norneno.domain.controller.NorneNoController
import java.io.File

/** The last loaded branch data and locations, in memory and in the app's files; the branch's regional settings are stored. */
object DataManager {

    private const val BRANCH_FILE = "branch_data.json"
    private const val LOCATIONS_FILE = "locations.json"

    private var dir: File? = null

    @Volatile
    private var branchData: BranchDataResponse? = null

    @Volatile
    private var locations: LocationsResponse? = null

    /**
     * Calling init again with the same directory keeps the cached objects. A different directory
     * drops them, so they are reloaded from the new one.
     */
    fun init(context: Context) {
        if (dir != context.filesDir) {
            dir = context.filesDir
            branchData = null
            locations = null
        }
    }

    fun getBranchData(): BranchDataResponse? =
        branchData ?: read(BRANCH_FILE, BranchDataResponse::class.java)?.also { branchData = it }

    fun getLocations(): LocationsResponse? =
        locations ?: read(LOCATIONS_FILE, LocationsResponse::class.java)?.also { locations = it }

    fun save(response: Any) {
        when (response) {
            is BranchDataResponse -> {
                // Groups are joined before the object is cached and written, so readers of the
                // memory copy see the joined groups.
                joinModifierGroups(response)
                branchData = response
                response.regionalSettings?.let { OrderPreferences.setRegionalSettings(it) }
                write(BRANCH_FILE, response)
                // Stores the time in whole seconds since the epoch, e.g. 1700000000123 ms becomes
                // 1700000000.
                BranchPreferences.setLastUpdateTime((System.currentTimeMillis() / 1000).toInt())
            }
            is LocationsResponse -> {
                locations = response
                write(LOCATIONS_FILE, response)
            }
        }
    }

    /** Gives each food size the branch's modifier groups that its `modifiers_groups_ids` name, in that order. */
    private fun joinModifierGroups(response: BranchDataResponse) {
        val groups = response.modifiers.orEmpty()
        response.data?.items?.forEach { food ->
            food.parameters?.forEach { parameter ->
                val ids = parameter.modifiersGroupsId.orEmpty()
                // Ids with no matching group are dropped. A size with no ids keeps whatever
                // categoryModifiers it already had.
                if (ids.isNotEmpty()) parameter.categoryModifiers = ids.mapNotNull { id -> groups.firstOrNull { it.id == id } }
            }
        }
    }

    private fun <T> read(name: String, type: Class<T>): T? {
        val file = dir?.let { File(it, name) }?.takeIf { it.exists() } ?: return null
        return try {
            NorneNoController.gson.fromJson(file.readText(), type)
        } catch (e: JsonParseException) {
            null
        }
    }

    private fun write(name: String, data: Any) {
        val file = dir?.let { File(it, name) } ?: return
        file.writeText(NorneNoController.gson.toJson(data))
    }
}
