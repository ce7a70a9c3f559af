package com.renvinia.javamobile.android.music;

public final class R {
  private R() {}

  public static final class color {
    public static int clzLogoBackgroundViewLeftColor=2131034202;
    public static int clzLogoBackgroundViewRightColor=2131034203;
    public static int listSectionColor=2131034332;

    private color() {}
  }

  public static final class dimen {
    public static int addAutoCoverSizeHeight=2131099730;
    public static int addAutoCoverSizeWidth=2131099731;
    public static int gridviewitem_height=2131099810;
    public static int listviewitem_height=2131099824;
    public static int mainListCoverSizeHeight=2131099825;
    public static int mainListCoverSizeWidth=2131099826;
    public static int mergeCoverSizeHeight=2131099857;
    public static int mergeCoverSizeWidth=2131099858;
    public static int quickSearchCoverSizeHeight=2131100065;
    public static int quickSearchCoverSizeWidth=2131100066;
    public static int quicksearch_cover_width=2131100067;
    public static int quicksearch_result_height=2131100069;
    public static int search_parent_result_cover_width=2131100073;
    public static int search_parent_result_height=2131100074;
    public static int searchresult_child_result_height=2131100075;
    public static int searchresult_no_result_height=2131100076;
    public static int searchresult_parent_result_height=2131100077;
    public static int searchresult_single_result_height=2131100078;
    public static int statisticsCoverSizeHeight=2131100082;
    public static int statisticsCoverSizeWidth=2131100083;
    public static int thumbnailAspectRatio=2131100085;

    private dimen() {}
  }

  public static final class drawable {
    public static int app_banner_blue_background=2131165296;
    public static int app_banner_blue_text=2131165297;
    public static int app_banner_white_text=2131165298;
    public static int cover_placeholder_large=2131165401;
    public static int cover_placeholder_thumb=2131165402;
    public static int ic_appicon64=2131165460;
    public static int ic_disc_outline12=2131165527;
    public static int ic_disc_solid12=2131165528;
    public static int ic_launcher_background=2131165591;
    public static int ic_launcher_foreground=2131165592;
    public static int ic_launcher_monochrome=2131165594;
    public static int ic_music_note_24px=2131165625;
    public static int ic_music_note_outline12=2131165626;
    public static int ic_music_note_solid12=2131165627;
    public static int icon_format_cassette=2131165727;
    public static int icon_format_cd=2131165728;
    public static int icon_format_vinyl=2131165729;
    public static int main_menu_header_logo=2131165747;
    public static int main_toolbar_header_image=2131165748;
    public static int numerical_selection_view_filled_light=2131165787;
    public static int numerical_selection_view_outline_light=2131165788;

    private drawable() {}
  }

