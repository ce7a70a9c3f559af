/*
 * Pairs a row title with functions that read and store its CoreUpdateSetting.
 */
package com.renvinia.android.coreupdatesettings

import com.renvinia.android.database.CoreUpdateSetting

class Setting(val title: String, val getter: () -> CoreUpdateSetting, val setter: (CoreUpdateSetting) -> Unit)
