/*
 * Stores music-collection settings and default field values in the app's shared preferences,
 * building on the generic Prefs base. Each property reads directly from the inherited
 * mSharedPreferences with a fixed default. It writes back through the base-class setter for its
 * type, so this class holds no values in fields of its own. Keys are string constants in the
 * companion object. The lookup filter is saved as JSON, the vinyl speed as its integer id, and the
 * price through BigDecimal helpers. No call order is needed, and a property that was never set
 * yields its default.
 */
package com.renvinia.android

import android.app.Application
import com.renvinia.android.database.LookUpItemFilterMusic
import com.renvinia.android.entity.Album
import com.renvinia.android.fragment.CollectibleListFragment
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.getJsonObjectForPrefString
import com.renvinia.android.util.setJsonObjectWithPrefString
import java.math.BigDecimal

/**
 * Subclass of Prefs built from the Application. It adds no fields, so all state lives in the
 * shared preferences behind mSharedPreferences, under the keys listed in the companion object.
 */
class MusicPrefs(context: Application) : Prefs(context) {

    /**
     * Music lists start in GRID thumbnails. This returns a fixed value and reads no preference, so
     * it only takes effect where the base class asks for this default.
     */
    override fun getDefaultThumbViewLayoutStyle(): CollectibleListFragment.ThumbViewLayoutStyle {
        return CollectibleListFragment.ThumbViewLayoutStyle.GRID
    }

    /**
     * The JvmName annotation makes Java callers see the getter as didMoveToArtistFolder() rather
     * than getDidMoveToArtistFolder(). Removing it changes that Java-facing name. The default is
     * false, so a fresh install reads as not yet moved.
     */
    @get:JvmName("didMoveToArtistFolder")
    var didMoveToArtistFolder: Boolean
        get() = mSharedPreferences.getBoolean(PREF_KEY_DID_MOVE_TO_ARTIST_FOLDER, false)
        set(didMove) = setBoolForKey(PREF_KEY_DID_MOVE_TO_ARTIST_FOLDER, didMove)

    /**
     * Unlike the other booleans here, the three onboarding flags default to true. Each tab reads
     * as still due until false is stored under its own key. The catalog-number, title and barcode
     * tabs are tracked separately.
     */
    var shouldShowAddAutoOnboardingCatNoTab: Boolean
        get() = mSharedPreferences.getBoolean(PREF_KEY_SHOW_ADDAUTO_ONBOARDING_CATNO, true)
        set(on) = setBoolForKey(PREF_KEY_SHOW_ADDAUTO_ONBOARDING_CATNO, on)

    var shouldShowAddAutoOnboardingTitleTab: Boolean
        get() = mSharedPreferences.getBoolean(PREF_KEY_SHOW_ADDAUTO_ONBOARDING_TITLE, true)
        set(on) = setBoolForKey(PREF_KEY_SHOW_ADDAUTO_ONBOARDING_TITLE, on)

    var shouldShowAddAutoOnboardingBarcodeTab: Boolean
        get() = mSharedPreferences.getBoolean(PREF_KEY_SHOW_ADDAUTO_ONBOARDING_BARCODE, true)
        set(on) = setBoolForKey(PREF_KEY_SHOW_ADDAUTO_ONBOARDING_BARCODE, on)

    /**
     * Same JvmName arrangement as didMoveToArtistFolder, and it reads false until set to true.
     */
    @get:JvmName("didConvertNumtracksDuration")
    var didConvertNumtracksDuration: Boolean
        get() = mSharedPreferences.getBoolean(PREF_KEY_DID_CONVERT_NUMTRACKS_DURATION, false)
        set(didConvert) = setBoolForKey(PREF_KEY_DID_CONVERT_NUMTRACKS_DURATION, didConvert)

