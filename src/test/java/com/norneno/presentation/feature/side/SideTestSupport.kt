package com.norneno.presentation.feature.side

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.data.cache.CacheManager
import app.core.data.prefs.BranchPreferences
import com.norneno.data.dto.PickupMode
import com.norneno.data.dto.auth.AuthDto
import com.norneno.data.ws.response.AuthSessionResponse
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.data.ws.services.UpdateDataService
import com.norneno.domain.App
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.repository.DataManager
import com.norneno.domain.requests.AuthCodeRequest
import com.norneno.domain.requests.AuthLoginRequest
import com.norneno.domain.requests.BranchDataRequest
import com.norneno.presentation.utils.AppExecutors
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendStandIn
import java.util.concurrent.TimeUnit

/** Runs the main looper, its clock going forward (drawer taps and animations wait), until [condition] holds. */
fun waitUntil(condition: () -> Boolean) {
    // The wall-clock deadline of 15 s makes a condition that never holds fail with "timed out"
    // instead of hanging the test.
    val deadline = System.currentTimeMillis() + 15_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        // Each pass moves the looper clock 20 ms and runs what fell due, so delayed posts and
        // animations progress. The 5 ms sleep gives background threads time to deliver before the
        // next check.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        Thread.sleep(5)
    }
}

/** Chooses the stand-in's country, city and the district [districtId], as the location screen does. */
fun chooseLocation(districtId: Int) {
    // Locations arrive asynchronously, so DataManager is polled until they are cached.
    UpdateDataService(NorneNoController(App.getInstance()), AppExecutors()).updateLocations()
    waitUntil { DataManager.getLocations() != null }
    // single() demands exactly one country, one city and one district with this id; any other
    // count fails here rather than later.
    val country = DataManager.getLocations()!!.countries!!.single()
    val city = country.cityList!!.single()
    BranchPreferences.country = country
    BranchPreferences.city = city
    BranchPreferences.district = city.districts!!.single { it.id == districtId }
    BranchPreferences.pickupAddress = null
    // save() persists the choice, so activities built afterwards start with this district and
    // delivery mode.
    BranchPreferences.pickupMode = PickupMode.DELIVERY
    BranchPreferences.save()
}

/** Loads the branch data of the chosen district (menu, offers, regional settings), as the menu screen does. */
fun loadBranchData() {
    var loaded = false
    // Only onSuccess sets the flag, so a failed request leaves it false and waitUntil times out.
    NorneNoController(App.getInstance()).execute(BranchDataRequest(BranchPreferences.district!!.id),
        ApiRequest<BranchDataResponse>().apply { onSuccess { loaded = true } })
    waitUntil { loaded }
}

/** Signs the client of [phone] in with the code the stand-in made, and keeps the session as the code screen does. */
fun signIn(backend: BackendStandIn, phone: String) {
    val controller = NorneNoController(App.getInstance())
    var asked = false
    // The first request makes the backend issue a code. The login then uses
    // backend.auth.codeFor(phone), which it can only do once the code exists.
    controller.execute(AuthCodeRequest(AuthDto(phone = phone, captcha = "x7k2")),
        ApiRequest<AuthSessionResponse>().apply { onSuccess { asked = true } })
    waitUntil { asked }
    var session: String? = null
    controller.execute(AuthLoginRequest(AuthDto(phone = phone, code = backend.auth.codeFor(phone))),
        ApiRequest<AuthSessionResponse>().apply { onSuccess { session = it.data?.sessionId } })
    // A response without data or sessionId leaves session null, and the wait times out.
    waitUntil { session != null }
    CacheManager.sessionId = session
}

/**
 * Depth-first, with the view itself first and then each child's subtree in child order. A view
 * that is not a ViewGroup yields just itself.
 */
fun View.descendants(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).descendants() } } ?: emptyList())

/** The texts shown under this view, in layout order. */
fun View.shownTexts(): List<String> =
    descendants().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }.filter { it.isNotBlank() }

/** Taps the shown text that reads [text]: the text view, or the row around it that takes the tap. */
fun View.tapText(text: String) {
    // first() throws NoSuchElementException when no shown text view reads exactly [text].
    var view: View = descendants().first { it is TextView && it.isShown && it.text.toString() == text }
    // Climbs to the nearest ancestor with a click listener, but never past the receiver. If none
    // has a listener, the receiver itself is clicked.
    while (!view.hasOnClickListeners() && view !== this) view = view.parent as View
    view.performClick()
}
