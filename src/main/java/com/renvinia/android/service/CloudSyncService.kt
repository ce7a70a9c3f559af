/*
 * Runs a two-way sync between the local collection database and a cloud server that speaks an XML
 * request and reply protocol. A caller binds through ServiceBinder, registers SyncServiceListener
 * objects and calls start, which posts getChanges to a worker thread. getChanges asks for the sync
 * state and pulls remote changes in chunks, with one thread fetching and another applying them.
 * updatesDone then uploads dirty items and their covers and sends local deletes, and finishUp
 * reports the outcome on the main thread. State such as mLastSyncResponse, isCancelled, mProgress
 * and mUpdateCount is shared by these threads, and any stage that sees an error or a cancel stops
 * starting new work. Companion helpers build each request envelope (xmlMeta, then closeXML), send
 * it, and parse replies into CLZResponse, SyncMeta and sync-state objects.
 */
package com.renvinia.android.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.text.TextUtils
import com.renvinia.CLZStringUtils
import com.renvinia.XMLStringBuilder
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.database.Database
import com.renvinia.android.database.DatabaseException
import com.renvinia.android.entity.Collectible
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.iap.License
import com.renvinia.android.search.CoreUpdateSettings
import com.renvinia.android.sync.CoverDownloadDelegate
import com.renvinia.android.sync.SyncItem
import com.renvinia.android.sync.SyncableItem
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.FilePathHelper
import com.renvinia.android.util.MimeUtil
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.QueryExecutor
import com.renvinia.android.util.VTDHelp
import com.ximpleware.BookMark
import com.ximpleware.NavException
import com.ximpleware.VTDNav
import java.io.File
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.Queue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import jarjar.org.apache.commons.lang3.StringUtils
import kotlinx.coroutines.runBlocking
import kotlin.io.readBytes
import org.apache.commons.collections4.ListUtils
import org.apache.commons.io.FileUtils

abstract class CloudSyncService : Service() {
	
	/**
	 * Parser that every request in this class goes through. The raw reply is always passed on as
	 * the result, so callers can parse meta and data from it whether or not it counts as an error.
	 */
	private class SyncResponseParser : QueryExecutor.ResponseParser {
		override fun getResponseFromXml(xml: String): CLZResponse {
			
			// These defaults describe a failed parse. They survive unchanged when the root parses
			// but has no response element, giving isError true and code -1.
			var errorMessage = "Invalid XML Received"
			val rootBookMark = VTDHelp.rootBookmarkForXMLString(xml)
			var isError = true
			var code = -1
			
			if (rootBookMark != null) {
				val vtdNav = VTDHelp.getNavigatorAtBookMark(rootBookMark)
				try {
					if (vtdNav.toElement(VTDNav.FC, "response")) {
						
						isError = VTDHelp.boolForTag(vtdNav, "iserror")
						code = VTDHelp.intForTag(vtdNav, "code")
						
						errorMessage = VTDHelp.textForTag(vtdNav, "message")
					}
				} catch (e: NavException) {
					// A navigation failure keeps whichever defaults were not yet overwritten, so a
					// reply can end up half parsed.
					e.printStackTrace()
				}
			} else if (StringUtils.isNotEmpty(xml)) {
				// A non-empty reply that is not XML keeps its raw text in the message, while an
				// empty reply is reported as a timeout.
				errorMessage = "Invalid XML Received: $xml"
			} else {
				errorMessage = "Server timeout: No data received from server"
			}
			
			return CLZResponse(isError, code, errorMessage, xml)
		}
	}
	
	/**
	 * Queued by cancel(Boolean, SyncCancelCallback?) and run on the main thread after finishUp. If
	 * no sync is running, it is run at once on the caller's thread instead.
	 */
	abstract class SyncCancelCallback {
		abstract fun callback()
	}
	
	/**
	 * Set by start and read by processSyncItems to apply the free-mode item limit. Because it is
	 * lateinit, reading it before the first start throws.
	 */
	private lateinit var license: License
	
	/**
	 * Holds the meta block of a sync-state reply. Every field keeps its default (0, null or false)
	 * when the XML is null, unparsable or has no meta element, so callers must check
	 * response.isError before trusting the numbers. The three chunk sizes come from the server and
	 * set how many items go into each download, update and delete request.
	 */
	open class FastSyncStateData(xmlData: String?, val response: CLZResponse) {
		var time: Date? = null
		var updateCount = 0
		var fullSyncBefore: Date? = null
		var isCleared = false
		var clearCount = 0
		var downChunkSize = 0
		var upChangeChunkSize = 0
		var upDeleteChunkSize = 0
		var userID: String? = null
		
		init {
			
			val rootBookMark = VTDHelp.rootBookmarkForXMLString(xmlData)
			if (rootBookMark != null) {
				val rootVtdNav = VTDHelp.getNavigatorAtBookMark(rootBookMark)
				try {
					if (rootVtdNav.toElement(VTDNav.FC, "meta")) {
						time = parseServerDate(VTDHelp.textForTag(rootVtdNav, "time"))
						updateCount = VTDHelp.intForTag(rootVtdNav, "updatecount")
						fullSyncBefore = parseServerDate(VTDHelp.textForTag(rootVtdNav, "fullsyncbefore"))
						isCleared = VTDHelp.boolForTag(rootVtdNav, "iscleared")
						clearCount = VTDHelp.intForTag(rootVtdNav, "clearcount")
						downChunkSize = VTDHelp.intForTag(rootVtdNav, "sizechunkdynamic")
						upChangeChunkSize = VTDHelp.intForTag(rootVtdNav, "sizeupdatesdynamic")
						upDeleteChunkSize = VTDHelp.intForTag(rootVtdNav, "sizedeletesdynamic")
						if (rootVtdNav.toElement(VTDNav.FC, "user")) {
							userID = VTDHelp.textForTag(rootVtdNav, "id")
						}
					}
				} catch (e: NavException) {
					e.printStackTrace()
				}
			}
		}
	}
	
	/**
	 * Adds the totals of remote changes to the base fields. The base init runs first, so the
	 * inherited fields are already filled when this init re-parses the same XML for total, updates
	 * and deletes.
	 */
	class SyncStateData(xmlData: String?, response: CLZResponse) : FastSyncStateData(xmlData, response) {
		var total = 0
		var updates = 0
		var deletes = 0
		
		/**
		 * Remote updates plus remote deletes: for example, 12 updates and 3 deletes give 15. The
		 * SyncStateData overload of getSyncStateAnalysis uses it to tell a first-time sync from an
		 * old-protocol one.
		 */
		val totalRemoteChanges: Int
			get() = updates + deletes
		
		init {
			
			val rootBookMark = VTDHelp.rootBookmarkForXMLString(xmlData)
			if (rootBookMark != null) {
				val rootVtdNav = VTDHelp.getNavigatorAtBookMark(rootBookMark)
				try {
					if (rootVtdNav.toElement(VTDNav.FC, "meta")) {
						total = VTDHelp.intForTag(rootVtdNav, "total")
						updates = VTDHelp.intForTag(rootVtdNav, "updates")
						deletes = VTDHelp.intForTag(rootVtdNav, "deletes")
					}
				} catch (e: NavException) {
					e.printStackTrace()
				}
			}
			
		}
		
		
		/**
		 * Multi-line debug text, one field per line, joined with newlines; a null server time
		 * prints as "empty".
		 */
		fun description(): String {
			
			val list = ArrayList<String>()
			
			list.add("Sync state Data:")
			list.add("----------------")
			list.add("Server time: " + (if (time != null) time!!.toString() else "empty"))
			list.add("Update count: $updateCount")
			list.add("Full sync before: $fullSyncBefore")
			list.add("Total: $total")
			list.add("Updates: $updates")
			list.add("Deletes: $deletes")
			list.add("User ID: $userID")
			list.add("Clear count: $clearCount")
			list.add("Down chunk size: $downChunkSize")
			list.add("Up change chunk size: $upChangeChunkSize")
			list.add("Up delete chunk size: $upDeleteChunkSize")
			return StringUtils.join(list, "\n")
			
		}
		
	}
	
	/**
	 * Receives a parsed fast sync state together with the response it came from.
	 */
	interface FastSyncStateCallback {
		fun callback(syncStateData: FastSyncStateData, response: CLZResponse)
	}
	
	interface SyncStateCallback {
		fun callback(syncStateData: SyncStateData, response: CLZResponse)
	}
	
	interface SyncQueryCallback {
		fun callback(result: String, response: CLZResponse)
	}
	
	/**
	 * Meta block of a single chunk, update, delete or cover reply. The setters are private, so
	 * only parseSyncMeta fills it, and any tag that is missing leaves its default of null or 0.
	 */
	class SyncMeta {
		
