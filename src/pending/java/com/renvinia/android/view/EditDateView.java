/*
 * An editable date built from separate day, month and year text fields, any of which may be left
 * empty. After inflation each field selects all its text on focus and adjusts its gravity, and the
 * three field groups are reordered to follow the locale's short date pattern. Values are read back
 * as ints, with empty or non-numeric text counting as 0, and writing 0 clears a field. The date
 * picker button only forwards the press to the listener set through initialize.
 */
package com.renvinia.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renvinia.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditDateView extends LinearLayout
{
	private EditText mDayEditText = null;
	private EditText mMonthEditText = null;
	private EditText mYearEditText = null;

	private ViewGroup mDayLayout = null;
	private ViewGroup mMonthLayout = null;
	private ViewGroup mYearLayout = null;

	private ViewGroup mFieldContainer = null;

	private ImageButton mPickDateButton = null;

	private EditDateViewListener mEditDateViewListener = null;

	/**
	 * Selecting the whole text on focus lets typing replace the current value instead of appending
	 * to it.
	 */
	private View.OnFocusChangeListener mSelectAllOnFocusChangeListener = new View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View inView,boolean inIsFocused)
		{
			if (inIsFocused == true && inView instanceof EditText)
			{
				EditText theEditText = (EditText)inView;
				if (theEditText.getText() != null)
					theEditText.setSelection(0,theEditText.getText().length());
			}
		}
	};

	public EditDateView(Context inContext,AttributeSet inAttrs)
	{
		super(inContext,inAttrs);

		inflateLayout();
	}

	/**
	 * XML inflation calls onFinishInflate after the attribute constructors run, but a view built
	 * in code gets no such call, so this constructor makes it itself to look up the children and
	 * wire their listeners.
	 */
	public EditDateView(Context inContext)
	{
		super(inContext);

		inflateLayout();
		onFinishInflate();
	}

	public EditDateView(Context inContext,AttributeSet inAttrs,int inDefStyle)
	{
		super(inContext,inAttrs,inDefStyle);

		inflateLayout();
	}

	/**
	 * Empty or non-numeric text gives 0, so "" and "ab" both read as 0; "-5" parses to -5, which
	 * the has checks treat as missing.
	 */
	private static int getInt(final EditText inEdit)
	{
		String theString = inEdit.getText().toString();
		int theResult = 0;
		try
		{
			theResult = Integer.parseInt(theString);
		}
		catch (NumberFormatException e)
		{
			theResult = 0;
		}

		return theResult;
	}

	/**
	 * The checks run day first, then month, then year. With the probe date, the day piece holds a
	 * 1, the month piece a 2 and the year piece only 3s, so each piece maps to one group.
	 */
	private ViewGroup getLayoutForString(String inString)
	{
		if (inString.contains("1"))
			return mDayLayout;
		if (inString.contains("2"))
			return mMonthLayout;
		if (inString.contains("3"))
			return mYearLayout;
		return null;
	}

	private boolean hasDay()
	{
		return getDateDay() > 0;
	}

	private boolean hasMonth()
	{
		return getDateMonth() > 0;
	}

	private boolean hasYear()
	{
		return getDateYear() > 0;
	}

	private void inflateLayout()
	{
		inflate(getContext(),R.layout.editdateview,this);
	}

	private void layoutForCurrentLocale()
	{
		// format a known date (day 1, month 2, year 3333) with the locale's short format
		// to find out in which order the day, month and year fields should be shown
		SimpleDateFormat theDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Date theDate = null;
		try
		{
			theDate = theDateFormat.parse("1/2/3333");
		}
		catch (ParseException e)
		{
			// just ignore
		}

		// Groups are reordered only when the formatted date splits into exactly three parts on
		// "/"; other separators, such as "." or "-", keep the inflated order.
		if (theDate != null)
		{
			String theDateString = DateFormat.getDateInstance(DateFormat.SHORT).format(theDate);
			String theValues[] = theDateString.split("/");
			if (theValues.length == 3)
			{
				// The container is emptied and the groups are re-added in locale order; for
				// example, "2/1/33" gives month, day, year.
				mFieldContainer.removeAllViews();
				for (int i = 0; i < theValues.length; i++)
				{
					ViewGroup theGroup = getLayoutForString(theValues[i]);
					if (theGroup != null)
						mFieldContainer.addView(theGroup);
				}
			}
		}
	}

	private static void updateGravity(final EditText inEditText)
	{
		String theString = inEditText.getText().toString();
		if (TextUtils.isEmpty(theString) == true)
		{
			// set the hint layout to the left
			inEditText.setGravity(Gravity.LEFT);
		}
		else
		{
			// set the field in the center
			inEditText.setGravity(Gravity.CENTER);
		}
	}

	public void clear()
	{
		setDate(0,0,0);
	}

	/**
	 * A day needs a month and a year, and together they must form a real date, so 31/2/2023 fails
	 * the non-lenient parse. Without a day, a month needs a year and must be at most 12. A year
	 * alone, or an empty date, passes.
	 */
	public boolean enteredDateIsValid()
	{
		if (hasDay() == true)
		{
			if (hasMonth() == false || hasYear() == false)
				return false;

			// Zero-padding turns day 5, month 3, year 999 into "05/03/0999", which matches the
			// dd/MM/yyyy pattern.
			String theDayString = String.format("%02d",getDateDay());
			String theMonthString = String.format("%02d",getDateMonth());
			String theYearString = String.format("%04d",getDateYear());

			SimpleDateFormat theDateFormat = new SimpleDateFormat("dd/MM/yyyy");
			theDateFormat.setLenient(false);
			try
			{
				theDateFormat.parse(theDayString + "/" + theMonthString + "/" + theYearString);
				return true;
			}
			catch (ParseException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		else if (hasMonth())
		{
			if (hasYear() == true)
			{
				if (getDateMonth() > 12)
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		else // no day or month
		{
			if (hasYear() == false)
				return true;
		}

		return true;
	}

	public int getDateDay()
	{
		return getInt(mDayEditText);
	}

	public int getDateMonth()
	{
		return getInt(mMonthEditText);
	}

	public int getDateYear()
	{
		return getInt(mYearEditText);
	}

	/**
	 * True once any field holds a positive number, for example a year on its own.
	 */
	public boolean hasContent()
	{
		return (getDateYear() > 0 || getDateMonth() > 0 || getDateDay() > 0);
	}

	/**
	 * Until a listener is set here, the pick date button does nothing.
	 */
	public void initialize(EditDateViewListener inListener)
	{
		mEditDateViewListener = inListener;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		mFieldContainer = (ViewGroup)findViewById(R.id.fieldcontainer);

		mDayLayout = (ViewGroup)findViewById(R.id.daylayout);
		mMonthLayout = (ViewGroup)findViewById(R.id.monthlayout);
		mYearLayout = (ViewGroup)findViewById(R.id.yearlayout);

		mDayEditText = (EditText)findViewById(R.id.dayEditText);
		mMonthEditText = (EditText)findViewById(R.id.monthEditText);
		mYearEditText = (EditText)findViewById(R.id.yearEditText);

		mPickDateButton = (ImageButton)findViewById(R.id.pickDateButton);
		mPickDateButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mEditDateViewListener != null)
					mEditDateViewListener.pickDateButtonPushed();
			}
		});

		mYearEditText.setOnFocusChangeListener(mSelectAllOnFocusChangeListener);
		mMonthEditText.setOnFocusChangeListener(mSelectAllOnFocusChangeListener);
		mDayEditText.setOnFocusChangeListener(mSelectAllOnFocusChangeListener);

		mYearEditText.addTextChangedListener(new CenterGravityTextWatcher(mYearEditText));
		mMonthEditText.addTextChangedListener(new CenterGravityTextWatcher(mMonthEditText));
		mDayEditText.addTextChangedListener(new CenterGravityTextWatcher(mDayEditText));

		// Must run after the group lookups above, because it moves those groups into the
		// container.
		layoutForCurrentLocale();
	}

	/**
	 * Passing 0 for a part empties that field, which is how clear blanks all three fields.
	 */
	public void setDate(int inYear,int inMonth,int inDay)
	{
		setDateYear(inYear);
		setDateMonth(inMonth);
		setDateDay(inDay);
	}

	public void setDateDay(int inValue)
	{
		if (inValue != 0)
		{
			mDayEditText.setText(inValue + "");
		}
		else
		{
			mDayEditText.setText(null);
		}
	}

	public void setDateMonth(int inValue)
	{
		if (inValue != 0)
		{
			mMonthEditText.setText(inValue + "");
		}
		else
		{
			mMonthEditText.setText(null);
		}
	}

	public void setDateYear(int inValue)
	{
		if (inValue != 0)
		{
			mYearEditText.setText(inValue + "");
		}
		else
		{
			mYearEditText.setText(null);
		}
	}

	public static interface EditDateViewListener
	{
		void pickDateButtonPushed();
	}

	/**
	 * Re-checks gravity after every text change, including changes made through setDate, so a
	 * filled field is centered and an empty one is left-aligned.
	 */
	private static class CenterGravityTextWatcher implements TextWatcher
	{
		private EditText mEditText;

		public CenterGravityTextWatcher(EditText inEditText)
		{
			mEditText = inEditText;
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			updateGravity(mEditText);
		}

		@Override
		public void beforeTextChanged(CharSequence s,
									  int start,
									  int count,
									  int after)
		{
			// no need to implement;
		}

		@Override
		public void onTextChanged(CharSequence s,
								  int start,
								  int before,
								  int count)
		{
			// no need to implement

		}

	}
}
