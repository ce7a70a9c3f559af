/*
 * Supplies the music edit layout as a single option titled Add album, with Main, Details, Tracks
 * and Personal tabs whose fragments are built through the injector. Every collectible is mapped to
 * that first and only option.
 */
package com.renvinia.android.edit;

import com.renvinia.android.entity.Collectible;

import java.util.ArrayList;
import java.util.List;

public class EditOptionProviderMusic extends EditOptionProvider
{
  @Override
  protected List<EditOption> getNewEditOptionList()
  {
    List<EditOption> editOptionList = new ArrayList<>();

    EditOption addOption = new EditOption();
    addOption.mEditTabList.add(new EditTab(mInjector.getInstance(EditMainFragment.class), "Main"));
    addOption.mEditTabList.add(new EditTab(mInjector.getInstance(EditDetailsFragment.class), "Details"));
    addOption.mEditTabList.add(new EditTab(mInjector.getInstance(EditDiscsFragment.class), "Tracks"));
    addOption.mEditTabList.add(new EditTab(mInjector.getInstance(EditPersonalFragment.class), "Personal"));

    addOption.mEditOptionTitle = "Add album";

    editOptionList.add(addOption);
    return editOptionList;
  }

  @Override
  protected EditOption editOptionForCollectible(List<EditOption> editOptionList, Collectible collectible)
  {
    return editOptionList.get(0);
  }
}
