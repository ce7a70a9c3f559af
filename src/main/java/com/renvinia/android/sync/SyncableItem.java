/*
 * Declares what an item must provide for cloud sync. It must give its XML form, built with a
 * FilePathHelper, and its linked and dirty state. It must also report whether it has custom front,
 * back and box-set covers, the cover paths, its GUID and its display text.
 */
package com.renvinia.android.sync;

import com.renvinia.android.util.FilePathHelper;

public interface SyncableItem {
  public String getCloudV2XML(FilePathHelper filePathHelper);

  public boolean syncableItemIsLinked();
  public boolean isDirty();

  public boolean getCloudV2HasCustomBoxSetCover();
  public boolean getCloudV2HasCustomBoxSetBackCover();

  public boolean getCloudV2HasCustomCover();
  public boolean getCloudV2HasCustomBackCover();

  public String getCloudV2CoverPath();
  public String getCloudV2BackCoverPath();

  public String getGUID();
  public String getDisplayString();
}