  public static final class id {
    public static int addAutoContent=2131230803;
    public static int addAutoRoot=2131230804;
    public static int addAutoTreeBranchView=2131230805;
    public static int addButton=2131230806;
    public static int addTrackChipContainer=2131230814;
    public static int albumInfoTextView=2131230824;
    public static int albumsArtistsTextView=2131230825;
    public static int appbarlayout=2131230845;
    public static int artist=2131230847;
    public static int artistContentView=2131230848;
    public static int artistTextView=2131230849;
    public static int artistsTextView=2131230850;
    public static int backCoverIndicator=2131230862;
    public static int backgroundView=2131230869;
    public static int barcodeCatNoTextView=2131230870;
    public static int barcodeTextView=2131230871;
    public static int bottomBlock=2131230881;
    public static int bottomTextView=2131230884;
    public static int button=2131230892;
    public static int button33=2131230897;
    public static int button45=2131230899;
    public static int button78=2131230903;
    public static int buttonna=2131230910;
    public static int cancelButton=2131230914;
    public static int catalogNumberTextview=2131230921;
    public static int cellContentRoot=2131230924;
    public static int collectionStatusBackgroundColorFrameLayout=2131230970;
    public static int collectionStatusFrameLayout=2131230971;
    public static int collectionStatusImageView=2131230972;
    public static int collectionStatusView=2131230973;
    public static int confirmTitleTextView=2131230979;
    public static int constraintLayout=2131230997;
    public static int coordinatorLayout=2131231009;
    public static int coverImageView=2131231016;
    public static int coverIndicatorLayout=2131231017;
    public static int coverIndicatorSpacer=2131231018;
    public static int coverLoadingFrameLayout=2131231019;
    public static int currentValueTextView=2131231021;
    public static int dateTextView=2131231032;
    public static int deleteButton=2131231042;
    public static int deleteImageButton=2131231043;
    public static int discAddChip=2131231067;
    public static int discImageView=2131231068;
    public static int discLayout=2131231069;
    public static int discSection=2131231070;
    public static int discloseRight=2131231071;
    public static int discsTracksTextView=2131231072;
    public static int dragDropIcon=2131231085;
    public static int dragHandle=2131231087;
    public static int dragLinearLayout=2131231090;
    public static int durationEditText=2131231099;
    public static int durationTextView=2131231100;
    public static int editBarcodeContainer=2131231106;
    public static int editButton=2131231107;
    public static int editCoversFragment=2131231108;
    public static int editDateContainer=2131231109;
    public static int editDateView=2131231110;
    public static int editLinearLayout=2131231111;
    public static int edit_conductors=2131231119;
    public static int edit_country=2131231120;
    public static int edit_extras=2131231127;
    public static int edit_live=2131231130;
    public static int edit_media_condition=2131231132;
    public static int edit_orchestras=2131231137;
    public static int edit_packaging=2131231138;
    public static int edit_packaging_condition=2131231139;
    public static int edit_sound_types=2131231141;
    public static int edit_studios=2131231142;
    public static int edit_vinyl_color=2131231144;
    public static int edit_vinyl_rpm=2131231145;
    public static int edit_vinyl_weight=2131231146;
    public static int expandButton=2131231159;
    public static int fieldTitleTextView=2131231180;
    public static int findOnEbayLinearLayout=2131231187;
    public static int findOnEbayTextView=2131231188;
    public static int floatingActionMenu=2131231199;
    public static int formatFilterButton=2131231211;
    public static int formatFilterTextView=2131231212;
    public static int formatTextField=2131231213;
    public static int formatTextView=2131231214;
    public static int formatTracksTextView=2131231215;
    public static int formatYear=2131231216;
    public static int fragment_root=2131231221;
    public static int frameLayout=2131231223;
    public static int framelayout=2131231224;
    public static int frontCoverIndicator=2131231242;
    public static int generatedownbutton=2131231245;
    public static int generateupbutton=2131231246;
    public static int headerAddChip=2131231263;
    public static int image=2131231288;
    public static int imageView=2131231290;
    public static int index=2131231306;
    public static int labelReleaseYearTextView=2131231323;
    public static int leftColumnLayout=2131231333;
    public static int leftSelectionView=2131231335;
    public static int linearLayout=2131231346;
    public static int listviewitemartist=2131231355;
    public static int listviewitemcollectionstatus=2131231356;
    public static int listviewitemcollectionstatus_middle=2131231357;
    public static int listviewitemcover=2131231358;
    public static int listviewitemindex=2131231359;
    public static int listviewitemindex_middle=2131231360;
    public static int listviewitemseenitstatusblock=2131231361;
    public static int listviewitemseenitstatusblock_middle=2131231362;
    public static int listviewitemsortblock=2131231363;
    public static int listviewitemsortfield=2131231364;
    public static int listviewitemsortimageview=2131231365;
    public static int listviewitemtitleyear=2131231366;
    public static int loadingFrameLayout=2131231368;
    public static int mergeCellContainer=2131231423;
    public static int minutesEditText=2131231432;
    public static int moveToHeaderFab=2131231443;
    public static int moveToOtherDiscFab=2131231444;
    public static int moveToRootFab=2131231445;
    public static int moveToTextView=2131231446;
    public static int mpl_default_instrument=2131231447;
    public static int mpl_displayname=2131231448;
    public static int mpl_sortname=2131231449;
    public static int musicnoteImageView=2131231474;
    public static int numDiscsTextView=2131231488;
    public static int numSearchResultsTextView=2131231489;
    public static int numSelectedView=2131231491;
    public static int numSignedAlbumsTextView=2131231492;
    public static int numTracks=2131231493;
    public static int numTracksTextView=2131231494;
    public static int numericalSelectionView=2131231499;
    public static int panel1=2131231516;
    public static int panel2=2131231517;
    public static int panel3=2131231518;
    public static int positionTextView=2131231543;
    public static int progressBar=2131231550;
    public static int purchasePriceTextView=2131231562;
    public static int recyclerView=2131231567;
    public static int recyclerview=2131231569;
    public static int removeFab=2131231570;
    public static int rightColumnLayout=2131231579;
    public static int rightSelectionView=2131231583;
    public static int root_framelayout=2131231594;
    public static int runtimeTextView=2131231598;
    public static int saveAndNextButton=2131231600;
    public static int saveButton=2131231602;
    public static int scrollView=2131231614;
    public static int searchBar=2131231616;
    public static int search_listviewitem_numresults=2131231631;
    public static int search_thumb=2131231635;
    public static int secondsEditText=2131231642;
    public static int segmentedgroup=2131231647;
    public static int selectionCheckBox=2131231653;
    public static int selectionView=2131231656;
    public static int tabLayout=2131231753;
    public static int text1=2131231782;
    public static int text2=2131231783;
    public static int text3=2131231784;
    public static int textInputLayout=2131231787;
    public static int textView=2131231792;
    public static int thumb=2131231807;
    public static int title=2131231810;
    public static int titleEditText=2131231813;
    public static int titleLinearLayout=2131231814;
    public static int titleTextView=2131231815;
    public static int toolbar=2131231820;
    public static int topSelectionView=2131231828;
    public static int topTextView=2131231829;
    public static int trackAddChip=2131231833;
    public static int trackImageView=2131231834;
    public static int trackNumberTextView=2131231835;
    public static int trackRootLinearLayout=2131231836;
    public static int warningmsg=2131231886;
    public static int yearTextView=2131231902;

