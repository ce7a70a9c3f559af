/*
 * Shows collection totals as up to six text lines in a statistics cell, each made of bold numbers
 * with singular or plural labels. Every constructor calls init, which inflates the layout once and
 * caches its text views. updateWithStatisticsHelper then reads counts and sums from a
 * StatisticsHelperMusic and the currency from MusicPrefs. For each line it either builds the
 * styled text and shows the view, or hides the view when the matching count is zero. The title is
 * fixed as "Totals", and the detail and no-data texts are empty.
 */
package com.renvinia.android.statistics

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.renvinia.android.MusicPrefs
import com.renvinia.android.util.PriceStringUtils
import com.renvinia.javamobile.android.music.R
import unnamed.DurationResult

internal class TotalsView : StatisticsCell {
	/**
	 * Holds the inflated totals layout, and the text views below are all found inside it; init
	 * assigns every one of them, so they are set before updateWithStatisticsHelper can run.
	 */
	private lateinit var totalsContent: View
	private lateinit var albumsArtistsTextView: TextView
	private lateinit var discsTracksTextView: TextView
	private lateinit var runtimeTextView: TextView
	private lateinit var numSignedAlbumsTextView: TextView
	private lateinit var currentValueTextView: TextView
	private lateinit var purchasePriceTextView: TextView

