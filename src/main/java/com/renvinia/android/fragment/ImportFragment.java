/*
 * Base fragment that brings a collection from a desktop program into the app, either from a zip
 * file already on device storage or from an upload received over Wi-Fi. On creation it picks a
 * port, then starts and binds an import service and a connectivity monitor. Once the import
 * service connects, storage is searched for the zip file and the user is offered an import. When
 * the monitor reports a connected Wi-Fi network, a Bonjour service and an upload service are
 * started on the same port, and a finished upload is handed to the import service. Both services
 * report through Handler messages that drive one shared progress dialog and end in a result dialog
 * that finishes the activity.
 */
package com.renvinia.android.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renvinia.R;
import com.renvinia.android.AppConstants;
import com.renvinia.android.CLZApplication;
import com.renvinia.android.activity.DesktopImportActivity;
import com.renvinia.android.roboguice.CollectibleParserConfigInterface;
import com.renvinia.android.roboguice.LookUpItemParserConfigInterface;
import com.renvinia.android.service.BackgroundRoboService;
import com.renvinia.android.service.BonjourService;
import com.renvinia.android.service.ConnectivityMonitorService;
import com.renvinia.android.service.ImportService;
import com.renvinia.android.service.UploadService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

/**
 * Subclasses supply the parser configurations and the database-deletion fragment class through the
 * three abstract getters, which are passed to the import service when it connects; the fragment
 * registers itself as both the connectivity listener and the import progress listener.
 */
public abstract class ImportFragment extends RoboORMSherlockFragment implements ConnectivityMonitorService.OnConnectivityDidChangeListener, ImportService.ImportServiceProgressListener {

    private static final String LOG = "ImportFragment";

    /**
     * Bundle key that keeps the port across recreation, so a recreated fragment reuses the port
     * its still-running services were started with.
     */
    private static final String INSTANCE_STATE_PORT = "INSTANCE_STATE_PORT";

    private static final String PROGRESS_FRAGMENT_TAG = "PROGRESS_FRAGMENT_TAG";

    /**
     * Used by both storage-permission requests; onActivityResult finishes the activity when this
     * code comes back to it.
     */
    public static final int REQUEST_CODE_STORAGE_PERMISSIONS = 535;

    private Intent mImportServiceIntent;
    /**
     * Non-null only while bound; the code uses null here to mean "not bound", and checkImportFile
     * relies on it being set.
     */
    private ImportService mImportService;
    /**
     * Holds the "Import File Found" dialog while it is open; each of its three buttons clears it,
     * and onDestroy dismisses it if still set.
     */
    private AlertDialog mImportFileDialog;

    private Intent mBonjourServiceIntent;
    private BonjourService mBonjourService;

    private Intent mConnectivityMonitorServiceIntent;
    private ConnectivityMonitorService mConnectivityMonitorService;

    private Intent mUploadServiceIntent;
    private UploadService mUploadService;

    /**
     * One progress dialog shared by both service handlers and import progress; showLoadingDialog
     * only updates its text while it exists.
     */
    private ProgressFragment mProgressFragment;

    private AppConstants mAppConstants;

    private TextView mManualLine1TextView;
    private TextView mManualLine2TextView;
    private TextView mDonthaveTextView;
    private TextView mWebUrlTextView;
    private TextView mWifiStatusTextField;

    private Button mEnableWifiButton;

    private WifiManager mWifiManager;

    /**
     * Stays -1 until onCreate picks or restores a port; the same value goes to the import, Bonjour
     * and upload services as the "port" extra.
     */
    private int mPort = -1;

    /**
     * Static helpers that list candidate storage roots by reading the kernel mount table and the
     * vold configuration file.
     */
    private static class ExternalStorage {
        public static final String SD_CARD = "sdCard";
        public static final String EXTERNAL_SD_CARD = "externalSdCard";