		var action: String? = null
			private set
		var updateCount = 0
			private set
		var clearCount = 0
			private set
		var time: Date? = null
			private set
		var userID: String? = null
			private set
		var userName: String? = null
			private set
		
		/**
		 * Highest USN in a downloaded chunk; processSyncItems copies it into mUpdateCount before
		 * it applies the chunk's items.
		 */
		var chunkHighUSN: Int = 0
			private set
		
		val description: String
			get() {
				var description = "action: "
				description += action
				description += "updatecount: " + updateCount.toString()
				description += " clearcount: " + clearCount.toString()
				return description
			}
		
		companion object {
			/**
			 * Reads meta from a reply whose document was already parsed, as the chunk download
			 * does, which avoids parsing the text a second time.
			 */
			fun parseSyncMeta(bookMark: BookMark): SyncMeta {
				
				val meta = SyncMeta()
				val vtdNav = VTDHelp.getNavigatorAtBookMark(bookMark)
				
				try {
					if (vtdNav.toElement(VTDNav.FC, "meta")) {
						meta.action = VTDHelp.textForTag(vtdNav, "action")
						meta.clearCount = VTDHelp.intForTag(vtdNav, "clearcount")
						meta.updateCount = VTDHelp.intForTag(vtdNav, "updatecount")
						meta.time = parseServerDate(VTDHelp.textForTag(vtdNav, "time"))
						meta.chunkHighUSN = VTDHelp.intForTag(vtdNav, "chunkhighusn")
						if (vtdNav.toElement(VTDNav.FC, "user")) {
							meta.userID = VTDHelp.textForTag(vtdNav, "id")
							meta.userName = VTDHelp.textForTag(vtdNav, "name")
						}
					}
				} catch (e: NavException) {
					e.printStackTrace()
				}
				return meta
			}
			
			/**
			 * Parses the reply text itself. Null or unparsable text gives an empty SyncMeta, so
			 * its updateCount is 0, and updatesDone then copies that 0 into mUpdateCount.
			 */
			fun parseSyncMeta(xmlData: String?): SyncMeta {
				
				val meta = SyncMeta()
				val rootBookMark = VTDHelp.rootBookmarkForXMLString(xmlData)
				if (rootBookMark != null) {
					val vtdNav = VTDHelp.getNavigatorAtBookMark(rootBookMark)
					try {
						if (vtdNav.toElement(VTDNav.FC, "meta")) {
							meta.action = VTDHelp.textForTag(vtdNav, "action")
							meta.clearCount = VTDHelp.intForTag(vtdNav, "clearcount")
							meta.updateCount = VTDHelp.intForTag(vtdNav, "updatecount")
							meta.time = parseServerDate(VTDHelp.textForTag(vtdNav, "time"))
							meta.chunkHighUSN = VTDHelp.intForTag(vtdNav, "chunkhighusn")
							if (vtdNav.toElement(VTDNav.FC, "user")) {
								meta.userID = VTDHelp.textForTag(vtdNav, "id")
								meta.userName = VTDHelp.textForTag(vtdNav, "name")
							}
						}
					} catch (e: NavException) {
						e.printStackTrace()
					}
				}
				
				return meta
			}
			
		}
		
	}
	
	/**
	 * Settings for one sync run. These are the endpoint URL, the last USN the client has reached
	 * (mLastUpdateCount), and the three tag names that nest item elements as info, list and item.
	 * They also include the versions that xmlMeta writes into every request envelope.
	 */
	class SyncParameters(
			val mSyncURL: String, private val mLastSyncDate: Date?, val mLastUpdateCount: Int,
			val mXMLTagName: String, val mXMLListTagName: String, val mXMLInfoTagName: String,
			val mAppVersion: String, private val mLastClearCount: Int, val mDatasetVersion: Int,
			val mCoreDataRevision: Int) {
		
		/**
		 * Multi-line debug text; a null last sync date prints as "no date".
		 */
		val debugInfo: String
			get() {
				
				val list = ArrayList<String>()
				
				list.add("Sync Parameters:")
				list.add("----------------")
				list.add("URL: $mSyncURL")
				val dateString = if (mLastSyncDate != null) mLastSyncDate.toString() else "no date"
				list.add("Last sync date: $dateString")
				list.add("Last update count: $mLastUpdateCount")
				list.add("Last clear count: $mLastClearCount")
				list.add("Dataset version: $mDatasetVersion")
				return StringUtils.join(list, "\n")
				
			}
	}
	
	/**
	 * Bridge between the sync engine and the local store. The dirty and deleted GUID lists drive
	 * the uploads. The add, update, delete and conflict calls apply remote items, and the
	 * serverDid calls confirm what the server accepted, so local dirty and deleted state can be
	 * cleared.
	 */
	interface SyncServiceDataDelegate {
		fun getDeletedGUIDs(): List<String>
		fun getDirtyGUIDs(): List<String>
		fun getSyncableItemForGUID(guid: String?): SyncableItem?
		
		fun willSendAddEditToServer(item: SyncableItem)
		fun serverDidUpdate(item: SyncableItem, syncMeta: SyncMeta)
		fun serverDidDelete(guid: String, syncMeta: SyncMeta)
		
		fun addLocal(item: SyncItem, syncMeta: SyncMeta, syncParameters: SyncParameters)
		fun updateLocal(item: SyncItem, syncMeta: SyncMeta, syncParameters: SyncParameters)
		fun deleteLocal(item: SyncItem, syncmeta: SyncMeta)
		fun conflictLocal(item: SyncItem, syncMeta: SyncMeta)
		
		fun serverDidReceiveCover(coverUploadType: CoverUploadType, item: SyncableItem, syncMeta: SyncMeta)
		fun didReceiveErrorWhileUploadingCover(item: SyncableItem, errorMessage: String?)
		
		
	}
	
	/**
	 * Returned from onBind, so a client in the same process can call the service's methods
	 * directly.
	 */
	inner class ServiceBinder : Binder() {
		val service: CloudSyncService
			get() = this@CloudSyncService
	}
	
	/**
	 * Tells serverDidReceiveCover which of an item's four images the server accepted;
	 * displayString is a readable label.
	 */
	enum class CoverUploadType constructor(val displayString: String) {
		FRONT("Front"),
		BACK("Back"),
		BOXSET_FRONT("Box Set Front"),
		BOXSET_BACK("Box Set Back")
	}
	
	/**
	 * Being a HashSet, a listener added twice is notified once. The set is iterated on the main
	 * thread for the outcome posts and on the caller's thread in start.
	 */
	internal val mSyncServiceListeners = HashSet<CloudSyncService.SyncServiceListener>()
	
	internal lateinit var mDatabase: Database
	internal lateinit var mPrefs: Prefs
	internal lateinit var mIapHelper: IapHelper
	internal lateinit var mFilePathHelper: FilePathHelper
	internal lateinit var mAppConstants: AppConstants
	
	/**
	 * Latest server reply or locally raised error. Every stage checks its isError to stop, and
	 * finishUp picks the outcome from it before resetting it to a generic success.
	 */
	internal var mLastSyncResponse: CLZResponse = CLZResponse.genericSuccessfulResponse()
	
	/**
	 * USN the client believes it has reached. It is set to the chunk high USN while downloading,
	 * raised by the chunk size on each update upload, and then replaced by the updatecount the
	 * server reports after each update or cover upload.
	 */
	private var mUpdateCount = 0
	
	private val mSyncServiceDataDelegate: SyncServiceDataDelegate?
	
	private var mIncrementalSyncFromUSN = -1
	
	/**
	 * State fetched at the start of getChanges. updatesDone reads its chunk sizes with !!, so
	 * updatesDone must only run after getChanges has stored it; finishUp clears it.
	 */
	private var mLastSycStateData: FastSyncStateData? = null
	
	/**
	 * mMaxProgress starts as the local dirty plus deleted counts and grows by the remote updates
	 * plus deletes. mProgress is raised once per downloaded item and by each uploaded chunk's
	 * size.
	 */
	private var mMaxProgress = 0
	private var mProgress = 0
	/**
	 * True from start until finishUp. A start while it is true is ignored, and cancel(Boolean,
	 * SyncCancelCallback?) uses it to decide whether to queue or run the callback.
	 */
	var isRunning = false
		private set
	
	/**
	 * Reset to 0 by start; the internal setter lets other classes in the module count their work.
	 */
	var localChangesProcessed: Int = 0
		internal set
	
	var remoteChangesProcessed: Int = 0
		internal set
	
