package com.norneno.domain.controller

/** Where the restaurant's backend lives; runs and tests point it at the stand-in. */
object ApiConfig {
    /**
     * Volatile, so a change made on any thread is seen by the next request.
     */
    @Volatile
    var baseUrl: String = "https://api.norneno.example/"
}
