/*
 * Hosts the music statistics screen by placing a StatisticsFragmentMusic into root_framelayout
 * under a fixed tag.
 */
package com.renvinia.android.statistics

import android.os.Bundle
import android.view.MenuItem
import com.renvinia.javamobile.android.music.R

class StatisticsActivityMusic : StatisticsActivity() {
	
	private var statisticsFragment: StatisticsFragmentMusic? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		
		// After recreation the fragment manager restores the earlier fragment, so looking it up by
		// tag reuses it instead of adding a second copy.
		statisticsFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_STATISTICS) as? StatisticsFragmentMusic
		if (statisticsFragment == null) {
			statisticsFragment = StatisticsFragmentMusic()
			supportFragmentManager.beginTransaction().add(R.id.root_framelayout, statisticsFragment!!, FRAGMENT_TAG_STATISTICS).commit()
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		
		// The toolbar's up arrow behaves like the back button.
		if (item.itemId == android.R.id.home) {
			onBackPressed()
			return true
		}
		else {
			return super.onOptionsItemSelected(item)
		}
	}
	
	companion object {
		const val FRAGMENT_TAG_STATISTICS = "FRAGMENT_TAG_STATISTICS"
	}
}
