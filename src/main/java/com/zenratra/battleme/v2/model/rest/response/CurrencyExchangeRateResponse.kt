package com.zenratra.battleme.v2.model.rest.response

/** How many units of the local currency one US dollar is worth. */
data class CurrencyExchangeRateResponse(
    val rate: Double
)