	/**
	 * When true, finishUp sends no cancel, error or success notice to listeners, but it still runs
	 * the queued cancel callbacks. The latest call to cancel sets it.
	 */
	private var mCancelsSilently = false
	
	/**
	 * Only checked between steps. A cancel never interrupts a request in flight; it stops the next
	 * request, the next item or the next loop pass.
	 */
	var isCancelled = false
		private set
	
	/**
	 * May hold nulls, which finishUp skips; it is drained on the main thread.
	 */
	private val mSyncCancelCallbacks: Queue<SyncCancelCallback?> = LinkedList()
	
	/**
	 * The worker thread runs the whole sequence from getChanges to finishUp. GetChunk downloads
	 * and ProcessChunk applies, so one chunk can download while the one before it is being
	 * applied.
	 */
	private val mWorkerThread = HandlerThread("Worker")
	private val mGetChunkThread = HandlerThread("GetChunk")
	private val mProcessChunkThread = HandlerThread("ProcessChunk")
	private lateinit var mGetChunkHandler: Handler
	private lateinit var mProcessChunkHandler: Handler
	private lateinit var mWorkerHandler: Handler
	/**
	 * A Handler built with no Looper binds to the thread that constructs it. Android constructs
	 * services on the main thread, so these posts run on the main thread.
	 */
	internal val mMainThreadHandler = Handler()
	
	
	/**
	 * The delegate is created at construction, so it exists before onCreate and before any start.
	 */
	init {
		
		writeToLog("Service init: $this")
		mSyncServiceDataDelegate = CloudSyncServiceDataDelegate(this)
	}
	
	private fun writeToLog(logMessage: String) {
	}
	
	fun addSyncServiceListener(listener: CloudSyncService.SyncServiceListener) {
		mSyncServiceListeners.add(listener)
	}
	
	fun removeSyncServiceListener(listener: CloudSyncService.SyncServiceListener?) {
		mSyncServiceListeners.remove(listener)
	}
	
	abstract fun getCoreUpdateSettings(type: Collectible.UpdateFromCoreType, updateExistingItems: Boolean): CoreUpdateSettings
	
	/**
	 * The lateinit fields set here must not be used before onCreate, which means start must not be
	 * called earlier either.
	 */
	override fun onCreate() {
		super.onCreate()
		
		mDatabase = CLZApplication.instance.database
		mPrefs = CLZApplication.instance.prefs
		mIapHelper = CLZApplication.instance.iapHelper
		mFilePathHelper = CLZApplication.instance.filePathHelper
		mAppConstants = CLZApplication.instance.appConstants
		
		initCoverDownloadDelegate()
		
		// A HandlerThread has no looper until it is started, so the threads start before the
		// handlers are created.
		mWorkerThread.start()
		mGetChunkThread.start()
		mProcessChunkThread.start()
		mWorkerHandler = Handler(mWorkerThread.looper)
		mGetChunkHandler = Handler(mGetChunkThread.looper)
		mProcessChunkHandler = Handler(mProcessChunkThread.looper)
		
	}
	
	override fun onDestroy() {
		// A running sync is one message on the worker thread that posts to the other two, so
		// the threads quit only once it has finished.
		mWorkerHandler.post {
			mGetChunkThread.quitSafely()
			mProcessChunkThread.quitSafely()
			mWorkerThread.quitSafely()
		}
		super.onDestroy()
	}
	
	abstract fun initCoverDownloadDelegate()
	
	abstract fun getCoverDownloadDelegate(): CoverDownloadDelegate
	
	// service stuff
	
	override fun onBind(intent: Intent): IBinder? {
		return mBinder
	}
	
	/**
	 * Initialized at construction, so it is already set when Android calls onBind.
	 */
	private val mBinder: IBinder = ServiceBinder()
	
	/**
	 * Only raises the flag; the running loops see it at their next check.
	 */
	fun cancel() {
		isCancelled = true
	}
	
	/**
	 * If a sync is running, the callback is queued and runs on the main thread once finishUp has
	 * posted the outcome. Otherwise it runs at once on the calling thread.
	 */
	fun cancel(cancelSilently: Boolean, cancelDelegate: CloudSyncService.SyncCancelCallback?) {
		if (isRunning) {
			mSyncCancelCallbacks.add(cancelDelegate)
			mCancelsSilently = cancelSilently
			cancel()
		} else {
			cancelDelegate?.callback()
		}
	}
	
	/**
	 * Clears a cancel made while idle; start also clears it on its own.
	 */
	fun resetCancelled() {
		isCancelled = false
	}
	
	abstract fun appendAdditionalGetChunkXml(xmlStringBuilder: XMLStringBuilder)
	
	/**
	 * Ignored when a sync is already running or when there is no delegate. It resets the counters,
	 * notifies listeners synchronously on the calling thread and enables the lookup cache, which
	 * finishUp disables again. It then hands the work to the worker thread.
	 */
	fun start(syncParameters: SyncParameters, isReset: Boolean, license: License) {
		
		val delegate = mSyncServiceDataDelegate
		
		if (delegate != null && !isRunning) {
			
			this.license = license
			localChangesProcessed = 0
			remoteChangesProcessed = 0
			isCancelled = false
			mCancelsSilently = false
			isRunning = true
			// For example, 4 dirty and 2 deleted items give 6; getChanges later adds the remote
			// updates and deletes.
			mMaxProgress = delegate.getDirtyGUIDs().size + delegate.getDeletedGUIDs().size
			
			mLastSyncResponse = CLZResponse.genericSuccessfulResponse()
			
			for (listener in mSyncServiceListeners) {
				listener.syncServiceWillSync(this)
			}
			
			mDatabase.enableLookupItemGetOrInsertCache()
			
			val that = this
			// getChanges suspends, so runBlocking keeps the worker thread busy until the whole
			// sync, finishUp included, has run.
			mWorkerHandler.post { runBlocking { that.getChanges(that.mAppConstants.connectUtilAppName, that.mPrefs, syncParameters, isReset) } }
		}
		
	}
	
	/**
	 * Reports at most one outcome, and none at all when the cancel was silent. A cancel takes
	 * precedence over an error, and an error over success. It then runs the cancel callbacks and
	 * resets the per-run state so the next start begins clean.
	 */
	private fun finishUp() {
		
		if (!mCancelsSilently) {
			if (isCancelled) {
				mMainThreadHandler.post {
					for (listener in mSyncServiceListeners) {
						listener.syncServiceDidCancel(this)
					}
				}
			} else if (mLastSyncResponse.isError) {
				
				// Copied now because mLastSyncResponse is reset to success further down, before
				// the posted block gets to run.
				val response = mLastSyncResponse
				
				mMainThreadHandler.post {
					for (listener in mSyncServiceListeners) {
						listener.syncServiceDidStopWithError(this, response)
					}
				}
			} else {
				mMainThreadHandler.post {
					for (listener in mSyncServiceListeners) {
						listener.syncServiceDidSync(this)
					}
				}
			}
		}
		
		// Posted after the outcome on the same main-thread queue, so cancel callbacks run after
		// the listeners have heard the outcome.
		mMainThreadHandler.post {
			var callback: CloudSyncService.SyncCancelCallback? = null
			while (mSyncCancelCallbacks.isNotEmpty()) {
				callback = mSyncCancelCallbacks.poll()
				callback?.callback()
			}
		}
		
		mDatabase.disableLookupItemGetOrInsertCache()
		
		isRunning = false
		
		mLastSyncResponse = CLZResponse.genericSuccessfulResponse()
		mLastSycStateData = null
		mIncrementalSyncFromUSN = -1
		
	}
	
