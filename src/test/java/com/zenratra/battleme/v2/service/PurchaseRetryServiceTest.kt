/*
 * Runs PurchaseRetryService once per test over a single stored purchase, then reads both the
 * server's state and the PurchaseDatabase's pending list. setUp starts the server and the app host
 * and stores the purchase with token tok-1. Each test then either marks that token as paid or
 * stops the server before calling retry.
 */
package com.zenratra.battleme.v2.service

import com.android.billingclient.api.Purchase
import com.zenratra.battleme.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import unnamed.PurchaseDatabase

/**
 * A purchase kept for validation is sent to the server by PurchaseRetryService. Billing answers
 * unpaid, so each test adds its own purchase, and only the test says Google Play was paid.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseRetryServiceTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(StubServer.DEFAULT_PORT)
        AppHost.start()
        val purchase = Purchase("{\"orderId\":\"GPA.1\",\"productIds\":[\"benjis_100\"],\"purchaseToken\":\"tok-1\"}", "sig")
        // The purchase is stored with no SkuDetails, and the pending list read later comes from
        // this store.
        PurchaseDatabase.getInstance().add(purchase, null, true)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * handleIntent runs one pass of the service's work on the test thread, so the results can be
     * read right after it returns.
     */
    private fun retry() = Robolectric.buildIntentService(PurchaseRetryService::class.java).create().handleIntent()

    private fun pending() = PurchaseDatabase.getInstance().getPendingPurchases()

    @Test
    fun aPaidPurchaseIsValidatedAndNoLongerKept() {
        // Only a token listed in paidPurchaseTokens is treated as paid by the server.
        server.state().paidPurchaseTokens.add("tok-1")
        retry()
        assertTrue(server.state().validatedPurchases.containsKey("tok-1"))
        assertEquals(0, pending().size)
    }

    @Test
    fun aPurchaseTheServerRefusesIsDropped() {
        // A purchase not marked as paid is refused: nothing is validated, and the stored record is
        // still removed.
        retry()
        assertTrue(server.state().validatedPurchases.isEmpty())
        assertEquals(0, pending().size)
    }

    @Test
    fun aPurchaseIsKeptWhileTheServerCannotBeReached() {
        // With the server stopped, the request cannot connect, and the record must stay with its
        // token unchanged.
        server.stop()
        retry()
        assertEquals("tok-1", pending().single().request.token)
    }
}