    private id() {}
  }

  public static final class layout {
    public static int activity_merge=2131427377;
    public static int add_catno_search=2131427396;
    public static int add_format_filter_dialog=2131427397;
    public static int add_title_search=2131427399;
    public static int addauto_confirmsheet_discview=2131427401;
    public static int addauto_confirmsheet_trackview=2131427402;
    public static int addauto_detail_bottomsheet=2131427404;
    public static int cardview_card=2131427418;
    public static int cell_single_barcode_result_album=2131427424;
    public static int disc_tab_view=2131427470;
    public static int edit_disc_edit_header=2131427487;
    public static int edit_disc_edit_track=2131427488;
    public static int edit_disc_move_to_other_disc=2131427489;
    public static int edit_rpm=2131427498;
    public static int edit_subtrack_layout=2131427504;
    public static int edit_subtrack_layout_phone=2131427505;
    public static int edit_track_duration_view=2131427510;
    public static int edit_track_header_layout=2131427511;
    public static int edit_track_layout_phone=2131427512;
    public static int fragment_album_search_result=2131427539;
    public static int fragment_edit_details=2131427559;
    public static int fragment_edit_disc=2131427560;
    public static int fragment_edit_discs=2131427561;
    public static int fragment_manage_pick_list_boxset=2131427577;
    public static int fragment_managed_pick_list_musician=2131427583;
    public static int fragment_merge_arrange_albums=2131427585;
    public static int fragment_merge_pick_album=2131427586;
    public static int listen_date_edit=2131427625;
    public static int listen_dates_edit=2131427626;
    public static int listviewitem=2131427630;
    public static int merge_cell=2131427662;
    public static int mpl_boxset_edit_movie_viewholder=2131427663;
    public static int numerical_selection_view=2131427701;
    public static int quicksearch_item=2131427724;
    public static int search_barcodelistviewitem=2131427728;
    public static int search_childresult=2131427729;
    public static int search_noresults=2131427730;
    public static int search_parentresult=2131427731;
    public static int search_singleresult=2131427734;
    public static int searchresult_cantfind=2131427735;
    public static int searchresult_single=2131427738;
    public static int searchresultsfragment=2131427739;
    public static int statistics_album_cell=2131427756;
    public static int statistics_totals=2131427758;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher=2131558400;

    private mipmap() {}
  }

  public static final class raw {
    public static int currencylist=2131689478;
    public static int templates=2131689481;
    public static int templates_preview=2131689482;

    private raw() {}
  }

  public static final class string {
    public static int app_name=2131755039;
    public static int com_google_firebase_crashlytics_mapping_file_id=2131755056;
    public static int com_google_firebase_crashlytics_version_control_info=2131755057;
    public static int default_web_client_id=2131755077;
    public static int gcm_defaultSenderId=2131755086;
    public static int google_api_key=2131755087;
    public static int google_app_id=2131755088;
    public static int google_crash_reporting_api_key=2131755089;
    public static int google_storage_bucket=2131755090;
    public static int mainMenuDesktopImport=2131755097;
    public static int pref_key_front_cover_as_backdrop=2131755189;
    public static int project_id=2131755208;

    private string() {}
  }

  public static final class xml {
    public static int preferences=2131951618;

    private xml() {}
  }
}
