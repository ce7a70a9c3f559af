/*
 * Declares an abstract class with no members, so nothing here runs.
 */
package com.renvinia.android.activity

abstract class AddAutoActivityExternalSyntheticApiModelOutline1
