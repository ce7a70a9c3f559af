/*
 * Configures dependency injection for the music variant of the app. The constructor builds one
 * shared instance each of the preferences, file paths, database, folder and sort providers,
 * template transformers, template provider, app classes and in-app purchase helper. configure then
 * binds both the general type and its music subtype to that same object, so code asking for either
 * receives it. The remaining types are linked to music implementation classes that the injector
 * builds when they are requested.
 */
package com.renvinia.android;

import android.app.Application;

import com.renvinia.android.add.CoreSearchFragment;
import com.renvinia.android.add.CoreSearchFragmentMusic;
import com.renvinia.android.database.Database;
import com.renvinia.android.database.DatabaseHelperMusic;
import com.renvinia.android.database.MusicDatabase;
import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.Collectible;
import com.renvinia.android.preferences.CLZPreferenceFragment;
import com.renvinia.android.preferences.CLZPreferenceFragmentMusic;
import com.renvinia.android.fragment.CollectibleDetailFragment;
import com.renvinia.android.fragment.CollectibleDetailFragmentMusic;
import com.renvinia.android.fragment.CollectibleListFragment;
import com.renvinia.android.fragment.CollectibleListFragmentMusic;
import com.renvinia.android.iap.IapHelper;
import com.renvinia.android.iap.IapHelperMusic;
import com.renvinia.android.interf.AddTabProvider;
import com.renvinia.android.picklists.PickListInfoProvider;
import com.renvinia.android.picklists.PickListInfoProviderMusic;
import com.renvinia.android.roboguice.AndroidInjectionModule;
import com.renvinia.android.roboguice.CollectibleParserConfigInterface;
import com.renvinia.android.roboguice.FolderProvider;
import com.renvinia.android.roboguice.LookUpItemParserConfigInterface;
import com.renvinia.android.sorting.SortOptionProvider;
import com.renvinia.android.sorting.SortOptionProviderMusic;
import com.renvinia.android.sync.CoverDownloadDelegate;
import com.renvinia.android.sync.RegularCoverDownloadDelegate;
import com.renvinia.android.util.ConnectivityTester;
import com.renvinia.android.util.FilePathHelper;
import com.renvinia.android.util.FilePathHelperMusic;
import com.renvinia.android.util.MainTemplateXSLTransformer;
import com.renvinia.android.util.Prefs;
import com.renvinia.android.util.PreviewTemplateXSLTransformer;
import com.renvinia.android.view.ListViewItem;
import com.renvinia.android.view.ListViewItemMusic;
import com.google.inject.Inject;

import roboguice.RoboGuice;

public class InjectionModuleMusic extends AndroidInjectionModule {
  private static final String LOG = "com.renvinia.android.InjectionModuleMusic";

  /**
   * Field initializers run right after the superclass constructor, so these two exist before the
   * constructor body passes mAppConstants to the database, transformers and purchase helper.
   */
  private final AppConstantsMusic mAppConstants = new AppConstantsMusic();
  private final PickListInfoProviderMusic mPickListInfoProviderMusic = new PickListInfoProviderMusic();

  private final CLZApplicationMusic mContext;
  private final MainTemplateXSLTransformer mMainTemplateXSLTransformer;
  private final PreviewTemplateXSLTransformer mPreviewTemplateXSLTransformer;
  private final MusicPrefs mPrefs;
  private final MusicDatabase mDatabase;
  private final FolderProviderMusic mFolderProvider;
  private final SortOptionProviderMusic mSortOptionProvider;
  private final FilePathHelperMusic mFilePathHelper;
  private final ConnectivityTester mConnectivityTester;
  private final TemplateProviderMusic mTemplateProvider;
  private final AppClassesMusic mAppClassesMusic;
  private final IapHelperMusic mCLZIapHelperMusic;