	/**
	 * Downloads remote changes, then always hands over to updatesDone, which also handles the
	 * error and cancel cases. When the server's update count equals mLastUpdateCount there is
	 * nothing to download, and the uploads start at once.
	 */
	internal suspend fun getChanges(userAgent: String, prefs: Prefs, syncParameters: SyncParameters, isReset: Boolean) {
		
		val lastSyncStateData = getSyncState(this, userAgent, prefs, syncParameters)
		
		mLastSyncResponse = lastSyncStateData.response
		mLastSycStateData = lastSyncStateData
		
		if (mLastSyncResponse.isError || isCancelled) {
			updatesDone(syncParameters, isReset)
			return
		}
		
		// Remote work is added to the local work that start counted, so a single bar covers both
		// directions.
		mMaxProgress += lastSyncStateData.updates + lastSyncStateData.deletes
		
		if (lastSyncStateData.updateCount != syncParameters.mLastUpdateCount) {
			
			mUpdateCount = syncParameters.mLastUpdateCount
			
			// The two flags allow at most one download and one apply in flight. The chunk holds at
			// most one downloaded chunk that has not been applied, so the next download waits
			// until the processor has taken it. afterUSN is where the next download starts, and
			// processedUSN is the last applied USN, which decides when the loop is done.
			val fetching = AtomicBoolean(false)
			val processing = AtomicBoolean(false)
			val processedUSN = AtomicInteger(mUpdateCount)
			val afterUSN = AtomicInteger(mUpdateCount)
			val chunk = AtomicReference<ChunkResponse?>(null)
			
			while (true) {
				
				// Example: with mLastUpdateCount 100, a server updateCount of 250 and a chunk size
				// of 50, downloads ask after USN 100, 150 and 200, if each chunk's last item
				// carries USN 150, 200 and 250.
				if (!isCancelled && !mLastSyncResponse.isError && !fetching.get() && chunk.get() == null && afterUSN.get() < lastSyncStateData.updateCount) {
					
					fetching.set(true)
					
					val chunkXMLBuilder = xmlMeta("getsyncchunk", syncParameters)
					chunkXMLBuilder.appendWithTagName(afterUSN.get(), "afterusn")
					// A reset asks for 10 items per chunk instead of the server's dynamic size.
					chunkXMLBuilder.appendWithTagName(if (isReset) 10 else lastSyncStateData.downChunkSize, "max")
					chunkXMLBuilder.appendWithTagName(prefs.currentClzCurrency.currencyCode, "currency")
					appendAdditionalGetChunkXml(chunkXMLBuilder)
					
					val chunkXML = closeXML(chunkXMLBuilder)
					
					// Runs on the GetChunk thread. An error reply is stored in mLastSyncResponse
					// and leaves the chunk empty, so the main loop stops once fetching is false
					// again.
					mGetChunkHandler.post {
						runBlocking {
							val response = getResultXML(this@CloudSyncService, mAppConstants.connectUtilAppName, mPrefs, chunkXML, syncParameters)
							mLastSyncResponse = response
							
							val bookMark = VTDHelp.rootBookmarkForXMLString(response.result)
							if (!response.isError && bookMark != null) {
								val syncItems = getSyncItemsForChunk(bookMark, syncParameters)
								chunk.set(ChunkResponse(syncItems, SyncMeta.parseSyncMeta(bookMark)))
								
								if (syncItems.isNotEmpty()) {
									// The next download continues after the last item's USN, so
									// the items are taken to be in ascending USN order.
									afterUSN.set(syncItems.last().usn)
								}
							}
							
							fetching.set(false)
						}
					}
					
				}
				
				if (!isCancelled && !mLastSyncResponse.isError && chunk.get() != null && !processing.get()) {
					
					processing.set(true)
					
					mProcessChunkHandler.post {
						// The chunk is taken and cleared first, so the next download can start
						// while this one is being applied.
						val currentChunk = chunk.get()
						chunk.set(null)
						if (currentChunk != null) {
							processSyncItems(currentChunk.syncItems, currentChunk.syncMeta, syncParameters)
							if (currentChunk.syncItems.isNotEmpty()) {
								// Feeds the loop's exit test; an empty chunk does not advance it.
								processedUSN.set(currentChunk.syncItems.last().usn)
							}
						}
						processing.set(false)
					}
					
				}
				
				// stop once nothing is in flight and the loop is cancelled, failed or caught up with the server
				if (isCancelled && !fetching.get() && !processing.get()
						|| mLastSyncResponse.isError && !fetching.get() && !processing.get()
						|| !fetching.get() && !processing.get() && processedUSN.get() >= lastSyncStateData.updateCount) {
					break
				}
				
				// The worker thread polls the shared flags every SYNC_LOOP_SLEEP_TIME milliseconds
				// rather than waiting on a signal.
				Thread.sleep(SYNC_LOOP_SLEEP_TIME)
				
			}
		}
		
		// Uploads run whether or not anything was downloaded.
		updatesDone(syncParameters, isReset)
		
	}
	
	/**
	 * One downloaded chunk handed from the GetChunk thread to the ProcessChunk thread.
	 */
	internal class ChunkResponse(val syncItems : List<SyncItem>, val syncMeta: SyncMeta)
	
	/**
	 * Walks down coredata, then info, list and item tag names, and returns a bookmark on the first
	 * item element, or null if any level is missing. Subclasses can override it.
	 */
	open fun getCoreDataBookMark(startBookMark: BookMark, parameters: SyncParameters): BookMark? {
		
		val vtdNav = VTDHelp.getNavigatorAtBookMark(startBookMark)
		if (VTDHelp.toFC(vtdNav, "coredata")) {
			if (VTDHelp.toFC(vtdNav, parameters.mXMLInfoTagName)) {
				if (VTDHelp.toFC(vtdNav, parameters.mXMLListTagName)) {
					if (VTDHelp.toFC(vtdNav, parameters.mXMLTagName)) {
						return BookMark(vtdNav)
					}
				}
			}
		}
		return null
	}
	
	/**
	 * Collects every item element found under data, info and list, in document order. Any missing
	 * level gives an empty list.
	 */
	internal fun getSyncItemsForChunk(rootBookMark: BookMark, params: SyncParameters): List<SyncItem> {
		
		val items = ArrayList<SyncItem>()
		
		val vtdNav = VTDHelp.getNavigatorAtBookMark(rootBookMark)
		
		if (VTDHelp.toFC(vtdNav, "data")) {
			if (VTDHelp.toFC(vtdNav, params.mXMLInfoTagName)) {
				if (VTDHelp.toFC(vtdNav, params.mXMLListTagName)) {
					if (VTDHelp.toFC(vtdNav, params.mXMLTagName)) {
						
						do {
							val currentBookMark = BookMark(vtdNav)
							val item = SyncItem.parseSyncItem(currentBookMark)
							items.add(item)
							// Puts the cursor back on the item element after parsing may have
							// moved it, so that toNextSibling steps to the next item.
							currentBookMark.setCursorPosition()
						} while (VTDHelp.toNextSibling(vtdNav))
						
					}
				}
			}
		}
		
		return items
	}
	
	/**
	 * mProgress and mMaxProgress are read when the posted block runs, not when it was posted, so a
	 * burst of posts can show the same, newer values; the message is always empty.
	 */
	private fun sendProgressUpdate() {
		mMainThreadHandler.post {
			for (listener in mSyncServiceListeners) {
				listener.syncServiceDidUpdateProgress(this, "", mProgress, mMaxProgress)
			}
		}
	}
	
	/**
	 * Applies one downloaded chunk on the ProcessChunk thread. GUIDs deleted locally are skipped
	 * and sent to the server later. With no local item, a remote delete goes to deleteLocal and
	 * anything else to addLocal; a clean local item takes the remote delete or update. A dirty
	 * local item goes to conflictLocal.
	 */
	private fun processSyncItems(syncItems: List<SyncItem>, meta: SyncMeta, syncParameters: SyncParameters) {
		
		// Read once per chunk, so a local delete made while the chunk is being applied is not seen
		// until the next chunk.
		val deletedGUIDs = mSyncServiceDataDelegate!!.getDeletedGUIDs()
		
		if (!mLastSyncResponse.isError && !isCancelled) {
			mUpdateCount = meta.chunkHighUSN
			
			for (syncItem in syncItems) {
				
				// Counted before the cancel check and for skipped items too, so progress covers
				// every item in the chunk.
				mProgress++
				
				if (isCancelled) {
					return
				}
				
				if (!deletedGUIDs.contains(syncItem.guid)) {
					
					sendProgressUpdate()
					
					val item = mSyncServiceDataDelegate.getSyncableItemForGUID(syncItem.guid)
					
					if (item == null) {
						
						if (syncItem.isDeleted) {
							writeToLog("Delete locally: " + syncItem.guid)
							mSyncServiceDataDelegate.deleteLocal(syncItem, meta)
						} else {
							
							// Example: with a limit of 100 and 100 collectibles already stored,
							// the add is refused and the error set here. The rest of the chunk is
							// not applied, and the download loop stops on the error.
							val count = mDatabase.totalNumberOfCollectibles
							if (license.isInFreeMode() && count >= mAppConstants.freeModeMaxCollectibles) {
								
								mLastSyncResponse = CLZResponse(true, -1, "Free trial limit reached", null)
								return
								
							} else {
								writeToLog("Add locally: " + syncItem.guid)
								mSyncServiceDataDelegate.addLocal(syncItem, meta, syncParameters)
							}
							
						}
						
					} else if (!item.isDirty) {
						if (syncItem.isDeleted) {
							writeToLog("Delete locally: " + syncItem.guid)
							mSyncServiceDataDelegate.deleteLocal(syncItem, meta)
						} else {
							writeToLog("Update locally: " + syncItem.guid)
							mSyncServiceDataDelegate.updateLocal(syncItem, meta, syncParameters)
						}
					} else {
						// conflict
						writeToLog("Conflict: " + syncItem.guid)
						mSyncServiceDataDelegate.conflictLocal(syncItem, meta)
					}
					
				} else {
					writeToLog("Skipping: " + syncItem.guid + " has been deleted locally")
				}
			}
		}
	}
	