	constructor(context: Context) : super(context) {
		init()
	}

	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		init()
	}

	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
		init()
	}

	private fun init() {
		totalsContent = LayoutInflater.from(context).inflate(R.layout.statistics_totals, this, false)
		albumsArtistsTextView = totalsContent.findViewById<View>(R.id.albumsArtistsTextView) as TextView
		discsTracksTextView = totalsContent.findViewById<View>(R.id.discsTracksTextView) as TextView
		runtimeTextView = totalsContent.findViewById<View>(R.id.runtimeTextView) as TextView
		numSignedAlbumsTextView = totalsContent.findViewById<View>(R.id.numSignedAlbumsTextView) as TextView
		currentValueTextView = totalsContent.findViewById<View>(R.id.currentValueTextView) as TextView
		purchasePriceTextView = totalsContent.findViewById<View>(R.id.purchasePriceTextView) as TextView
		contentView.addView(totalsContent)
	}

	override fun topBarTitleText(): String {
		return "Totals"
	}

	override fun topBarDetailText(): String {
		return ""
	}

	override fun noDataTextText(): String {
		return ""
	}

	/**
	 * Each of the six sections is independent, and each one sets visibility on both branches. A
	 * line whose count falls to zero on a later call is hidden, but its old text is left in place
	 * rather than cleared.
	 */
	fun updateWithStatisticsHelper(
		statisticsHelper: StatisticsHelperMusic,
		prefs: MusicPrefs
	) {
		// The start index is taken before the number is appended and the end after it, so only the
		// digits are bold; SPAN_INCLUSIVE_EXCLUSIVE widens the span for text inserted at its start
		// but not at its end. Example: 3 albums and 1 artist gives "3 albums and 1 artist" with
		// "3" and "1" in bold.
		if (statisticsHelper.totalAlbums > 0) {
			val textToSet = SpannableStringBuilder()
			var span = StyleSpan(Typeface.BOLD)
			var start = textToSet.length
			textToSet.append("" + statisticsHelper.totalAlbums)
			textToSet.setSpan(span, start, textToSet.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
			textToSet.append(" album")
			if (statisticsHelper.totalAlbums != 1) {
				textToSet.append("s")
			}
			textToSet.append(" and ")
			// A fresh StyleSpan is needed because calling setSpan again with the same span object
			// moves it rather than adding a second bold range.
			span = StyleSpan(Typeface.BOLD)
			start = textToSet.length
			textToSet.append("" + statisticsHelper.totalArtists)
			textToSet.setSpan(span, start, textToSet.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
			textToSet.append(" artist")
			if (statisticsHelper.totalArtists != 1) {
				textToSet.append("s")
			}
			albumsArtistsTextView!!.text = textToSet
			albumsArtistsTextView!!.visibility = VISIBLE
		} else {
			albumsArtistsTextView!!.visibility = GONE
		}

		// The line is shown if either count is positive, so a zero can appear, as in "0 discs, 5
		// tracks".
		if (statisticsHelper.totalTracks > 0 || statisticsHelper.totalDiscs > 0) {
			val textToSet = SpannableStringBuilder()
			var span = StyleSpan(Typeface.BOLD)
			var start = textToSet.length
			textToSet.append("" + statisticsHelper.totalDiscs)
			textToSet.setSpan(span, start, textToSet.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
			textToSet.append(" disc")
			if (statisticsHelper.totalDiscs != 1) {
				textToSet.append("s")
			}
			textToSet.append(", ")

			span = StyleSpan(Typeface.BOLD)
			start = textToSet.length
			textToSet.append("" + statisticsHelper.totalTracks)
			textToSet.setSpan(span, start, textToSet.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
			textToSet.append(" track")
			if (statisticsHelper.totalTracks != 1) {
				textToSet.append("s")
			}

			discsTracksTextView!!.text = textToSet
			discsTracksTextView!!.visibility = VISIBLE
		} else {
			discsTracksTextView!!.visibility = GONE
		}

		// The largest non-zero unit decides how many parts follow: with days, the text shows days,
		// hours and minutes; with hours, it shows hours and minutes; otherwise it shows minutes
		// only. Smaller units are shown even when zero, as in "Length: 1 day, 0 hours, 5 minutes".
		if (statisticsHelper.totalDuration > 0) {
			val textToSet = SpannableStringBuilder()
			textToSet.append("Length: ")

			val dr = DurationResult(statisticsHelper.totalDuration)
			if (dr.days > 0) {
				var span = StyleSpan(Typeface.BOLD)
				var start = textToSet.length
				textToSet.append("" + dr.days)
				textToSet.setSpan(span, start, textToSet.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
				textToSet.append(" day")
				if (dr.days != 1) {
					textToSet.append("s")
				}
				textToSet.append(", ")

				span = StyleSpan(Typeface.BOLD)
				start = textToSet.length
				textToSet.append("" + dr.hours)
				textToSet.setSpan(span, start, textToSet.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
				textToSet.append(" hour")
				if (dr.hours != 1) {
					textToSet.append("s")
				}
				textToSet.append(", ")

				span = StyleSpan(Typeface.BOLD)
				start = textToSet.length
				textToSet.append("" + dr.minutes)
				textToSet.setSpan(span, start, textToSet.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
				textToSet.append(" minute")
				if (dr.minutes != 1) {
					textToSet.append("s")
				}
			} else if (dr.hours > 0) {
				var span = StyleSpan(Typeface.BOLD)
				var start = textToSet.length
				textToSet.append("" + dr.hours)
				textToSet.setSpan(span, start, textToSet.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
				textToSet.append(" hour")
				if (dr.hours != 1) {
					textToSet.append("s")
				}
				textToSet.append(", ")

				span = StyleSpan(Typeface.BOLD)
				start = textToSet.length
				textToSet.append("" + dr.minutes)
				textToSet.setSpan(span, start, textToSet.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
				textToSet.append(" minute")
				if (dr.minutes != 1) {
					textToSet.append("s")
				}
			} else if (dr.minutes > 0) {
				val span = StyleSpan(Typeface.BOLD)
				val start = textToSet.length
				textToSet.append("" + dr.minutes)
				textToSet.setSpan(span, start, textToSet.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
				textToSet.append(" minute")
				if (dr.minutes != 1) {
					textToSet.append("s")
				}
			}

			runtimeTextView!!.text = textToSet
			// A positive totalDuration whose days, hours and minutes are all zero leaves only
			// "Length: ", so the view is hidden in that case.
			runtimeTextView!!.visibility = if (dr.days > 0 || dr.hours > 0 || dr.minutes > 0) VISIBLE else GONE
		} else {
			runtimeTextView!!.visibility = GONE
		}

		// Same bold-number pattern, as in "2 signed albums".
		if (statisticsHelper.numberOfSignedAlbums > 0) {
			val sb = SpannableStringBuilder()
			val span = StyleSpan(Typeface.BOLD)
			val start = sb.length
			sb.append("" + statisticsHelper.numberOfSignedAlbums)
			sb.setSpan(span, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
			sb.append(" signed album")
			if (statisticsHelper.numberOfSignedAlbums != 1) {
				sb.append("s")
			}

			numSignedAlbumsTextView!!.text = sb
			numSignedAlbumsTextView!!.visibility = VISIBLE
		} else {
			numSignedAlbumsTextView!!.visibility = GONE
		}

		// The count after "based on" is totalValue.totalAlbums, which is separate from the
		// collection-wide totalAlbums. Example: "Current value: <price> based on 4 albums", with
		// the whole formatted price in bold.
		if (statisticsHelper.totalValue.totalValue > 0) {
			val sb = SpannableStringBuilder()
			sb.append("Current value: ")
			var span = StyleSpan(Typeface.BOLD)
			var start = sb.length
			// The price is formatted together with the currency currently set in prefs, so
			// changing the currency takes effect on the next call.
			sb.append(
				PriceStringUtils.toPriceStringWithCurrency(
					statisticsHelper.totalValue.totalValue,
					prefs.currentClzCurrency
				)
			)
			sb.setSpan(span, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

			sb.append(" based on ")
			span = StyleSpan(Typeface.BOLD)
			start = sb.length
			sb.append("" + statisticsHelper.totalValue.totalAlbums)
			sb.setSpan(span, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
			sb.append(" album")
			if (statisticsHelper.totalValue.totalAlbums != 1) {
				sb.append("s")
			}

			currentValueTextView!!.text = sb
			currentValueTextView!!.visibility = VISIBLE
		} else {
			currentValueTextView!!.visibility = GONE
		}

		// Mirrors the current-value line but reads from totalPurchasePrice, so its album count can
		// differ from the one in the current-value line.
		if (statisticsHelper.totalPurchasePrice.totalValue > 0) {
			val sb = SpannableStringBuilder()
			sb.append("Purchase Price: ")
			var span = StyleSpan(Typeface.BOLD)
			var start = sb.length
			sb.append(
				PriceStringUtils.toPriceStringWithCurrency(
					statisticsHelper.totalPurchasePrice.totalValue,
					prefs.currentClzCurrency
				)
			)
			sb.setSpan(span, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

			sb.append(" based on ")
			span = StyleSpan(Typeface.BOLD)
			start = sb.length
			sb.append("" + statisticsHelper.totalPurchasePrice.totalAlbums)
			sb.setSpan(span, start, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
			sb.append(" album")
			if (statisticsHelper.totalPurchasePrice.totalAlbums != 1) {
				sb.append("s")
			}

			purchasePriceTextView!!.text = sb
			purchasePriceTextView!!.visibility = VISIBLE
		} else {
			purchasePriceTextView!!.visibility = GONE
		}
	}
}
