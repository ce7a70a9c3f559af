/*
 * Declares the per-app settings that a concrete subclass must supply: collectible names and their
 * plurals, activity classes, ZeroConf parameters, template XML, cloud and submit URLs, schema and
 * data revisions, and the free-mode limit. The few concrete methods build on the abstract ones,
 * for example by choosing between the singular and plural names by count. The pick-list lookup is
 * instead passed on to the provider held by the CLZApplication singleton.
 */
package com.renvinia.android;

import android.net.Uri;

import com.renvinia.android.activity.AddAutoActivity;
import com.renvinia.android.activity.ManagePickListsActivity;
import com.renvinia.android.add.PreFillActivity;
import com.renvinia.android.edit.EditActivity;
import com.renvinia.android.edit.EditMultipleActivity;
import com.renvinia.android.iap.IAPActivity;
import com.renvinia.android.pojo.ManagePickListInfo;

import java.util.List;

public abstract class AppConstants
{
	public static final String MARKET_PUB_KEY = "YOUR_MARKET_PUBLIC_KEY";

	public abstract String getManualURL();
	public abstract String getCollectibleTableName();

	/**
	 * Each class getter is bounded to a subclass of its base activity, so an implementation can
	 * return its own screen type without any cast.
	 */
	public abstract Class<? extends IAPActivity> getIapActivityClass();

	public abstract Class<? extends EditActivity> getEditActivityClass();
	public abstract Class<? extends EditMultipleActivity> getEditMultipleActivityClass();
	public abstract Class<? extends ManagePickListsActivity> getManagePickListsActivityClass();
	public abstract Class<? extends AddAutoActivity> getAddAutoClass();
	public abstract Class<? extends PreFillActivity> getPrefillActivityClass();

	public abstract int getZeroConfVersion();
	public abstract String getZeroConfType();
	public abstract String getZeroConfName();
	public abstract int getZeroConfTXTVers();

	public abstract String getAppPrettyName();
	public abstract String getConnectUtilAppName();
	public abstract String getConnectSyncAppName();
	public abstract String getDesktopAppName();
	public abstract String getDesktopAppUrl();
	public abstract String getSupportEmailAddress();

	public abstract String getLocalizedTemplateXML();
	public abstract String getTemplateMetadataXML();

	public abstract String getImportZipFileName();

	public abstract String getCollectibleTemplateListString();
	public abstract String getCollectibleTemplateInfoString();

	public abstract String getConnectXMLCollectibleTagString();

	public abstract String getConnectXMLListTagString();

	public abstract String getConnectXMLInfoTagString();
	public abstract String getCollectibleNamePlural();

	public abstract String getCollectibleName();

	public abstract boolean getBarcodeInputShouldShowIsbnInput();

	public abstract int getFreeModeMaxCollectibles();

	public abstract int getCurrentDatabaseSchemaVersion();

	public abstract int getCoreDataRevision();

	public abstract String getSubmitToCoreUrlString();
	public abstract String getSubmitToCoreUploadCoverUrlString();

	public abstract Uri getCloudV2MigrationSupportURL();

	public abstract Uri getCloudV2ClearDatabaseSupportURL();

	public abstract Uri getCloudV2DifferentAccountSupportURL();

	public abstract Uri getCloudManualURL();
	public abstract Uri getManualWarningDirectExportNoSyncURL();
	public abstract String getCloudURLAppExtension();
	public abstract String getCloudV2SyncURL();

	public abstract int getCloudV2FieldSetVersion();

	public abstract String getSignUpWithGoogleServerClientId();

	public abstract List<String> getStandardManagePickListFavorites();

	/**
	 * Default label that a subclass can override; nothing else in this class calls it.
	 */
	public String getBarcodeDisplayString()
	{
		return "barcode";
	}

	@Deprecated
	public String getMainDrawerMenuAddSectionTitle()
	{
		// Builds a fixed English phrase such as "Add Books" when the plural name is Books; the
		// word Add is not localized.
		String collectiblePlural = getCollectibleNamePlural();
		StringBuilder sb = new StringBuilder().append("Add").append(' ').append(collectiblePlural);
		return sb.toString();
	}

	/**
	 * Default of true, which a subclass can override to return false.
	 */
	public boolean shouldTakeMediaIdIntoAccountWhenAdding()
	{
		return true;
	}

	/**
	 * Only a count of exactly 1 takes the singular; 0, negative counts and counts of 2 or more all
	 * take the plural, so 0 gives for example "Books".
	 */
	public String collectibleNameForCount(int count)
	{
		return count == 1 ? getCollectibleName() : getCollectibleNamePlural();
	}

	public String collNameLowerCaseForCount(int count)
	{
		// toLowerCase() without an argument uses the default locale, so the result can vary with
		// device language settings; "Comic" becomes "comic".
		return collectibleNameForCount(count).toLowerCase();
	}

	/**
	 * The pick-list info of a look-up item class, from the app's pick-list provider; null when the
	 * class has no managed pick list.
	 */
	public ManagePickListInfo managePickListInfoFor(Class<?> lookupItemClass)
	{
		// Looks up the provider through the application singleton on every call instead of caching
		// it, so it always reflects the current provider.
		return CLZApplication.getInstance().getPickListInfoProvider().getPickListInfoForClass(lookupItemClass);
	}
}
