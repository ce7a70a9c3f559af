/*
 * Supplies the music app's server URL, bundled raw currency list and local file path, taken from
 * FilePathHelperMusic, for the base manager's init().
 */
package com.renvinia.android.util

import android.content.Context
import com.renvinia.android.MusicPrefs
import com.renvinia.javamobile.android.music.R

class CurrencyManagerMusic(
    context: Context,
    prefs: MusicPrefs,
    filePathHelperMusic: FilePathHelperMusic)
    : CurrencyManager(context, prefs) {

    override val currencyListUrl = "https://musicxml.catalog.example/currencylist.php"

    override val currencyListXmlResourceId = R.raw.currencylist

    override val currencyListXmlPath = filePathHelperMusic.currencyListXmlPath

}
