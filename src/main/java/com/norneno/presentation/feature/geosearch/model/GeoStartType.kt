package com.norneno.presentation.feature.geosearch.model

/** What the address screen opens with: the search by text, or the map with its pin. */
enum class GeoStartType { SEARCH, MAP }