	/**
	 * Uploads local changes and then sends local deletes, always ending in finishUp. Each dirty
	 * chunk is sent as an update request. On success, the server's updatecount replaces
	 * mUpdateCount, each returned item is confirmed, and up to four cover images per item are
	 * uploaded when the local file differs from the server's.
	 */
	private suspend fun updatesDone(syncParameters: SyncParameters, isReset: Boolean) {
		
		if (mLastSyncResponse.isError || isCancelled) {
			finishUp()
			return
		}
		
		val guidsToSend = mSyncServiceDataDelegate!!.getDirtyGUIDs()
		
		// ListUtils.partition rejects sizes below 1, so the server's chunk size must be positive.
		// Example: 7 dirty GUIDs with a size of 3 make chunks of 3, 3 and 1.
		val changesChunk = if (isReset) 1 else mLastSycStateData!!.upChangeChunkSize
		
		for (chunk in ListUtils.partition(guidsToSend, changesChunk)) {
			
			if (isCancelled || mLastSyncResponse.isError) {
				break
			}
			
			val updatesXMLBuilder = xmlMeta("update", syncParameters)
			updatesXMLBuilder.appendOpenTag("updates")
			updatesXMLBuilder.appendOpenTag(syncParameters.mXMLInfoTagName)
			updatesXMLBuilder.appendOpenTag(syncParameters.mXMLListTagName)
			
			// GUIDs the delegate no longer knows are left out of the request but still counted in
			// chunk.size for the count and the progress.
			for (guid in chunk) {
				val item = mSyncServiceDataDelegate.getSyncableItemForGUID(guid)
				if (item != null) {
					updatesXMLBuilder.append(item.getCloudV2XML(mFilePathHelper))
					mSyncServiceDataDelegate.willSendAddEditToServer(item)
				}
			}
			
			updatesXMLBuilder.appendCloseTag(syncParameters.mXMLListTagName)
			updatesXMLBuilder.appendCloseTag(syncParameters.mXMLInfoTagName)
			updatesXMLBuilder.appendCloseTag("updates")
			
			// Example: mUpdateCount 200 and a chunk of 3 give 203. If the server reports anything
			// else, the mismatch branch stores 203 - 4 = 199.
			val currentCount = mUpdateCount + chunk.size
			mUpdateCount = currentCount
			
			val xmlString = closeXML(updatesXMLBuilder)
			
			mLastSyncResponse = getResultXML(this, mAppConstants.connectUtilAppName, mPrefs, xmlString, syncParameters)
			
			if (!mLastSyncResponse.isError) {
				writeToLog("Update sent for: " + CLZStringUtils.concat(chunk, ", "))
				
				val syncMeta = SyncMeta.parseSyncMeta(mLastSyncResponse.result)
				
				// sanity check
				mUpdateCount = syncMeta.updateCount
				
				if (syncMeta.updateCount != currentCount) {
					
					// -1 means no mismatch seen yet, so only the first mismatch of a run is
					// recorded; finishUp resets it.
					if (mIncrementalSyncFromUSN == -1) {
						mIncrementalSyncFromUSN = currentCount - (chunk.size + 1)
						writeToLog("Expected update count mismatch, getting items from USN: $mIncrementalSyncFromUSN")
					}
					
				}
				
				// box set covers can be shared by several items, upload each one only once
				val uploadedBoxSetCoverPaths = LinkedHashSet<String>()
				// Walks the items the server echoes back. The delegate must return a Collectible
				// for every echoed hash, or the !! and the cast below throw.
				val vtdNav = VTDHelp.navigatorInRootForXMLString(mLastSyncResponse.result)
				if (VTDHelp.toFC(vtdNav, "data")
						&& VTDHelp.toFC(vtdNav, syncParameters.mXMLInfoTagName)
						&& VTDHelp.toFC(vtdNav, syncParameters.mXMLListTagName)
						&& VTDHelp.toFC(vtdNav, syncParameters.mXMLTagName)) {
					
					do {
						val itemBookMark = BookMark(vtdNav)
						val guid = VTDHelp.textForTag(vtdNav, "hash")
						val syncableItem = mSyncServiceDataDelegate.getSyncableItemForGUID(guid)!!
						val collectible = syncableItem as Collectible
						// The item is confirmed before its covers are checked, so a failed cover
						// upload does not undo the item's confirmation.
						mSyncServiceDataDelegate.serverDidUpdate(syncableItem, syncMeta)
						
						// front cover
						val frontFileSize = FilePathHelper.fileSize(collectible.cloudV2CoverPath)
						val serverFrontLargeSize = VTDHelp.intForTag(vtdNav, "coverfrontfilesizelarge").toLong()
						val serverFrontSize = VTDHelp.intForTag(vtdNav, "coverfrontfilesize").toLong()
						TextUtils.isEmpty(VTDHelp.textForTag(vtdNav, "coverfrontdefault"))
						val hasFrontFile = frontFileSize > 0L
						val hasCustomCover = collectible.cloudV2HasCustomCover
						val frontSameAsServerLarge = Math.abs(frontFileSize - serverFrontLargeSize) <= 2L
						val frontSameAsServer = Math.abs(frontFileSize - serverFrontSize) <= 2L
						if (hasCustomCover && hasFrontFile && !frontSameAsServerLarge && !frontSameAsServer) {
							val coverXMLBuilder = xmlMeta("uploadcover", syncParameters)
							coverXMLBuilder.appendOpenTag(syncParameters.mXMLInfoTagName)
							coverXMLBuilder.appendOpenTag(syncParameters.mXMLListTagName)
							coverXMLBuilder.appendOpenTag(syncParameters.mXMLTagName)
							coverXMLBuilder.appendWithTagName("front", "covertype")
							coverXMLBuilder.appendWithTagName(guid, "hash")
							coverXMLBuilder.appendCloseTag(syncParameters.mXMLTagName)
							coverXMLBuilder.appendCloseTag(syncParameters.mXMLListTagName)
							coverXMLBuilder.appendCloseTag(syncParameters.mXMLInfoTagName)
							// One cover upload is one server change. On a mismatch, expectedCount
							// - 2 is recorded: 206 becomes 204.
							val expectedCount = mUpdateCount + 1
							val coverBytes = File(collectible.frontCoverLargePath!!).readBytes()
							val mimeType = MimeUtil.getMimeTypeForFilePath(collectible.frontCoverLargePath!!)
							// Sent as an upload with the image bytes attached, parsed by the same
							// SyncResponseParser.
							val coverResponse = QueryExecutor.mangledQuery(this, mAppConstants.connectUtilAppName, mPrefs,
									syncParameters.mSyncURL, closeXML(coverXMLBuilder), SyncResponseParser(),
									QueryExecutor.ImageUpload(coverBytes, mimeType, "picturefile", "filenme"))
							// Cover failures go to the delegate and do not touch
							// mLastSyncResponse, so the sync carries on.
							if (!coverResponse.isError) {
								val coverSyncMeta = SyncMeta.parseSyncMeta(coverResponse.result)
								writeToLog("Cover sent for: $guid")
								mUpdateCount = coverSyncMeta.updateCount
								if (expectedCount != coverSyncMeta.updateCount && mIncrementalSyncFromUSN == -1) {
									mIncrementalSyncFromUSN = expectedCount - 2
									writeToLog("Expected update count mismatch, getting items from USN: $mIncrementalSyncFromUSN")
								}
								mSyncServiceDataDelegate.serverDidReceiveCover(CoverUploadType.FRONT, syncableItem, coverSyncMeta)
							} else {
								mSyncServiceDataDelegate.didReceiveErrorWhileUploadingCover(syncableItem, coverResponse.responseMessage)
							}
						}
						
						// back cover
						val hasCustomBackCover = collectible.cloudV2HasCustomBackCover
						// Same size rule as the front cover, compared against the server's back
						// cover sizes.
						val backFileSize = FilePathHelper.fileSize(collectible.cloudV2BackCoverPath)
						val hasBackFile = backFileSize > 0L
						val serverBackLargeSize = VTDHelp.intForTag(vtdNav, "coverbackfilesizelarge").toLong()
						val serverBackSize = VTDHelp.intForTag(vtdNav, "coverbackfilesize").toLong()
						val backSameAsServerLarge = Math.abs(backFileSize - serverBackLargeSize) <= 2L
						val backSameAsServer = Math.abs(backFileSize - serverBackSize) <= 2L
						TextUtils.isEmpty(VTDHelp.textForTag(vtdNav, "coverbackdefault"))
						if (hasCustomBackCover && hasBackFile && !backSameAsServerLarge && !backSameAsServer) {
							val coverXMLBuilder = xmlMeta("uploadcover", syncParameters)
							coverXMLBuilder.appendOpenTag(syncParameters.mXMLInfoTagName)
							coverXMLBuilder.appendOpenTag(syncParameters.mXMLListTagName)
							coverXMLBuilder.appendOpenTag(syncParameters.mXMLTagName)
							coverXMLBuilder.appendWithTagName("back", "covertype")
							coverXMLBuilder.appendWithTagName(guid, "hash")
							coverXMLBuilder.appendCloseTag(syncParameters.mXMLTagName)
							coverXMLBuilder.appendCloseTag(syncParameters.mXMLListTagName)
							coverXMLBuilder.appendCloseTag(syncParameters.mXMLInfoTagName)
							val expectedCount = mUpdateCount + 1
							val coverBytes = File(collectible.backCoverPath!!).readBytes()
							val mimeType = MimeUtil.getMimeTypeForFilePath(collectible.backCoverPath!!)
							val coverResponse = QueryExecutor.mangledQuery(this, mAppConstants.connectUtilAppName, mPrefs,
									syncParameters.mSyncURL, closeXML(coverXMLBuilder), SyncResponseParser(),
									QueryExecutor.ImageUpload(coverBytes, mimeType, "picturefile", "filenme"))
							if (!coverResponse.isError) {
								val coverSyncMeta = SyncMeta.parseSyncMeta(coverResponse.result)
								writeToLog("Cover sent for: $guid")
								mUpdateCount = coverSyncMeta.updateCount
								if (expectedCount != coverSyncMeta.updateCount && mIncrementalSyncFromUSN == -1) {
									mIncrementalSyncFromUSN = expectedCount - 2
									writeToLog("Expected update count mismatch, getting items from USN: $mIncrementalSyncFromUSN")
								}
								mSyncServiceDataDelegate.serverDidReceiveCover(CoverUploadType.BACK, syncableItem, coverSyncMeta)
							} else {
								mSyncServiceDataDelegate.didReceiveErrorWhileUploadingCover(syncableItem, coverResponse.responseMessage)
							}
						}
						
						// box set front cover
						itemBookMark.setCursorPosition()
						// Box set sizes are read from the item's boxset child. The bookmark puts
						// the cursor back on the item before and after, so later tag reads and the
						// sibling step start from the item element.
						val hasCustomBoxSetCover = collectible.cloudV2HasCustomBoxSetCover
						var serverBoxSetFrontSize = 0L
						var serverBoxSetFrontLargeSize = 0L
						if (VTDHelp.toFC(vtdNav, "boxset")) {
							serverBoxSetFrontSize = VTDHelp.intForTag(vtdNav, "coverfrontfilesize").toLong()
							serverBoxSetFrontLargeSize = VTDHelp.intForTag(vtdNav, "coverfrontfilesizelarge").toLong()
						}
						itemBookMark.setCursorPosition()
						val boxSetFrontFileSize = if (collectible.getBoxSetFrontCoverPath(mFilePathHelper) != null) {
							val file = File(collectible.getBoxSetFrontCoverPath(mFilePathHelper))
							if (file.exists()) FileUtils.sizeOf(file) else 0L
						} else {
							0L
						}
						// Counts as the same when within 2 bytes of either server size. With no
						// boxset element both server sizes stay 0, so any local file over 2 bytes
						// counts as different.
						val boxSetFrontSameAsServer = !(Math.abs(boxSetFrontFileSize - serverBoxSetFrontSize) > 2L
								&& Math.abs(boxSetFrontFileSize - serverBoxSetFrontLargeSize) > 2L)
						val hasBoxSetFrontFile = boxSetFrontFileSize > 0L
						// The set is rebuilt for each chunk, so a shared box set cover can be sent
						// again in a later chunk. The path is also added after a failed upload, so
						// it is not retried within this reply.
						if (!uploadedBoxSetCoverPaths.contains(collectible.getBoxSetFrontCoverPath(mFilePathHelper))
								&& hasBoxSetFrontFile && hasCustomBoxSetCover && !boxSetFrontSameAsServer) {
							val coverXMLBuilder = xmlMeta("uploadcover", syncParameters)
							coverXMLBuilder.appendOpenTag(syncParameters.mXMLInfoTagName)
							coverXMLBuilder.appendOpenTag(syncParameters.mXMLListTagName)
							coverXMLBuilder.appendOpenTag(syncParameters.mXMLTagName)
							coverXMLBuilder.appendWithTagName(guid, "hash")
							coverXMLBuilder.appendWithTagName("boxsetfront", "covertype")
							coverXMLBuilder.appendCloseTag(syncParameters.mXMLTagName)
							coverXMLBuilder.appendCloseTag(syncParameters.mXMLListTagName)
							coverXMLBuilder.appendCloseTag(syncParameters.mXMLInfoTagName)
							val expectedCount = mUpdateCount + 1
							val coverBytes = File(collectible.getBoxSetFrontCoverPath(mFilePathHelper)!!).readBytes()
							val mimeType = MimeUtil.getMimeTypeForFilePath(collectible.getBoxSetFrontCoverPath(mFilePathHelper)!!)
							val coverResponse = QueryExecutor.mangledQuery(this, mAppConstants.connectUtilAppName, mPrefs,
									syncParameters.mSyncURL, closeXML(coverXMLBuilder), SyncResponseParser(),
									QueryExecutor.ImageUpload(coverBytes, mimeType, "picturefile", "filenme"))
							if (!coverResponse.isError) {
								val coverSyncMeta = SyncMeta.parseSyncMeta(coverResponse.result)
								writeToLog("Cover sent for: $guid")
								mUpdateCount = coverSyncMeta.updateCount
								if (expectedCount != coverSyncMeta.updateCount && mIncrementalSyncFromUSN == -1) {
									mIncrementalSyncFromUSN = expectedCount - 2
									writeToLog("Expected update count mismatch, getting items from USN: $mIncrementalSyncFromUSN")
								}
								mSyncServiceDataDelegate.serverDidReceiveCover(CoverUploadType.BOXSET_FRONT, syncableItem, coverSyncMeta)
							} else {
								mSyncServiceDataDelegate.didReceiveErrorWhileUploadingCover(syncableItem, coverResponse.responseMessage)
							}
							uploadedBoxSetCoverPaths.add(collectible.getBoxSetFrontCoverPath(mFilePathHelper))
						}
						
						// box set back cover
						itemBookMark.setCursorPosition()
						val hasCustomBoxSetBackCover = collectible.cloudV2HasCustomBoxSetBackCover
						var serverBoxSetBackSize = 0L
						var serverBoxSetBackLargeSize = 0L
						if (VTDHelp.toFC(vtdNav, "boxset")) {
							serverBoxSetBackSize = VTDHelp.intForTag(vtdNav, "coverbackfilesize").toLong()
							serverBoxSetBackLargeSize = VTDHelp.intForTag(vtdNav, "coverbackfilesizelarge").toLong()
						}
						itemBookMark.setCursorPosition()
						// Same rule as the box set front cover, using the back cover path and the
						// server's back sizes.
						val boxSetBackFileSize = if (collectible.getBoxSetBackCoverPath(mFilePathHelper) != null) {
							val file = File(collectible.getBoxSetBackCoverPath(mFilePathHelper))
							if (file.exists()) FileUtils.sizeOf(file) else 0L
						} else {
							0L
						}
						val boxSetBackSameAsServer = !(Math.abs(boxSetBackFileSize - serverBoxSetBackSize) > 2L
								&& Math.abs(boxSetBackFileSize - serverBoxSetBackLargeSize) > 2L)
						val hasBoxSetBackFile = boxSetBackFileSize > 0L
						if (!uploadedBoxSetCoverPaths.contains(collectible.getBoxSetBackCoverPath(mFilePathHelper))
								&& hasBoxSetBackFile && hasCustomBoxSetBackCover && !boxSetBackSameAsServer) {
							val coverXMLBuilder = xmlMeta("uploadcover", syncParameters)
							coverXMLBuilder.appendOpenTag(syncParameters.mXMLInfoTagName)
							coverXMLBuilder.appendOpenTag(syncParameters.mXMLListTagName)
							coverXMLBuilder.appendOpenTag(syncParameters.mXMLTagName)
							coverXMLBuilder.appendWithTagName(guid, "hash")
							coverXMLBuilder.appendWithTagName("boxsetback", "covertype")
							coverXMLBuilder.appendCloseTag(syncParameters.mXMLTagName)
							coverXMLBuilder.appendCloseTag(syncParameters.mXMLListTagName)
							coverXMLBuilder.appendCloseTag(syncParameters.mXMLInfoTagName)
							val expectedCount = mUpdateCount + 1
							val coverBytes = File(collectible.getBoxSetBackCoverPath(mFilePathHelper)!!).readBytes()
							val mimeType = MimeUtil.getMimeTypeForFilePath(collectible.getBoxSetBackCoverPath(mFilePathHelper)!!)
							val coverResponse = QueryExecutor.mangledQuery(this, mAppConstants.connectUtilAppName, mPrefs,
									syncParameters.mSyncURL, closeXML(coverXMLBuilder), SyncResponseParser(),
									QueryExecutor.ImageUpload(coverBytes, mimeType, "picturefile", "filenme"))
							if (!coverResponse.isError) {
								val coverSyncMeta = SyncMeta.parseSyncMeta(coverResponse.result)
								writeToLog("Cover sent for: $guid")
								mUpdateCount = coverSyncMeta.updateCount
								if (expectedCount != coverSyncMeta.updateCount && mIncrementalSyncFromUSN == -1) {
									mIncrementalSyncFromUSN = expectedCount - 2
									writeToLog("Expected update count mismatch, getting items from USN: $mIncrementalSyncFromUSN")
								}
								mSyncServiceDataDelegate.serverDidReceiveCover(CoverUploadType.BOXSET_BACK, syncableItem, coverSyncMeta)
							} else {
								mSyncServiceDataDelegate.didReceiveErrorWhileUploadingCover(syncableItem, coverResponse.responseMessage)
							}
							uploadedBoxSetCoverPaths.add(collectible.getBoxSetBackCoverPath(mFilePathHelper))
						}
						
						// Returns the cursor to the item element so toNextSibling finds the next
						// item.
						itemBookMark.setCursorPosition()
					} while (VTDHelp.toNextSibling(vtdNav))
				}
				
			} else {
				writeToLog("Error for request:\n$xmlString")
			}
			
			// Progress grows by the whole chunk even after an error; the next pass then sees the
			// error and breaks.
			mProgress += chunk.size
			sendProgressUpdate()
		}
		
		if (mLastSyncResponse.isError || isCancelled) {
			finishUp()
			return
		}
		
		// Re-read after the uploads, so deletes made during them are included.
		val deletedGUIDs = mSyncServiceDataDelegate!!.getDeletedGUIDs()
		
		if (deletedGUIDs.isEmpty()) {
			finishUp()
			return
		}
		
		// Same positive-size rule as the update chunks; a reset sends one delete per request.
		val deletesChunk = if (isReset) 1 else mLastSycStateData!!.upDeleteChunkSize
		
		for (chunk in ListUtils.partition(deletedGUIDs, deletesChunk)) {
			
			if (isCancelled || mLastSyncResponse.isError) {
				break
			}
			
			// Posted before the chunk is sent, so the bar shows the count from before this chunk.
			sendProgressUpdate()
			
			val deletesXMLBuilder = xmlMeta("delete", syncParameters)
			deletesXMLBuilder.appendOpenTag("deletes")
			deletesXMLBuilder.appendOpenTag(syncParameters.mXMLInfoTagName)
			deletesXMLBuilder.appendOpenTag(syncParameters.mXMLListTagName)
			
			for (guid in chunk) {
				// Each GUID becomes an item element with a hash child. getResultXML strips
				// characters that are illegal in XML before sending.
				deletesXMLBuilder.appendOpenTag(syncParameters.mXMLTagName).appendOpenTag("hash").append(guid).appendCloseTag("hash").appendCloseTag(syncParameters.mXMLTagName)
			}
			
			deletesXMLBuilder.appendCloseTag(syncParameters.mXMLListTagName)
			deletesXMLBuilder.appendCloseTag(syncParameters.mXMLInfoTagName)
			deletesXMLBuilder.appendCloseTag("deletes")
			
			val xmlString = closeXML(deletesXMLBuilder)
			
			mLastSyncResponse = getResultXML(this, mAppConstants.connectUtilAppName, mPrefs, xmlString, syncParameters)
			writeToLog("Deletes sent for: " + StringUtils.join(chunk, ", "))
			
			
			if (!mLastSyncResponse.isError) {
				// Every GUID in the chunk is confirmed with the same meta, since the reply is not
				// parsed per item.
				val syncMeta = SyncMeta.parseSyncMeta(mLastSyncResponse.result)
				for (guid in chunk) {
					mSyncServiceDataDelegate.serverDidDelete(guid ?: "", syncMeta)
				}
			} else {
				
				writeToLog("Error for request:\n$xmlString")
			}
			
			
			mProgress += chunk.size
			
		}
		
		finishUp()
		
	}
	
