/*
 * Builds the music statistics screen. It takes the database and preferences from the application
 * object and creates one card view per statistic. It fills the cards from a StatisticsHelperMusic
 * after that helper's initialize call returns inside a coroutine. The hosting StatisticsActivity
 * shows a loading indicator before the load and hides it afterwards. The filled cards go to a
 * StatisticsLayoutView in a fixed order, and the three listening cards appear only when at least
 * one album has been listened to. Tapping a card opens a detail activity, and the data for that
 * screen is passed through static fields on the activity classes, not through the intent.
 */
package com.renvinia.android.statistics

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.renvinia.R
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.FolderProviderMusic
import com.renvinia.android.MusicPrefs
import com.renvinia.android.database.MusicDatabase
import com.github.mikephil.charting.data.PieEntry
import kotlinx.coroutines.launch

class StatisticsFragmentMusic : StatisticsFragment() {

    /**
     * These three are taken from the application singleton in onCreate, which runs before
     * onViewCreated builds the helper from database and prefs.
     */
    private lateinit var database: MusicDatabase
    private lateinit var folderProvider: FolderProviderMusic
    private lateinit var prefs: MusicPrefs
    /**
     * Assigned in onViewCreated before any click listener is attached, so every listener reads an
     * initialized property.
     */
    private lateinit var statisticsHelper: StatisticsHelperMusic

    private lateinit var totalsView: TotalsView
    private lateinit var recentPurchasesView: RecentPurchasesView
    private lateinit var albumsByFormatView: AlbumsByFormatView
    private lateinit var albumsByArtistView: AlbumsByArtistView
    private lateinit var albumsByGenreView: AlbumsByGenreView
    private lateinit var albumsByReleaseYearView: AlbumsByReleaseYearView
    private lateinit var albumsByOriginalReleaseYearView: AlbumsByOriginalReleaseYearView
    private lateinit var albumsListenedView: AlbumsListenedView
    private lateinit var lastListenedView: LastListenedView
    private lateinit var mostListenedToView: MostListenedToView

