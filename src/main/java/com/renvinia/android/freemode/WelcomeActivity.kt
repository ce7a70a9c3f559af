/*
 * Shows the welcome and paywall screen, letting the user pick a monthly or yearly plan, sign up by
 * e-mail or Google, log in, or go straight to the in-app purchase screen. onCreate binds the
 * views, wires the listeners, and renders prices from the products iapHelper already holds. While
 * the activity is resumed, licenseUpdateListener copies newer products and posts updatePrices to
 * the UI thread. The e-mail and Google sign-up paths both end in signUp, which stores tokens and
 * the user name in prefs, fetches the license, and refreshes the sign-up blocks. Purchases, a
 * completed subscription or a successful login finish the activity.
 */
package com.renvinia.android.freemode

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.ScrollView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import androidx.lifecycle.lifecycleScope

import com.android.billingclient.api.ProductDetails
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.activity.RoboORMSherlockActivity
import com.renvinia.android.fragment.AccountDialogFragment
import com.renvinia.android.fragment.EmailInputDialogFragment
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.iap.IAPActivity
import com.renvinia.android.iap.IapActivityInput
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.iap.License
import com.renvinia.android.iap.getBasePlanPricingPhase
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.IntentUtils
import com.renvinia.android.util.JsonUtil
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.QueryExecutor
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.android.util.setAccessToken
import com.renvinia.android.util.setRefreshToken
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

import kotlinx.coroutines.launch

/**
 * Subclasses supply easilyCatalogText. The nested Contract starts whichever concrete subclass the
 * caller passes in WelcomeActivityInput.
 */
abstract class WelcomeActivity : RoboORMSherlockActivity() {
	companion object {
		/**
		 * Extra name that Contract.parseResult reads from the returned intent; if the extra is
		 * absent, the result is false.
		 */
		private const val RESULT_KEY_DID_REQUEST_FREEMODE = "RESULT_KEY_DID_REQUEST_FREEMODE"
	}

	/**
	 * Counts taps on the app icon and is never reset, so taps 10, 20, 30 and so on each open the
	 * license debug e-mail chooser.
	 */
	private var numHeaderTapped = 0

	/**
	 * Assigned in onCreate before super.onCreate, so it is already set when any base-class
	 * onCreate code runs.
	 */
	protected lateinit var appConstants: AppConstants
	private lateinit var prefs: Prefs
	/**
	 * Protected so subclasses can reach the same helper that this class reads products and
	 * licenses from.
	 */
	protected lateinit var iapHelper: IapHelper
	private lateinit var iapActivityLauncher: ActivityResultLauncher<IapActivityInput>

	private lateinit var toolbar: Toolbar
	private lateinit var scrollView: ScrollView
	private lateinit var appIconImageView: ImageView
	private lateinit var appTitleTextView: TextView
	private lateinit var easilyCatalogTextView: TextView
	private lateinit var isPaidAppTextView: TextView
	private lateinit var subscriptionGivesTextView: TextView
	private lateinit var startWithTextView: TextView
	private lateinit var trialMonthlyButton: ViewGroup
	private lateinit var trialMonthlyRadioButton: RadioButton
	private lateinit var trialMonthlyPriceTextView: TextView
	private lateinit var trialYearlyButton: ViewGroup
	private lateinit var trialYearlyRadioButton: RadioButton
	private lateinit var trialYearlyPriceTextView: TextView
	private lateinit var trialYearlyMonthlyPriceTextView: TextView
	private lateinit var trialStartSubscriptionButton: ViewGroup
	private lateinit var termsOfServiceTextView: TextView
	private lateinit var privacyPolicyTextView: TextView
	private lateinit var skipTrialTextView: TextView
	private lateinit var loginTextView: TextView

	private lateinit var signupBlock: ViewGroup
	private lateinit var signUpWithGoogleButton: View
	private lateinit var signUpWithEmailButton: View
	private lateinit var signUpSucceededBlock: ViewGroup
	private lateinit var emailTextView: TextView

