/*
 * Pairs an edit fragment with the title of the tab that shows it.
 */
package com.renvinia.android.edit;

public class EditTab
{
  private EditBaseFragment mEditFragment;
  private String mTitle;

  public EditTab(EditBaseFragment editFragment, String title)
  {
    mEditFragment = editFragment;
    mTitle = title;
  }

  public String getTitle()
  {
    return mTitle;
  }

  public EditBaseFragment getEditFragment()
  {
    return mEditFragment;
  }
}
