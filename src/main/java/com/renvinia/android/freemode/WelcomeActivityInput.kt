/*
 * Names which WelcomeActivity subclass to start when launching the welcome screen.
 */
package com.renvinia.android.freemode

data class WelcomeActivityInput(val welcomeActivityClass: Class<out WelcomeActivity>)
