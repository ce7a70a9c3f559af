package com.renvinia.android.add

/**
 * Values a quick-fill dialog hands on to the albums being added. The older name of [PrefillData]:
 * it is one, so it travels the same way (a Serializable extra).
 */
abstract class QuickFillData : PrefillData()
