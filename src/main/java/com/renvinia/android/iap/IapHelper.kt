/*
 * Keeps two sources of licence data and joins them in buildLicense. The Play billing client, once
 * startServiceConnection succeeds, fills the purchases and product details. The licence server's
 * XML answer is turned into a License by getLicenseFromServer and written to Prefs. The receipts
 * of the Play purchases go to the server in the data section of each query that newLicenseQuery
 * builds. The current licence starts from the cached Prefs values and is then replaced by each
 * server answer or refusal, with listeners told about new licences and products on the main
 * thread.
 */
package com.renvinia.android.iap

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.renvinia.android.AppConstants
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.ContextUtils
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.QueryExecutor
import com.renvinia.android.util.XMLQueryBuilder
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The licence state of the app: the Play subscriptions (through the Play billing client) and the
 * answer of the licence server, which decides subscription, expiry, free mode and grandfathering.
 * The last server answer is cached in [Prefs]; [getLicense] reads that cache, [getLicenseFromServer]
 * asks again. Nothing but a server answer makes a licence.
 */
abstract class IapHelper(
    protected val context: Context,
    protected val appConstants: AppConstants,
    protected val prefs: Prefs
) : PurchasesUpdatedListener {

    /** The licence that one server request produced, with the server's response. */
    class ServerLicenseResponse(private val serverLicense: License, val response: CLZResponse) {
        /**
         * Both getters return the same licence; the JvmName keeps the property getter from
         * clashing with getLicense on the JVM.
         */
        @get:JvmName("licenseValue")
        val license: License
            get() = serverLicense

        fun getLicense(): License = serverLicense
    }

    /**
     * Both callbacks are posted through mainHandler, so they run on the main thread.
     */
    interface LicenseUpdateListener {
        fun licenseDidUpdate(license: License)
        fun productsDidUpdate()
    }

    /** Play product ids of the monthly and yearly subscription. */
    protected abstract val monthlyProductId: String
    protected abstract val yearlyProductId: String

    /**
     * Listener calls and the setup callbacks after a connection attempt are posted through this
     * handler, so they run on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Copy-on-write, so a listener may add or remove itself while the list is being walked.
     */
    private val licenseUpdateListeners = CopyOnWriteArrayList<LicenseUpdateListener>()

    private var billingClient: BillingClient? = null
    /**
     * Stays null until the first setup finishes or fails; getDebugInfo then shows "not finished".
     */
    private var setupResult: BillingResult? = null
    /**
     * True once setup has ended, whether it succeeded or failed; it is set back to false on
     * disconnect.
     */
    private var billingSetupFinished = false
    /**
     * Replaced as a whole by each successful query or purchase update; a failed query keeps the
     * old list.
     */
    private var purchases: List<Purchase> = emptyList()
    /**
     * Keyed by product id, so monthlyProduct and yearlyProduct are plain lookups; it stays empty
     * until the product query succeeds.
     */
    private var productDetails: Map<String, ProductDetails> = emptyMap()
    /**
     * Only one purchase flow is awaited at a time; a second buyIapProduct call replaces the
     * callback of the first.
     */
    private var purchaseCallback: ((ClzIapResponse, List<Purchase>?) -> Unit)? = null

    /**
     * Built during construction, from the cache, while purchases is still empty, so this first
     * licence shows no Play subscription; declaring purchases above this line makes sure it is
     * initialised before cachedLicense reads it.
     */
    @Volatile
    private var currentLicense: License = cachedLicense()

    /**
     * Same JvmName reasoning as for the licence: it avoids a clash with getMonthlyProduct.
     */
    @get:JvmName("monthlyProductValue")
    val monthlyProduct: ProductDetails?
        get() = productDetails[monthlyProductId]

    @get:JvmName("yearlyProductValue")
    val yearlyProduct: ProductDetails?
        get() = productDetails[yearlyProductId]

    fun getMonthlyProduct(): ProductDetails? = monthlyProduct

    fun getYearlyProduct(): ProductDetails? = yearlyProduct

    @get:JvmName("licenseValue")
    val license: License
        get() = currentLicense

    fun getLicense(): License = currentLicense

    /** The receipts of the Play purchases, sent along with every catalogue request. */
    val purchaseReceipts: Collection<Receipt>
        get() = purchases.map { Receipt(it.originalJson, it.signature) }

    fun getSetupResult(): BillingResult? = setupResult

    fun isBillingSetupFinished(): Boolean = billingSetupFinished

    /**
     * Adding the same listener twice is ignored, so each listener hears each update once.
     */
    fun addLicenseUpdateListener(listener: LicenseUpdateListener) {
        if (!licenseUpdateListeners.contains(listener)) {
            licenseUpdateListeners.add(listener)
        }
    }

    fun removeLicenseUpdateListener(listener: LicenseUpdateListener) {
        licenseUpdateListeners.remove(listener)
    }

    /**
     * Connects to Play billing; once connected the owned purchases and the products are read. The
     * callback runs when the setup has finished, whatever its outcome.
     */
    fun startServiceConnection(onSetupFinished: Runnable) {
        // The client is built once and kept, even when the connection fails, so later calls reuse
        // it.
        val client = billingClient ?: BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
            .also { billingClient = it }
        // Already connected: the callback runs at once on the calling thread, and no new query is
        // made.
        if (client.isReady) {
            onSetupFinished.run()
            return
        }
        try {
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    setupResult = billingResult
                    billingSetupFinished = true
                    // Purchases and products are queried only after an OK setup. Both run
                    // asynchronously, so the callback below can run before their results arrive.
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        queryPurchases()
                        queryProducts()
                    }
                    mainHandler.post { onSetupFinished.run() }
                }

                override fun onBillingServiceDisconnected() {
                    // Nothing reconnects here; notifyAppWakeUp starts a new setup the next time
                    // the app comes to the foreground.
                    billingSetupFinished = false
                }
            })
        } catch (e: RuntimeException) {
            // No billing service on this device: nothing is owned, nothing can be bought.
            setupResult = BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
                .setDebugMessage(e.toString())
                .build()
            // Counted as finished so that callers waiting for setup can move on; billingClient
            // stays set, so a later call tries startConnection on it again.
            billingSetupFinished = true
            mainHandler.post { onSetupFinished.run() }
        }
    }

    private fun queryPurchases() {
        val client = billingClient ?: return
        client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        ) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                purchases = list
            }
        }
    }

    private fun queryProducts() {
        val client = billingClient ?: return
        // Both subscriptions are fetched in one request; a product that Play does not return is
        // missing from the map, and its getter then gives null.
        val products = listOf(monthlyProductId, yearlyProductId).map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }
        client.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(products).build()
        ) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                productDetails = list.associateBy { it.productId }
                // Only productsDidUpdate is called; the licence is not rebuilt from the new
                // products.
                mainHandler.post { licenseUpdateListeners.forEach { it.productsDidUpdate() } }
            }
        }
    }

    /**
     * Starts the Play purchase flow for one subscription. With [skipTrial] the offer without a
     * free trial is taken. The callback gets the outcome (and the purchases on success).
     */
    fun buyIapProduct(
        activity: Activity,
        product: ProductDetails,
        skipTrial: Boolean,
        callback: (ClzIapResponse, List<Purchase>?) -> Unit
    ) {
        val client = billingClient
        // Without a ready client the error is reported through the callback at once, and no
        // callback is stored.
        if (client == null || !client.isReady) {
            callback(
                ClzIapResponse(
                    true, BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
                    BillingResponseUtil.messageForBillingResponseCode(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE),
                    null, SubscriptionSwitch.NONE
                ), null
            )
            return
        }
        val offers = product.subscriptionOfferDetails.orEmpty()
        // With skipTrial the base plan (no offer id) is taken, otherwise the first offer that has
        // an id, and in both cases the first offer is the fallback. Example: offers [trial, base]
        // give base with skipTrial and trial without it; a product with only a base plan gives
        // base both ways.
        val offer = if (skipTrial) {
            offers.firstOrNull { it.offerId == null } ?: offers.firstOrNull()
        } else {
            offers.firstOrNull { it.offerId != null } ?: offers.firstOrNull()
        }
        val paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product)
        // A product with no offers is launched without an offer token.
        if (offer != null) {
            paramsBuilder.setOfferToken(offer.offerToken)
        }
        // Stored before launching, because the outcome of the flow arrives later through
        // onPurchasesUpdated.
        purchaseCallback = callback
        val result = client.launchBillingFlow(
            activity,
            BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(paramsBuilder.build())).build()
        )
        // A failed launch is reported here, and the stored callback is dropped so that a later
        // update cannot call it a second time.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            purchaseCallback = null
            callback(responseForBillingResult(result), null)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        // Any successful update with purchases marks the trial as started, which turns off the
        // trial-eligible flag that buildLicense computes.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            purchases = list.toList()
            prefs.setUserDidStartTrial(true)
        }
        // Taken and cleared before the call, so each stored callback runs at most once; an update
        // that arrives with no flow waiting reaches no callback.
        val callback = purchaseCallback
        purchaseCallback = null
        callback?.invoke(responseForBillingResult(billingResult), list)
    }

    private fun responseForBillingResult(result: BillingResult): ClzIapResponse {
        // Every code other than OK, including a cancel by the user, is marked as an error.
        val isError = result.responseCode != BillingClient.BillingResponseCode.OK
        return ClzIapResponse(
            isError, result.responseCode,
            BillingResponseUtil.messageForBillingResponseCode(result.responseCode),
            result.debugMessage, SubscriptionSwitch.NONE
        )
    }

    /** Coming back to the foreground: purchases may have changed meanwhile. */
    fun notifyAppWakeUp() {
        // A ready client only re-reads purchases; otherwise a full setup runs with an empty
        // callback, which re-reads purchases and products if it succeeds. Neither path rebuilds
        // the licence.
        if (billingClient?.isReady == true) {
            queryPurchases()
        } else {
            startServiceConnection {}
        }
    }

    private fun newLicenseQuery(action: String): XMLQueryBuilder {
        val builder = XMLQueryBuilder(
            XMLQueryBuilder.XMLQueryBuilderVars(
                action,
                appConstants.connectUtilAppName,
                ContextUtils.threeNumberAppVersionString(context),
                ContextUtils.getDeviceSizeForContext(context).xmlString
            )
        )
        // Each Play purchase goes in as its JSON and signature, with &, < and > escaped; with no
        // purchases the section is an empty receipts element.
        val receiptsXml = StringBuilder("<receipts>")
        for (receipt in purchaseReceipts) {
            receiptsXml.append("<receipt><json>")
                .append(escapeXml(receipt.originalJson))
                .append("</json><signature>")
                .append(escapeXml(receipt.signature))
                .append("</signature></receipt>")
        }
        receiptsXml.append("</receipts>")
        builder.appendToDataSection(receiptsXml.toString())
        return builder
    }

    /**
     * Asks the licence server for the licence of this account and these purchases, caches the
     * answer and tells the listeners. A refusal or an unreachable server gives a licence without
     * any right.
     */
    suspend fun getLicenseFromServer(): ServerLicenseResponse {
        // An exception from the request becomes an error response instead of escaping, so the
        // refusal path below handles it.
        val response = try {
            QueryExecutor.mangledQuery(
                context,
                appConstants.connectUtilAppName,
                prefs,
                LICENSE_SERVER_URL,
                newLicenseQuery("getlicense").queryString(),
                CLZResponse.DefaultParser()
            )
        } catch (e: Exception) {
            CLZResponse.genericErrorResponse(e.message)
        }
        val newLicense = if (response.isError) {
            licenseFromRefusal(response)
        } else {
            licenseFromServerXml(response.result)
        }
        // The cache has already been written by licenseFromRefusal or licenseFromServerXml.
        // Listeners are told later on the main thread, possibly after this method has returned.
        currentLicense = newLicense
        mainHandler.post { licenseUpdateListeners.forEach { it.licenseDidUpdate(newLicense) } }
        return ServerLicenseResponse(newLicense, response)
    }

    /** Asks the licence server whether this account still has running subscriptions. */
    suspend fun checkRecurring(): CLZResponse {
        // Unlike getLicenseFromServer, the answer changes neither the current licence nor the
        // cache.
        return try {
            QueryExecutor.mangledQuery(
                context,
                appConstants.connectUtilAppName,
                prefs,
                LICENSE_SERVER_URL,
                newLicenseQuery("checkrecurring").queryString(),
                CLZResponse.DefaultParser()
            )
        } catch (e: Exception) {
            CLZResponse.genericErrorResponse(e.message)
        }
    }

    /** Lines for the diagnostic mail. */
    fun getDebugInfo(): List<String> {
        val l = currentLicense
        return listOf(
            "License: $l",
            "Billing setup: " + (setupResult?.let { "${it.responseCode} ${it.debugMessage}" } ?: "not finished"),
            "Purchases: " + purchases.joinToString { it.products.joinToString("/") + " " + it.purchaseState },
            "Products: " + productDetails.keys.joinToString(),
            "Cached expiration: " + prefs.cachedExpirationDate,
            "Cached free mode: " + prefs.cachedIsInFreeMode,
            "Cached grandfathered: " + prefs.cachedIsGrandfathered
        )
    }

    /**
     * Only purchases in the PURCHASED state count; a pending purchase of the same product does
     * not.
     */
    private fun playSubscribed(productId: String) = purchases.any {
        it.purchaseState == Purchase.PurchaseState.PURCHASED && it.products.contains(productId)
    }

    /** A refused request takes every right away and clears the cache. */
    private fun licenseFromRefusal(response: CLZResponse): License {
        // Clears every cached right, so the licence built from the cache on the next start has
        // none either.
        prefs.setCachedExpirationDate(null)
        prefs.setCachedIsInFreeMode(false)
        prefs.setCachedIsGrandfathered(false)
        prefs.setFreeModeAccessToken(null)
        // Response codes 11 and 12, or an invalid password that QueryExecutor has already met,
        // mark the password as not valid; any other refusal keeps it valid.
        val passwordValid = response.responseCode != 11 && response.responseCode != 12 &&
                !QueryExecutor.didEncounterInvalidPassword
        return buildLicense(null, false, false, passwordValid, -1, Store.UNKNOWN)
    }

    /**
     * Reads the licence server's answer: `<expirationdate>` (seconds since 1970), `<freemode>`,
     * `<freemodetoken>`, `<grandfathered>`, `<store>` and `<daysleft>` (on a subscription from the
     * vendor's own store).
     */
    private fun licenseFromServerXml(xml: String?): License {
        val text = xml ?: ""
        // Seconds become milliseconds, so 100 becomes Date(100000); a missing, non-numeric, zero
        // or negative value gives no expiration.
        val expiration = tag(text, "expirationdate")?.toLongOrNull()?.takeIf { it > 0 }?.let { Date(it * 1000) }
        // Both "1" and "true" count as set; anything else, including a missing tag, counts as
        // false.
        val freeMode = tag(text, "freemode") == "1" || tag(text, "freemode") == "true"
        val grandfathered = tag(text, "grandfathered") == "1" || tag(text, "grandfathered") == "true"
        // A missing or non-numeric store code is read as 0 before it is mapped to a store.
        val store = Store.getStoreForCode(tag(text, "store")?.toIntOrNull() ?: 0)
        val daysLeft = tag(text, "daysleft")?.toIntOrNull() ?: -1
        // Written even when a value is absent, so a tag missing from this answer clears its
        // earlier cached value.
        prefs.setCachedExpirationDate(expiration)
        prefs.setCachedIsInFreeMode(freeMode)
        prefs.setCachedIsGrandfathered(grandfathered)
        prefs.setFreeModeAccessToken(tag(text, "freemodetoken"))
        // A successful answer always counts the password as valid.
        return buildLicense(expiration, freeMode, grandfathered, true, daysLeft, store)
    }

    /** The licence as the last server answer left it, read from the cache. */
    private fun cachedLicense(): License = buildLicense(
        prefs.cachedExpirationDate,
        prefs.cachedIsInFreeMode,
        prefs.cachedIsGrandfathered,
        !QueryExecutor.didEncounterInvalidPassword,
        -1,
        Store.UNKNOWN
    )

    private fun buildLicense(
        expiration: Date?,
        freeMode: Boolean,
        grandfathered: Boolean,
        passwordValid: Boolean,
        daysLeftOnClzStore: Int,
        store: Store
    ): License {
        val now = Date()
        // Subscribed and expired are judged against the same instant: an expiration after now
        // means subscribed, one at or before now means expired, and none means neither. Example:
        // an expiration one second ahead gives subscribed true and expired false.
        val subscribed = expiration != null && expiration.after(now)
        val expired = expiration != null && !expiration.after(now)
        val monthly = playSubscribed(monthlyProductId)
        val yearly = playSubscribed(yearlyProductId)
        // Free mode counts only when the user is not subscribed. Trial eligibility needs no
        // subscription, no Play purchase and no trial started on this device. The days left are
        // kept only for Store.CLZ and are -1 for every other store.
        return License(
            subscribed,
            expired,
            freeMode && !subscribed,
            grandfathered,
            passwordValid,
            purchases.isNotEmpty(),
            monthly || yearly,
            monthly,
            yearly,
            !subscribed && purchases.isEmpty() && !prefs.userDidStartTrial(),
            if (store == Store.CLZ) daysLeftOnClzStore else -1,
            store
        )
    }

    private fun tag(xml: String, name: String): String? {
        // The first occurrence wins, and the value may not contain "<", so a nested value gives
        // null. Example: "<daysleft> 5 </daysleft>" gives "5" after trimming.
        val match = Regex("<$name>([^<]*)</$name>").find(xml) ?: return null
        return match.groupValues[1].trim()
    }

    /**
     * Escapes only &, < and >, with & first, so the entities added afterwards are not escaped a
     * second time.
     */
    private fun escapeXml(s: String): String =
        s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    companion object {
        /** The licence server; with -Dstandin.port the shared client sends it to the stand-in. */
        const val LICENSE_SERVER_URL = "https://license.service.example/mobile/license"
    }
}
