/*
 * A LinearLayout that inflates a segmented row of four radio buttons and keeps an Album.VinylRpm
 * value in step with whichever button is checked. Checking a button updates mVinylRpm through the
 * group listener. setVinylRpm stores the value first and then checks the matching button, which
 * can fire that listener again with the same value. diff compares a caller's value with the
 * current one for unsaved-change checks.
 */
package com.renvinia.android.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvinia.android.entity.Album;
import com.renvinia.javamobile.android.music.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class EditRpmView extends LinearLayout
{
  private SegmentedGroup mSegmentedGroup;
  private RadioButton mButtonNA;
  private RadioButton mButton33;
  private RadioButton mButton45;
  private RadioButton mButton78;
  /**
   * Starts as NA, so a freshly built view shows the NA button checked.
   */
  private Album.VinylRpm mVinylRpm = Album.VinylRpm.NA;


  public EditRpmView(Context context) {
    super(context);
    init();
  }

  public EditRpmView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public EditRpmView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * Every constructor ends here; the layout must be inflated before the findViewById calls, or
   * they would return null.
   */
  private void init() {
    View.inflate(getContext(), R.layout.edit_rpm, this);

    mSegmentedGroup = findViewById(R.id.segmentedgroup);
    mButtonNA = findViewById(R.id.buttonna);
    mButton33 = findViewById(R.id.button33);
    mButton45 = findViewById(R.id.button45);
    mButton78 = findViewById(R.id.button78);

    // checkedId is ignored and the buttons are tested in a fixed order; if none is checked,
    // mVinylRpm keeps its previous value.
    mSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (mButtonNA.isChecked()) {
          mVinylRpm = Album.VinylRpm.NA;
        }
        else if (mButton33.isChecked()) {
          mVinylRpm = Album.VinylRpm._33;
        }
        else if (mButton45.isChecked()) {
          mVinylRpm = Album.VinylRpm._45;
        }
        else if (mButton78.isChecked()) {
          mVinylRpm = Album.VinylRpm._78;
        }
      }
    });
    // Runs after the listener is attached, so checking the initial button goes through the same
    // path as a user tap.
    updateSegmentedGroup();
  }

  private void updateSegmentedGroup() {
    if (mSegmentedGroup != null && mVinylRpm != null) {
      switch (mVinylRpm) {
        case NA:
          mButtonNA.setChecked(true);
          break;
        case _33:
          mButton33.setChecked(true);
          break;
        case _45:
          mButton45.setChecked(true);
          break;
        case _78:
          mButton78.setChecked(true);
          break;
      }
    }
    else if (mSegmentedGroup != null) {
      mButtonNA.setChecked(true);
    }
  }

  /**
   * Returns null when the values are the same enum constant, otherwise the given message; e.g.
   * passing _45 while _33 is selected returns errorMessage.
   */
  public String diff(Album.VinylRpm vinylRpm, String errorMessage)
  {
    if(vinylRpm == getVinylRpm()) {
      return null;
    }
    else {
      return errorMessage;
    }
  }

  public Album.VinylRpm getVinylRpm() {
    return mVinylRpm;
  }

  public void setVinylRpm(Album.VinylRpm vinylRpm) {
    mVinylRpm = vinylRpm;
    updateSegmentedGroup();
  }
}