        /**
         * True for both read-write and read-only mounted states.
         */
        public static boolean isAvailable() {
            String state = Environment.getExternalStorageState();
            return Environment.MEDIA_MOUNTED.equals(state)
                    || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        }

        /**
         * Unlike isAvailable, a read-only mount gives false here.
         */
        public static boolean isWritable() {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                return true;
            }
            return false;
        }

        public static String getSdCardPath() {
            return Environment.getExternalStorageDirectory().getPath() + "/";
        }

        /**
         * Returns writable roots that appear in both /proc/mounts (as vold block devices) and
         * vold.fstab, with duplicates removed by comparing directory contents; never returns an
         * empty map.
         */
        public static Map<String, File> getAllStorageLocations() {
            Map<String, File> map = new HashMap<>(10);

            // /mnt/sdcard is seeded into both lists so it always passes the intersection below,
            // even when neither file lists it.
            List<String> mMounts = new ArrayList<>(10);
            List<String> mVold = new ArrayList<>(10);
            mMounts.add("/mnt/sdcard");
            mVold.add("/mnt/sdcard");

            try {
                File mountFile = new File("/proc/mounts");
                if (mountFile.exists()) {
                    try (Scanner scanner = new Scanner(mountFile)) {
                    while (scanner.hasNext()) {
                        String line = scanner.nextLine();
                        // Only vold-managed block devices count; the second space-separated field
                        // of a mount line is its mount point.
                        if (line.startsWith("/dev/block/vold/")) {
                            String[] lineElements = line.split(" ");
                            String element = lineElements[1];

                            // don't add the default mount path
                            // it's already in the list.
                            if (!element.equals("/mnt/sdcard"))
                                mMounts.add(element);
                        }
                    }
                    }
                }
            } catch (Exception e) {
                // Any exception ends this scan but keeps the mount points already collected; the
                // vold scan still runs.
                e.printStackTrace();
            }

            try {
                File voldFile = new File("/system/etc/vold.fstab");
                if (voldFile.exists()) {
                    try (Scanner scanner = new Scanner(voldFile)) {
                    while (scanner.hasNext()) {
                        String line = scanner.nextLine();
                        if (line.startsWith("dev_mount")) {
                            String[] lineElements = line.split(" ");
                            // In a dev_mount line the third field is the mount point, which may
                            // carry a partition suffix after a colon, e.g. /mnt/ext:1 becomes
                            // /mnt/ext.
                            String element = lineElements[2];

                            if (element.contains(":"))
                                element = element.substring(0, element.indexOf(":"));

                            if (!element.equals("/mnt/sdcard"))
                                mVold.add(element);
                        }
                    }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // keep only mounts that are also listed in vold
            for (int i = 0; i < mMounts.size(); i++) {
                // The intersection keeps only mounts that vold.fstab also declares.
                String mount = mMounts.get(i);
                if (!mVold.contains(mount)) {
                    // Decrementing i after removal makes the loop revisit this index, which now
                    // holds the element that shifted down; without it that element would be
                    // skipped.
                    mMounts.remove(i--);
                }
            }
            mVold.clear();

            List<String> contents = new ArrayList<>(10);
            for (String mount : mMounts) {
                File root = new File(mount);
                if (root.exists() && root.isDirectory() && root.canWrite()) {
                    File[] list = root.listFiles();
                    // Builds a fingerprint from each child's name hash and length, e.g. one
                    // 10-byte file named "a" gives "[97:10, ]"; two mounts exposing the same
                    // directory produce equal fingerprints.
                    String result = "[";
                    if (list != null) {
                        for (File f : list) {
                            result += f.getName().hashCode() + ":" + f.length() + ", ";
                        }
                    }
                    result += "]";

                    // skip directories whose contents were already seen under another mount
                    if (!contents.contains(result)) {
                        // Keys follow insertion order: the first root is sdCard, the second
                        // externalSdCard, and later ones sdCard_2, sdCard_3 and so on, since the
                        // suffix is the map size before insertion.
                        String keySuffix = (!map.isEmpty()) ? "_" + map.size() : "";
                        String key;
                        if (map.isEmpty())
                            key = SD_CARD;
                        else if (map.size() == 1)
                            key = EXTERNAL_SD_CARD;
                        else
                            key = SD_CARD + keySuffix;
                        contents.add(result);
                        map.put(key, root);
                    }
                }
            }

            mMounts.clear();

            // When no mount is writable or none survives the checks, the platform's primary
            // external storage directory is used so callers always get at least one root.
            if (map.isEmpty()) {
                map.put(SD_CARD, Environment.getExternalStorageDirectory());
            }

            return map;
        }

        /**
         * Returns the second field of every /proc/mounts line with no filtering; an exception
         * stops reading but returns the entries gathered so far.
         */
        static List<String> getAllMountedLocations() {
            List<String> storage = new ArrayList<>();
            try {
                File mountFile = new File("/proc/mounts");
                if(mountFile.exists()){
                    try (Scanner scanner = new Scanner(mountFile)) {
                    while(scanner.hasNext()){
                        String line = scanner.nextLine();
                        String[] fields = line.split(" ");
                        storage.add(fields[1]);
                    }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return storage;
        }

    }

    /**
     * Receives upload service messages on the main thread and turns them into dialog changes or
     * the start of a Wi-Fi import.
     */
    private Handler mUploadServiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Log.d(LOG, "Got message from uploadService:" + msg.what);

            switch (msg.what) {
                // Messages 1 and 2 are only logged.
                case 1:
                case 2:
                    break;
                case 3:
                    showLoadingDialog("Downloading");
                    break;
                case 4:
                    // Message 4 stops the Wi-Fi services first, unbinding and stopping the upload
                    // service, then passes the "filepath" string from the message data to the
                    // import service.
                    stopWifiServices();
                    Bundle bundle = msg.getData();
                    String filepath = bundle.getString("filepath");
                    mImportService.startImportFromWIFI(filepath);
                    break;
                case 5:
                    hideLoadingDialog();
                    break;
                default:
                    // unknown message from uploadService
            }
        }
    };

    /**
     * Receives import service messages; each stage replaces the text of the shared progress
     * dialog, and the two final messages close it and show a result dialog.
     */
    private Handler mImportServiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Log.d(LOG, "Got message from importService:" + msg.what);

            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    showLoadingDialog("Unzipping");
                    break;
                case 6:
                    showLoadingDialog("Importing " + mAppConstants.getCollectibleNamePlural().toLowerCase());
                    break;
                case 4:
                    showLoadingDialog("Moving cover images");
                    break;
                case 5:
                    showLoadingDialog("Importing lookupitems");
                    break;
                case 8:
                    // Message 8 closes the progress dialog and confirms success.
                    hideLoadingDialog();

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setTitle("Successfully imported")
                            .setMessage("Collection successfully imported")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Success and failure leave the same way: result code 1, the
                                    // DID_IMPORT flag set on DesktopImportActivity, and the
                                    // activity finished.
                                    getActivity().setResult(1);
                                    DesktopImportActivity.Companion.setDID_IMPORT(true);
                                    getActivity().finish();
                                }
                            });
                    builder.show();

