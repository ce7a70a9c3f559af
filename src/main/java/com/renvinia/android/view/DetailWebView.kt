/*
 * Renders one collectible as HTML inside a WebView. setCollectible stores the PartialResult, stops
 * any current load and awaits transformXml. On the IO dispatcher, transformXml reads the item from
 * the database, builds an XML document of metadata, labels and the item's own template XML, and
 * runs it through the shared XSL transformer. The HTML is loaded with the templates folder as base
 * URL, so relative stylesheet and image paths resolve. The WebViewClient passes every navigation
 * to onLinkClickListener and can pad the page bottom by the system-bar inset, while the chrome
 * client forwards fullscreen show and hide to youtubeFullscreenListener.
 */
package com.renvinia.android.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.XMLStringBuilder
import com.renvinia.android.CLZApplication
import com.renvinia.android.database.PartialResult
import com.renvinia.android.database.getCollectibleOnBackground
import com.renvinia.android.ebay.EbayLinkFetcher
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.roboguice.AppThemeProvider
import com.renvinia.android.util.ConnectivityTester
import com.renvinia.android.util.getEbaySearchFilter
import com.renvinia.android.util.getShowEbayInLinks
import com.renvinia.android.util.getShowEbayLinks
import com.renvinia.android.util.getShowEbayNextToCover

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DetailWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    /**
     * Receives each URL the page tries to open; the view itself never follows links.
     */
    interface OnLinkClickListener {
        fun onLinkClicked(webView: DetailWebView, url: String)
    }

    /**
     * Called when web content enters or leaves fullscreen through the chrome client.
     */
    interface OnYoutubeFullscreenListener {
        fun onYoutubeFullscreen(view: View, callback: WebChromeClient.CustomViewCallback)
        fun onYoutubeClose()
    }

    /**
     * Lets a caller add its own elements inside metadata, after target_device and before app_skin;
     * anything it throws escapes transformXml and setCollectible.
     */
    interface XmlBuilderExtraOptions {
        @Throws(Exception::class)
        fun appendExtraOptionsToXmlBuilder(xmlBuilder: XMLStringBuilder)
    }

    private val database = CLZApplication.instance.database
    private val filePathHelper = CLZApplication.instance.filePathHelper
    private val appConstants = CLZApplication.instance.appConstants
    private val cachedXslTransformer = CLZApplication.instance.mainTemplateXSLTransformer
    private val prefs = CLZApplication.instance.prefs
    private val iapHelper = CLZApplication.instance.iapHelper

    var onLinkClickListener: OnLinkClickListener? = null
    var xmlBuilderExtraOptions: XmlBuilderExtraOptions? = null
    /**
     * Drives both the showedit and editbutton elements, which are always written as true or false.
     */
    private var includeEditButton = false

    /**
     * When true, onPageFinished sets the body's bottom padding to BOTTOM_BAR_PIXELS plus
     * extraBottomPadding.
     */
    var addBottomPaddingInHtml = false
    /**
     * Written by the insets listener and stays 0 until insets are first applied.
     */
    private var extraBottomPadding = 0

    /**
     * Holds the item last passed to setCollectible. Callers can read it, but only that method sets
     * it.
     */
    var partialResult: PartialResult? = null
        private set

    private val webChromeClient = object : WebChromeClient() {
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            if (youtubeFullscreenListener != null) {
                youtubeFullscreenListener!!.onYoutubeFullscreen(view, callback)
            }
        }

        override fun onHideCustomView() {
            if (youtubeFullscreenListener != null) {
                youtubeFullscreenListener!!.onYoutubeClose()
            }
        }
    }

    /**
     * Matches the baseurl element written into the metadata, so links in the rendered HTML resolve
     * against the same folder.
     */
    private val templateBaseUrl = "file://" + filePathHelper.templatesPath
    private val connectivityTester = ConnectivityTester(context)

    var youtubeFullscreenListener: OnYoutubeFullscreenListener? = null

    init {
        setBackgroundColor(Color.TRANSPARENT)

        setOnClickListener { }
        setOnTouchListener { v: View, event: MotionEvent? ->
            val hr = (v as WebView).hitTestResult
            if (hr.extra != null) {
                if (hr.extra!!.contains("/files/images/large/")) {
                }
            }
            false
        }

        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                if (addBottomPaddingInHtml) {
                    // With extraBottomPadding 24, for example, the script sets paddingBottom to
                    // '72px'.
                    view.loadUrl("javascript:(function(){ document.body.style.paddingBottom = '" + (BOTTOM_BAR_PIXELS + extraBottomPadding) + "px'})();")
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (onLinkClickListener != null) {
                    onLinkClickListener!!.onLinkClicked(this@DetailWebView, url)
                }
                // Returns true for every URL, even with no listener set, so the WebView never
                // loads a clicked link itself.
                return true
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                // The error is only logged; nothing is reloaded or shown in its place.
                Log.e(LOG, view.toString() + " " + description)
            }

            override fun onLoadResource(view: WebView?, url: String?) {
            }

            override fun shouldInterceptRequest(view: WebView?, url: String): WebResourceResponse? {
                return null
            }
        }
        setWebChromeClient(webChromeClient)
        val webSettings = getSettings()
        // JavaScript is needed for the injected padding script and for stopYoutubePlayback.
        webSettings.javaScriptEnabled = true
        webSettings.pluginState = WebSettings.PluginState.ON
        // Lets the page load templates and images from the local templates path used as base URL.
        webSettings.allowFileAccess = true
        webSettings.setSupportZoom(false)

        ViewCompat.setOnApplyWindowInsetsListener(this) { view: View, windowInsets: WindowInsetsCompat ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Recomputed on each insets dispatch, but it only takes effect at the next
            // onPageFinished, not on the page already shown.
            extraBottomPadding = CLZUtils.convertPixelsToDp(insets.bottom)
            // Returned unchanged, so the insets are not consumed here.
            windowInsets
        }
    }

    @Throws(Throwable::class)
    suspend fun setCollectible(partialResult: PartialResult?) {
        // Stored before the suspending transform, so partialResult already names the requested
        // item while its HTML is being built.
        this.partialResult = partialResult
        // Halts any earlier page load before waiting for the new HTML.
        stopLoading()
        val html = transformXml(this.partialResult)
        // If transformXml returned "" because pr was null or no item was found, an empty page
        // replaces the previous one.
        loadDataWithBaseURL(templateBaseUrl, html, "text/html", null, null)
    }

    @Throws(Throwable::class)
    suspend fun transformXml(pr: PartialResult?): String? {
        // The database read, XML building and XSL transform all run off the calling thread; the
        // load in setCollectible happens back on the caller's context.
        return withContext(Dispatchers.IO) {
            if (pr == null) {
                return@withContext ""
            }
            val collectible = getCollectibleOnBackground(database, pr.id)
            if (collectible == null) {
                return@withContext ""
            }
            val template = prefs.template
            val start = System.currentTimeMillis()
            val xmlBuilder = XMLStringBuilder()
            xmlBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
            // prefs.template must be non-null here; its XSL name, CSS name and parameter name all
            // feed the document.
            xmlBuilder.append("<?xml-stylesheet type=\"text/xsl\" href=\"" + template!!.xslFileName + "\"?>")
            xmlBuilder.append("<" + appConstants.collectibleTemplateInfoString + ">")

            // meta data
            xmlBuilder.append("<metadata>")
            xmlBuilder.appendWithTagName("android", "app_os")
            // The large_layout boolean resource selects "tablet" or "phone".
            xmlBuilder.appendWithTagName(if (this@DetailWebView.resources.getBoolean(R.bool.large_layout)) "tablet" else "phone", "target_device")
            if (xmlBuilderExtraOptions != null) {
                xmlBuilderExtraOptions!!.appendExtraOptionsToXmlBuilder(xmlBuilder)
            }
            xmlBuilder.appendWithTagName(if (prefs!!.currentTheme.themeTint === AppThemeProvider.ThemeTint.DARK) "dark" else "light",
                                         "app_skin")
            xmlBuilder.appendWithTagName(template.xslParameterTemplateName, "app_template_name")
            // The element is always present and is empty when the backdrop setting is off.
            xmlBuilder.appendWithTagName(if (prefs.showBackdropOnList) "list_backdrop" else "", "list_backdrop")
            xmlBuilder.append("<stylesheet>" + template.cssFileName + "</stylesheet>")
            xmlBuilder.append("<baseurl>file://")
            xmlBuilder.append(filePathHelper.templatesPath)
            xmlBuilder.append("</baseurl>")
            xmlBuilder.append(if (includeEditButton) "<showedit>true</showedit>" else "<showedit>false</showedit>")
            xmlBuilder.append("</metadata>")

            // labels
            xmlBuilder.append(appConstants.localizedTemplateXML)
            xmlBuilder.append(appConstants.templateMetadataXML)
            xmlBuilder.append(if (includeEditButton) "<editbutton>true</editbutton>" else "<editbutton>false</editbutton>")
            // Connectivity is sampled while the XML is built, so a page rendered offline keeps
            // online links off until it is rendered again.
            xmlBuilder.append(if (connectivityTester.isConnected) "<allowonlinelinks>true</allowonlinelinks>" else "<allowonlinelinks>false</allowonlinelinks>")

            // collectible
            xmlBuilder.append("<" + appConstants.collectibleTemplateListString + ">")

            // eBay links
            val showEbayLinks = prefs.getShowEbayLinks()
            // Both placements need the master switch. If showEbayLinks is false, both come out
            // false whatever their own settings say.
            val showEbayNextToCover = showEbayLinks && prefs.getShowEbayNextToCover()
            val showEbayInLinks = showEbayLinks && prefs.getShowEbayInLinks()
            // A missing collection status is treated as IN_COLLECTION when choosing the link text.
            val ebayLinkText = EbayLinkFetcher.getEbayLinkText(prefs.getEbaySearchFilter(),
                                                       if (collectible.collectionStatus == null) CollectionStatus.IN_COLLECTION else collectible.collectionStatus!!)
            collectible.toTemplateXML(xmlBuilder,
                                      prefs,
                                      iapHelper.license,
                                      filePathHelper,
                                      showEbayNextToCover,
                                      showEbayInLinks,
                                      ebayLinkText)

            // Closing tags follow the reverse order of their openings, list inside info.
            xmlBuilder.append("</" + appConstants.collectibleTemplateListString + ">")
            xmlBuilder.append("</" + appConstants.collectibleTemplateInfoString + ">")
            val xmlString = xmlBuilder.toString()
            val html = cachedXslTransformer.transformXML(xmlString)
            // The timing covers everything after the database lookup, up to and including the XSL
            // transform.
            Log.d(LOG, "Background task: " + (System.currentTimeMillis() - start) + "ms")
            html
        }
    }

    fun stopYoutubePlayback() {
        // Runs the loaded page's global reloadYoutube script function.
        loadUrl("javascript:reloadYoutube()")
    }

    companion object {
        val LOG: String = DetailWebView::class.java.getSimpleName()
        /**
         * Base bottom padding in CSS pixels, before the system-bar inset share is added.
         */
        private const val BOTTOM_BAR_PIXELS = 48
    }
}