	/**
	 * Read once in onCreate into easilyCatalogTextView, so it must be usable before the subclass's
	 * own onCreate code runs.
	 */
	abstract val easilyCatalogText: String

	/**
	 * Snapshot taken in onCreate. When true, updateSignUpBlocks hides both sign-up blocks for the
	 * life of this instance, even after a later sign-up.
	 */
	private var didLoadWithClzUsername = false

	/**
	 * updatePrices returns early until both flags are true. onCreate sets both before its first
	 * updatePrices call.
	 */
	private var didCheckMonthlyProduct = false
	private var didCheckYearlyProduct = false
	/**
	 * Null while iapHelper has no product details. A null product shows "..." as its price, and
	 * pressing start with that plan selected does nothing.
	 */
	private var monthlyProduct: ProductDetails? = null
	private var yearlyProduct: ProductDetails? = null
	private var currentLicense: License? = null

	/**
	 * License changes are ignored here; only product updates refresh the screen.
	 */
	private val licenseUpdateListener = object : IapHelper.LicenseUpdateListener {
		override fun licenseDidUpdate(license: License) {
		}

		override fun productsDidUpdate() {
			monthlyProduct = iapHelper.monthlyProduct
			yearlyProduct = iapHelper.yearlyProduct
			// View.post runs updatePrices on the UI thread, whatever thread the callback came
			// from. If the content view is not found, the update is skipped.
			findViewById<View?>(android.R.id.content)?.rootView?.post { updatePrices() }
		}
	}

	override fun isDialogActivity() = true

	override fun onCreate(savedInstanceState: Bundle?) {
		appConstants = CLZApplication.instance.appConstants
		prefs = CLZApplication.instance.prefs
		iapHelper = CLZApplication.instance.iapHelper

		super.onCreate(savedInstanceState)

		// Registered during onCreate, as the Activity Result API requires before the activity
		// starts. Only a true result (subscribed) closes the welcome screen; a false result leaves
		// it open.
		iapActivityLauncher = registerForActivityResult(IAPActivity.Contract()) { didSubscribe ->
			if (didSubscribe) {
				finish()
			}
		}

		// The stored user name is checked before any sign-up can change it.
		didLoadWithClzUsername = !prefs.clzUserName.isNullOrEmpty()

		setContentView(R.layout.activity_welcome)
		toolbar = findViewById(R.id.toolbar)
		scrollView = findViewById(R.id.scrollView)
		setSupportActionBar(toolbar)
		supportActionBar?.title = "Welcome to ${appConstants.appPrettyName}!"
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_clear)
		appIconImageView = findViewById(R.id.appIconImageView)
		appTitleTextView = findViewById(R.id.appTitleTextView)
		easilyCatalogTextView = findViewById(R.id.easilyCatalogTextView)
		isPaidAppTextView = findViewById(R.id.isPaidAppTextView)
		subscriptionGivesTextView = findViewById(R.id.subscriptionGivesTextView)
		startWithTextView = findViewById(R.id.startWithTextView)
		trialMonthlyButton = findViewById(R.id.trialMonthlyButton)
		trialMonthlyRadioButton = findViewById(R.id.trialMonthlyRadioButton)
		trialMonthlyPriceTextView = findViewById(R.id.trialMonthlyPriceTextView)
		trialYearlyButton = findViewById(R.id.trialYearlyButton)
		trialYearlyRadioButton = findViewById(R.id.trialYearlyRadioButton)
		trialYearlyPriceTextView = findViewById(R.id.trialYearlyPriceTextView)
		trialYearlyMonthlyPriceTextView = findViewById(R.id.trialYearlyMonthlyPriceTextView)
		trialStartSubscriptionButton = findViewById(R.id.trialStartSubscriptionButton)
		termsOfServiceTextView = findViewById(R.id.termsOfServiceTextView)
		privacyPolicyTextView = findViewById(R.id.privacyPolicyTextView)
		skipTrialTextView = findViewById(R.id.skipTrialTextView)
		loginTextView = findViewById(R.id.loginTextView)
		signupBlock = findViewById(R.id.signupBlock)
		signUpWithGoogleButton = findViewById(R.id.signUpWithGoogleButton)
		signUpWithEmailButton = findViewById(R.id.signUpWithEmailButton)
		signUpSucceededBlock = findViewById(R.id.signUpSucceededBlock)
		emailTextView = findViewById(R.id.emailTextView)