	/**
	 * Notices from the sync. In this class, syncServiceWillSync runs on the thread that calls
	 * start, while the progress and outcome notices are posted to the main thread.
	 */
	interface SyncServiceListener {
		
		fun syncServiceWillSync(syncService: CloudSyncService)
		fun syncServiceDidUpdateProgress(syncService: CloudSyncService, message: String, done: Int, max: Int)
		fun syncServiceDidSync(syncService: CloudSyncService)
		fun syncServiceDidStopWithError(syncService: CloudSyncService, response: CLZResponse)
		fun syncServiceDidCancel(syncService: CloudSyncService)
		fun additionalLog(syncService: CloudSyncService, logMessage: String)
		
		fun didUploadCover(syncService: CloudSyncService, collectible: Collectible, coverUploadType: CoverUploadType)
		fun didFailOnUploadingCover(syncService: CloudSyncService, errorMessage: String?, collectible: Collectible)
		
		fun didAddRemote(syncService: CloudSyncService, collectible: Collectible)
		fun didAddLocal(syncService: CloudSyncService, collectible: Collectible)
		
		fun didUpdateLocal(syncService: CloudSyncService, collectible: Collectible)
		
		fun didDeleteRemote(syncService: CloudSyncService, collectibleInfo: String)
		fun didDeleteLocal(syncService: CloudSyncService, collectibleInfo: String)
		
