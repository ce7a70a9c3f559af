package com.renvinia.android.iap;

import androidx.annotation.NonNull;

/**
 * What the user may do, as last told by the licence server and the Play store. Built only by
 * {@link IapHelper}: from a licence-server answer, or from the values cached from the last one.
 * Free mode lets the user keep a collection up to AppConstants.getFreeModeMaxCollectibles(); the
 * callers enforce that cap.
 */
public class License {

	private final boolean mSubscribed;
	private final boolean mExpired;
	private final boolean mInFreeMode;
	private final boolean mGrandfathered;
	private final boolean mPasswordValid;
	private final boolean mHasPurchases;
	private final boolean mSubscribedOnPlayStore;
	private final boolean mReceiptIsSubscribedMonthly;
	private final boolean mReceiptIsSubscribedYearly;
	private final boolean mEligibleForPlayStoreTrial;
	private final int mDaysLeftOnClzStoreSubscription;
	@NonNull
	private final Store mServerLastKnownStore;

	License(boolean subscribed, boolean expired, boolean inFreeMode, boolean grandfathered, boolean passwordValid,
			boolean hasPurchases, boolean subscribedOnPlayStore, boolean receiptIsSubscribedMonthly,
			boolean receiptIsSubscribedYearly, boolean eligibleForPlayStoreTrial, int daysLeftOnClzStoreSubscription,
			@NonNull Store serverLastKnownStore) {
		mSubscribed = subscribed;
		mExpired = expired;
		mInFreeMode = inFreeMode;
		mGrandfathered = grandfathered;
		mPasswordValid = passwordValid;
		mHasPurchases = hasPurchases;
		mSubscribedOnPlayStore = subscribedOnPlayStore;
		mReceiptIsSubscribedMonthly = receiptIsSubscribedMonthly;
		mReceiptIsSubscribedYearly = receiptIsSubscribedYearly;
		mEligibleForPlayStoreTrial = eligibleForPlayStoreTrial;
		mDaysLeftOnClzStoreSubscription = daysLeftOnClzStoreSubscription;
		mServerLastKnownStore = serverLastKnownStore;
	}

	public boolean isSubscribed() {
		return mSubscribed;
	}

	/** There was a subscription, and its end date has passed. */
	public boolean isExpired() {
		return mExpired;
	}

	public boolean isInFreeMode() {
		return mInFreeMode;
	}

	/** Bought the app before subscriptions existed. */
	public boolean isGrandfathered() {
		return mGrandfathered;
	}

	/** False once the server refused the stored account credentials. */
	public boolean isPasswordValid() {
		return mPasswordValid;
	}

	public boolean hasPurchases() {
		return mHasPurchases;
	}

	public boolean isSubscribedOnPlayStore() {
		return mSubscribedOnPlayStore;
	}

	public boolean getReceiptIsSubscribedMonthly() {
		return mReceiptIsSubscribedMonthly;
	}

	public boolean getReceiptIsSubscribedYearly() {
		return mReceiptIsSubscribedYearly;
	}

	public boolean isEligibleForPlayStoreTrial() {
		return mEligibleForPlayStoreTrial;
	}

	/** Days left on a subscription bought in the vendor's own store, or -1 when there is none. */
	public int getDaysLeftOnClzStoreSubscription() {
		return mDaysLeftOnClzStoreSubscription;
	}

	@NonNull
	public Store getServerLastKnownStore() {
		return mServerLastKnownStore;
	}

	/**
	 * Adding, editing and the other everyday work need a subscription, the grandfathered licence or
	 * free mode (whose size cap the callers check).
	 */
	public boolean canDoBasicAppStuff() {
		return mSubscribed || mGrandfathered || mInFreeMode;
	}

	@NonNull
	@Override
	public String toString() {
		return "License{subscribed=" + mSubscribed + ", expired=" + mExpired + ", freeMode=" + mInFreeMode
				+ ", grandfathered=" + mGrandfathered + ", passwordValid=" + mPasswordValid
				+ ", hasPurchases=" + mHasPurchases + ", playStore=" + mSubscribedOnPlayStore
				+ ", daysLeftOnStore=" + mDaysLeftOnClzStoreSubscription + ", store=" + mServerLastKnownStore + "}";
	}
}
