/*
 * Turns a promo setup into display-ready products and finds the index of the preselected one. Each
 * period that is present becomes a PromoProduct built from string resources, with a trial text or
 * a per-week price that is written in the same number format as the total price.
 */
package com.zenratra.battleme.domain.model.shop

import com.zenratra.battleme.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import unnamed.ProductPriceHelper
import unnamed.Strings
import unnamed.priceUsd

/**
 * Always returns three slots in week, month and year order, with null for an absent period, so
 * positions match getSelectedIndex.
 */
fun PromoProductConfig.toPromoProducts(): List<PromoProduct?> {
    val promoWeek: PromoProductInfo? = this.week
    val promoMonth: PromoProductInfo? = this.month
    val promoYear: PromoProductInfo? = this.year
    val products: List<PromoProduct?> = arrayOf(promoWeek?.toPromoProduct(R.string.promo_week, Resolution.WEEK),
            promoMonth?.toPromoProduct(R.string.promo_month, Resolution.MONTH),
            promoYear?.toPromoProduct(R.string.promo_year, Resolution.YEAR)).asList()
    return products
}

/**
 * Uses the same fixed slots: selected "month" with no week gives [null, "month", "year"] and index
 * 1, while an unmatched key gives -1.
 */
fun PromoProductConfig.getSelectedIndex(): Int {
    val items = arrayOf(when (week) {
        null -> null
        else -> "week"
    }, when (month) {
        null -> null
        else -> "month"
    }, when (year) {
        null -> null
        else -> "year"
    }).asList()
    return items.indexOf(this.selected)
}

private fun PromoProductInfo.toPromoProduct(periodResId: Int, resolution: Int): PromoProduct {
    val item = when {
        this.trial != null ->
            Strings.pluralsProvider.getQuantityText(R.plurals.free_days_template, trial, trial)
        else -> Strings.getText(R.string.promo_price_per_week_template, calculatePricePerWeek(this, resolution))
    }
    return PromoProduct(productId, "1", Strings.periodName(periodResId), calculateTotalPrice(this), Strings.getText(R.string.shop_discount_save_template, discount
            ?: 0), item)
}

private fun calculateTotalPrice(promoProductInfo: PromoProductInfo): String {
    return ProductPriceHelper.instance.formatTotalPrice(promoProductInfo.productId, promoProductInfo.defaultUsdPrice
            ?: 0f)
}

private fun calculatePricePerWeek(info: PromoProductInfo, resolution: Int): String {
    val totalPrice = calculateTotalPrice(info)
    val productDetails = ProductPriceHelper.instance.findProductDetails(info.productId)
    // A found product's USD price is used before the default; if either is missing, the price is
    // 0.
    val price = (if (productDetails != null) priceUsd(productDetails) else info.defaultUsdPrice) ?: 0f
    return when (resolution) {
        Resolution.WEEK -> totalPrice
        // Per-week price, for example a total of "$19.99" with price 19.99 divided by 4 gives
        // "$5.00".
        Resolution.MONTH -> withSameFormat(totalPrice, price / 4f)
        Resolution.YEAR -> withSameFormat(totalPrice, price / 52f)
        else -> withSameFormat(totalPrice, 0f)
    }
}

/**
 * Подставляет price в строку priceFormatted, сохраняя формат найденного в ней числа
 */
fun withSameFormat(priceFormatted: String, price: Float): String {
    // Matches digits with an optional one- or two-digit fraction after '.' or ','; every match
    // becomes "_" and then the new number.
    val numberTemplate = """[0-9]+([.,][0-9]{1,2})?""".toRegex()
    var newPrice = priceFormatted.replace(numberTemplate, "_")
    val oldNumber = numberTemplate.find(priceFormatted)
    // If the text has no number, only the price is returned, formatted to two decimals.
    return oldNumber?.value?.let { oldPrice ->
        val formatSymbols = DecimalFormatSymbols(Locale.getDefault())
        // The first matched number picks the pattern: '.' keeps the default locale's separator,
        // ',' forces a comma, and no fraction drops decimals.
        val decimalFormat = when {
            oldPrice.contains('.') -> DecimalFormat("#0.00", formatSymbols)
            oldPrice.contains(',') -> {
                formatSymbols.decimalSeparator = ','
                DecimalFormat("#0.00", formatSymbols)
            }
            else -> DecimalFormat("#0", formatSymbols)
        }
        val discount = decimalFormat.format(price)
        newPrice = "_".toRegex().replace(newPrice, discount)
        return newPrice
    } ?: return "%.2f".format(price)
}