		fun didEncounterConflict(syncService: CloudSyncService, collectible: Collectible)
		
	}
	
	/**
	 * Leaves only the five lifecycle notices to implement; every other notice defaults to doing
	 * nothing.
	 */
	abstract class SimpleSyncServiceListener : CloudSyncService.SyncServiceListener {
		
		override fun additionalLog(syncService: CloudSyncService, logMessage: String) {}
		
		abstract override fun syncServiceWillSync(syncService: CloudSyncService)
		
		abstract override fun syncServiceDidCancel(syncService: CloudSyncService)
		
		abstract override fun syncServiceDidUpdateProgress(syncService: CloudSyncService, message: String, done: Int, max: Int)
		
		abstract override fun syncServiceDidSync(syncService: CloudSyncService)
		
		abstract override fun syncServiceDidStopWithError(syncService: CloudSyncService, response: CLZResponse)
		
		override fun didUploadCover(syncService: CloudSyncService, collectible: Collectible, coverUploadType: CoverUploadType) {}
		override fun didFailOnUploadingCover(syncService: CloudSyncService, errorMessage: String?, collectible: Collectible) {}
		
		override fun didAddRemote(syncService: CloudSyncService, collectible: Collectible) {}
		override fun didAddLocal(syncService: CloudSyncService, collectible: Collectible) {}
		
		override fun didUpdateLocal(syncService: CloudSyncService, collectible: Collectible) {}
		
		override fun didDeleteRemote(syncService: CloudSyncService, collectibleInfo: String) {}
		override fun didDeleteLocal(syncService: CloudSyncService, collectibleInfo: String) {}
		
		override fun didEncounterConflict(syncService: CloudSyncService, collectible: Collectible) {}
	}
	
