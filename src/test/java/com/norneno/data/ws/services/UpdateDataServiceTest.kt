/*
 * Exercises the data-loading path from NorneNoController requests into DataManager, against a
 * local backend started for each test instance. The tests cover the following: locations are
 * fetched through UpdateDataService and checked in memory and on disk; branch data is fetched with
 * BranchDataRequest; a second App.onCreate must fetch the chosen district's branch data again; and
 * an unknown district must reach only the error callback. Answers arrive on other threads, so each
 * check first waits while pumping the main looper.
 */
package com.norneno.data.ws.services

import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.domain.App
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.repository.DataManager
import com.norneno.domain.requests.BranchDataRequest
import com.norneno.presentation.feature.side.chooseLocation
import com.norneno.presentation.feature.side.loadBranchData
import com.norneno.presentation.feature.side.waitUntil
import com.norneno.presentation.utils.AppExecutors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.norneno.startBackend
import com.norneno.waitFor
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateDataServiceTest {

    private val backend = startBackend()
    private lateinit var controller: NorneNoController

    @Before
    fun setUp() {
        // A fresh controller for every test, bound to the Robolectric application.
        controller = NorneNoController(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun locationsFromTheBackendAreStored() {
        // a cache file cut short (the app killed while writing it) counts as no cache
        File(RuntimeEnvironment.getApplication().filesDir, "locations.json").writeText("{\"data\": [{\"name\": \"Rus")
        // The truncated JSON written just above must read as no locations, not as a partial object
        // or a thrown parse error.
        assertNull(DataManager.getLocations())
        // This only starts the request; the result becomes visible after the waitFor below.
        UpdateDataService(controller, AppExecutors()).updateLocations()
        waitFor { DataManager.getLocations() != null }

        val country = DataManager.getLocations()!!.countries!!.single()
        val city = country.cityList!!.single()
        assertEquals("Russia", country.name)
        assertEquals(listOf("Centre", "Zarechye"), city.districts!!.map { it.name })
        assertEquals(2, city.pickupAddresses!!.size)
        assertEquals("10:00 - 22:00", city.districts!![0].workTime.daysGlued[0].period)
        // The fetched answer is also written to the cache file, in place of the truncated one.
        assertTrue(File(RuntimeEnvironment.getApplication().filesDir, "locations.json").exists())
    }

    @Test
    fun branchDataOfADistrictIsStored() {
        var received: BranchDataResponse? = null
        // The assertions read DataManager rather than the callback's value, so the request must
        // also store its answer, not only deliver it.
        controller.execute(BranchDataRequest(12), ApiRequest<BranchDataResponse>().apply { onSuccess { received = it } })
        waitFor { received != null }

        val items = DataManager.getBranchData()!!.data!!.items!!
        // The stored menu for district 12 must leave out at least this item.
        assertTrue(items.none { it.name == "Dragon roll" })
        assertEquals(2, items.first { it.name == "Philadelphia" }.parameters!!.size)
    }

    @Test
    fun aLaterStartRefreshesTheChosenDistrictsBranchData() {
        chooseLocation(11)
        loadBranchData()
        // Renames the first menu item on the backend after the first load, so the new name can
        // reach DataManager only through a second fetch.
        backend.data.getAsJsonObject("menu").getAsJsonArray("items")[0].asJsonObject.addProperty("name", "Philadelphia XL")

        // Calling onCreate again simulates a later start of the app with district 11 already
        // chosen.
        App.getInstance().onCreate()
        waitUntil { DataManager.getBranchData()!!.data!!.items!!.any { it.name == "Philadelphia XL" } }
    }

    @Test
    fun errorAnswerReachesOnError() {
        var message: String? = null
        var success: BranchDataResponse? = null
        // The test expects district 999 to produce an error answer from the backend.
        controller.execute(BranchDataRequest(999), ApiRequest<BranchDataResponse>().apply {
            onSuccess { success = it }
            onError { message = it }
        })
        waitFor { message != null }

        assertTrue(message!!.isNotBlank())
        // Both callbacks are set, so this also checks that an error answer never calls onSuccess.
        assertNull(success)
    }
}