		appIconImageView.setOnClickListener {
			numHeaderTapped++
			if (numHeaderTapped % 10 == 0) {
				val license = this@WelcomeActivity.iapHelper.getDebugInfo()
				val licenseString = license.joinToString("\n")
				// Mails the lines from iapHelper.getDebugInfo, one per line, with the stored user
				// name passed along.
				val emailIntent = IntentUtils.newEmailIntent(this@WelcomeActivity, appConstants, "License debug", licenseString, prefs.clzUserName)
				startActivity(Intent.createChooser(emailIntent, "Send E-Mail..."))
			}
		}

		appTitleTextView.text = appConstants.appPrettyName
		easilyCatalogTextView.text = easilyCatalogText

		val isPaidAppSSB = SpannableStringBuilder()
		isPaidAppSSB.append("${appConstants.appPrettyName} is a ")
		// The bold span starts after the app-name prefix. For example, for the name "Foo", "Foo is
		// a " has length 9, so the span covers offsets 9 to the end, which is only "paid
		// subscription app.".
		var start = isPaidAppSSB.length
		isPaidAppSSB.append("paid subscription app.")
		isPaidAppSSB.setSpan(StyleSpan(Typeface.BOLD), start, isPaidAppSSB.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
		isPaidAppTextView.text = isPaidAppSSB

		subscriptionGivesTextView.text = "The subscription gives you full usage of the app on multiple devices and full access to its online services, including CLZ Core for adding ${appConstants.collectibleNamePlural.lowercase()} and CLZ Cloud for syncing between devices."

		startWithTextView.text = "Choose your subscription:"

		// Each plan container sets both radio buttons itself, so exactly one plan stays checked.
		// Yearly is checked by default.
		trialMonthlyButton.setOnClickListener {
			trialMonthlyRadioButton.isChecked = true
			trialYearlyRadioButton.isChecked = false
		}
		trialYearlyRadioButton.isChecked = true
		trialYearlyButton.setOnClickListener {
			trialMonthlyRadioButton.isChecked = false
			trialYearlyRadioButton.isChecked = true
		}

		// Buys the checked plan with freeTrial set to false. If that plan's product is still null,
		// the tap is ignored without feedback.
		trialStartSubscriptionButton.setOnClickListener {
			if(trialMonthlyRadioButton.isChecked) {
				monthlyProduct?.let {
					buySubscriptionProduct(it, false)
				}
			} else if (trialYearlyRadioButton.isChecked) {
				yearlyProduct?.let {
					buySubscriptionProduct(it, false)
				}
			}
		}

		// The paint flag underlines the whole text without needing a span; the privacy link below
		// is styled the same way.
		termsOfServiceTextView.paintFlags = termsOfServiceTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
		termsOfServiceTextView.setOnClickListener {
			startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/terms-of-use")))
		}

		privacyPolicyTextView.paintFlags = privacyPolicyTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
		privacyPolicyTextView.setOnClickListener {
			startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/privacy-policy")))
		}

		val loginSSB = SpannableStringBuilder()
		// The builder is still empty, so start is 0 and the underline covers the whole sentence.
		start = loginSSB.length
		loginSSB.append("Already have an account? Log in now")
		loginSSB.setSpan(UnderlineSpan(), start, loginSSB.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
		loginTextView.text = loginSSB
		loginTextView.setOnClickListener {
			// A null user name opens the login dialog with no prefilled name.
			showLoginController(null)
		}

		// The loading dialog is shown, then hidden again at once by updatePrices, because both
		// check flags are set just before that call. If products arrive later, only the price
		// texts change.
		showIndeterminateLoadingDialog()
		monthlyProduct = iapHelper.monthlyProduct
		didCheckMonthlyProduct = true
		yearlyProduct = iapHelper.yearlyProduct
		didCheckYearlyProduct = true
		updatePrices()

		currentLicense = iapHelper.license

		signUpWithGoogleButton.setOnClickListener {
			signUpWithGoogle()
		}

		signUpWithEmailButton.setOnClickListener {
			presentSignUpWithEmail()
		}

		val skipTrialText = SpannableStringBuilder()
		start = skipTrialText.length
		skipTrialText.append("Already sure you want this?\nThen skip the trial and subscribe now!")
		skipTrialText.setSpan(UnderlineSpan(), start, skipTrialText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
		skipTrialTextView.text = skipTrialText

		// Opens the purchase screen in skip-trial mode. Its result returns through
		// iapActivityLauncher, which closes this screen on success.
		skipTrialTextView.setOnClickListener {
			val iapActivityInput = IapActivityInput(
				iapActivityClass = this@WelcomeActivity.appConstants.iapActivityClass,
				skipTrial = true
			)
			iapActivityLauncher.launch(iapActivityInput)
		}

		// Picks which sign-up block to show from didLoadWithClzUsername and the stored user name.
		updateSignUpBlocks()

		// The coordinator takes the system-bar top inset on top of paddingState.top, not the
		// current paddingTop, so the toolbar clears the status bar. The scroll view below handles
		// the bottom inset.
		findViewById<View>(R.id.coordinatorLayout).doOnApplyWindowInsetsPadding { view, windowInsets, paddingState ->
			val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
			view.setPadding(
				view.paddingLeft,
				paddingState.top + systemBars.top,
				view.paddingRight,
				view.paddingBottom
			)
		}

		// Let the content scroll under the bottom inset padding
		scrollView.clipToPadding = false
		// The bottom padding is paddingState.bottom plus the navigation-bar inset, so the last
		// items can scroll clear of it.
		scrollView.doOnApplyWindowInsetsPadding { view, windowInsets, paddingState ->
			val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
			view.setPadding(
				view.paddingLeft,
				view.paddingTop,
				view.paddingRight,
				paddingState.bottom + systemBars.bottom
			)
		}
	}

	/**
	 * Shared by the purchase success dialog; confirming it closes the welcome screen.
	 */
	private val successfulPurchaseButtonListener = object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
		override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment) {
			finish()
		}
	}