	companion object {
		
		private const val LOG = "CloudV2SyncService"
		
		/**
		 * Polling interval of the download loop, in milliseconds.
		 */
		private const val SYNC_LOOP_SLEEP_TIME = 100L
		
		/**
		 * Removes characters that are illegal in XML 1.0 from the whole request, then posts it to
		 * mSyncURL and parses the reply with SyncResponseParser.
		 */
		internal suspend fun getResultXML(context: Context, userAgent: String, prefs: Prefs, xml: String, params: SyncParameters): CLZResponse {
			val xmlWithoutBadCharacters = CLZStringUtils.stripIllegalCharactersForXml10(xml)
			return QueryExecutor.mangledQuery(context, userAgent, prefs, params.mSyncURL, xmlWithoutBadCharacters!!, SyncResponseParser())
		}
		
		/**
		 * Parses the "yyyy-MM-dd HH:mm:ss" form in the device's default time zone and returns null
		 * if parsing fails. A new formatter is made for each call, so no SimpleDateFormat instance
		 * is shared between the sync threads.
		 */
		private fun parseServerDate(dateString: String?): Date? {
			
			val dateFormatter: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
			
			try {
				return dateFormatter.parse(dateString)
			} catch (e: ParseException) {
				e.printStackTrace()
				return null
			}
			
		}
		
		private fun timeToString(date: Date?): String {
			return if (date != null) {
				date.toString()
			} else ""
			
		}
		
		/**
		 * Closes the data and root elements that xmlMeta left open. Call it once per builder,
		 * after all data has been appended; it adds to the builder, so a second call would repeat
		 * the tags.
		 */
		fun closeXML(xmlStringBuilder: XMLStringBuilder): String {
			xmlStringBuilder.append("</data></renvinia>")
			return xmlStringBuilder.toString()
		}
		
		/**
		 * Asks for the fast state after mLastUpdateCount. A state object is always returned, with
		 * default fields on failure, so callers must check response.isError.
		 */
		@JvmStatic
		suspend fun getFastSyncState(context: Context, userAgent: String, prefs: Prefs, params: SyncParameters): FastSyncStateData {
			
			val stateXMLBuilder = xmlMeta("getfastsyncstate", params)
			stateXMLBuilder.appendWithTagName(params.mLastUpdateCount, "afterusn")
			
			val xmlString = closeXML(stateXMLBuilder)
			val response = getResultXML(context, userAgent, prefs, xmlString, params)
			
			return FastSyncStateData(response.result, response)
		}
		
		/**
		 * Same request using getsyncstate; the reply also carries the total, updates and deletes
		 * counts.
		 */
		@JvmStatic
		suspend fun getSyncState(context: Context, userAgent: String, prefs: Prefs, params: SyncParameters): SyncStateData {
			
			val stateXMLBuilder = xmlMeta("getsyncstate", params)
			stateXMLBuilder.appendWithTagName(params.mLastUpdateCount, "afterusn")
			
			val xmlString = closeXML(stateXMLBuilder)
			val response = getResultXML(context, userAgent, prefs, xmlString, params)
			
			return SyncStateData(response.result, response)
		}
		
		/**
		 * The checks run in order. An account mismatch with server data gives DIFFERENT_ACCOUNT,
		 * and an empty vanityDomain never counts as a mismatch. A lastUpdateCount of -1 gives
		 * FIRST_TIME_SYNC when the server count is 0 and OLD_PROTOCOL when it is positive. A clear
		 * count rise from a positive value, such as 2 to 3, gives CLOUD_RESET; a lastClearCount of
		 * 0 never does.
		 */
		@JvmStatic
		fun getSyncStateAnalysis(vanityDomain: String?, lastUpdateCount: Int, lastClearCount: Int, syncStateData: FastSyncStateData): SyncState {
			val previousAccountDifferentFromNewAccount = StringUtils.isNotEmpty(vanityDomain) && !CLZStringUtils.equalsCaseInsensitive(vanityDomain, syncStateData.userID)
			return if (previousAccountDifferentFromNewAccount && syncStateData.updateCount > 0) {
				
				SyncState.DIFFERENT_ACCOUNT
				
			} else if (lastUpdateCount == -1 && syncStateData.updateCount == 0) {
				
				SyncState.FIRST_TIME_SYNC
				
			} else if (lastUpdateCount == -1 && syncStateData.updateCount > 0) {
				
				SyncState.OLD_PROTOCOL
				
			} else if (lastClearCount > 0 && lastClearCount < syncStateData.clearCount) {
				
				SyncState.CLOUD_RESET
				
			} else {
				
				SyncState.OK
			}
		}
		
		/**
		 * Same ladder, but the never-synced cases look at updates plus deletes rather than
		 * updateCount. Example: lastUpdateCount -1, updateCount 30 and no pending updates or
		 * deletes gives FIRST_TIME_SYNC here, where the fast overload would give OLD_PROTOCOL.
		 */
		fun getSyncStateAnalysis(vanityDomain: String?, lastUpdateCount: Int, lastClearCount: Int, syncStateData: SyncStateData): SyncState {
			
			val previousAccountDifferentFromNewAccount = StringUtils.isNotEmpty(vanityDomain) && !CLZStringUtils.equalsCaseInsensitive(vanityDomain, syncStateData.userID)
			return if (previousAccountDifferentFromNewAccount && (syncStateData.updateCount > 0 || syncStateData.totalRemoteChanges > 0)) {
				
				SyncState.DIFFERENT_ACCOUNT
				
			} else if (lastUpdateCount == -1 && syncStateData.totalRemoteChanges == 0) {
				
				SyncState.FIRST_TIME_SYNC
				
			} else if (lastUpdateCount == -1 && syncStateData.totalRemoteChanges > 0) {
				
				SyncState.OLD_PROTOCOL
				
			} else if (lastClearCount > 0 && lastClearCount < syncStateData.clearCount) {
				
				SyncState.CLOUD_RESET
				
			} else {
				
				SyncState.OK
			}
			
			
		}
		
		/**
		 * Sends an envelope with action "reset" and an empty data element.
		 */
		@JvmStatic
		suspend fun resetCLZCloudDBWithParameters(context: Context, userAgent: String, prefs: Prefs, params: SyncParameters): CLZResponse {
			val builder = xmlMeta("reset", params)
			return getResultXML(context, userAgent, prefs, closeXML(builder), params)
		}
		
		/**
		 * Writes the declaration, the root, a meta block with the action, versions, the os tag and
		 * an empty user element, then opens data. Root and data stay open for the caller to append
		 * to and for closeXML to close. params must not be null despite its type, or the !!
		 * throws.
		 */
		fun xmlMeta(action: String?, params: SyncParameters?): XMLStringBuilder {
			val xmlStringBuilder = XMLStringBuilder()
			xmlStringBuilder.appendDeclaration()
			xmlStringBuilder.append("<renvinia>")
			xmlStringBuilder.append("<meta>")
			xmlStringBuilder.appendWithTagName(action, "action")
			xmlStringBuilder.appendWithTagName(params!!.mAppVersion, "appversion")
			xmlStringBuilder.appendWithTagName(params.mDatasetVersion, "datasetversion")
			xmlStringBuilder.appendWithTagName(params.mCoreDataRevision, "coredatarevision")
			xmlStringBuilder.appendWithTagName("android", "os")
			xmlStringBuilder.append("<user>")
			xmlStringBuilder.append("</user>")
			xmlStringBuilder.append("</meta>")
			xmlStringBuilder.append("<data>")
			return xmlStringBuilder
			
		}
		
	}
	
	/**
	 * Results of getSyncStateAnalysis.
	 */
	enum class SyncState {
		DIFFERENT_ACCOUNT,
		FIRST_TIME_SYNC,
		OLD_PROTOCOL,
		CLOUD_RESET,
		OK
	}
	
	/**
	 * Numeric codes the server puts in the response code tag.
	 */
	enum class SyncResponseCode(val code: Int) {
		
		MAINTENANCE(0),
		
		INVALID_XML(101),
		INVALID_ACTION(102),
		INVALID_LOGIN(103),
		INVALID_SUBSCRIPTION(104),
		EXPIRED_SUBSCRIPTION(105),
		CLEANED_UP_SUBSCRIPTION(106),
		MISSING_PARAMETER(107),
		MISSING_DATA(108),
		USN_TOO_HIGH(109),
		
		LOGIN_SUCCESS(201),
		RESET_SUCCESS(202),
		STATE_SUCCESS(203),
		CHUNK_SUCCESS(204),
		INSERT_SUCCESS(205),
		UPDATE_SUCCESS(206),
		DELETE_SUCCESS(207),
		UPLOAD_SUCCESS(208),
		
		SYNC_ERROR(300),
		UPLOAD_ERROR(302),
		
		UNDEFINED(-1);
		
		companion object {
			/**
			 * Linear search over all values. For example, 204 gives CHUNK_SUCCESS, while an
			 * unknown code, or the -1 that SyncResponseParser uses by default, gives UNDEFINED.
			 */
			fun responseForCode(code: Int): SyncResponseCode {
				for (r in SyncResponseCode.values()) {
					if (r.code == code) {
						return r
					}
				}
				return UNDEFINED
			}
		}
	}
}
