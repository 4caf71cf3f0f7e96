/*
 * A latitude and longitude pair, Serializable, with value equality.
 */
package com.norneno.data.dto.geolocation

import java.io.Serializable

data class GeoCoordinates(val latitude: Double, val longitude: Double) : Serializable
