/*
 * Lets the user enter a duration in separate minutes and seconds text fields and converts it to
 * and from a total number of seconds. Focusing either field selects its whole text, and leaving it
 * pads the text to at least two digits. setDuration fills both fields from seconds and getDuration
 * reads them back.
 */
package com.renvinia.android.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renvinia.R;

public class EditDurationView  extends LinearLayout
{
  private EditText mMinutesEditText;
  private EditText mSecondsEditText;

  /**
   * One listener serves both fields, choosing the field and the focus direction by comparing v
   * against each one.
   */
  private OnFocusChangeListener mPadOnFocusListener = new OnFocusChangeListener()
  {
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
      if (v == mMinutesEditText && hasFocus)
      {
        mMinutesEditText.selectAll();
      }
      else if (v == mMinutesEditText && !hasFocus)
      {
        mMinutesEditText.setText(pad(mMinutesEditText.getText().toString()));
      }
      else if (v == mSecondsEditText && hasFocus)
      {
        mSecondsEditText.selectAll();
      }
      else if (v == mSecondsEditText && !hasFocus)
      {
        mSecondsEditText.setText(pad(mSecondsEditText.getText().toString()));
      }
    }
  };

  public EditDurationView(Context context)
  {
    super(context);
    inflateView();
  }

  public EditDurationView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    inflateView();
  }

  public EditDurationView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    inflateView();
  }

  private static int getInt(EditText textField)
  {
    // Empty or non-numeric text counts as 0 instead of throwing, so a blank field contributes
    // nothing to the total.
    int i = 0;
    try
    {
      i = Integer.parseInt(textField.getText().toString());
    }
    catch (NumberFormatException e)
    {
      e.printStackTrace();
    }

    return i;
  }

  private void inflateView()
  {
    // Inflating with this as the parent attaches the layout's children directly to this
    // LinearLayout.
    inflate(getContext(), R.layout.edit_duration_view, this);

    mMinutesEditText = (EditText) findViewById(R.id.minutesEditText);
    mSecondsEditText = (EditText) findViewById(R.id.secondsEditText);

    mMinutesEditText.setOnFocusChangeListener(mPadOnFocusListener);
    mSecondsEditText.setOnFocusChangeListener(mPadOnFocusListener);
  }

  /**
   * Adds leading zeros until the text has at least two characters: "5" becomes "05", "" becomes
   * "00", and "123" stays as it is.
   */
  private static String pad(String s)
  {
    if (s == null) {
      s = "";
    }

    while (s.length() < 2) {
      s = "0" + s;
    }

    return s;
  }

  public int getDuration()
  {
    int minutes = getInt(mMinutesEditText);
    int seconds = getInt(mSecondsEditText);

    // Seconds above 59 are carried into minutes: 1 minute and 75 seconds becomes 2 and 15, giving
    // 135.
    if (seconds > 59)
    {
      minutes += seconds / 60;
      seconds = seconds % 60;
    }

    return minutes * 60 + seconds;
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();

    // The text fields are first assigned in inflateView, so views built in code have them too.
    // They are looked up again here once inflation from XML has finished.
    mMinutesEditText = (EditText) findViewById(R.id.minutesEditText);
    mSecondsEditText = (EditText) findViewById(R.id.secondsEditText);

    mMinutesEditText.setOnFocusChangeListener(mPadOnFocusListener);
    mSecondsEditText.setOnFocusChangeListener(mPadOnFocusListener);
  }

  public void setDuration(int seconds)
  {
    // Splits the total: 135 gives 2 minutes and 15 seconds, shown as "02" and "15".
    int minutes = seconds / 60;
    seconds = seconds % 60;

    String minStr = Integer.toString(minutes);
    mMinutesEditText.setText(pad(minStr));

    String secStr = Integer.toString(seconds);
    mSecondsEditText.setText(pad(secStr));
  }
}