	/**
	 * The loading dialog stays up through the billing flow and the license fetch, and is hidden on
	 * every branch. A billing error shows a dialog only when error.shouldShowErrorDialog() allows
	 * it. After a successful purchase the server license decides between the success and fail
	 * messages, and only the success dialog's button finishes the activity.
	 */
	private fun buySubscriptionProduct(productDetails: ProductDetails, freeTrial: Boolean) {
		showIndeterminateLoadingDialog()
		iapHelper.buyIapProduct(this, productDetails, freeTrial) { error, _ ->
			if (error.isError) {
				hideIndeterminateLoadingDialog()
				if (error.shouldShowErrorDialog()) {
					ThreeButtonDialogFragment.newInstance("Error", error.responseMessage).show(supportFragmentManager)
				}
			} else {
				lifecycleScope.launch {
					val licenseResponse = iapHelper.getLicenseFromServer()

					hideIndeterminateLoadingDialog()

					if (licenseResponse.license.isSubscribed) {
						val message = "Welcome to the free 7-day trial.\nNow let\u2019s start cataloging your ${appConstants.collectibleNamePlural.lowercase()}!"
						ThreeButtonDialogFragment.newInstance("Success", message, successfulPurchaseButtonListener).show(supportFragmentManager)
					} else {
						ThreeButtonDialogFragment.newInstance(
							"Fail",
							"Error while registering purchase"
						).show(supportFragmentManager)
					}
				}
			}
		}
	}

