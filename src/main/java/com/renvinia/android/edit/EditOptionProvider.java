package com.renvinia.android.edit;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.renvinia.android.entity.Collectible;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the editor's tab sets ("edit options"): each app lists its options, and picks the one that
 * fits a collectible. The list is built once per provider.
 */
public abstract class EditOptionProvider
{
  @Inject
  protected Injector mInjector;

  private List<EditOption> mEditOptionList;

  public static class EditOption
  {
    public String mEditOptionTitle;
    public final List<EditTab> mEditTabList = new ArrayList<>();
  }

  protected abstract List<EditOption> getNewEditOptionList();

  protected abstract EditOption editOptionForCollectible(List<EditOption> editOptionList, Collectible collectible);

  public List<EditOption> getEditOptionList()
  {
    if (mEditOptionList == null)
    {
      mEditOptionList = getNewEditOptionList();
    }
    return mEditOptionList;
  }

  public EditOption getEditOptionForCollectible(Collectible collectible)
  {
    return editOptionForCollectible(getEditOptionList(), collectible);
  }
}
