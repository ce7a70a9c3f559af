/*
 * Builds a fixed lookup of injection points for the Guice AnnotationDatabase type it extends, so
 * every entry is written out by hand in code. The caller passes in mutable collections, and each
 * fill method adds string entries to them. Field and constructor data go into nested maps shaped
 * as annotation name, then class name, then a set of member names. Two flat sets list the classes
 * that hold injection points and the types that can be bound. The four fill methods share no state
 * and can be called in any order, each one any number of times.
 */
package com.renvinia.javamobile.android.music;

import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.fragment.FragmentUtil;

/**
 * The rawtypes and unchecked suppressions are needed because the inner maps and sets are built as
 * raw HashMap and HashSet and then stored in maps typed as Map<String, Set<String>>. The compiler
 * therefore checks none of those puts. Anything added here must be a Set of Strings, or a reader
 * of the typed view will get a ClassCastException when it reads the value, not when it is stored.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class AnnotationDatabaseImpl extends AnnotationDatabase {

    // Fills one inner map per annotation name, first "com.google.inject.Inject" and then
    // "roboguice.inject.InjectView", using the same get-or-create step each time. Every key in an
    // inner map is a fully qualified class name. Every value is the set of field names in that
    // class that carry the annotation. For example, after this runs, looking up Inject and then
    // "com.renvinia.android.entity.Disc" gives the two names mInjector and mDatabase.
    @Override
    public void fillAnnotationClassesAndFieldsNames(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToFieldSet) {
       // The annotation key is a fully qualified annotation name held as a string, so a typo here
       // will not break the build. It only makes the lookup miss at run time.
       String annotation = "com.google.inject.Inject";
// Reuses an inner map the caller already has for this annotation, so entries from earlier fills
// are kept instead of being thrown away.
Map mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotation);
// A null result means no entry exists yet for this annotation. A new empty map is created and
// registered under the annotation name before any classes are added to it.
if(mapClassWithInjectionNameToFieldSet == null)
{
mapClassWithInjectionNameToFieldSet = new HashMap();
// The new inner map is stored in the outer map before it is filled. Each later put on the local
// variable therefore changes the map the caller sees.
mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotation, mapClassWithInjectionNameToFieldSet);
}
// Each class gets its own new set. No set is ever shared between two keys, so a later change to
// one class's set cannot leak into another class.
Set HashSetmApplicationInjector = new HashSet();
HashSetmApplicationInjector.add("mInjector");
// put replaces any set already stored under this class name. If the caller's map already held
// fields for the class, they are overwritten rather than merged.
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.FolderProviderMusic", HashSetmApplicationInjector);
Set HashSetmMusicDatabase = new HashSet();
HashSetmMusicDatabase.add("mMusicDatabase");
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.folder.VinylRpmFolder", HashSetmMusicDatabase);
Set HashSetmDatabase = new HashSet();
HashSetmDatabase.add("mDatabase");
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.CollectibleParserConfigMusic", HashSetmDatabase);
Set HashSetmInjectormPrefs = new HashSet();
HashSetmInjectormPrefs.add("mInjector");
HashSetmInjectormPrefs.add("mPrefs");
// A class with more than one injected field gets a single set holding all of its names. Here
// entity.Album maps to mInjector and mPrefs.
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.entity.Album", HashSetmInjectormPrefs);
Set HashSetmDatabaseHash1 = new HashSet();
HashSetmDatabaseHash1.add("mDatabase");
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.entity.LoanerV2", HashSetmDatabaseHash1);
Set HashSetmInjectormDatabase = new HashSet();
HashSetmInjectormDatabase.add("mInjector");
HashSetmInjectormDatabase.add("mDatabase");
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.entity.Disc", HashSetmInjectormDatabase);
Set HashSetmInjectorHash2 = new HashSet();
HashSetmInjectorHash2.add("mInjector");
// The "add" and "fragment" packages both have classes with similar simple names. The keys are full
// package-qualified names, so com.renvinia.android.add.AddAutoCatalogNrSearchFragmentMusic and its
// neighbours stay separate entries.
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.add.AddAutoCatalogNrSearchFragmentMusic", HashSetmInjectorHash2);
Set HashSetmDatabaseHash3 = new HashSet();
HashSetmDatabaseHash3.add("mDatabase");
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.add.CoreSearchFragmentMusic", HashSetmDatabaseHash3);
Set HashSetmInjectorHash4 = new HashSet();
HashSetmInjectorHash4.add("mInjector");
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.AddTabProviderMusic", HashSetmInjectorHash4);
Set HashSetmDatabaseHash5 = new HashSet();
HashSetmDatabaseHash5.add("mDatabase");
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.entity.LoanV2", HashSetmDatabaseHash5);
Set HashSetmInjectormDatabaseHash6 = new HashSet();
HashSetmInjectormDatabaseHash6.add("mInjector");
HashSetmInjectormDatabaseHash6.add("mDatabase");
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.entity.Track", HashSetmInjectormDatabaseHash6);
Set HashSetmInjectorHash7 = new HashSet();
HashSetmInjectorHash7.add("mInjector");
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.add.AddAutoBarcodeSearchFragmentMusic", HashSetmInjectorHash7);
Set HashSetmInjectorHash8 = new HashSet();
HashSetmInjectorHash8.add("mInjector");
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.add.AddAutoTitleSearchFragmentMusic", HashSetmInjectorHash8);
Set HashSetmInjectormDatabaseHash9 = new HashSet();
HashSetmInjectormDatabaseHash9.add("mInjector");
HashSetmInjectormDatabaseHash9.add("mDatabase");
// fragment.AddAutoSearchResultsFragmentMusic is a different key from the add package entries
// above. Its set holds mInjector and mDatabase.
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.fragment.AddAutoSearchResultsFragmentMusic", HashSetmInjectormDatabaseHash9);
Set HashSetmAppConstantsmFilePathHelpermDatabasemPrefs = new HashSet();
HashSetmAppConstantsmFilePathHelpermDatabasemPrefs.add("mAppConstants");
HashSetmAppConstantsmFilePathHelpermDatabasemPrefs.add("mFilePathHelper");
HashSetmAppConstantsmFilePathHelpermDatabasemPrefs.add("mDatabase");
HashSetmAppConstantsmFilePathHelpermDatabasemPrefs.add("mPrefs");
// This is the largest Inject set in this method, with four field names for
// fragment.CLZPreferenceFragmentMusic. HashSet keeps no order, so whatever reads the set must not
// depend on the order in which the names were added.
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.fragment.CLZPreferenceFragmentMusic", HashSetmAppConstantsmFilePathHelpermDatabasemPrefs);
Set HashSetmInjectormPrefs2 = new HashSet();
HashSetmInjectormPrefs2.add("mInjector");
HashSetmInjectormPrefs2.add("mPrefs");
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.CoreSearchMusic", HashSetmInjectormPrefs2);
Set HashSetmInjectormInputMethodManagermDatabase = new HashSet();
HashSetmInjectormInputMethodManagermDatabase.add("mInjector");
HashSetmInjectormInputMethodManagermDatabase.add("mInputMethodManager");
HashSetmInjectormInputMethodManagermDatabase.add("mDatabase");
// fragment.AddAutoBarcodeSearchFragmentMusic has three Inject fields. It also differs from
// add.AddAutoBarcodeSearchFragmentMusic, which was registered earlier with only mInjector.
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.fragment.AddAutoBarcodeSearchFragmentMusic", HashSetmInjectormInputMethodManagermDatabase);
Set HashSetmInjectorHash11 = new HashSet();
HashSetmInjectorHash11.add("mInjector");
// edit.EditDiscsFragment appears here for Inject and again below for InjectView. The two
// annotations use separate inner maps, so the later put does not overwrite this one.
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.edit.EditDiscsFragment", HashSetmInjectorHash11);
Set HashSetmMusicPrefs = new HashSet();
HashSetmMusicPrefs.add("mMusicPrefs");
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.activity.PreMaintenanceActivityMusic", HashSetmMusicPrefs);
Set HashSetmConnectivityTestermInjectormInputMethodManagermDatabasemPrefs = new HashSet();
HashSetmConnectivityTestermInjectormInputMethodManagermDatabasemPrefs.add("mConnectivityTester");
HashSetmConnectivityTestermInjectormInputMethodManagermDatabasemPrefs.add("mInjector");
HashSetmConnectivityTestermInjectormInputMethodManagermDatabasemPrefs.add("mInputMethodManager");
HashSetmConnectivityTestermInjectormInputMethodManagermDatabasemPrefs.add("mDatabase");
HashSetmConnectivityTestermInjectormInputMethodManagermDatabasemPrefs.add("mPrefs");
// fragment.AddAutoTitleSearchFragmentMusic has five Inject fields. Its InjectView fields are
// registered separately further down.
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.fragment.AddAutoTitleSearchFragmentMusic", HashSetmConnectivityTestermInjectormInputMethodManagermDatabasemPrefs);
Set HashSetmDatabaseHash20 = new HashSet();
HashSetmDatabaseHash20.add("mDatabase");
// edit.EditPersonalFragment gets mDatabase under Inject. Its fourteen view fields are kept in the
// InjectView map, where they cannot replace this single entry.
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.edit.EditPersonalFragment", HashSetmDatabaseHash20);
Set HashSetmAppConstantsmInjectormDatabase = new HashSet();
HashSetmAppConstantsmInjectormDatabase.add("mAppConstants");
HashSetmAppConstantsmInjectormDatabase.add("mInjector");
HashSetmAppConstantsmInjectormDatabase.add("mDatabase");
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.edit.EditDiscFragment", HashSetmAppConstantsmInjectormDatabase);
Set HashSetmDatabaseHelperMusic = new HashSet();
HashSetmDatabaseHelperMusic.add("mDatabaseHelperMusic");
// MusicDatabase lists mDatabaseHelperMusic, and DatabaseHelperMusic below lists mMusicPrefs. Each
// injected field is recorded only under the class that declares it.
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.MusicDatabase", HashSetmDatabaseHelperMusic);
Set HashSetmMusicPrefs2 = new HashSet();
HashSetmMusicPrefs2.add("mMusicPrefs");
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.database.DatabaseHelperMusic", HashSetmMusicPrefs2);
Set HashSetmFolderProvidermDatabasemPrefs = new HashSet();
HashSetmFolderProvidermDatabasemPrefs.add("mFolderProvider");
HashSetmFolderProvidermDatabasemPrefs.add("mDatabase");
HashSetmFolderProvidermDatabasemPrefs.add("mPrefs");
// activity.MainMusic is the last Inject entry. After this line the Inject field map holds 25 class
// keys, with no key repeated.
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.activity.MainMusic", HashSetmFolderProvidermDatabasemPrefs);
// The same local variables are reused for the second annotation. The get-or-create step below must
// run again so that the later puts go to the InjectView map and not the Inject map.
annotation = "roboguice.inject.InjectView";
// As with Inject, an existing InjectView map from the caller is reused and added to.
mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotation);
if(mapClassWithInjectionNameToFieldSet == null)
{
mapClassWithInjectionNameToFieldSet = new HashMap();
mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotation, mapClassWithInjectionNameToFieldSet);
}
// edit.EditMainFragment has sixteen InjectView fields. The set's variable name is just every field
// name joined together, so it has no meaning beyond that.
Set HashSetmVinylRpmViewmOriginalReleaseDateViewmComposerMultiAutoCompleteTextViewmCatalogNumberEditTextmCountryAutoCompleteTextViewmVinylWeightEditTextmFormatAutoCompleteTextViewmVinylColorAutoCompleteTextViewmGenreMultiAutoCompleteTextViewmReleaseDateViewmSortTitleEditTextmBarcodeEditTextmPackagingAutoCompleteTextViewmArtistMultiAutoCompleteTextViewmLabelEditTextmTitleEditText = new HashSet();
HashSetmVinylRpmViewmOriginalReleaseDateViewmComposerMultiAutoCompleteTextViewmCatalogNumberEditTextmCountryAutoCompleteTextViewmVinylWeightEditTextmFormatAutoCompleteTextViewmVinylColorAutoCompleteTextViewmGenreMultiAutoCompleteTextViewmReleaseDateViewmSortTitleEditTextmBarcodeEditTextmPackagingAutoCompleteTextViewmArtistMultiAutoCompleteTextViewmLabelEditTextmTitleEditText.add("mVinylRpmView");
HashSetmVinylRpmViewmOriginalReleaseDateViewmComposerMultiAutoCompleteTextViewmCatalogNumberEditTextmCountryAutoCompleteTextViewmVinylWeightEditTextmFormatAutoCompleteTextViewmVinylColorAutoCompleteTextViewmGenreMultiAutoCompleteTextViewmReleaseDateViewmSortTitleEditTextmBarcodeEditTextmPackagingAutoCompleteTextViewmArtistMultiAutoCompleteTextViewmLabelEditTextmTitleEditText.add("mOriginalReleaseDateView");
HashSetmVinylRpmViewmOriginalReleaseDateViewmComposerMultiAutoCompleteTextViewmCatalogNumberEditTextmCountryAutoCompleteTextViewmVinylWeightEditTextmFormatAutoCompleteTextViewmVinylColorAutoCompleteTextViewmGenreMultiAutoCompleteTextViewmReleaseDateViewmSortTitleEditTextmBarcodeEditTextmPackagingAutoCompleteTextViewmArtistMultiAutoCompleteTextViewmLabelEditTextmTitleEditText.add("mComposerMultiAutoCompleteTextView");
HashSetmVinylRpmViewmOriginalReleaseDateViewmComposerMultiAutoCompleteTextViewmCatalogNumberEditTextmCountryAutoCompleteTextViewmVinylWeightEditTextmFormatAutoCompleteTextViewmVinylColorAutoCompleteTextViewmGenreMultiAutoCompleteTextViewmReleaseDateViewmSortTitleEditTextmBarcodeEditTextmPackagingAutoCompleteTextViewmArtistMultiAutoCompleteTextViewmLabelEditTextmTitleEditText.add("mCatalogNumberEditText");
HashSetmVinylRpmViewmOriginalReleaseDateViewmComposerMultiAutoCompleteTextViewmCatalogNumberEditTextmCountryAutoCompleteTextViewmVinylWeightEditTextmFormatAutoCompleteTextViewmVinylColorAutoCompleteTextViewmGenreMultiAutoCompleteTextViewmReleaseDateViewmSortTitleEditTextmBarcodeEditTextmPackagingAutoCompleteTextViewmArtistMultiAutoCompleteTextViewmLabelEditTextmTitleEditText.add("mCountryAutoCompleteTextView");
HashSetmVinylRpmViewmOriginalReleaseDateViewmComposerMultiAutoCompleteTextViewmCatalogNumberEditTextmCountryAutoCompleteTextViewmVinylWeightEditTextmFormatAutoCompleteTextViewmVinylColorAutoCompleteTextViewmGenreMultiAutoCompleteTextViewmReleaseDateViewmSortTitleEditTextmBarcodeEditTextmPackagingAutoCompleteTextViewmArtistMultiAutoCompleteTextViewmLabelEditTextmTitleEditText.add("mVinylWeightEditText");
HashSetmVinylRpmViewmOriginalReleaseDateViewmComposerMultiAutoCompleteTextViewmCatalogNumberEditTextmCountryAutoCompleteTextViewmVinylWeightEditTextmFormatAutoCompleteTextViewmVinylColorAutoCompleteTextViewmGenreMultiAutoCompleteTextViewmReleaseDateViewmSortTitleEditTextmBarcodeEditTextmPackagingAutoCompleteTextViewmArtistMultiAutoCompleteTextViewmLabelEditTextmTitleEditText.add("mFormatAutoCompleteTextView");
HashSetmVinylRpmViewmOriginalReleaseDateViewmComposerMultiAutoCompleteTextViewmCatalogNumberEditTextmCountryAutoCompleteTextViewmVinylWeightEditTextmFormatAutoCompleteTextViewmVinylColorAutoCompleteTextViewmGenreMultiAutoCompleteTextViewmReleaseDateViewmSortTitleEditTextmBarcodeEditTextmPackagingAutoCompleteTextViewmArtistMultiAutoCompleteTextViewmLabelEditTextmTitleEditText.add("mVinylColorAutoCompleteTextView");
HashSetmVinylRpmViewmOriginalReleaseDateViewmComposerMultiAutoCompleteTextViewmCatalogNumberEditTextmCountryAutoCompleteTextViewmVinylWeightEditTextmFormatAutoCompleteTextViewmVinylColorAutoCompleteTextViewmGenreMultiAutoCompleteTextViewmReleaseDateViewmSortTitleEditTextmBarcodeEditTextmPackagingAutoCompleteTextViewmArtistMultiAutoCompleteTextViewmLabelEditTextmTitleEditText.add("mGenreMultiAutoCompleteTextView");
HashSetmVinylRpmViewmOriginalReleaseDateViewmComposerMultiAutoCompleteTextViewmCatalogNumberEditTextmCountryAutoCompleteTextViewmVinylWeightEditTextmFormatAutoCompleteTextViewmVinylColorAutoCompleteTextViewmGenreMultiAutoCompleteTextViewmReleaseDateViewmSortTitleEditTextmBarcodeEditTextmPackagingAutoCompleteTextViewmArtistMultiAutoCompleteTextViewmLabelEditTextmTitleEditText.add("mReleaseDateView");
HashSetmVinylRpmViewmOriginalReleaseDateViewmComposerMultiAutoCompleteTextViewmCatalogNumberEditTextmCountryAutoCompleteTextViewmVinylWeightEditTextmFormatAutoCompleteTextViewmVinylColorAutoCompleteTextViewmGenreMultiAutoCompleteTextViewmReleaseDateViewmSortTitleEditTextmBarcodeEditTextmPackagingAutoCompleteTextViewmArtistMultiAutoCompleteTextViewmLabelEditTextmTitleEditText.add("mSortTitleEditText");
HashSetmVinylRpmViewmOriginalReleaseDateViewmComposerMultiAutoCompleteTextViewmCatalogNumberEditTextmCountryAutoCompleteTextViewmVinylWeightEditTextmFormatAutoCompleteTextViewmVinylColorAutoCompleteTextViewmGenreMultiAutoCompleteTextViewmReleaseDateViewmSortTitleEditTextmBarcodeEditTextmPackagingAutoCompleteTextViewmArtistMultiAutoCompleteTextViewmLabelEditTextmTitleEditText.add("mBarcodeEditText");
HashSetmVinylRpmViewmOriginalReleaseDateViewmComposerMultiAutoCompleteTextViewmCatalogNumberEditTextmCountryAutoCompleteTextViewmVinylWeightEditTextmFormatAutoCompleteTextViewmVinylColorAutoCompleteTextViewmGenreMultiAutoCompleteTextViewmReleaseDateViewmSortTitleEditTextmBarcodeEditTextmPackagingAutoCompleteTextViewmArtistMultiAutoCompleteTextViewmLabelEditTextmTitleEditText.add("mPackagingAutoCompleteTextView");
HashSetmVinylRpmViewmOriginalReleaseDateViewmComposerMultiAutoCompleteTextViewmCatalogNumberEditTextmCountryAutoCompleteTextViewmVinylWeightEditTextmFormatAutoCompleteTextViewmVinylColorAutoCompleteTextViewmGenreMultiAutoCompleteTextViewmReleaseDateViewmSortTitleEditTextmBarcodeEditTextmPackagingAutoCompleteTextViewmArtistMultiAutoCompleteTextViewmLabelEditTextmTitleEditText.add("mArtistMultiAutoCompleteTextView");
HashSetmVinylRpmViewmOriginalReleaseDateViewmComposerMultiAutoCompleteTextViewmCatalogNumberEditTextmCountryAutoCompleteTextViewmVinylWeightEditTextmFormatAutoCompleteTextViewmVinylColorAutoCompleteTextViewmGenreMultiAutoCompleteTextViewmReleaseDateViewmSortTitleEditTextmBarcodeEditTextmPackagingAutoCompleteTextViewmArtistMultiAutoCompleteTextViewmLabelEditTextmTitleEditText.add("mLabelEditText");
HashSetmVinylRpmViewmOriginalReleaseDateViewmComposerMultiAutoCompleteTextViewmCatalogNumberEditTextmCountryAutoCompleteTextViewmVinylWeightEditTextmFormatAutoCompleteTextViewmVinylColorAutoCompleteTextViewmGenreMultiAutoCompleteTextViewmReleaseDateViewmSortTitleEditTextmBarcodeEditTextmPackagingAutoCompleteTextViewmArtistMultiAutoCompleteTextViewmLabelEditTextmTitleEditText.add("mTitleEditText");
// EditMainFragment appears only in the InjectView map, not under Inject. That is why it is one of
// the two classes that add to the injection point set without an Inject field entry.
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.edit.EditMainFragment", HashSetmVinylRpmViewmOriginalReleaseDateViewmComposerMultiAutoCompleteTextViewmCatalogNumberEditTextmCountryAutoCompleteTextViewmVinylWeightEditTextmFormatAutoCompleteTextViewmVinylColorAutoCompleteTextViewmGenreMultiAutoCompleteTextViewmReleaseDateViewmSortTitleEditTextmBarcodeEditTextmPackagingAutoCompleteTextViewmArtistMultiAutoCompleteTextViewmLabelEditTextmTitleEditText);
Set HashSetmSearchBar = new HashSet();
HashSetmSearchBar.add("mSearchBar");
// add.AddAutoTitleSearchFragmentMusic already has an Inject entry. This put targets the InjectView
// map, so both entries exist side by side.
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.add.AddAutoTitleSearchFragmentMusic", HashSetmSearchBar);
Set HashSetmTitleSearchBarmListViewmArtistSearchBarmSearchButton = new HashSet();
HashSetmTitleSearchBarmListViewmArtistSearchBarmSearchButton.add("mTitleSearchBar");
HashSetmTitleSearchBarmListViewmArtistSearchBarmSearchButton.add("mListView");
HashSetmTitleSearchBarmListViewmArtistSearchBarmSearchButton.add("mArtistSearchBar");
HashSetmTitleSearchBarmListViewmArtistSearchBarmSearchButton.add("mSearchButton");
// fragment.AddAutoTitleSearchFragmentMusic has four view fields here, alongside the five Inject
// fields it was given earlier.
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.fragment.AddAutoTitleSearchFragmentMusic", HashSetmTitleSearchBarmListViewmArtistSearchBarmSearchButton);
Set HashSetmDiscTabRecyclerViewmAddDiscButton = new HashSet();
HashSetmDiscTabRecyclerViewmAddDiscButton.add("mDiscTabRecyclerView");
HashSetmDiscTabRecyclerViewmAddDiscButton.add("mAddDiscButton");
// EditDiscsFragment gets its two view fields here. Its mInjector entry in the Inject map stays as
// it is.
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.edit.EditDiscsFragment", HashSetmDiscTabRecyclerViewmAddDiscButton);
Set HashSetmOwnerFieldmStoreFieldmRatingSliderViewmCollectionStatusSpinnermLocationFieldmTodayPurchaseDateCheckBoxmPurchasePriceFieldmGenreFieldmCountryField = new HashSet();
HashSetmOwnerFieldmStoreFieldmRatingSliderViewmCollectionStatusSpinnermLocationFieldmTodayPurchaseDateCheckBoxmPurchasePriceFieldmGenreFieldmCountryField.add("mOwnerField");
HashSetmOwnerFieldmStoreFieldmRatingSliderViewmCollectionStatusSpinnermLocationFieldmTodayPurchaseDateCheckBoxmPurchasePriceFieldmGenreFieldmCountryField.add("mStoreField");
HashSetmOwnerFieldmStoreFieldmRatingSliderViewmCollectionStatusSpinnermLocationFieldmTodayPurchaseDateCheckBoxmPurchasePriceFieldmGenreFieldmCountryField.add("mRatingSliderView");
HashSetmOwnerFieldmStoreFieldmRatingSliderViewmCollectionStatusSpinnermLocationFieldmTodayPurchaseDateCheckBoxmPurchasePriceFieldmGenreFieldmCountryField.add("mCollectionStatusSpinner");
HashSetmOwnerFieldmStoreFieldmRatingSliderViewmCollectionStatusSpinnermLocationFieldmTodayPurchaseDateCheckBoxmPurchasePriceFieldmGenreFieldmCountryField.add("mLocationField");
HashSetmOwnerFieldmStoreFieldmRatingSliderViewmCollectionStatusSpinnermLocationFieldmTodayPurchaseDateCheckBoxmPurchasePriceFieldmGenreFieldmCountryField.add("mTodayPurchaseDateCheckBox");
HashSetmOwnerFieldmStoreFieldmRatingSliderViewmCollectionStatusSpinnermLocationFieldmTodayPurchaseDateCheckBoxmPurchasePriceFieldmGenreFieldmCountryField.add("mPurchasePriceField");
HashSetmOwnerFieldmStoreFieldmRatingSliderViewmCollectionStatusSpinnermLocationFieldmTodayPurchaseDateCheckBoxmPurchasePriceFieldmGenreFieldmCountryField.add("mGenreField");
HashSetmOwnerFieldmStoreFieldmRatingSliderViewmCollectionStatusSpinnermLocationFieldmTodayPurchaseDateCheckBoxmPurchasePriceFieldmGenreFieldmCountryField.add("mCountryField");
// fragment.FieldDefaultsFragmentMusic, like EditMainFragment, appears only in the InjectView map.
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.fragment.FieldDefaultsFragmentMusic", HashSetmOwnerFieldmStoreFieldmRatingSliderViewmCollectionStatusSpinnermLocationFieldmTodayPurchaseDateCheckBoxmPurchasePriceFieldmGenreFieldmCountryField);
Set HashSetmTagMultiAutoCompleteTextViewmLocationAutoCompleteTextViewmIndexEditTextmPurchaseDateViewmConditionAutoCompleteTextViewmMediaConditionAutoCompleteTextViewmQuantityEditTextmMyRatingSliderViewmNotestEditTextmCollectionStatusSpinnermCurrentValueEditTextmStoreAutoCompleteTextViewmPurchasePriceEditTextmOwnerAutoCompleteTextView = new HashSet();
HashSetmTagMultiAutoCompleteTextViewmLocationAutoCompleteTextViewmIndexEditTextmPurchaseDateViewmConditionAutoCompleteTextViewmMediaConditionAutoCompleteTextViewmQuantityEditTextmMyRatingSliderViewmNotestEditTextmCollectionStatusSpinnermCurrentValueEditTextmStoreAutoCompleteTextViewmPurchasePriceEditTextmOwnerAutoCompleteTextView.add("mTagMultiAutoCompleteTextView");
HashSetmTagMultiAutoCompleteTextViewmLocationAutoCompleteTextViewmIndexEditTextmPurchaseDateViewmConditionAutoCompleteTextViewmMediaConditionAutoCompleteTextViewmQuantityEditTextmMyRatingSliderViewmNotestEditTextmCollectionStatusSpinnermCurrentValueEditTextmStoreAutoCompleteTextViewmPurchasePriceEditTextmOwnerAutoCompleteTextView.add("mLocationAutoCompleteTextView");
HashSetmTagMultiAutoCompleteTextViewmLocationAutoCompleteTextViewmIndexEditTextmPurchaseDateViewmConditionAutoCompleteTextViewmMediaConditionAutoCompleteTextViewmQuantityEditTextmMyRatingSliderViewmNotestEditTextmCollectionStatusSpinnermCurrentValueEditTextmStoreAutoCompleteTextViewmPurchasePriceEditTextmOwnerAutoCompleteTextView.add("mIndexEditText");
HashSetmTagMultiAutoCompleteTextViewmLocationAutoCompleteTextViewmIndexEditTextmPurchaseDateViewmConditionAutoCompleteTextViewmMediaConditionAutoCompleteTextViewmQuantityEditTextmMyRatingSliderViewmNotestEditTextmCollectionStatusSpinnermCurrentValueEditTextmStoreAutoCompleteTextViewmPurchasePriceEditTextmOwnerAutoCompleteTextView.add("mPurchaseDateView");
HashSetmTagMultiAutoCompleteTextViewmLocationAutoCompleteTextViewmIndexEditTextmPurchaseDateViewmConditionAutoCompleteTextViewmMediaConditionAutoCompleteTextViewmQuantityEditTextmMyRatingSliderViewmNotestEditTextmCollectionStatusSpinnermCurrentValueEditTextmStoreAutoCompleteTextViewmPurchasePriceEditTextmOwnerAutoCompleteTextView.add("mConditionAutoCompleteTextView");
HashSetmTagMultiAutoCompleteTextViewmLocationAutoCompleteTextViewmIndexEditTextmPurchaseDateViewmConditionAutoCompleteTextViewmMediaConditionAutoCompleteTextViewmQuantityEditTextmMyRatingSliderViewmNotestEditTextmCollectionStatusSpinnermCurrentValueEditTextmStoreAutoCompleteTextViewmPurchasePriceEditTextmOwnerAutoCompleteTextView.add("mMediaConditionAutoCompleteTextView");
HashSetmTagMultiAutoCompleteTextViewmLocationAutoCompleteTextViewmIndexEditTextmPurchaseDateViewmConditionAutoCompleteTextViewmMediaConditionAutoCompleteTextViewmQuantityEditTextmMyRatingSliderViewmNotestEditTextmCollectionStatusSpinnermCurrentValueEditTextmStoreAutoCompleteTextViewmPurchasePriceEditTextmOwnerAutoCompleteTextView.add("mQuantityEditText");
HashSetmTagMultiAutoCompleteTextViewmLocationAutoCompleteTextViewmIndexEditTextmPurchaseDateViewmConditionAutoCompleteTextViewmMediaConditionAutoCompleteTextViewmQuantityEditTextmMyRatingSliderViewmNotestEditTextmCollectionStatusSpinnermCurrentValueEditTextmStoreAutoCompleteTextViewmPurchasePriceEditTextmOwnerAutoCompleteTextView.add("mMyRatingSliderView");
HashSetmTagMultiAutoCompleteTextViewmLocationAutoCompleteTextViewmIndexEditTextmPurchaseDateViewmConditionAutoCompleteTextViewmMediaConditionAutoCompleteTextViewmQuantityEditTextmMyRatingSliderViewmNotestEditTextmCollectionStatusSpinnermCurrentValueEditTextmStoreAutoCompleteTextViewmPurchasePriceEditTextmOwnerAutoCompleteTextView.add("mNotestEditText");
HashSetmTagMultiAutoCompleteTextViewmLocationAutoCompleteTextViewmIndexEditTextmPurchaseDateViewmConditionAutoCompleteTextViewmMediaConditionAutoCompleteTextViewmQuantityEditTextmMyRatingSliderViewmNotestEditTextmCollectionStatusSpinnermCurrentValueEditTextmStoreAutoCompleteTextViewmPurchasePriceEditTextmOwnerAutoCompleteTextView.add("mCollectionStatusSpinner");
HashSetmTagMultiAutoCompleteTextViewmLocationAutoCompleteTextViewmIndexEditTextmPurchaseDateViewmConditionAutoCompleteTextViewmMediaConditionAutoCompleteTextViewmQuantityEditTextmMyRatingSliderViewmNotestEditTextmCollectionStatusSpinnermCurrentValueEditTextmStoreAutoCompleteTextViewmPurchasePriceEditTextmOwnerAutoCompleteTextView.add("mCurrentValueEditText");
HashSetmTagMultiAutoCompleteTextViewmLocationAutoCompleteTextViewmIndexEditTextmPurchaseDateViewmConditionAutoCompleteTextViewmMediaConditionAutoCompleteTextViewmQuantityEditTextmMyRatingSliderViewmNotestEditTextmCollectionStatusSpinnermCurrentValueEditTextmStoreAutoCompleteTextViewmPurchasePriceEditTextmOwnerAutoCompleteTextView.add("mStoreAutoCompleteTextView");
HashSetmTagMultiAutoCompleteTextViewmLocationAutoCompleteTextViewmIndexEditTextmPurchaseDateViewmConditionAutoCompleteTextViewmMediaConditionAutoCompleteTextViewmQuantityEditTextmMyRatingSliderViewmNotestEditTextmCollectionStatusSpinnermCurrentValueEditTextmStoreAutoCompleteTextViewmPurchasePriceEditTextmOwnerAutoCompleteTextView.add("mPurchasePriceEditText");
HashSetmTagMultiAutoCompleteTextViewmLocationAutoCompleteTextViewmIndexEditTextmPurchaseDateViewmConditionAutoCompleteTextViewmMediaConditionAutoCompleteTextViewmQuantityEditTextmMyRatingSliderViewmNotestEditTextmCollectionStatusSpinnermCurrentValueEditTextmStoreAutoCompleteTextViewmPurchasePriceEditTextmOwnerAutoCompleteTextView.add("mOwnerAutoCompleteTextView");
// edit.EditPersonalFragment's fourteen view names are kept exactly as written, because they are
// matched as strings against the class's declared fields.
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.edit.EditPersonalFragment", HashSetmTagMultiAutoCompleteTextViewmLocationAutoCompleteTextViewmIndexEditTextmPurchaseDateViewmConditionAutoCompleteTextViewmMediaConditionAutoCompleteTextViewmQuantityEditTextmMyRatingSliderViewmNotestEditTextmCollectionStatusSpinnermCurrentValueEditTextmStoreAutoCompleteTextViewmPurchasePriceEditTextmOwnerAutoCompleteTextView);
Set HashSetmDiscTitleEditTextmRecyclerViewmAddTrackButtonmRemoveDiscButtonmNestedScrollView = new HashSet();
HashSetmDiscTitleEditTextmRecyclerViewmAddTrackButtonmRemoveDiscButtonmNestedScrollView.add("mDiscTitleEditText");
HashSetmDiscTitleEditTextmRecyclerViewmAddTrackButtonmRemoveDiscButtonmNestedScrollView.add("mRecyclerView");
HashSetmDiscTitleEditTextmRecyclerViewmAddTrackButtonmRemoveDiscButtonmNestedScrollView.add("mAddTrackButton");
HashSetmDiscTitleEditTextmRecyclerViewmAddTrackButtonmRemoveDiscButtonmNestedScrollView.add("mRemoveDiscButton");
HashSetmDiscTitleEditTextmRecyclerViewmAddTrackButtonmRemoveDiscButtonmNestedScrollView.add("mNestedScrollView");
// EditDiscFragment has five view fields here and three Inject fields in the other map.
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.edit.EditDiscFragment", HashSetmDiscTitleEditTextmRecyclerViewmAddTrackButtonmRemoveDiscButtonmNestedScrollView);
Set HashSetmSearchBar2 = new HashSet();
HashSetmSearchBar2.add("mSearchBar");
// This is the last InjectView entry. The InjectView map then holds eight class keys, and six of
// them also have Inject entries.
mapClassWithInjectionNameToFieldSet.put("com.renvinia.android.add.AddAutoCatalogNrSearchFragmentMusic", HashSetmSearchBar2);

    }

    // The method leaves the caller's map untouched, so no annotated methods are registered for any
    // class. A caller that needs a method entry must find it missing rather than empty.
    @Override
    public void fillAnnotationClassesAndMethods(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToMethodsSet) {
       
    }

    // Uses the same get-or-create shape as the field method, but only for the Inject annotation.
    // Each value set names one constructor by its parameter list instead of by a field name.
    @Override
    public void fillAnnotationClassesAndConstructors(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToConstructorsSet) {
        // Only the Inject annotation is filled here. No InjectView map is created for
        // constructors.
        String annotation = "com.google.inject.Inject";
Map mapClassWithInjectionNameToConstructorSet = mapAnnotationToMapClassWithInjectionNameToConstructorsSet.get(annotation);
if(mapClassWithInjectionNameToConstructorSet == null)
{
// A missing inner map is created and registered before use, just as in the field method. An
// existing one is added to, and any class key already in it is replaced.
mapClassWithInjectionNameToConstructorSet = new HashMap();
mapAnnotationToMapClassWithInjectionNameToConstructorsSet.put(annotation, mapClassWithInjectionNameToConstructorSet);
}
Set HashSetInitCLZApplicationMusic = new HashSet();
// Each entry is the marker "<init>" followed by a colon and the fully qualified type of the
// constructor's parameter. This one names the InjectionModuleMusic constructor that takes a
// CLZApplicationMusic. A constructor with more parameters would need a different string, which no
// entry here shows.
HashSetInitCLZApplicationMusic.add("<init>:com.renvinia.android.CLZApplicationMusic");
mapClassWithInjectionNameToConstructorSet.put("com.renvinia.android.InjectionModuleMusic", HashSetInitCLZApplicationMusic);
Set HashSetInitContext = new HashSet();
// view.ListViewItemMusic is registered by a constructor that takes a Context.
HashSetInitContext.add("<init>:android.content.Context");
mapClassWithInjectionNameToConstructorSet.put("com.renvinia.android.view.ListViewItemMusic", HashSetInitContext);
Set HashSetInitApplication = new HashSet();
HashSetInitApplication.add("<init>:android.app.Application");
// MusicPrefs is registered by a constructor that takes an Application. Application is also listed
// among the bindable types below.
mapClassWithInjectionNameToConstructorSet.put("com.renvinia.android.MusicPrefs", HashSetInitApplication);
Set HashSetInitContext2 = new HashSet();
HashSetInitContext2.add("<init>:android.content.Context");
// DatabaseHelperMusic has both an injected constructor (here) and an injected field (mMusicPrefs,
// above). It is therefore listed in both maps.
mapClassWithInjectionNameToConstructorSet.put("com.renvinia.android.database.DatabaseHelperMusic", HashSetInitContext2);

    }

    // Adds 30 class names, which is exactly the union of the classes registered by the field and
    // constructor methods. That is 25 Inject field classes, plus EditMainFragment and
    // FieldDefaultsFragmentMusic from InjectView, plus InjectionModuleMusic, ListViewItemMusic and
    // MusicPrefs from the constructors. Any class added to those maps has to be added here too, or
    // this set stops matching them.
    @Override
    public void fillClassesContainingInjectionPointSet(HashSet<String> classesContainingInjectionPointsSet) {
        // The argument is a HashSet, so adding a name twice, or adding one the caller already
        // holds, makes no difference.
        classesContainingInjectionPointsSet.add("com.renvinia.android.FolderProviderMusic");
classesContainingInjectionPointsSet.add("com.renvinia.android.folder.VinylRpmFolder");
classesContainingInjectionPointsSet.add("com.renvinia.android.edit.EditMainFragment");
classesContainingInjectionPointsSet.add("com.renvinia.android.CollectibleParserConfigMusic");
// InjectionModuleMusic is listed only because of its injected constructor. It has no injected
// fields.
classesContainingInjectionPointsSet.add("com.renvinia.android.InjectionModuleMusic");
classesContainingInjectionPointsSet.add("com.renvinia.android.entity.Album");
classesContainingInjectionPointsSet.add("com.renvinia.android.entity.LoanerV2");
classesContainingInjectionPointsSet.add("com.renvinia.android.entity.Disc");
classesContainingInjectionPointsSet.add("com.renvinia.android.add.AddAutoCatalogNrSearchFragmentMusic");
classesContainingInjectionPointsSet.add("com.renvinia.android.add.CoreSearchFragmentMusic");
classesContainingInjectionPointsSet.add("com.renvinia.android.AddTabProviderMusic");
classesContainingInjectionPointsSet.add("com.renvinia.android.entity.LoanV2");
classesContainingInjectionPointsSet.add("com.renvinia.android.entity.Track");
classesContainingInjectionPointsSet.add("com.renvinia.android.add.AddAutoBarcodeSearchFragmentMusic");
classesContainingInjectionPointsSet.add("com.renvinia.android.add.AddAutoTitleSearchFragmentMusic");
classesContainingInjectionPointsSet.add("com.renvinia.android.fragment.AddAutoSearchResultsFragmentMusic");
classesContainingInjectionPointsSet.add("com.renvinia.android.fragment.CLZPreferenceFragmentMusic");
classesContainingInjectionPointsSet.add("com.renvinia.android.fragment.FieldDefaultsFragmentMusic");
classesContainingInjectionPointsSet.add("com.renvinia.android.CoreSearchMusic");
classesContainingInjectionPointsSet.add("com.renvinia.android.fragment.AddAutoBarcodeSearchFragmentMusic");
// MusicPrefs is in this set because of its constructor entry, even though no class lists it in the
// field maps.
classesContainingInjectionPointsSet.add("com.renvinia.android.MusicPrefs");
classesContainingInjectionPointsSet.add("com.renvinia.android.edit.EditDiscsFragment");
classesContainingInjectionPointsSet.add("com.renvinia.android.activity.PreMaintenanceActivityMusic");
classesContainingInjectionPointsSet.add("com.renvinia.android.fragment.AddAutoTitleSearchFragmentMusic");
classesContainingInjectionPointsSet.add("com.renvinia.android.view.ListViewItemMusic");
classesContainingInjectionPointsSet.add("com.renvinia.android.edit.EditPersonalFragment");
classesContainingInjectionPointsSet.add("com.renvinia.android.edit.EditDiscFragment");
classesContainingInjectionPointsSet.add("com.renvinia.android.MusicDatabase");
classesContainingInjectionPointsSet.add("com.renvinia.android.database.DatabaseHelperMusic");
// MainMusic ends the list. The order of these adds has no effect, because the target is an
// unordered set.
classesContainingInjectionPointsSet.add("com.renvinia.android.activity.MainMusic");
    }

    // Records the fully qualified type names that the fields and constructors above need to
    // receive. These are framework types, widget types and the app's own classes, added to the
    // caller's set, where duplicates are dropped.
    @Override
    public void fillBindableClasses(HashSet<String> injectedClasses) {
        // Context appears both as a constructor parameter above and as a type to bind. Application
        // and CLZApplicationMusic below are listed for the same reason.
        injectedClasses.add("android.content.Context");
injectedClasses.add("com.renvinia.android.FolderProviderMusic");
injectedClasses.add("com.renvinia.android.database.Database");
injectedClasses.add("android.view.inputmethod.InputMethodManager");
// The widget types here and below are the kinds of views assigned to the InjectView fields. A view
// field of a new type needs its type added to this list.
injectedClasses.add("android.support.v7.widget.AppCompatButton");
injectedClasses.add("com.renvinia.android.view.SingleValueAutoComplete");
injectedClasses.add("android.widget.CheckBox");
injectedClasses.add("android.widget.Button");
injectedClasses.add("android.support.v4.widget.NestedScrollView");
injectedClasses.add("com.renvinia.android.MusicPrefs");
injectedClasses.add("com.renvinia.android.util.ConnectivityTester");
injectedClasses.add("android.widget.Spinner");
// Injector is listed because many classes above have an injected field named mInjector.
injectedClasses.add("com.google.inject.Injector");
injectedClasses.add("com.renvinia.android.view.EditDateView");
injectedClasses.add("com.renvinia.android.AppConstants");
injectedClasses.add("android.support.v7.widget.RecyclerView");
injectedClasses.add("android.app.Application");
injectedClasses.add("com.renvinia.android.edit.EditRpmView");
injectedClasses.add("com.renvinia.android.view.MultipleValueAutoComplete");
injectedClasses.add("com.renvinia.android.view.RatingSliderView");
injectedClasses.add("com.renvinia.android.util.FilePathHelper");
injectedClasses.add("com.renvinia.android.CLZApplicationMusic");
injectedClasses.add("android.widget.ListView");
injectedClasses.add("com.renvinia.android.MusicDatabase");
injectedClasses.add("android.widget.EditText");
injectedClasses.add("com.renvinia.android.database.DatabaseHelperMusic");
// The framework FragmentManager is added only when FragmentUtil.hasNative is true at the moment of
// the call. Calls made under different flag values can therefore leave different sets behind.
if(FragmentUtil.hasNative) injectedClasses.add("android.app.FragmentManager");
// The support-library FragmentManager is handled by its own flag, independently of the check
// above. Both types, one, or neither may end up in the set.
if(FragmentUtil.hasSupport) injectedClasses.add("android.support.v4.app.FragmentManager");
    }
}
