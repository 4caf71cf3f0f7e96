package com.norneno.presentation.feature.geosearch.model

enum class GeoStartType
