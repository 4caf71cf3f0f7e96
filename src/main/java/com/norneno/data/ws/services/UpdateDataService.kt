/*
 * Refreshes app data from the network: the list of locations, or the statistics. Both public
 * methods pass an action string to dispatchAction. A location refresh sends a request through
 * NorneNoController and hands any non-error response to LocationsUpdater. The updating flag turns
 * repeat calls into no-ops while a request is outstanding. A statistics refresh creates a new
 * StatisticsUpdater on each call and has no such guard.
 */
package com.norneno.data.ws.services

import com.norneno.data.ws.response.LocationsResponse
import com.norneno.domain.api.request.ApiRequest
import com.norneno.domain.params.RequestParams
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.logging.ErrorLogger
import com.norneno.domain.managers.LocationsUpdater
import com.norneno.domain.managers.StatisticsUpdater
import com.norneno.presentation.utils.AppExecutors
import javax.inject.Inject

/**
 * Сервис для обновления данных приложения из сети
 */
class UpdateDataService @Inject internal constructor(private val norneNoController: NorneNoController,
                                                             private val appExecutors: AppExecutors) {

    /**
     * Set when a location request is sent and cleared in both the success and the error callback.
     * If neither callback runs, every later location refresh is skipped.
     */
    private var updating: Boolean = false

    /**
     * Проверяем действие сервиса и относительно этого обнавляем данные: список заведений или статистика
     */
    private fun dispatchAction(action: String) {
        // Any other string does nothing.
        when(action) {
            "ACTION_UPDATE_LOCATIONS" -> {
                requestLocations()
            }
            "ACTION_UPDATE_STATISTIC" -> {
                updateStatisticsData()
            }
        }
    }

    /**
     * Сохраняем данные об заведениях
     */
    private fun saveLocations(locationsResponse: LocationsResponse) {
        val locationsUpdater = LocationsUpdater(locationsResponse)
        locationsUpdater.update()
    }

    /**
     * Запрашиваем обновленные данные по заведениям
     */
    private fun requestLocations() {
        if (updating) {
            return
        }

        updating = true

        val requestParams = RequestParams(saveCache = false)

        val apiRequest: ApiRequest<LocationsResponse> = ApiRequest()

        // Both callbacks are registered before execute, so they are in place however quickly the
        // request completes.
        apiRequest.onError { message ->
            ErrorLogger.log(message)
            updating = false
        }

        apiRequest.onSuccess { locations ->
            if (!locations.isError) {
                saveLocations(locations)
            }
            updating = false
        }

        norneNoController.execute(requestParams, apiRequest)
    }

    /**
     * обновляем статистику
     */
    private fun updateStatisticsData() {
        val statisticsUpdater = StatisticsUpdater(norneNoController, appExecutors)
        statisticsUpdater.update()
    }

    fun updateLocations() {
        dispatchAction("ACTION_UPDATE_LOCATIONS")
    }

    fun updateStatistics() {
        dispatchAction("ACTION_UPDATE_STATISTIC")
    }
}
