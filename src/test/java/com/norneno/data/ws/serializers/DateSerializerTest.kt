/*
 * Runs two threads at once, each parsing and re-serializing one date 20000 times through the
 * shared gson instance. It counts every round trip whose output differs from its input, so any
 * interference between threads inside the date serializer shows as a nonzero total.
 */
package com.norneno.data.ws.serializers

import com.norneno.domain.controller.NorneNoController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class DateSerializerTest {

    @Test
    fun answersReadAtOnceKeepTheirOwnDates() {
        val dates = listOf("\"2026-10-10 19:27:00\"", "\"2026-12-11 12:59:00\"")
        val threads = Executors.newFixedThreadPool(2)
        // sumOf calls get() on each future, which blocks until both loops finish before the pool
        // is shut down.
        val wrong = dates.map { json ->
            threads.submit<Int> {
                (1..20000).count {
                    NorneNoController.gson.toJson(NorneNoController.gson.fromJson(json, Date::class.java)) != json
                }
            }
        }.sumOf { it.get() }
        threads.shutdown()

        assertEquals(0, wrong)
    }
}
