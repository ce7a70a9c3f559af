package com.renvinia.android.main

/** Told when the account or the subscription part of the drawer header is tapped. */
interface DrawerHeaderViewListener {
    fun clzAccountButtonPushed(drawerHeaderView: DrawerHeaderView)
    fun subscriptionButtonPushed(drawerHeaderView: DrawerHeaderView)
}
