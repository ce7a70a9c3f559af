/*
 * Builds and runs the "Personal" tab of an album editor. It makes one editor widget for each
 * personal field, places the widgets in a phone or tablet layout, and copies values between the
 * widgets, an Album, prefill data and a ViewModel scoped to the activity. The widgets are lateinit
 * and are created in onCreateView, so every load, save, compare, clear or validate hook works only
 * after that point. The ViewModel holds two parallel sets of values. The initial* set is a
 * baseline written by recordInitialValues and compared against the live widgets by
 * modifiedFieldNames. The other set is a working copy written by saveCurrentValuesToViewModel and
 * read back by loadValuesFromViewModel.
 */
package com.renvinia.android.edit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvinia.CLZUtils
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.add.PrefillData
import com.renvinia.android.add.PrefillDataMusic
import com.renvinia.android.database.MusicDatabase
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.Collectible
import com.renvinia.android.entity.Location
import com.renvinia.android.entity.Owner
import com.renvinia.android.entity.SignedBy
import com.renvinia.android.entity.Store
import com.renvinia.android.entity.Tag
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.fragment.DatePickerFragment
import com.renvinia.android.util.notEqualsIgnoreNull
import java.math.BigDecimal

/**
 * Each override routes every field through the same fifteen editor fields, so adding a field means
 * touching onCreateView, both layout builders and each copy, compare, validate and detach method
 * in step.
 */
class EditPersonalFragment : EditBaseFragmentMaterial() {

	/**
	 * Fetched through ViewModelProvider(activity), so one instance is shared by everything in the
	 * activity that asks for MyViewModel, and it outlives this fragment's views and configuration
	 * changes. Until something writes to it, every field holds its default: IN_COLLECTION, null, 0
	 * or an empty list.
	 */
	class MyViewModel : ViewModel() {
		/**
		 * Baseline values. recordInitialValues fills them from the widgets, and modifiedFieldNames
		 * diffs the widgets against them field by field. Dates are stored as separate year, month
		 * and day ints so each part can be compared on its own.
		 */
		var initialCollectionStatus: CollectionStatus = CollectionStatus.IN_COLLECTION
		var initialLocation: String? = null
		var initialMyRating: Int = 0
		var initialNotes: String? = null
		var initialOwner: String? = null
		var initialTags: List<String> = emptyList()
		var initialPurchaseDateYear: Int = 0
		var initialPurchaseDateMonth: Int = 0
		var initialPurchaseDateDay: Int = 0
		var initialStore: String? = null
		var initialPurchasePrice: BigDecimal? = null
		var initialCurrentValue: BigDecimal? = null
		var initialQuantity: Int = 0
		var initialIndex: Int = 0
		var initialSignedBy: List<String> = emptyList()
		var initialLastCleanedYear: Int = 0
		var initialLastCleanedMonth: Int = 0
		var initialLastCleanedDay: Int = 0
		/**
		 * Holds copies made in recordInitialValues. The date picker writes year, month and day
		 * into EditListenDate objects in place, so keeping the same instances would let later
		 * edits change the baseline as well.
		 */
		var initialListenDates: List<EditListenDate> = emptyList()

		/**
		 * Working copy of the widgets. saveCurrentValuesToViewModel writes it and
		 * loadValuesFromViewModel reads it back, field for field, in the same shape as the
		 * initial* set.
		 */
		var collectionStatus: CollectionStatus = CollectionStatus.IN_COLLECTION
		var location: String? = null
		var myRating: Int = 0
		var notes: String? = null
		var owner: String? = null
		var tags: List<String> = emptyList()
		var purchaseDateYear: Int = 0
		var purchaseDateMonth: Int = 0
		var purchaseDateDay: Int = 0
		var store: String? = null
		var purchasePrice: BigDecimal? = null
		var currentValue: BigDecimal? = null
		var quantity: Int = 0
		var index: Int = 0
		var signedBy: List<String> = emptyList()
		var lastCleanedYear: Int = 0
		var lastCleanedMonth: Int = 0
		var lastCleanedDay: Int = 0
		/**
		 * Stored straight from getListenDates() with no per-item copy, unlike initialListenDates.
		 */
		var listenedDates: List<EditListenDate> = emptyList()
	}