	/**
	 * The entered address comes back through emailInputDialogFragmentListener, which starts
	 * signUp.
	 */
	private fun presentSignUpWithEmail() {
		val dialog = EmailInputDialogFragment()
		dialog.listener = emailInputDialogFragmentListener
		dialog.show(supportFragmentManager, "tagje")
	}

	/**
	 * The login listener sets didLogIn before dismissing, so the dismiss listener sees the flag.
	 * It then refreshes the license and finishes. A dismissal without a login leaves the screen
	 * open.
	 */
	private fun showLoginController(username: String?) {
		val accountDialogFragment = AccountDialogFragment()
		accountDialogFragment.skipSignUp = true
		accountDialogFragment.prefillUserName = username
		accountDialogFragment.accountDialogFragmentListener = object : AccountDialogFragment.AccountDialogFragmentListener {
			override fun didLoginSuccessfully(accountDialogFragment: AccountDialogFragment, loginResponse: CLZResponse) {
				didLogIn = true
				accountDialogFragment.dismiss()
			}
		}
		accountDialogFragment.setOnDismissListener {
			if (didLogIn) {
				lifecycleScope.launch {
					iapHelper.getLicenseFromServer()
					finish()
				}
			}
		}
		accountDialogFragment.show(supportFragmentManager, "FRAGMENT_TAG_ACCOUNT_DIALOG")
	}

	/**
	 * A class field that is never reset, so after one successful login any later dismissal of a
	 * login dialog also finishes the activity.
	 */
	private var didLogIn = false

	/**
	 * Shows the loading dialog before the suspending sign-up; signUp hides it on both its success
	 * and error branches.
	 */
	private val emailInputDialogFragmentListener = object : EmailInputDialogFragment.Listener {
		override fun didEnterEmailAddress(emailInputDialogFragment: EmailInputDialogFragment, emailAddress: String) {
			showIndeterminateLoadingDialog()

			lifecycleScope.launch {
				signUp(emailAddress)
			}
		}
	}

	/**
	 * Response code 22 means the address is taken, so the user is offered the login dialog
	 * prefilled with that address. Any other error shows the server message. On success, the
	 * tokens and user name are stored, the saved password is cleared, and the license is fetched.
	 * Then updateSignUpBlocks shows the succeeded block, and only then is the loading dialog
	 * hidden.
	 */
	private suspend fun signUp(email: String) {
		val response = QueryExecutor.signUp(this, appConstants.connectUtilAppName, email)
		val responseObject = response.jsonObject

		if (response.isError) {
			if (response.responseCode == 22) {
				ThreeButtonDialogFragment.newInstance("Error", "E-mail address is already in use. Please enter your password.", object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
					override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment) {
						showLoginController(email)
					}
				}).show(supportFragmentManager)
			} else {
				ThreeButtonDialogFragment.newInstance("Error", response.responseMessage).show(supportFragmentManager)
			}

