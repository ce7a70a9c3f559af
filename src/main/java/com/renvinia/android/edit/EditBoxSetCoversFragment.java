/*
 * Cover editor for a box set. The fragment holds the BoxSet given through setBoxSet. In onCreate
 * it installs a datasource that reports both covers as custom and resolves their image paths from
 * that box set through FilePathHelperMusic. The datasource calls getBoxSet on every request, so a
 * box set assigned after onCreate is still used; with none assigned, both paths are null. Cover
 * names and the tab title are fixed labels, and the view-model save and load hooks do nothing.
 */
package com.renvinia.android.edit;

import android.os.Bundle;

import com.renvinia.android.CLZApplicationMusic;
import com.renvinia.android.entity.BoxSet;
import com.renvinia.android.util.FilePathHelperMusic;

public final class EditBoxSetCoversFragment extends EditCoversFragment {

    /**
     * Read from the application instance when this fragment object is constructed, so that
     * instance must already exist by then.
     */
    private final FilePathHelperMusic filePathHelper = CLZApplicationMusic.Companion.getInstance().getFilePathHelper();

    private BoxSet boxSet;

    /**
     * Never assigned in this class, so it stays false and custom cover toggling is reported as
     * unsupported.
     */
    private boolean customCoverToggleSupport;

    private final String frontCoverName = "Front";

    private final String backCoverName = "Back";

    private final String tabTitle = "Box Set";

    public final BoxSet getBoxSet() {
        return boxSet;
    }

    public final void setBoxSet(BoxSet boxSet) {
        this.boxSet = boxSet;
    }

    @Override
    public boolean getCustomCoverToggleSupport() {
        return customCoverToggleSupport;
    }

    @Override
    public String getFrontCoverName() {
        return frontCoverName;
    }

    @Override
    public String getBackCoverName() {
        return backCoverName;
    }

    @Override
    public String getTabTitle() {
        return tabTitle;
    }

    @Override
    public void saveCurrentValuesToViewModel() {

    }

    @Override
    public void loadValuesFromViewModel() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed only after super.onCreate has run; until then this fragment sets no datasource
        // of its own.
        setDatasource(new EditCoversFragmentDatasource() {
            @Override
            public boolean getHasCustomFrontCover() {
                // Both covers always count as custom, whatever the box set holds.
                return true;
            }

            @Override
            public boolean getHasCustomBackCover() {
                return true;
            }

            @Override
            public String getFrontCoverImagePath() {
                BoxSet boxSet = getBoxSet();
                if (boxSet != null) {
                    return boxSet.getBoxSetImagePath(filePathHelper);
                } else {
                    return null;
                }
            }

            @Override
            public String getBackCoverImagePath() {
                BoxSet boxSet = getBoxSet();
                if (boxSet != null) {
                    return boxSet.getBoxSetBackCoverImagePath(filePathHelper);
                } else {
                    return null;
                }
            }
        });
    }
}