	/**
	 * All fifteen editors are rebuilt on each onCreateView. Reading any of them before the first
	 * call throws UninitializedPropertyAccessException. Both layout builders and
	 * removeEditViewsFromParent work on these same instances.
	 */
	private lateinit var collectionStatusEdit: EditCollectionStatusView
	private lateinit var locationEdit: EditLookUpItem
	private lateinit var myRatingEdit: EditRatingView
	private lateinit var notesEdit: EditMultipleLineTextField
	private lateinit var ownerEdit: EditLookUpItem
	private lateinit var tagsEdit: EditMultipleLookUpItem
	private lateinit var purchaseDateEdit: EditDateView
	private lateinit var storeEdit: EditLookUpItem
	private lateinit var purchasePriceEdit: EditPriceField
	private lateinit var currentValueEdit: EditPriceField
	private lateinit var quantityEdit: EditNumberField
	private lateinit var indexEdit: EditNumberField
	private lateinit var signedByEdit: EditMultipleLookUpItem
	private lateinit var lastCleanedEdit: EditDateView
	private lateinit var listenedDatesEdit: EditListenDates

	override val tabTitle = "Personal"
	/**
	 * Read from the application singleton when the fragment is constructed. Within this class only
	 * configureForAddManually uses it.
	 */
	private val database: MusicDatabase = CLZApplicationMusic.instance.database

	private lateinit var viewModel: MyViewModel

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val activity = requireActivity()
		// Scoped to the activity rather than to this fragment, so values saved here are still
		// there after this fragment's view or instance is recreated, as long as the activity
		// lives.
		viewModel = ViewModelProvider(activity).get(MyViewModel::class.java)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// Every editor gets the inflater's context. They are assigned before super.onCreateView so
		// that any hook it triggers, such as the layout builders that attach them, finds them
		// initialised.
		val context = inflater.context

		collectionStatusEdit = EditCollectionStatusView(context, "Collection Status")

		// Single-value lookups (Location, Owner, Store) get a LookUpItemListenerImpl bound to
		// their entity class. The multi-value Tag and Signed By editors use
		// MultipleLookUpItemFieldListenerImpl instead.
		locationEdit = EditLookUpItem(context, "Location", LookUpItemListenerImpl(Location::class.java))
		myRatingEdit = EditRatingView(context, "My Rating")
		notesEdit = EditMultipleLineTextField(context, "Notes")
		ownerEdit = EditLookUpItem(context, "Owner", LookUpItemListenerImpl(Owner::class.java))

		tagsEdit = EditMultipleLookUpItem(
			context,
			"Tag",
			false,
			MultipleLookUpItemFieldListenerImpl(Tag::class.java)
		)

		purchaseDateEdit = EditDateView(
			context,
			"Purchase Date",
			object : EditDateView.EditDateViewListener {
				override fun pickDateButtonPushed() {
					// The picker opens on the date the widget currently shows. Its callback writes
					// year, month and day back unchanged, so the picker and EditDateView must use
					// the same month numbering.
					val originalYear = purchaseDateEdit.dateYear
					val originalMonth = purchaseDateEdit.dateMonth
					val originalDay = purchaseDateEdit.dateDay

					DatePickerFragment.newInstance(originalYear, originalMonth, originalDay) { _, year, month, day ->
						purchaseDateEdit.dateYear = year
						purchaseDateEdit.dateMonth = month
						purchaseDateEdit.dateDay = day
					}.show(childFragmentManager, "fragment_tag_edit_date")
				}
			}
		)

		storeEdit = EditLookUpItem(context, "Store", LookUpItemListenerImpl(Store::class.java))
		purchasePriceEdit = EditPriceField(context, "Purchase Price")
		currentValueEdit = EditPriceField(context, "Current Value")
		quantityEdit = EditNumberField(context, "Quantity")
		indexEdit = EditNumberField(context, "Index")

		signedByEdit = EditMultipleLookUpItem(
			context,
			"Signed By",
			false,
			MultipleLookUpItemFieldListenerImpl(SignedBy::class.java)
		)

		lastCleanedEdit = EditDateView(
			context,
			"Last Cleaned",
			object : EditDateView.EditDateViewListener {
				override fun pickDateButtonPushed() {
					// Same flow as the purchase date picker, but it reads from and writes to the
					// Last Cleaned widget.
					val originalYear = lastCleanedEdit.dateYear
					val originalMonth = lastCleanedEdit.dateMonth
					val originalDay = lastCleanedEdit.dateDay

					DatePickerFragment.newInstance(originalYear, originalMonth, originalDay) { _, year, month, day ->
						lastCleanedEdit.dateYear = year
						lastCleanedEdit.dateMonth = month
						lastCleanedEdit.dateDay = day
					}.show(childFragmentManager, "fragment_tag_edit_date")
				}
			}
		)

