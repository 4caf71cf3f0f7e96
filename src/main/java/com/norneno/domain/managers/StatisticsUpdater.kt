/*
 * Queues one branch-data request for the stored district on the disk executor.
 */
package com.norneno.domain.managers

import app.core.data.prefs.BranchPreferences
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.requests.BranchDataRequest
import com.norneno.presentation.utils.AppExecutors

/** Reloads the branch data (menu and settings) of the chosen district; the controller stores it. */
class StatisticsUpdater(
    private val norneNoController: NorneNoController,
    private val appExecutors: AppExecutors
) {

    fun update() {
        appExecutors.diskExecutor.execute {
            // The work runs off the calling thread. With no stored district the task returns and
            // nothing is requested. No callbacks are attached to the ApiRequest here.
            val districtId = BranchPreferences.getDistrict()?.id ?: return@execute
            norneNoController.execute(BranchDataRequest(districtId), ApiRequest<BranchDataResponse>())
        }
    }
}