    /**
     * Saved as a JSON object under a string preference. The getter parses it with
     * LookUpItemFilterMusic.getFromJsonObject, and the setter serialises it with toJsonObject. A
     * null filter passes null on to setJsonObjectWithPrefString, which decides what is stored for
     * it.
     */
    var lookUpItemFilter: LookUpItemFilterMusic?
        get() = LookUpItemFilterMusic.getFromJsonObject(getJsonObjectForPrefString(PREF_KEY_LOOKUPITEM_FILTER))
        set(filter) = setJsonObjectWithPrefString(filter?.toJsonObject(), PREF_KEY_LOOKUPITEM_FILTER)

    /**
     * Each String? prefill getter returns null when its key was never written, so callers must
     * handle null rather than expect an empty string. Writes go through setStrForKey.
     */
    var prefillOwner: String?
        get() = mSharedPreferences.getString(PREF_KEY_PREFILL_OWNER, null)
        set(value) = setStrForKey(PREF_KEY_PREFILL_OWNER, value)

    var prefillStore: String?
        get() = mSharedPreferences.getString(PREF_KEY_PREFILL_STORE, null)
        set(value) = setStrForKey(PREF_KEY_PREFILL_STORE, value)

    var prefillLocation: String?
        get() = mSharedPreferences.getString(PREF_KEY_PREFILL_LOCATION, null)
        set(value) = setStrForKey(PREF_KEY_PREFILL_LOCATION, value)

    var prefillFormat: String?
        get() = mSharedPreferences.getString(PREF_KEY_PREFILL_FORMAT, null)
        set(value) = setStrForKey(PREF_KEY_PREFILL_FORMAT, value)

    var prefillMediaCondition: String?
        get() = mSharedPreferences.getString(PREF_KEY_PREFILL_MEDIA_CONDITION, null)
        set(value) = setStrForKey(PREF_KEY_PREFILL_MEDIA_CONDITION, value)

    var prefillPackaging: String?
        get() = mSharedPreferences.getString(PREF_KEY_PREFILL_PACKAGING, null)
        set(value) = setStrForKey(PREF_KEY_PREFILL_PACKAGING, value)

    var prefillPackageSleeveCondition: String?
        get() = mSharedPreferences.getString(PREF_KEY_PREFILL_PACKAGE_SLEEVE_CONDITION, null)
        set(value) = setStrForKey(PREF_KEY_PREFILL_PACKAGE_SLEEVE_CONDITION, value)

    /**
     * Reads false when the key is absent.
     */
    var prefillIsLive: Boolean
        get() = mSharedPreferences.getBoolean(PREF_KEY_PREFILL_IS_LIVE, false)
        set(value) = setBoolForKey(PREF_KEY_PREFILL_IS_LIVE, value)

    /**
     * Persisted as the enum's integer id, not its name, and mapped back by vinylRpmForId. A
     * missing key falls back to NA's id, so an unset value reads as NA. Changing the ids of
     * existing constants would change how values already saved are read.
     */
    var prefillVinylRpm: Album.VinylRpm
        get() = Album.VinylRpm.vinylRpmForId(mSharedPreferences.getInt(PREF_KEY_PREFILL_VINYL_RPM, Album.VinylRpm.NA.id))
        set(value) = setIntForKey(PREF_KEY_PREFILL_VINYL_RPM, value.id)

    /**
     * Plain Int that returns 0 when unset. The same default applies to every Int prefill below.
     */
    var prefillVinylWeight: Int
        get() = mSharedPreferences.getInt(PREF_KEY_PREFILL_VINYL_WEIGHT, 0)
        set(value) = setIntForKey(PREF_KEY_PREFILL_VINYL_WEIGHT, value)

    var prefillVinylColor: String?
        get() = mSharedPreferences.getString(PREF_KEY_PREFILL_VINYL_COLOR, null)
        set(value) = setStrForKey(PREF_KEY_PREFILL_VINYL_COLOR, value)

    var prefillLabel: String?
        get() = mSharedPreferences.getString(PREF_KEY_PREFILL_LABEL, null)
        set(value) = setStrForKey(PREF_KEY_PREFILL_LABEL, value)

    var prefillCountry: String?
        get() = mSharedPreferences.getString(PREF_KEY_PREFILL_COUNTRY, null)
        set(value) = setStrForKey(PREF_KEY_PREFILL_COUNTRY, value)