		listenedDatesEdit = EditListenDates(context)
		listenedDatesEdit.listener = object : EditListenDates.Listener {
			override fun onContentChanged() {
			}

			override fun pickDateButtonPushed(editListenDate: EditListenDate) {
				// Here the picker edits one listen-date row object directly rather than a widget
				// property.
				val originalYear = editListenDate.year
				val originalMonth = editListenDate.month
				val originalDay = editListenDate.day

				DatePickerFragment.newInstance(originalYear, originalMonth, originalDay) { _, year, month, day ->
					editListenDate.year = year
					editListenDate.month = month
					editListenDate.day = day

					// The object was changed in place, so the list view is told to refresh that
					// row. The dates are then re-sorted because a new date can change the row's
					// position.
					listenedDatesEdit.notifyUpdated(editListenDate)
					listenedDatesEdit.resortDates(true)
				}.show(childFragmentManager, "fragment_tag_edit_date")
			}
		}

		return super.onCreateView(inflater, container, savedInstanceState)
	}

	/**
	 * Phone layout is a ScrollView around a vertical LinearLayout. The rows are: index and
	 * collection status; location and owner; rating at full width; store and purchase date;
	 * purchase price, current value and quantity. After those come full-width tags, signed by,
	 * last cleaned, listen dates and notes. Horizontal rows give each child width 0 and a weight,
	 * so children split the row width in proportion to their weights.
	 */
	override fun getViewHierarchyForPhone(context: Context): View {
		val scrollView = ScrollView(context)

		val linearView1 = LinearLayout(context)
		scrollView.addView(linearView1)
		linearView1.orientation = LinearLayout.VERTICAL

		run {
			val linearView2 = LinearLayout(context)
			linearView2.orientation = LinearLayout.HORIZONTAL
			linearView2.layoutParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				0.0f
			)

			// Index has weight 1 and collection status has weight 2 in this row. Index therefore
			// takes about one third of the width and status about two thirds, before margins.
			run {
				val linearParams = LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f
				)
				linearParams.setMarginsDp(4, 2)
				indexEdit.layoutParams = linearParams

				linearView2.addView(indexEdit)
			}

			run {
				// Collection status gets a fixed 54dp height, converted to pixels, instead of
				// WRAP_CONTENT. Its top margin is 7dp where the neighbouring fields use the
				// two-value margin call.
				val heightPx = CLZUtils.convertDpToPixel(54)
				val linearParams = LinearLayout.LayoutParams(0, heightPx, 2.0f)
				linearParams.setMarginsDp(4, 7, 4, 2)
				collectionStatusEdit.layoutParams = linearParams

				linearView2.addView(collectionStatusEdit)
			}

			linearView1.addView(linearView2)
		}

		run {
			val linearView2 = LinearLayout(context)
			linearView2.orientation = LinearLayout.HORIZONTAL
			linearView2.layoutParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				0.0f
			)

			run {
				val linearParams = LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f
				)
				linearParams.setMarginsDp(4, 2)
				locationEdit.layoutParams = linearParams

				linearView2.addView(locationEdit)
			}

			run {
				val linearParams = LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f
				)
				linearParams.setMarginsDp(4, 2)
				ownerEdit.layoutParams = linearParams

				linearView2.addView(ownerEdit)
			}

			linearView1.addView(linearView2)
		}

		run {
			// My Rating also uses a fixed 54dp height and spans the full width.
			val heightPx = CLZUtils.convertDpToPixel(54)
			val linearParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				heightPx,
				1.0f
			)
			linearParams.setMarginsDp(4, 7, 4, 2)

			myRatingEdit.layoutParams = linearParams
			linearView1.addView(myRatingEdit)
		}

		run {
			val linearView2 = LinearLayout(context)
			linearView2.orientation = LinearLayout.HORIZONTAL
			linearView2.layoutParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				0.0f
			)

			run {
				val linearParams = LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f
				)
				linearParams.setMarginsDp(4, 2)
				storeEdit.layoutParams = linearParams

				linearView2.addView(storeEdit)
			}

			run {
				val linearParams = LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f
				)
				linearParams.setMarginsDp(4, 7, 4, 2)
				purchaseDateEdit.layoutParams = linearParams

				linearView2.addView(purchaseDateEdit)
			}

			linearView1.addView(linearView2)
		}

		// Three equal-weight children, so price, current value and quantity each get one third of
		// the row.
		run {
			val linearView2 = LinearLayout(context)
			linearView2.orientation = LinearLayout.HORIZONTAL
			linearView2.layoutParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				0.0f
			)

			run {
				val linearParams = LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f
				)
				linearParams.setMarginsDp(4, 2)
				purchasePriceEdit.layoutParams = linearParams

				linearView2.addView(purchasePriceEdit)
			}

			run {
				val linearParams = LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f
				)
				linearParams.setMarginsDp(4, 2)
				currentValueEdit.layoutParams = linearParams

				linearView2.addView(currentValueEdit)
			}

			run {
				val linearParams = LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f
				)
				linearParams.setMarginsDp(4, 2)
				quantityEdit.layoutParams = linearParams

				linearView2.addView(quantityEdit)
			}

			linearView1.addView(linearView2)
		}

		run {
			val linearParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f
			)
			linearParams.setMarginsDp(4, 7, 4, 2)
			tagsEdit.layoutParams = linearParams

			linearView1.addView(tagsEdit)
		}

		run {
			val linearParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f
			)
			linearParams.setMarginsDp(4, 7, 4, 2)
			signedByEdit.layoutParams = linearParams

			linearView1.addView(signedByEdit)
		}

		run {
			val linearParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f
			)
			linearParams.setMarginsDp(4, 7, 4, 2)
			lastCleanedEdit.layoutParams = linearParams

			linearView1.addView(lastCleanedEdit)
		}

		run {
			val linearParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f
			)
			linearParams.setMarginsDp(4, 7, 4, 2)
			listenedDatesEdit.layoutParams = linearParams

			linearView1.addView(listenedDatesEdit)
		}

		run {
			// Notes is the only editor that takes its params from the base class's
			// getStandardMarginParams.
			val linearParams = getStandardMarginParams()

			notesEdit.layoutParams = linearParams

			linearView1.addView(notesEdit)
		}

		return scrollView
	}

	/**
	 * Tablet layout reuses the same editor instances in a wider arrangement. Quantity moves into
	 * the first row beside index and collection status, and all three have weight 1, so each takes
	 * a third. Store, purchase date, purchase price and current value share one row, so each takes
	 * a quarter. Purchase date here is a fixed 55dp high with an 8dp top margin, and rating uses
	 * 4,4 margins.
	 */
	override fun getViewHierarchyForTablet(context: Context): View {
		val scrollView = ScrollView(context)

		val linearView1 = LinearLayout(context)
		scrollView.addView(linearView1)
		linearView1.orientation = LinearLayout.VERTICAL

		run {
			val linearView2 = LinearLayout(context)
			linearView2.orientation = LinearLayout.HORIZONTAL
			linearView2.layoutParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				0.0f
			)

			run {
				val linearParams = LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f
				)
				linearParams.setMarginsDp(4, 2)
				indexEdit.layoutParams = linearParams

				linearView2.addView(indexEdit)
			}

			run {
				val heightPixels = CLZUtils.convertDpToPixel(54)
				val linearParams = LinearLayout.LayoutParams(
					0,
					heightPixels,
					1.0f
				)
				linearParams.setMarginsDp(4, 7, 4, 2)
				collectionStatusEdit.layoutParams = linearParams

				linearView2.addView(collectionStatusEdit)
			}

			run {
				val linearParams = LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f
				)
				linearParams.setMarginsDp(4, 2)
				quantityEdit.layoutParams = linearParams

				linearView2.addView(quantityEdit)
			}

			linearView1.addView(linearView2)
		}

		run {
			val linearView2 = LinearLayout(context)
			linearView2.orientation = LinearLayout.HORIZONTAL
			linearView2.layoutParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				0.0f
			)

			run {
				val linearParams = LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f
				)
				linearParams.setMarginsDp(4, 2)
				locationEdit.layoutParams = linearParams

				linearView2.addView(locationEdit)
			}

			run {
				val linearParams = LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f
				)
				linearParams.setMarginsDp(4, 2)
				ownerEdit.layoutParams = linearParams

				linearView2.addView(ownerEdit)
			}

			linearView1.addView(linearView2)
		}

		run {
			// Same 54dp fixed height as on phone, but with the two-value 4,4 margin call.
			var heightPixels = CLZUtils.convertDpToPixel(54)
			val linearParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				heightPixels,
				1.0f
			)
			linearParams.setMarginsDp(4, 4)
			myRatingEdit.layoutParams = linearParams

			linearView1.addView(myRatingEdit)
		}

		run {
			val linearView2 = LinearLayout(context)
			linearView2.orientation = LinearLayout.HORIZONTAL
			linearView2.layoutParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				0.0f
			)

			run {
				val linearParams = LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f
				)
				linearParams.setMarginsDp(4, 2)
				storeEdit.layoutParams = linearParams

				linearView2.addView(storeEdit)
			}

			run {
				val heightPixels = CLZUtils.convertDpToPixel(55)
				val linearParams = LinearLayout.LayoutParams(
					0,
					heightPixels,
					1.0f
				)
				linearParams.setMarginsDp(4, 8, 4, 2)
				purchaseDateEdit.layoutParams = linearParams

				linearView2.addView(purchaseDateEdit)
			}

			run {
				val linearParams = LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f
				)
				linearParams.setMarginsDp(4, 2)
				purchasePriceEdit.layoutParams = linearParams

				linearView2.addView(purchasePriceEdit)
			}

			run {
				val linearParams = LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f
				)
				linearParams.setMarginsDp(4, 2)
				currentValueEdit.layoutParams = linearParams

				linearView2.addView(currentValueEdit)
			}

			linearView1.addView(linearView2)
		}

		run {
			val linearParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f
			)
			linearParams.setMarginsDp(4, 7, 4, 2)
			tagsEdit.layoutParams = linearParams

			linearView1.addView(tagsEdit)
		}

		run {
			val linearParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f
			)
			linearParams.setMarginsDp(4, 7, 4, 2)
			signedByEdit.layoutParams = linearParams

			linearView1.addView(signedByEdit)
		}

		run {
			val linearParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f
			)
			linearParams.setMarginsDp(4, 7, 4, 2)
			lastCleanedEdit.layoutParams = linearParams

			linearView1.addView(lastCleanedEdit)
		}

		run {
			val linearParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f
			)
			linearParams.setMarginsDp(4, 7, 4, 2)
			listenedDatesEdit.layoutParams = linearParams

			linearView1.addView(listenedDatesEdit)
		}

		run {
			val linearParams = getStandardMarginParams()

			notesEdit.layoutParams = linearParams

			linearView1.addView(notesEdit)
		}

		return scrollView
	}

	/**
	 * Builds a fresh list on each read, holding the labels of fields whose widget value differs
	 * from the recorded baseline, in the fixed order below. Each date part is checked separately.
	 * For example, changing only the purchase day adds just "Date Purchased Day". Nullable strings
	 * and decimals go through notEqualsIgnoreNull, while ints, the status enum and lists use plain
	 * !=.
	 */
	override val modifiedFieldNames: MutableList<String> get() {
		val list: MutableList<String> = ArrayList()

		run {
			val initial = viewModel.initialCollectionStatus
			val current = collectionStatusEdit.value
			list.addIf("Collection Status") { initial != current }
		}

		run {
			val initial = viewModel.initialLocation
			val current = locationEdit.value
			list.addIf("Location") { initial.notEqualsIgnoreNull(current) }
		}

		run {
			val initial = viewModel.initialMyRating
			val current = myRatingEdit.value
			list.addIf("My Rating") { initial != current }
		}

		run {
			val initial = viewModel.initialNotes
			val current = notesEdit.value
			list.addIf("Notes") { initial.notEqualsIgnoreNull(current) }
		}

		run {
			val initial = viewModel.initialOwner
			val current = ownerEdit.value
			list.addIf("Owner") { initial.notEqualsIgnoreNull(current) }
		}

		run {
			val initial = viewModel.initialTags
			// Kotlin List equality compares element by element and in order. A baseline of
			// ["a","b"] against a current value of ["b","a"] is reported as "Tags" changed, even
			// though the set is the same.
			val current = tagsEdit.values
			list.addIf("Tags") { initial != current }
		}

		run {
			val initial = viewModel.initialPurchaseDateYear
			val current = purchaseDateEdit.dateYear
			list.addIf("Date Purchased Year") { initial != current }
		}

		run {
			val initial = viewModel.initialPurchaseDateMonth
			val current = purchaseDateEdit.dateMonth
			list.addIf("Date Purchased Month") { initial != current }
		}

		run {
			val initial = viewModel.initialPurchaseDateDay
			val current = purchaseDateEdit.dateDay
			list.addIf("Date Purchased Day") { initial != current }
		}

		run {
			val initial = viewModel.initialStore
			val current = storeEdit.value
			list.addIf("Store") { initial.notEqualsIgnoreNull(current) }
		}

		run {
			val initial = viewModel.initialPurchasePrice
			val current = purchasePriceEdit.decimalValue
			list.addIf("Purchase Price") { initial.notEqualsIgnoreNull(current) }
		}

		run {
			val initial = viewModel.initialCurrentValue
			val current = currentValueEdit.decimalValue
			list.addIf("Current Value") { initial.notEqualsIgnoreNull(current) }
		}

		run {
			val initial = viewModel.initialQuantity
			val current = quantityEdit.intValue
			list.addIf("Quantity") { initial != current }
		}

		run {
			val initial = viewModel.initialIndex
			val current = indexEdit.intValue
			list.addIf("Index") { initial != current }
		}

		run {
			val initial = viewModel.initialSignedBy
			val current = signedByEdit.values
			list.addIf("Signed By") { initial != current }
		}

		run {
			val initial = viewModel.initialLastCleanedYear
			val current = lastCleanedEdit.dateYear
			list.addIf("Last Cleaned Year") { initial != current }
		}

		run {
			val initial = viewModel.initialLastCleanedMonth
			val current = lastCleanedEdit.dateMonth
			list.addIf("Last Cleaned Month") { initial != current }
		}

		run {
			val initial = viewModel.initialLastCleanedDay
			val current = lastCleanedEdit.dateDay
			list.addIf("Last Cleaned Day") { initial != current }
		}

		// The baseline holds copies, so unchanged listen dates only compare equal if
		// EditListenDate.equals compares by value. With identity equality this label would be
		// reported every time.
		run {
			val initial = viewModel.initialListenDates
			val current = listenedDatesEdit.getListenDates()
			if (initial != current) {
				list.add("Listened Dates")
			}
		}

		return list
	}

	/**
	 * Any non-Album collectible is ignored, and the widgets keep whatever they showed. Lookup
	 * fields are loaded from the album's string forms, such as locationString and tagStrings, and
	 * are written back through the setLocation and setTags style setters in saveToCollectible.
	 */
	override fun loadFromCollectible(collectible: Collectible) {
		if (collectible is Album) {
			val album: Album = collectible

			collectionStatusEdit.setValue(album.getCollectionStatus())

			locationEdit.value = album.locationString
			myRatingEdit.value = album.myRating
			notesEdit.value = album.notes

			ownerEdit.value = album.ownerString
			tagsEdit.values = album.tagStrings

			purchaseDateEdit.setDate(
				album.purchaseDateYear,
				album.purchaseDateMonth,
				album.purchaseDateDay
			)

			storeEdit.value = album.storeString
			purchasePriceEdit.decimalValue = album.purchasePriceDecimal
			currentValueEdit.decimalValue = album.currentValueDecimal
			quantityEdit.setValue(album.quantity)
			indexEdit.setValue(album.index)

			signedByEdit.values = album.signedByStrings

			// Last-cleaned and purchase dates are passed as separate year, month and day, so a
			// partial date reaches the widget exactly as the album stores it.
			lastCleanedEdit.setDate(album.lastCleanedDateYear, album.lastCleanedDateMonth, album.lastCleanedDateDay)

			listenedDatesEdit.setListenDates(album.listenDates)
		}
	}

	/**
	 * Runs validateValue on all fifteen editors in the same order they are declared. Nothing is
	 * returned here, so any effect of a failed check stays inside each editor.
	 */
	override fun validateInputs() {
		collectionStatusEdit.validateValue()
		locationEdit.validateValue()
		myRatingEdit.validateValue()
		notesEdit.validateValue()
		ownerEdit.validateValue()
		tagsEdit.validateValue()
		purchaseDateEdit.validateValue()
		storeEdit.validateValue()
		purchasePriceEdit.validateValue()
		currentValueEdit.validateValue()
		quantityEdit.validateValue()
		indexEdit.validateValue()
		signedByEdit.validateValue()
		lastCleanedEdit.validateValue()
		listenedDatesEdit.validateValue()
	}

	/**
	 * Copies every widget into the ViewModel's working fields so that loadValuesFromViewModel can
	 * rebuild the same state later. Number fields are read through intValue and prices through
	 * decimalValue.
	 */
	override fun saveCurrentValuesToViewModel() {
		viewModel.collectionStatus = collectionStatusEdit.value
		viewModel.location = locationEdit.value
		viewModel.myRating = myRatingEdit.value
		viewModel.notes = notesEdit.value
		viewModel.owner = ownerEdit.value
		viewModel.tags = tagsEdit.values
		viewModel.purchaseDateYear = purchaseDateEdit.dateYear
		viewModel.purchaseDateMonth = purchaseDateEdit.dateMonth
		viewModel.purchaseDateDay = purchaseDateEdit.dateDay
		viewModel.store = storeEdit.value
		viewModel.purchasePrice = purchasePriceEdit.decimalValue
		viewModel.currentValue = currentValueEdit.decimalValue
		viewModel.quantity = quantityEdit.intValue
		viewModel.index = indexEdit.intValue
		viewModel.signedBy = signedByEdit.values
		viewModel.lastCleanedYear = lastCleanedEdit.dateYear
		viewModel.lastCleanedMonth = lastCleanedEdit.dateMonth
		viewModel.lastCleanedDay = lastCleanedEdit.dateDay
		viewModel.listenedDates = listenedDatesEdit.getListenDates()
	}

	/**
	 * Calls clearValue on each editor listed. listenedDatesEdit is not among them.
	 */
	override fun clearViews() {
		collectionStatusEdit.clearValue()
		locationEdit.clearValue()
		myRatingEdit.clearValue()
		notesEdit.clearValue()
		ownerEdit.clearValue()
		tagsEdit.clearValue()
		purchaseDateEdit.clearValue()
		storeEdit.clearValue()
		purchasePriceEdit.clearValue()
		currentValueEdit.clearValue()
		quantityEdit.clearValue()
		indexEdit.clearValue()
		signedByEdit.clearValue()
		lastCleanedEdit.clearValue()
	}

	/**
	 * Mirror of loadFromCollectible: any non-Album collectible is left untouched. The four lookup
	 * fields go through album setters taking strings or string lists rather than direct property
	 * writes.
	 */
	override fun saveToCollectible(collectible: Collectible) {
		if (collectible is Album) {
			val album: Album = collectible

			album.collectionStatus = collectionStatusEdit.value

			album.setLocation(locationEdit.value)
			album.myRating = myRatingEdit.value
			album.notes = notesEdit.value

			album.setOwner(ownerEdit.value)
			album.setTags(tagsEdit.values)

			album.purchaseDateYear = purchaseDateEdit.dateYear
			album.purchaseDateMonth = purchaseDateEdit.dateMonth
			album.purchaseDateDay = purchaseDateEdit.dateDay
			album.setStore(storeEdit.value)
			album.purchasePriceDecimal = purchasePriceEdit.decimalValue
			album.currentValueDecimal = currentValueEdit.decimalValue

			album.quantity = quantityEdit.intValue
			album.index = indexEdit.intValue

			album.setSignedBy(signedByEdit.values)

			album.lastCleanedDateYear = lastCleanedEdit.dateYear
			album.lastCleanedDateMonth = lastCleanedEdit.dateMonth
			album.lastCleanedDateDay = lastCleanedEdit.dateDay

			// Assigns the list returned by getListenDates() as it is, without copying the items.
			album.listenDates = listenedDatesEdit.getListenDates()
		}
	}

	/**
	 * Defaults for a manually added item: quantity 1, and an index one past the highest index in
	 * the database. For example, a highest index of 41 gives 42.
	 */
	override fun configureForAddManually() {
		quantityEdit.setValue(1)

		val nextIndex = database.highestIndexNumberInDatabase + 1
		indexEdit.setValue(nextIndex)
	}


	override val cantSaveMessages: MutableList<String> get() {
		val messages = mutableListOf<String>()

		purchaseDateEdit.enteredDateIsValid()

		return messages
	}

	/**
	 * Only PrefillDataMusic is applied; any other PrefillData returns with no change. Each value
	 * is written only when it is non-null, so absent fields keep what the widget already shows.
	 * Collection status, current value, quantity and index are not touched here.
	 */
	override fun applyPrefill(inPrefillData: PrefillData) {
		val prefillData = inPrefillData as? PrefillDataMusic ?: return

		prefillData.location?.let { location ->
			locationEdit.value = location
		}
		prefillData.myRating?.let { rating ->
			myRatingEdit.value = rating.toInt()
		}
		prefillData.notes?.let { notes ->
			notesEdit.value = notes
		}
		prefillData.owner?.let { owner ->
			ownerEdit.value = owner
		}
		prefillData.tags?.let { tags ->
			tagsEdit.values = tags
		}

		// The "today" flag takes precedence over an explicit date. An explicit date needs a year,
		// and a missing month or day becomes 0. For example, a given year with null month and day
		// calls setDate(year, 0, 0).
		if (prefillData.fillPurchaseDateWithToday == true) {
			purchaseDateEdit.setDate(CLZUtils.todayYear(), CLZUtils.todayMonth(), CLZUtils.todayDayOfMonth())
		} else if (prefillData.purchaseDateYear != null) {
			val year = prefillData.purchaseDateYear!!
			val month = prefillData.purchaseDateMonth ?: 0
			val day = prefillData.purchaseDateDay ?: 0
			purchaseDateEdit.setDate(year, month, day)
		}

		prefillData.store?.let { store ->
			storeEdit.value = store
		}
		prefillData.purchasePrice?.let { purchasePrice ->
			purchasePriceEdit.decimalValue = purchasePrice
		}
		prefillData.signedBy?.let { signedBy ->
			signedByEdit.values = signedBy
		}

		// Same precedence and zero-filling as the purchase date, applied to the last-cleaned date.
		if (prefillData.fillLastCleanedDateWithToday == true) {
			lastCleanedEdit.setDate(CLZUtils.todayYear(), CLZUtils.todayMonth(), CLZUtils.todayDayOfMonth())
		} else if (prefillData.lastCleanedDateYear != null) {
			val year = prefillData.lastCleanedDateYear!!
			val month = prefillData.lastCleanedDateMonth ?: 0
			val day = prefillData.lastCleanedDateDay ?: 0
			lastCleanedEdit.setDate(year, month, day)
		}

		// Either branch replaces the whole listen-date list with a single entry. It does not add
		// to existing dates.
		if (prefillData.fillListenDateWithToday == true) {
			listenedDatesEdit.setListenDates(listOf(
				EditListenDate(CLZUtils.todayYear(), CLZUtils.todayMonth(), CLZUtils.todayDayOfMonth())))
		} else if (prefillData.listenDateYear != null) {
			listenedDatesEdit.setListenDates(listOf(
				EditListenDate(prefillData.listenDateYear!!, prefillData.listenDateMonth ?: 0, prefillData.listenDateDay ?: 0)
			))
		}
	}

	/**
	 * Inverse of saveCurrentValuesToViewModel. If nothing has been saved yet, the widgets receive
	 * the ViewModel defaults: IN_COLLECTION, null, 0 and empty lists.
	 */
	override fun loadValuesFromViewModel() {
		collectionStatusEdit.setValue(viewModel.collectionStatus)
		locationEdit.value = viewModel.location
		myRatingEdit.value = viewModel.myRating
		notesEdit.value = viewModel.notes
		ownerEdit.value = viewModel.owner
		tagsEdit.values = viewModel.tags
		purchaseDateEdit.setDate(viewModel.purchaseDateYear, viewModel.purchaseDateMonth, viewModel.purchaseDateDay)
		storeEdit.value = viewModel.store
		purchasePriceEdit.decimalValue = viewModel.purchasePrice
		currentValueEdit.decimalValue = viewModel.currentValue
		quantityEdit.setValue(viewModel.quantity)
		indexEdit.setValue(viewModel.index)
		signedByEdit.values = viewModel.signedBy
		lastCleanedEdit.setDate(viewModel.lastCleanedYear, viewModel.lastCleanedMonth, viewModel.lastCleanedDay)
		listenedDatesEdit.setListenDates(viewModel.listenedDates)
	}

	/**
	 * The baseline is taken from the widgets as they are at call time, not from the Album.
	 * Anything the widgets receive afterwards, such as prefill values or the
	 * configureForAddManually defaults, will be reported by modifiedFieldNames as modified.
	 */
	override fun recordInitialValues() {
		viewModel.initialCollectionStatus = collectionStatusEdit.value
		viewModel.initialLocation = locationEdit.value
		viewModel.initialMyRating = myRatingEdit.value
		viewModel.initialNotes = notesEdit.value
		viewModel.initialOwner = ownerEdit.value
		viewModel.initialTags = tagsEdit.values
		viewModel.initialPurchaseDateYear = purchaseDateEdit.dateYear
		viewModel.initialPurchaseDateMonth = purchaseDateEdit.dateMonth
		viewModel.initialPurchaseDateDay = purchaseDateEdit.dateDay
		viewModel.initialStore = storeEdit.value
		viewModel.initialPurchasePrice = purchasePriceEdit.decimalValue
		viewModel.initialCurrentValue = currentValueEdit.decimalValue
		viewModel.initialQuantity = quantityEdit.intValue
		viewModel.initialIndex = indexEdit.intValue
		viewModel.initialSignedBy = signedByEdit.values
		viewModel.initialLastCleanedYear = lastCleanedEdit.dateYear
		viewModel.initialLastCleanedMonth = lastCleanedEdit.dateMonth
		viewModel.initialLastCleanedDay = lastCleanedEdit.dateDay
		// Each listen date is copied, so the in-place edits made by the picker callback cannot
		// reach this baseline.
		viewModel.initialListenDates = listenedDatesEdit.getListenDates().map { it.copy() }
	}

	/**
	 * Detaches all fifteen editors from whatever layout holds them. The same instances are added
	 * to new containers by the layout builders, and Android's addView throws IllegalStateException
	 * for a view that still has a parent.
	 */
	override fun removeEditViewsFromParent() {
		collectionStatusEdit.removeFromParent()
		locationEdit.removeFromParent()
		myRatingEdit.removeFromParent()
		notesEdit.removeFromParent()
		ownerEdit.removeFromParent()
		tagsEdit.removeFromParent()
		purchaseDateEdit.removeFromParent()
		storeEdit.removeFromParent()
		purchasePriceEdit.removeFromParent()
		currentValueEdit.removeFromParent()
		quantityEdit.removeFromParent()
		indexEdit.removeFromParent()
		signedByEdit.removeFromParent()
		lastCleanedEdit.removeFromParent()
		listenedDatesEdit.removeFromParent()
	}
}