    /**
     * Looked up lazily from the fragment's root view and cached after the first read, which
     * happens inside the coroutine. A null result, from a missing view or id, is kept and the
     * content assignment is skipped.
     */
    private val statisticsLayoutView: StatisticsLayoutView? by lazy { view?.findViewById(R.id.statisticsLayoutView) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // All three dependencies are set ahead of the call to the base class's onCreate.
        database = CLZApplicationMusic.instance.database
        folderProvider = CLZApplicationMusic.instance.folderProvider
        prefs = CLZApplicationMusic.instance.prefs

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class's return value is ignored. The root layout is inflated with attachToRoot
        // false, because the fragment manager attaches the returned view itself.
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_statistics_root, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cards are created in code on every onViewCreated, so a recreated view gets fresh
        // cards that are not yet part of any layout.
        totalsView = TotalsView(view.context)
        recentPurchasesView = RecentPurchasesView(view.context)
        albumsByFormatView = AlbumsByFormatView(view.context)
        albumsByArtistView = AlbumsByArtistView(view.context)
        albumsByGenreView = AlbumsByGenreView(view.context)
        albumsByReleaseYearView = AlbumsByReleaseYearView(view.context)
        albumsByOriginalReleaseYearView = AlbumsByOriginalReleaseYearView(view.context)
        albumsListenedView = AlbumsListenedView(view.context)
        lastListenedView = LastListenedView(view.context)
        mostListenedToView = MostListenedToView(view.context)

        statisticsHelper = StatisticsHelperMusic(database, prefs)
        (activity as? StatisticsActivity)?.showLoading()

        // Everything after initialize runs only once it returns, so the views are filled with
        // loaded data rather than empty values.
        lifecycleScope.launch {
            statisticsHelper.initialize()

            (activity as? StatisticsActivity)?.hideLoading()

            // The format chart gets every entry, while artist, genre and both release-year charts
            // show only their first five entries.
            recentPurchasesView.setCollectibles(statisticsHelper.recentPurchases)
            albumsByFormatView.setGraphValues(statisticsHelper.albumsByFormat)
            albumsByArtistView.setGraphValues(statisticsHelper.albumsByArtist.take(5))
            albumsByGenreView.setGraphValues(statisticsHelper.albumsByGenre.take(5))
            albumsByReleaseYearView.setGraphValues(statisticsHelper.albumsByReleaseYear.take(5))
            albumsByOriginalReleaseYearView.setGraphValues(statisticsHelper.albumsByOriginalReleaseYear.take(5))

            totalsView.updateWithStatisticsHelper(statisticsHelper, prefs)

            // A slice is added only for a nonzero count. For example, 12 listened and 0 not
            // listened gives a single "Listened to" slice, and 0 and 0 gives an empty list.
            val list: MutableList<PieEntry> = ArrayList()
            if ( statisticsHelper.listenStats.numAlbumsListened > 0 ) {
                val v = statisticsHelper.listenStats.numAlbumsListened.toFloat()
                list.add(PieEntry(v, "Listened to"))
            }
            if ( statisticsHelper.listenStats.numAlbumsNotListened > 0 ) {
                val v = statisticsHelper.listenStats.numAlbumsNotListened.toFloat()
                list.add(PieEntry(v, "Not listened to"))
            }
            albumsListenedView.setGraphValues(list)

            lastListenedView.setCollectibles(statisticsHelper.getLastListenedAlbums(5))
            mostListenedToView.setCollectibles(statisticsHelper.getMostListenedAlbums(5))

            // This list sets the on-screen order, so genre appears after both release-year cards
            // even though it is filled before them. listOfNotNull drops the null placeholders for
            // the listening cards.
            statisticsLayoutView?.contentViews = (listOfNotNull(
                totalsView,
                recentPurchasesView,
                albumsByFormatView,
                albumsByArtistView,
                albumsByReleaseYearView,
                albumsByOriginalReleaseYearView,
                albumsByGenreView,
                if ( statisticsHelper.listenStats.numAlbumsListened > 0 ) albumsListenedView else null,
                if ( statisticsHelper.listenStats.numAlbumsListened > 0 ) lastListenedView else null,
                if ( statisticsHelper.listenStats.numAlbumsListened > 0 ) mostListenedToView else null,
            ))
        }

        // The detail screen receives the full artist list, not the five shown here. The list is
        // stored in the static VALUES field before the launch.
        albumsByArtistView.setOnClickListener {
            HorizontalBarStatisticsActivity.VALUES = statisticsHelper.albumsByArtist
            horizontalBarStatisticsActivityLauncher.launch(HorizontalBarStatisticsActivityInput(albumsByArtistView.topBarTitleText()))
        }
        albumsByGenreView.setOnClickListener {
            HorizontalBarStatisticsActivity.VALUES = statisticsHelper.albumsByGenre
            horizontalBarStatisticsActivityLauncher.launch(HorizontalBarStatisticsActivityInput(albumsByGenreView.topBarTitleText()))
        }
        albumsByReleaseYearView.setOnClickListener {
            HorizontalBarStatisticsActivity.VALUES = statisticsHelper.albumsByReleaseYear
            horizontalBarStatisticsActivityLauncher.launch(HorizontalBarStatisticsActivityInput(albumsByReleaseYearView.topBarTitleText()))
        }
        albumsByOriginalReleaseYearView.setOnClickListener {
            HorizontalBarStatisticsActivity.VALUES = statisticsHelper.albumsByOriginalReleaseYear
            horizontalBarStatisticsActivityLauncher.launch(HorizontalBarStatisticsActivityInput(albumsByOriginalReleaseYearView.topBarTitleText()))
        }
        // The recent-purchases detail screen is started with a bare intent that carries no data
        // from this fragment.
        recentPurchasesView.setOnClickListener {
            val i = Intent(requireContext(), AlbumListStatisticsActivity::class.java)
            startActivity(i)
        }
        // The helper is stored on the activity class before startActivity, so the new screen can
        // read it without it being put in the intent.
        lastListenedView.setOnClickListener {
            val i = Intent(requireContext(), ListListenedStatisticsActivity::class.java)
            ListListenedStatisticsActivity.STATS_HACK = statisticsHelper
            startActivity(i)
        }
        mostListenedToView.setOnClickListener {
            val i = Intent(requireContext(), MostListenedToStatisticsActivity::class.java)
            MostListenedToStatisticsActivity.STATS_HACK = statisticsHelper
            startActivity(i)
        }
    }

}