    /**
     * List-valued prefills use getStringListForKey and setStringListForKey from the base class.
     * That class decides how a list is packed into the preferences and what comes back for an
     * unset key.
     */
    var prefillSoundTypes: List<String>
        get() = getStringListForKey(PREF_KEY_PREFILL_SOUND)
        set(types) = setStringListForKey(PREF_KEY_PREFILL_SOUND, types)

    var prefillSpars: String?
        get() = mSharedPreferences.getString(PREF_KEY_PREFILL_SPARS, null)
        set(value) = setStrForKey(PREF_KEY_PREFILL_SPARS, value)

    var prefillTags: List<String>
        get() = getStringListForKey(PREF_KEY_PREFILL_TAGS)
        set(tags) = setStringListForKey(PREF_KEY_PREFILL_TAGS, tags)

    var prefillBoxSet: String?
        get() = mSharedPreferences.getString(PREF_KEY_PREFILL_BOXSET, null)
        set(value) = setStrForKey(PREF_KEY_PREFILL_BOXSET, value)

    var prefillComposers: List<String>
        get() = getStringListForKey(PREF_KEY_PREFILL_COMPOSERS)
        set(composers) = setStringListForKey(PREF_KEY_PREFILL_COMPOSERS, composers)

    var prefillConductors: List<String>
        get() = getStringListForKey(PREF_KEY_PREFILL_CONDUCTORS)
        set(conductors) = setStringListForKey(PREF_KEY_PREFILL_CONDUCTORS, conductors)

    var prefillOrchestras: List<String>
        get() = getStringListForKey(PREF_KEY_PREFILL_ORCHESTRAS)
        set(orchestras) = setStringListForKey(PREF_KEY_PREFILL_ORCHESTRAS, orchestras)

    var prefillChoruses: List<String>
        get() = getStringListForKey(PREF_KEY_PREFILL_CHORUSES)
        set(choruses) = setStringListForKey(PREF_KEY_PREFILL_CHORUSES, choruses)

    var prefillCompositions: List<String>
        get() = getStringListForKey(PREF_KEY_PREFILL_COMPOSITIONS)
        set(compositions) = setStringListForKey(PREF_KEY_PREFILL_COMPOSITIONS, compositions)

    var prefillGenres: List<String>
        get() = getStringListForKey(PREF_KEY_PREFILL_GENRES)
        set(genres) = setStringListForKey(PREF_KEY_PREFILL_GENRES, genres)

    var prefillExtras: List<String>
        get() = getStringListForKey(PREF_KEY_PREFILL_EXTRAS)
        set(extras) = setStringListForKey(PREF_KEY_PREFILL_EXTRAS, extras)

    var prefillSignedBy: List<String>
        get() = getStringListForKey(PREF_KEY_PREFILL_SIGNED_BY)
        set(signedBy) = setStringListForKey(PREF_KEY_PREFILL_SIGNED_BY, signedBy)

    /**
     * The purchase date is kept as three separate Int keys for year, month and day, each 0 until
     * written. Nothing here checks that they form a valid date or were written together.
     */
    var prefillPurchaseDateYear: Int
        get() = mSharedPreferences.getInt(PREF_KEY_PREFILL_PURCHASE_DATE_YEAR, 0)
        set(value) = setIntForKey(PREF_KEY_PREFILL_PURCHASE_DATE_YEAR, value)

    var prefillPurchaseDateMonth: Int
        get() = mSharedPreferences.getInt(PREF_KEY_PREFILL_PURCHASE_DATE_MONTH, 0)
        set(value) = setIntForKey(PREF_KEY_PREFILL_PURCHASE_DATE_MONTH, value)

    var prefillPurchaseDateDay: Int
        get() = mSharedPreferences.getInt(PREF_KEY_PREFILL_PURCHASE_DATE_DAY, 0)
        set(value) = setIntForKey(PREF_KEY_PREFILL_PURCHASE_DATE_DAY, value)

