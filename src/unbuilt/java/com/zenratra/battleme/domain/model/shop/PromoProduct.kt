package com.zenratra.battleme.domain.model.shop

/**
 * quantity - количество
 * period - неделя, месяц, год
 * price - стоимость конкретной позиции сейчас
 * discountMessage - "скидка в размере 40%"
 * discountPrice - цена за неделю или текст бесплатного пробного периода
 */
data class PromoProduct(val sku: String, val quantity: String, val period: String, val price: String, val discountMessage: String, val discountPrice: String)
