/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.renvinia.android.activity

abstract class AddAutoActivityExternalSyntheticApiModelOutline0
