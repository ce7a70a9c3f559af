package com.renvinia.android.add

import java.math.BigDecimal

/**
 * The quick-fill values of a music album, as read from the quick-fill dialog's fields.
 */
class QuickFillDataMusic(
    val location: String?,
    val owner: String?,
    val purchaseDateYear: Int,
    val purchaseDateMonth: Int,
    val purchaseDateDay: Int,
    val purchaseStore: String?,
    val purchasePrice: BigDecimal?,
    val quantity: Int,
    val tags: List<String>
) : QuickFillData()