  @Inject
  public InjectionModuleMusic(CLZApplicationMusic context) {
    super(context);

    mContext = context;

    // Prefs and the file path helper are built first because the database, both transformers and
    // the purchase helper take them as arguments.
    mPrefs = new MusicPrefs(context);
    mFilePathHelper = new FilePathHelperMusic(context);
    mDatabase = new MusicDatabase(context, DatabaseHelperMusic.class, mAppConstants, mFilePathHelper, mPrefs);
    mFolderProvider = new FolderProviderMusic();
    // Built with new, so the application's RoboGuice injector is asked to fill its @Inject
    // members; the sort provider gets the same treatment below.
    RoboGuice.getInjector(context).injectMembers(mFolderProvider);
    mSortOptionProvider = new SortOptionProviderMusic();
    mMainTemplateXSLTransformer = new MainTemplateXSLTransformer(mPrefs, mAppConstants, mFilePathHelper);
    mPreviewTemplateXSLTransformer = new PreviewTemplateXSLTransformer(mPrefs, mAppConstants, mFilePathHelper);
    RoboGuice.getInjector(context).injectMembers(mSortOptionProvider);
    // These two come straight from the application injector rather than new, and are then bound
    // below as fixed instances.
    mConnectivityTester = RoboGuice.getInjector(context).getInstance(ConnectivityTester.class);
    mTemplateProvider = RoboGuice.getInjector(context).getInstance(TemplateProviderMusic.class);
    mAppClassesMusic = new AppClassesMusic();
    mCLZIapHelperMusic = new IapHelperMusic(context, mAppConstants, mPrefs);
    // The billing connection is started as soon as the module is built, with an empty callback, so
    // nothing here waits on its result.
    mCLZIapHelperMusic.startServiceConnection(() -> {});
  }

  @Override
  protected void configure() {
    // Base bindings are registered first; Guice rejects a second binding for the same key, so keys
    // bound here must not also be bound in the superclass.
    super.configure();

    // Each pair binds the base type and the music type to one object, so injecting Database or
    // MusicDatabase yields the same database.
    bind(Database.class).toInstance(mDatabase);
    bind(MusicDatabase.class).toInstance(mDatabase);

    // Linked bindings: the injector constructs the music class whenever the interface is
    // requested.
    bind(LookUpItemParserConfigInterface.class).to(LookUpItemParserConfigMusic.class);
    bind(CollectibleParserConfigInterface.class).to(CollectibleParserConfigMusic.class);

    bind(AppConstants.class).toInstance(mAppConstants);
    bind(AppConstantsMusic.class).toInstance(mAppConstants);
    bind(CLZApplication.class).toInstance(mContext);
    bind(CLZApplicationMusic.class).toInstance(mContext);
    bind(MainTemplateXSLTransformer.class).toInstance(mMainTemplateXSLTransformer);
    bind(PreviewTemplateXSLTransformer.class).toInstance(mPreviewTemplateXSLTransformer);
    bind(Prefs.class).toInstance(mPrefs);
    bind(MusicPrefs.class).toInstance(mPrefs);
    bind(FolderProvider.class).toInstance(mFolderProvider);
    bind(FolderProviderMusic.class).toInstance(mFolderProvider);

    bind(SortOptionProvider.class).toInstance(mSortOptionProvider);
    bind(SortOptionProviderMusic.class).toInstance(mSortOptionProvider);

    bind(ListViewItem.class).to(ListViewItemMusic.class);

    // Any request for a Collectible gets an Album.
    bind(Collectible.class).to(Album.class);

    bind(FilePathHelper.class).toInstance(mFilePathHelper);
    bind(FilePathHelperMusic.class).toInstance(mFilePathHelper);

    bind(CoreSearch.class).to(CoreSearchMusic.class);
    bind(CoreSearchResult.class).to(CoreSearchResultMusic.class);
    // Application, CLZApplication and CLZApplicationMusic all resolve to the same application
    // context.
    bind(Application.class).toInstance(mContext);

    bind(ConnectivityTester.class).toInstance(mConnectivityTester);
    bind(AddTabProvider.class).to(AddTabProviderMusic.class);
    bind(CLZPreferenceFragment.class).to(CLZPreferenceFragmentMusic.class);
    bind(TemplateProvider.class).toInstance(mTemplateProvider);
    bind(TemplateProviderMusic.class).toInstance(mTemplateProvider);
    bind(CoreSearchFragment.class).to(CoreSearchFragmentMusic.class);
    // Cover downloads go through RegularCoverDownloadDelegate.
    bind(CoverDownloadDelegate.class).to(RegularCoverDownloadDelegate.class);

    bind(AppClasses.class).toInstance(mAppClassesMusic);
    bind(AppClassesMusic.class).toInstance(mAppClassesMusic);
    bind(IapHelper.class).toInstance(mCLZIapHelperMusic);
    bind(IapHelperMusic.class).toInstance(mCLZIapHelperMusic);

    bind(CollectibleListFragment.class).to(CollectibleListFragmentMusic.class);
    bind(CollectibleDetailFragment.class).to(CollectibleDetailFragmentMusic.class);

    // The pick-list provider was created in a field initializer, not the constructor, yet is
    // shared the same way through both keys.
    bind(PickListInfoProvider.class).toInstance(mPickListInfoProviderMusic);
    bind(PickListInfoProviderMusic.class).toInstance(mPickListInfoProviderMusic);
  }
}