                    break;
                case 7:
                    // Message 7 reports failure but exits exactly like the success path.
                    hideLoadingDialog();

                    AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity())
                            .setTitle("Import failed")
                            .setMessage("Error during import")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getActivity().setResult(1);
                                    DesktopImportActivity.Companion.setDID_IMPORT(true);
                                    getActivity().finish();
                                }
                            });

                    builder2.show();

                    break;
                default:
                    // unknown message from importService
            }
        }
    };

    /**
     * Wires the bound import service to this fragment before anything can start an import.
     */
    private ServiceConnection mImportServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            ImportService.ImportServiceBinder binder = (ImportService.ImportServiceBinder) service;
            // The cast assumes the binder returned by ImportService is its ImportServiceBinder.
            mImportService = binder.getService();

            mImportService.setCallingAcitvityHandler(mImportServiceHandler);
            mImportService.setImportServiceProgressListener(ImportFragment.this);
            mImportService.setLookUpItemParserConfigInterface(getLookUpItemParserConfigInterface());
            mImportService.setDeleteDatabaseWorkFragmentClass(getDeleteDatabaseWorkFragmentClass());
            mImportService.setCollectibleConfigProvider(getCollectibleConfigProvider());

            // Runs only after the handler, listener and configuration providers are set, so an
            // import started from the dialog has everything the service needs.
            checkImportFile();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            // Detaches the handler and listener before dropping the reference so the service stops
            // calling into this fragment.
            mImportService.setCallingAcitvityHandler(null);
            mImportService.setImportServiceProgressListener(null);
            mImportService = null;
        }
    };

    /**
     * Used by the rationale dialog; its positive button repeats the same permission request that
     * checkImportFile would make directly.
     */
    private ThreeButtonDialogFragment.OnPositiveButtonClickListener mOnPermissionsClickListener = new ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
        @Override
        public void onPositiveButtonClicked(ThreeButtonDialogFragment dialogFragment) {
            ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_CODE_STORAGE_PERMISSIONS);
        }
    };

    /**
     * Any result that arrives with the storage-permission request code finishes the hosting
     * activity; other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_STORAGE_PERMISSIONS:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            default:
        }
    }

    /**
     * Only stores the reference; a non-null value tells startWifiServices and stopWifiServices
     * that the service is bound.
     */
    private ServiceConnection mBonjourServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBonjourService = ((BonjourService.BonjourServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBonjourService = null;
        }
    };

    /**
     * Routes upload messages to mUploadServiceHandler while bound and detaches the handler on
     * disconnect.
     */
    private ServiceConnection mUploadServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mUploadService = ((UploadService.UploadServiceBinder) service).getService();
            mUploadService.setCallingActivityHandler(mUploadServiceHandler);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mUploadService.setCallingActivityHandler(null);
            mUploadService = null;
        }
    };

    /**
     * Registers this fragment for connectivity changes and applies the current status right away,
     * so the Wi-Fi text does not wait for the first change.
     */
    private ServiceConnection mConnectivityMonitorServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mConnectivityMonitorService = (ConnectivityMonitorService) ((BackgroundRoboService.BackgroundServiceBinder) service).getService();
            mConnectivityMonitorService.setOnConnectivityDidChangeListener(ImportFragment.this);

            // update the interface with this initial status
            ConnectivityMonitorService.Status status = mConnectivityMonitorService.getCurrentStatus();
            updateUIWithWIFIStatus(status);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mConnectivityMonitorService.setOnConnectivityDidChangeListener(null);
            mConnectivityMonitorService = null;
        }
    };

    /**
     * Reads the Wi-Fi manager and app constants before super.onCreate, then fixes the port and
     * starts the long-running services.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        mWifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        mAppConstants = CLZApplication.getInstance().getAppConstants();

        super.onCreate(savedInstanceState);

        Random generator = new Random();
        if (savedInstanceState != null) {
            mPort = savedInstanceState.getInt(INSTANCE_STATE_PORT);
        } else {
            /* Use the top range port: 49152-65535 */
            mPort = 49152 + generator.nextInt(65535 - 49152);
        }

        // import service
        // start the service, bind to it and request to import a file if we have a reference
        mImportServiceIntent = new Intent(getActivity(), ImportService.class);
        // Services are both started and bound: unbinding alone in onDestroy does not stop them,
        // which lets them survive recreation; they are stopped only when the activity is
        // finishing.
        if (mImportService == null) {
            mImportServiceIntent.putExtra("port", mPort);
            getActivity().startService(mImportServiceIntent);
            getActivity().bindService(mImportServiceIntent, mImportServiceConnection, Context.BIND_AUTO_CREATE);
        }

        // connectivity monitor service
        mConnectivityMonitorServiceIntent = new Intent(getActivity(), ConnectivityMonitorService.class);
        if (mConnectivityMonitorService == null) {
            mConnectivityMonitorServiceIntent = new Intent(getActivity(), ConnectivityMonitorService.class);
            getActivity().startService(mConnectivityMonitorServiceIntent);
            getActivity().bindService(mConnectivityMonitorServiceIntent, mConnectivityMonitorServiceConnection, Context.BIND_AUTO_CREATE);
        }

        // create bonjour service
        mBonjourServiceIntent = new Intent(getActivity(), BonjourService.class);

        // create upload service
        mUploadServiceIntent = new Intent(getActivity(), UploadService.class);
    }

    /**
     * The layout is inflated without attaching; its views are looked up in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.importfragment, container, false);
    }

    /**
     * Fills the instructions from app constants and connects the enable-Wi-Fi button; status text
     * is set later by updateUIWithWIFIStatus.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mManualLine1TextView = (TextView) view.findViewById(R.id.import_manual1);
        mManualLine2TextView = (TextView) view.findViewById(R.id.import_manual2);
        mDonthaveTextView = (TextView) view.findViewById(R.id.import_donthave);
        mWebUrlTextView = (TextView) view.findViewById(R.id.import_weburl);
        mWifiStatusTextField = (TextView) view.findViewById(R.id.import_wifistatus);
        mEnableWifiButton = (Button) view.findViewById(R.id.import_enablewifi);
        mEnableWifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button hides itself at once; the connectivity monitor's next report decides
                // what the status area shows afterwards.
                mEnableWifiButton.setVisibility(View.GONE);
                mWifiManager.setWifiEnabled(true);
            }
        });

        mManualLine1TextView.setText("-\tIn " + mAppConstants.getDesktopAppName() + ", open file/export to " + mAppConstants.getAppPrettyName() + " Mobile Application");
        mManualLine2TextView.setText("-\tDo not interrupt the export process");
        mDonthaveTextView.setText("Don't have " + mAppConstants.getDesktopAppName() + " yet?");
        mWebUrlTextView.setText(mAppConstants.getDesktopAppUrl());
        // Makes the desktop program URL tappable.
        Linkify.addLinks(mWebUrlTextView, Linkify.WEB_URLS);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves the port so onCreate restores it instead of drawing a new one.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(INSTANCE_STATE_PORT, mPort);
    }

    /**
     * Always unbinds; stops the import, connectivity, Bonjour and upload services only when the
     * activity is finishing, so a configuration change leaves them running for the recreated
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mImportService != null) {

            getActivity().unbindService(mImportServiceConnection);

            if (getActivity().isFinishing())
                getActivity().stopService(mImportServiceIntent);

            mImportService = null;
        }

        if (mConnectivityMonitorService != null) {

            getActivity().unbindService(mConnectivityMonitorServiceConnection);

            if (getActivity().isFinishing())
                getActivity().stopService(mConnectivityMonitorServiceIntent);

            mConnectivityMonitorService = null;
        }

        if (mImportFileDialog != null) {
            mImportFileDialog.dismiss();
        }

        // Unbinds Bonjour and unbinds and stops upload whatever the finishing state, so upload
        // never outlives the fragment even across recreation.
        stopWifiServices();

        if (getActivity().isFinishing()) {
            getActivity().stopService(mBonjourServiceIntent);
            getActivity().stopService(mUploadServiceIntent);
        }
    }

    /**
     * Cancels each bound service; unbound ones are skipped.
     */
    private void cancelAll() {
        if (mImportService != null) {
            mImportService.cancel();
        }
        if (mUploadService != null) {
            mUploadService.cancel();
        }
        if (mBonjourService != null) {
            mBonjourService.cancel();
        }
    }

    public abstract CollectibleParserConfigInterface getCollectibleConfigProvider();

    /**
     * Looks for the import zip in three passes: each directory directly under /mnt, then
     * getAllStorageLocations roots, then every mounted location; returns the first existing file,
     * or null.
     */
    private File searchImportFile() {
        File zipFile = null;

        // first look directly below /mnt
        File wifiZipFile = new File("/mnt");
        if(wifiZipFile.exists()){
            String[] mounts = wifiZipFile.list();
            if(mounts != null) {
                for (String mount : mounts) {
                    // Paths are joined by hand with "/" here, while the later passes use
                    // File.separator.
                    wifiZipFile = new File("/mnt" + "/" + mount + "/" + mAppConstants.getImportZipFileName());
                    Log.d(LOG, wifiZipFile.getAbsolutePath());
                    if (wifiZipFile.exists()) {
                        zipFile = wifiZipFile;
                        break;
                    }
                }
            }
        }
        // The later passes return as soon as a file exists; only the /mnt pass falls through to
        // the final return.
        if(zipFile == null) {
            // then in all external storage locations
            Map<String, File> list = ExternalStorage.getAllStorageLocations();
            for (File directory : list.values()) {
                File file = new File(directory.getAbsolutePath() + File.separator + mAppConstants.getImportZipFileName());
                Log.d(LOG, file.getAbsolutePath());
                if (file.exists()) {
                    return file;
                }
            }
        }
        if(zipFile == null) {
            // finally in every mounted location
            List<String> mounts = ExternalStorage.getAllMountedLocations();
            for(String location : mounts){
                File file = new File(location + File.separator + mAppConstants.getImportZipFileName());
                Log.d(LOG, file.getAbsolutePath());
                if (file.exists()) {
                    return file;
                }
            }
        }
        return zipFile;
    }

    public abstract Class<? extends DeleteDatabaseWorkFragment> getDeleteDatabaseWorkFragmentClass();

    public abstract LookUpItemParserConfigInterface getLookUpItemParserConfigInterface();

    /**
     * Called from onServiceConnected, so mImportService is bound; shows the import prompt only if
     * a file is found, the service is idle and storage permission is granted, otherwise asks for
     * permission.
     */
    private void checkImportFile() {

        final File importFile = searchImportFile();

        if (importFile != null && !mImportService.isRunning()) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // permission has not been granted yet
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ThreeButtonDialogFragment.newInstance("Permissions needed", "CLZ App needs permission for reading the import zip file.", mOnPermissionsClickListener).show(getChildFragmentManager());
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_CODE_STORAGE_PERMISSIONS);
                }
            } else {
                // Three choices: Yes starts the import, Not now does nothing, Remove deletes the
                // found zip file; each clears mImportFileDialog.
                mImportFileDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("Import File Found")
                    .setMessage("Would you like to import the file now?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            importFromZip(importFile);
                            mImportFileDialog = null;
                        }
                    })
                    .setNeutralButton("Not now", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mImportFileDialog = null;
                        }
                    })
                    .setNegativeButton("Remove", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            importFile.delete();
                            mImportFileDialog = null;
                        }
                    })
                    .create();
                mImportFileDialog.show();
            }
        }
    }

    /**
     * Hands the file to the bound import service; progress and the result come back through
     * mImportServiceHandler and onImportProgress.
     */
    public void importFromZip(File importFile) {
        mImportService.startImportFromZip(importFile);
    }

    /**
     * Clears the reference only when a dialog was actually shown; if getDialog is null the
     * fragment is kept and reused by the next showLoadingDialog.
     */
    @Override
    protected void hideLoadingDialog() {
        if (mProgressFragment != null) {
            if (mProgressFragment.getDialog() != null) {
                mProgressFragment.getDialog().dismiss();
                mProgressFragment = null;
            }
        }
    }

    /**
     * Ignored when the activity is gone or finishing; otherwise creates the progress dialog once
     * and updates its text on every call.
     */
    private void showLoadingDialog(String string) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mProgressFragment == null) {
            mProgressFragment = new ProgressFragment();
            mProgressFragment.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Canceling the progress dialog cancels only the import service, not the
                    // upload.
                    if (mImportService != null) {
                        mImportService.cancel();
                    }
                }
            });

            // Showing a dialog fragment after state is saved makes the FragmentManager throw, so
            // in that case it is created but not shown.
            if (!getChildFragmentManager().isStateSaved()) {
                mProgressFragment.show(getChildFragmentManager(), PROGRESS_FRAGMENT_TAG);
            }
        }
        mProgressFragment.setText(string);
    }

    /**
     * Rebuilds the dialog text on each report, e.g. plural "Books" with current 3 and total 120
     * gives "Importing books 3/120".
     */
    @Override
    public void onImportProgress(int current, int total) {
        showLoadingDialog("Importing " + mAppConstants.getCollectibleNamePlural().toLowerCase() + " " + Integer.toString(current) + "/" + Integer.toString(total));
    }

    /**
     * Called by the connectivity monitor on each status change; the work is shared with the
     * initial update in the service connection.
     */
    @Override
    public void connectivityDidChange(ConnectivityMonitorService.Status status) {
        Log.i(LOG, "Connectivity changed: " + status.toString());
        updateUIWithWIFIStatus(status);
    }

    /**
     * Only the connected state starts the Wi-Fi services; the disabled and not-connected states
     * change text and button but leave running services alone.
     */
    private void updateUIWithWIFIStatus(ConnectivityMonitorService.Status status) {
        switch (status) {
            case WIFI_OFF:
                mWifiStatusTextField.setText("Wi-Fi is disabled");
                mEnableWifiButton.setVisibility(View.VISIBLE);
                break;
            case WIFI_ON_CONNECTED:
                mEnableWifiButton.setVisibility(View.GONE);
                String ssid = "unknown";
                if (mConnectivityMonitorService != null) {
                    // Falls back to "unknown" when the monitor is not bound.
                    ssid = mConnectivityMonitorService.getSSID();
                }
                mWifiStatusTextField.setText("Wi-Fi connected to: " + ssid);

                // The null checks in startWifiServices keep this from starting services again on
                // later connected reports once they are bound.
                startWifiServices();

                break;
            case WIFI_ON_NOT_CONNECTED:
                mEnableWifiButton.setVisibility(View.GONE);
                mWifiStatusTextField.setText("Wi-Fi is not connected");
                break;
            default:
        }
    }

    /**
     * True while either the import or the upload service is bound and reports running.
     */
    public boolean isRunning() {
        return ((mImportService != null) && mImportService.isRunning()) || ((mUploadService != null) && mUploadService.isRunning());
    }

    /**
     * Starts and binds Bonjour and upload with the fragment's port, each only if its reference is
     * still null.
     */
    public void startWifiServices() {
        // request the bonjour service to publish itself
        if (mBonjourService == null) {
            // Bonjour is skipped while its intent is unset, i.e. before onCreate has run.
            if (mBonjourServiceIntent != null) {
                mBonjourServiceIntent.putExtra("port", mPort);
                getActivity().startService(mBonjourServiceIntent);
                getActivity().bindService(mBonjourServiceIntent, mBonjourServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }

        // start upload service
        if (mUploadService == null) {
            mUploadServiceIntent.putExtra("port", mPort);
            getActivity().startService(mUploadServiceIntent);
            getActivity().bindService(mUploadServiceIntent, mUploadServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Bonjour is only unbound here and is stopped in onDestroy when finishing, while upload is
     * both unbound and stopped.
     */
    public void stopWifiServices() {
        if (mBonjourService != null) {
            getActivity().unbindService(mBonjourServiceConnection);
            mBonjourService = null;
        }

        if (mUploadService != null) {
            getActivity().unbindService(mUploadServiceConnection);
            getActivity().stopService(mUploadServiceIntent);
            mUploadService = null;
        }
    }
}