			hideIndeterminateLoadingDialog()
		} else {
			// A missing token is stored as an empty string rather than null.
			val accessToken = JsonUtil.getString(responseObject, "accessToken") ?: ""
			val refreshToken = JsonUtil.getString(responseObject, "refreshToken") ?: ""
			val username = JsonUtil.getString(responseObject, "username")

			setAccessToken(prefs, accessToken)
			setRefreshToken(prefs, refreshToken)
			prefs.setClzUserName(username)
			prefs.setClzPassword(null)

			// Awaited before the blocks change, so the license matching the new account is
			// requested while the loading dialog is still shown.
			iapHelper.getLicenseFromServer()

			updateSignUpBlocks()
			hideIndeterminateLoadingDialog()
		}
	}

	/**
	 * Because authorized-account filtering is off, the picker offers every Google account on the
	 * device, not only accounts that used this app before. Each failure path shows the same
	 * fallback message and hides the loading dialog. On success, signUp hides it.
	 */
	private fun signUpWithGoogle() {
		showIndeterminateLoadingDialog()

		val googleIdOption: GetGoogleIdOption = GetGoogleIdOption.Builder().setFilterByAuthorizedAccounts(false).setServerClientId(appConstants.signUpWithGoogleServerClientId).build()
		val request: GetCredentialRequest = GetCredentialRequest.Builder()
			.addCredentialOption(googleIdOption)
			.build()

		lifecycleScope.launch {
			val response = try {
				CLZApplication.credentialManager.getCredential(this@WelcomeActivity, request)
			} catch (e: GetCredentialException) {
				// A user cancel hides the loading dialog without an error dialog; other credential
				// failures show the fallback message.
				if (e.type != "android.credentials.GetCredentialException.TYPE_USER_CANCELED") {
					ThreeButtonDialogFragment.newInstance("Error", "Error while signing up with Google. Please sign up by entering your email address manually.").show(supportFragmentManager)
				}

				hideIndeterminateLoadingDialog()
				e.printStackTrace()
				return@launch
			}

			// Handle the successfully returned credential.
			val credential = response.credential

			when (credential) {
				// GoogleIdToken credential
				is CustomCredential -> {
					if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
						try {
							// Use googleIdTokenCredential and extract the ID to authenticate the user.
							val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
							// For a Google ID token credential, id holds the account's e-mail
							// address, which is used as the sign-up address.
							val email = googleIdTokenCredential.id

							signUp(email)
						} catch (e: GoogleIdTokenParsingException) {
							ThreeButtonDialogFragment.newInstance("Error", "Error while signing up with Google. Please sign up by entering your email address manually.").show(supportFragmentManager)
							Log.e("TAG", "Received an invalid google id token response", e)
							hideIndeterminateLoadingDialog()
						}
					} else {
						// Catch any unrecognized custom credential type here.
						ThreeButtonDialogFragment.newInstance("Error", "Error while signing up with Google. Please sign up by entering your email address manually.").show(supportFragmentManager)
						Log.e("TAG", "Unexpected type of credential")
						hideIndeterminateLoadingDialog()
					}
				}

				else -> {
					ThreeButtonDialogFragment.newInstance("Error", "Error while signing up with Google. Please sign up by entering your email address manually.").show(supportFragmentManager)
					// Catch any unrecognized credential type here.
					Log.e("TAG", "Unexpected type of credential")
					hideIndeterminateLoadingDialog()
				}
			}
		}
}

	/**
	 * Returns before hiding the loading dialog if either product has not yet been checked. Local
	 * copies of the mutable properties let the compiler smart-cast them to non-null. A null
	 * product shows "..." as its price; a product without a base-plan phase shows "???".
	 */
	private fun updatePrices() {
		if (!didCheckMonthlyProduct || !didCheckYearlyProduct) {
			return
		}
		
		hideIndeterminateLoadingDialog()

		val monthlyProduct = monthlyProduct
		val yearlyProduct = yearlyProduct

		if (monthlyProduct != null) {
			val monthlyPriceSSB = SpannableStringBuilder()
			val basePlanPricingPhase = monthlyProduct.getBasePlanPricingPhase()

			val start = monthlyPriceSSB.length
			monthlyPriceSSB.append("Free 7-day trial, then ${basePlanPricingPhase?.formattedPrice ?: "???"}")
			monthlyPriceSSB.setSpan(StyleSpan(Typeface.BOLD), start, monthlyPriceSSB.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
			monthlyPriceSSB.append(" / month")
			trialMonthlyPriceTextView.text = monthlyPriceSSB
		} else {
			val monthlyPriceSSB = SpannableStringBuilder()

			val start = monthlyPriceSSB.length
			monthlyPriceSSB.append("Free 7-day trial, then ...")
			monthlyPriceSSB.setSpan(StyleSpan(Typeface.BOLD), start, monthlyPriceSSB.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
			monthlyPriceSSB.append(" / month")
			trialMonthlyPriceTextView.text = monthlyPriceSSB
		}

		if (yearlyProduct != null) {
			val yearlyPriceSSB = SpannableStringBuilder()
			val basePlanPricingPhase = yearlyProduct.getBasePlanPricingPhase()

			// Per-month price of the yearly plan. It uses the device locale's currency format with
			// the product's currency code. For example, 35990000 micros / 1e6 / 12 = 2.99916,
			// which shows as "$3.00" for USD in en-US.
			var yearlyMonthlyString: CharSequence? = null
			val priceCurrencyCode = basePlanPricingPhase?.priceCurrencyCode
			if (priceCurrencyCode != null && priceCurrencyCode.isNotEmpty()) {
				val currency = priceCurrencyCode.let { Currency.getInstance(it) }
				val fmt = NumberFormat.getCurrencyInstance(Locale.getDefault());
				try {
					fmt.currency = currency
					yearlyMonthlyString = fmt.format((yearlyProduct.getBasePlanPricingPhase()?.priceAmountMicros ?: 0L) / 1e6 / 12)
				} catch (ignore: UnsupportedOperationException) {
					// ignore
				}
			}

			val start = yearlyPriceSSB.length
			yearlyPriceSSB.append("Free 7-day trial, then ${basePlanPricingPhase?.formattedPrice ?: "???"}")
			yearlyPriceSSB.setSpan(StyleSpan(Typeface.BOLD), start, yearlyPriceSSB.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
			yearlyPriceSSB.append(" / year")

			if (yearlyMonthlyString != null && yearlyMonthlyString.isNotEmpty()) {
				trialYearlyMonthlyPriceTextView.text = "($yearlyMonthlyString / month)"
			}

			trialYearlyPriceTextView.text = yearlyPriceSSB
		} else {
			val yearlyPriceSSB = SpannableStringBuilder()

			val start = yearlyPriceSSB.length
			yearlyPriceSSB.append("Free 7-day trial, then ...")
			yearlyPriceSSB.setSpan(StyleSpan(Typeface.BOLD), start, yearlyPriceSSB.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
			yearlyPriceSSB.append(" / year")
			trialYearlyPriceTextView.text = yearlyPriceSSB
		}
	}

	/**
	 * Handles three cases. A user name present at launch hides both blocks. A user name added by
	 * sign-up shows the succeeded block with that name. With no user name, the sign-up buttons are
	 * shown.
	 */
	private fun updateSignUpBlocks() {
		if (didLoadWithClzUsername) {
			signupBlock.visibility = View.GONE
			signUpSucceededBlock.visibility = View.GONE
			return
		}

		val clzUserName = prefs.clzUserName

		if (!clzUserName.isNullOrEmpty()) {
			signupBlock.visibility = View.GONE
			signUpSucceededBlock.visibility = View.VISIBLE
			emailTextView.text = prefs.clzUserName
		} else {
			signupBlock.visibility = View.VISIBLE
			signUpSucceededBlock.visibility = View.GONE
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			// The home button shows the clear icon set in onCreate, and it simply closes the
			// screen.
			android.R.id.home -> {
				finish()
				return true
			}
		}

		return super.onOptionsItemSelected(item)
	}

	/**
	 * Product updates are only received between onResume and onPause; updates that arrive while
	 * paused are not delivered to this activity.
	 */
	override fun onPause() {
		super.onPause()

		iapHelper.removeLicenseUpdateListener(licenseUpdateListener)
	}

	override fun onResume() {
		super.onResume()

		iapHelper.addLicenseUpdateListener(licenseUpdateListener)
	}

	/**
	 * createIntent builds an explicit intent for the subclass named in the input. parseResult
	 * ignores resultCode and returns false when the intent is null or lacks the extra.
	 */
	class Contract : ActivityResultContract<WelcomeActivityInput, Boolean>() {
		override fun createIntent(context: Context, input: WelcomeActivityInput): Intent {
			return Intent(context, input.welcomeActivityClass)
		}

		override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
			return intent?.getBooleanExtra(RESULT_KEY_DID_REQUEST_FREEMODE, false) ?: false
		}
	}
}
