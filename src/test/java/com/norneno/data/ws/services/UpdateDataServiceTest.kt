package com.norneno.data.ws.services

import android.app.Application
import android.os.Looper
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.ApiConfig
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.repository.DataManager
import com.norneno.domain.requests.BranchDataRequest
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendStandIn
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpdateDataServiceTest {

    private val backend = BackendStandIn()
    private lateinit var controller: NorneNoController

    @Before
    fun setUp() {
        backend.start()
        ApiConfig.baseUrl = backend.url
        controller = NorneNoController(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun locationsFromTheBackendAreStored() {
        UpdateDataService(controller, AppExecutors()).updateLocations()
        waitFor { DataManager.getLocations() != null }

        val country = DataManager.getLocations()!!.countries!!.single()
        val city = country.cityList!!.single()
        assertEquals("Russia", country.name)
        assertEquals(listOf("Centre", "Zarechye"), city.districts!!.map { it.name })
        assertEquals(2, city.pickupAddresses!!.size)
        assertEquals("10:00 - 22:00", city.districts!![0].workTime.daysGlued[0].period)
        assertTrue(File(RuntimeEnvironment.getApplication().filesDir, "locations.json").exists())
    }

    @Test
    fun branchDataOfADistrictIsStored() {
        var received: BranchDataResponse? = null
        controller.execute(BranchDataRequest(12), ApiRequest<BranchDataResponse>().apply { onSuccess { received = it } })
        waitFor { received != null }

        val items = DataManager.getBranchData()!!.data!!.items!!
        assertTrue(items.none { it.name == "Dragon roll" })
        assertEquals(2, items.first { it.name == "Philadelphia" }.parameters!!.size)
    }

    @Test
    fun errorAnswerReachesOnError() {
        var message: String? = null
        var success: BranchDataResponse? = null
        controller.execute(BranchDataRequest(999), ApiRequest<BranchDataResponse>().apply {
            onSuccess { success = it }
            onError { message = it }
        })
        waitFor { message != null }

        assertTrue(message!!.isNotBlank())
        assertNull(success)
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
