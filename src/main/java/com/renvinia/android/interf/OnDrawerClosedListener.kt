/*
 * Adapter for drawer events: the slide, open and state callbacks do nothing, so subclasses
 * implement only the closed callback.
 */
package com.renvinia.android.interf

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

abstract class OnDrawerClosedListener : DrawerLayout.DrawerListener {

   override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

   override fun onDrawerOpened(drawerView: View) {}

   abstract override fun onDrawerClosed(drawerView: View)

   override fun onDrawerStateChanged(newState: Int) {}
}