    /**
     * Read and written through the base BigDecimal helpers, which define the stored form of the
     * price. The nullable type lets callers store or read "no price".
     */
    var prefillPurchasePrice: BigDecimal?
        get() = getBigDecimalForPrefKey(PREF_KEY_PREFILL_PURCHASE_PRICE)
        set(price) = setBigDecimalForPrefKey(PREF_KEY_PREFILL_PURCHASE_PRICE, price)

    /**
     * Boolean kept beside the three purchase-date parts, defaulting to false. This class reads and
     * writes it independently of those parts.
     */
    var prefillFillPurchaseDateWithToday: Boolean
        get() = mSharedPreferences.getBoolean(PREF_KEY_PREFILL_FILL_PURCHASE_DATE_WITH_TODAY, false)
        set(value) = setBoolForKey(PREF_KEY_PREFILL_FILL_PURCHASE_DATE_WITH_TODAY, value)

    /**
     * The listen date uses the same three-key layout as the purchase date, each part 0 when unset.
     */
    var prefillListenDateYear: Int
        get() = mSharedPreferences.getInt(PREF_KEY_PREFILL_LISTEN_DATE_YEAR, 0)
        set(value) = setIntForKey(PREF_KEY_PREFILL_LISTEN_DATE_YEAR, value)

    var prefillListenDateMonth: Int
        get() = mSharedPreferences.getInt(PREF_KEY_PREFILL_LISTEN_DATE_MONTH, 0)
        set(value) = setIntForKey(PREF_KEY_PREFILL_LISTEN_DATE_MONTH, value)

    var prefillListenDateDay: Int
        get() = mSharedPreferences.getInt(PREF_KEY_PREFILL_LISTEN_DATE_DAY, 0)
        set(value) = setIntForKey(PREF_KEY_PREFILL_LISTEN_DATE_DAY, value)

    /**
     * Separate flag defaulting to false, paired by name with the listen-date parts.
     */
    var prefillFillListenDateWithToday: Boolean
        get() = mSharedPreferences.getBoolean(PREF_KEY_PREFILL_FILL_LISTEN_DATE_WITH_TODAY, false)
        set(value) = setBoolForKey(PREF_KEY_PREFILL_FILL_LISTEN_DATE_WITH_TODAY, value)

    /**
     * The last-cleaned date uses the same separate year, month and day keys, each 0 until written.
     */
    var prefillLastCleanedDateYear: Int
        get() = mSharedPreferences.getInt(PREF_KEY_PREFILL_LAST_CLEANED_DATE_YEAR, 0)
        set(value) = setIntForKey(PREF_KEY_PREFILL_LAST_CLEANED_DATE_YEAR, value)

    var prefillLastCleanedDateMonth: Int
        get() = mSharedPreferences.getInt(PREF_KEY_PREFILL_LAST_CLEANED_DATE_MONTH, 0)
        set(value) = setIntForKey(PREF_KEY_PREFILL_LAST_CLEANED_DATE_MONTH, value)

    var prefillLastCleanedDateDay: Int
        get() = mSharedPreferences.getInt(PREF_KEY_PREFILL_LAST_CLEANED_DATE_DAY, 0)
        set(value) = setIntForKey(PREF_KEY_PREFILL_LAST_CLEANED_DATE_DAY, value)

    /**
     * Defaults to false. As with the other fill-with-today flags, nothing in this class ties it to
     * the date parts above.
     */
    var prefillFillLastCleanedDateWithToday: Boolean
        get() = mSharedPreferences.getBoolean(PREF_KEY_PREFILL_FILL_LAST_CLEANED_DATE_WITH_TODAY, false)
        set(value) = setBoolForKey(PREF_KEY_PREFILL_FILL_LAST_CLEANED_DATE_WITH_TODAY, value)

    /**
     * Free-text notes, null when never written.
     */
    var prefillNotes: String?
        get() = mSharedPreferences.getString(PREF_KEY_PREFILL_NOTES, null)
        set(value) = setStrForKey(PREF_KEY_PREFILL_NOTES, value)

