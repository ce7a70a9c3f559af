/*
 * Launch input for IAPActivity.Contract: the activity subclass to start and the skip-trial flag.
 */
package com.renvinia.android.iap

data class IapActivityInput(val iapActivityClass: Class<out IAPActivity>, val skipTrial: Boolean)