    /**
     * Quantity and rating both return 0 when unset, so an unset value cannot be told apart from a
     * stored zero.
     */
    var prefillQuantity: Int
        get() = mSharedPreferences.getInt(PREF_KEY_PREFILL_QUANTITY, 0)
        set(value) = setIntForKey(PREF_KEY_PREFILL_QUANTITY, value)

    var prefillMyRating: Int
        get() = mSharedPreferences.getInt(PREF_KEY_PREFILL_MY_RATING, 0)
        set(value) = setIntForKey(PREF_KEY_PREFILL_MY_RATING, value)

    /**
     * Holds the preference key strings. Only the string values reach storage, so renaming a
     * constant is harmless. Changing a string value makes data saved under the old key unreachable
     * through these properties.
     */
    companion object {

        private val LOG = MusicPrefs::class.java.simpleName

        private const val PREF_KEY_DID_MOVE_TO_ARTIST_FOLDER = "PREF_KEY_DID_MOVE_TO_ARTIST_FOLDER"
        private const val PREF_KEY_SHOW_ADDAUTO_ONBOARDING_CATNO = "PREF_KEY_SHOW_ADDAUTO_ONBOARDING_CATNO"
        private const val PREF_KEY_SHOW_ADDAUTO_ONBOARDING_TITLE = "PREF_KEY_SHOW_ADDAUTO_ONBOARDING_TITLE"
        private const val PREF_KEY_SHOW_ADDAUTO_ONBOARDING_BARCODE = "PREF_KEY_SHOW_ADDAUTO_ONBOARDING_BARCODE"
        private const val PREF_KEY_DID_CONVERT_NUMTRACKS_DURATION = "PREF_KEY_DID_CONVERT_NUMTRACKS_DURATION"
        private const val PREF_KEY_LOOKUPITEM_FILTER = "PREF_KEY_LOOKUPITEM_FILTER"
        private const val PREF_KEY_PREFILL_OWNER = "PREF_KEY_PREFILL_OWNER"
        private const val PREF_KEY_PREFILL_STORE = "PREF_KEY_PREFILL_STORE"
        private const val PREF_KEY_PREFILL_LOCATION = "PREF_KEY_PREFILL_LOCATION"
        private const val PREF_KEY_PREFILL_FORMAT = "PREF_KEY_PREFILL_FORMAT"
        private const val PREF_KEY_PREFILL_MEDIA_CONDITION = "PREF_KEY_PREFILL_MEDIA_CONDITION"
        private const val PREF_KEY_PREFILL_PACKAGING = "PREF_KEY_PREFILL_PACKAGING"
        private const val PREF_KEY_PREFILL_PACKAGE_SLEEVE_CONDITION = "PREF_KEY_PREFILL_PACKAGE_SLEEVE_CONDITION"
        private const val PREF_KEY_PREFILL_IS_LIVE = "PREF_KEY_PREFILL_IS_LIVE"
        private const val PREF_KEY_PREFILL_VINYL_RPM = "PREF_KEY_PREFILL_VINYL_RPM"
        private const val PREF_KEY_PREFILL_VINYL_WEIGHT = "PREF_KEY_PREFILL_VINYL_WEIGHT"
        private const val PREF_KEY_PREFILL_VINYL_COLOR = "PREF_KEY_PREFILL_VINYL_COLOR"
        private const val PREF_KEY_PREFILL_LABEL = "PREF_KEY_PREFILL_LABEL"
        private const val PREF_KEY_PREFILL_COUNTRY = "PREF_KEY_PREFILL_COUNTRY"
        private const val PREF_KEY_PREFILL_SOUND = "PREF_KEY_PREFILL_SOUND"
        private const val PREF_KEY_PREFILL_SPARS = "PREF_KEY_PREFILL_SPARS"
        private const val PREF_KEY_PREFILL_TAGS = "PREF_KEY_PREFILL_TAGS"
        private const val PREF_KEY_PREFILL_BOXSET = "PREF_KEY_PREFILL_BOXSET"
        private const val PREF_KEY_PREFILL_COMPOSERS = "PREF_KEY_PREFILL_COMPOSERS"
        private const val PREF_KEY_PREFILL_CONDUCTORS = "PREF_KEY_PREFILL_CONDUCTORS"
        private const val PREF_KEY_PREFILL_ORCHESTRAS = "PREF_KEY_PREFILL_ORCHESTRAS"
        private const val PREF_KEY_PREFILL_CHORUSES = "PREF_KEY_PREFILL_CHORUSES"
        private const val PREF_KEY_PREFILL_COMPOSITIONS = "PREF_KEY_PREFILL_COMPOSITIONS"
        private const val PREF_KEY_PREFILL_GENRES = "PREF_KEY_PREFILL_GENRES"
        private const val PREF_KEY_PREFILL_EXTRAS = "PREF_KEY_PREFILL_EXTRAS"
        private const val PREF_KEY_PREFILL_SIGNED_BY = "PREF_KEY_PREFILL_SIGNED_BY"
        private const val PREF_KEY_PREFILL_PURCHASE_DATE_YEAR = "PREF_KEY_PREFILL_PURCHASE_DATE_YEAR"
        private const val PREF_KEY_PREFILL_PURCHASE_DATE_MONTH = "PREF_KEY_PREFILL_PURCHASE_DATE_MONTH"
        private const val PREF_KEY_PREFILL_PURCHASE_DATE_DAY = "PREF_KEY_PREFILL_PURCHASE_DATE_DAY"
        // The stored text here is PREF_KEY_FILL_PURCHASE_DATE_WITH_TODAY, without the PREFILL_
        // segment in the constant's name. The listen and last-cleaned counterparts do include that
        // segment. Values already saved are found only under this exact text.
        private const val PREF_KEY_PREFILL_FILL_PURCHASE_DATE_WITH_TODAY = "PREF_KEY_FILL_PURCHASE_DATE_WITH_TODAY"
        private const val PREF_KEY_PREFILL_LISTEN_DATE_YEAR = "PREF_KEY_PREFILL_LISTEN_DATE_YEAR"
        private const val PREF_KEY_PREFILL_LISTEN_DATE_MONTH = "PREF_KEY_PREFILL_LISTEN_DATE_MONTH"
        private const val PREF_KEY_PREFILL_LISTEN_DATE_DAY = "PREF_KEY_PREFILL_LISTEN_DATE_DAY"
        private const val PREF_KEY_PREFILL_FILL_LISTEN_DATE_WITH_TODAY = "PREF_KEY_PREFILL_FILL_LISTEN_DATE_WITH_TODAY"
        private const val PREF_KEY_PREFILL_LAST_CLEANED_DATE_YEAR = "PREF_KEY_PREFILL_LAST_CLEANED_DATE_YEAR"
        private const val PREF_KEY_PREFILL_LAST_CLEANED_DATE_MONTH = "PREF_KEY_PREFILL_LAST_CLEANED_DATE_MONTH"
        private const val PREF_KEY_PREFILL_LAST_CLEANED_DATE_DAY = "PREF_KEY_PREFILL_LAST_CLEANED_DATE_DAY"
        private const val PREF_KEY_PREFILL_FILL_LAST_CLEANED_DATE_WITH_TODAY = "PREF_KEY_PREFILL_FILL_LAST_CLEANED_DATE_WITH_TODAY"
        private const val PREF_KEY_PREFILL_NOTES = "PREF_KEY_PREFILL_NOTES"
        private const val PREF_KEY_PREFILL_QUANTITY = "PREF_KEY_PREFILL_QUANTITY"
        private const val PREF_KEY_PREFILL_MY_RATING = "PREF_KEY_PREFILL_MY_RATING"
        // Declared last but used by prefillPurchasePrice. The order of const val declarations does
        // not affect which key a property reads.
        private const val PREF_KEY_PREFILL_PURCHASE_PRICE = "PREF_KEY_PREFILL_PURCHASE_PRICE"
    }
}
