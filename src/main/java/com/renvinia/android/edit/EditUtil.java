/*
 * Static helpers that edit screens use to read, clear, fill and compare form controls against
 * stored values. Most helpers accept a null control: clear and set then do nothing, and most
 * comparisons treat a null control as matching or unchanged. The equality group returns true when
 * values match, and the isDifferent group returns true when they differ, so callers must use the
 * right polarity. Text read from EditText goes through safeGetString, which turns empty text into
 * null, so "" and absent values compare alike.
 */
package com.renvinia.android.edit;

import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.renvinia.CLZStringUtils;
import com.renvinia.CLZUtils;
import com.renvinia.android.enums.CollectionStatus;
import com.renvinia.android.util.ViewUtil;
import com.renvinia.android.view.MultipleValueAutoComplete;
import com.renvinia.android.view.SingleValueAutoComplete;

import jarjar.org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@Deprecated
public class EditUtil {
    static final String LOG = "EditUtil";

    /**
     * Caps input at four characters but does not restrict it to digits; setFilters replaces the
     * whole filter array, so any filters already on the field are dropped.
     */
    public static void attachReleaseYearInputValidator(EditText editText) {
        InputFilter.LengthFilter releaseFilter = new InputFilter.LengthFilter(4);
        editText.setFilters(new InputFilter[]{releaseFilter});
    }

    /**
     * Returns null for a null control, null text or empty text; whitespace is kept, so " " is
     * returned as " ".
     */
    static String safeGetString(EditText control) {
        if (control != null && control.getText() != null) {
            if (StringUtils.isNotEmpty(control.getText().toString())) {
                return control.getText().toString();
            }
        }
        return null;
    }

    /**
     * A null, empty or non-numeric value makes parseInt throw, and this yields 0; e.g. "12" gives
     * 12, while "abc", " 12" and a value too large for int all give 0.
     */
    static int safeGetInt(EditText control) {
        String value = safeGetString(control);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void clear(SingleValueAutoComplete view) {
        if (view != null) {
            view.setValue(null);
        }
    }

    static void clear(EditText control) {
        if (control != null) {
            control.setText(null);
        }
    }

    /**
     * Resets to position 0; any exception thrown by setSelection is printed and swallowed, so
     * clearing never aborts the caller.
     */
    static void clear(Spinner control) {
        try {
            if (control != null) {
                control.setSelection(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void clear(PriceEditView control) {
        if (control != null) {
            control.setPrice(null);
        }
    }

    static void clear(CheckBox checkBox) {
        if (checkBox != null) {
            checkBox.setChecked(false);
        }
    }

    static void clear(EditDateView control) {
        if (control != null) {
            control.clear();
        }
    }

    static void clear(MultipleValueAutoComplete control) {
        if (control != null) {
            control.setValues(null);
        }
    }

    static void clear(BooleanEditView control) {
        if (control != null) {
            control.clear();
        }
    }

    /**
     * fieldName does not affect the result; true only for a non-null control with a non-empty
     * value.
     */
    static boolean hasContent(SingleValueAutoComplete control, String fieldName) {
        if (control != null) {
            if (!TextUtils.isEmpty(control.getValue())) {
                String hasContent = "Has content: " + fieldName;
                return true;
            }
        }
        return false;
    }

    protected static boolean hasContent(EditText control, String fieldName) {
        if (control != null) {
            if (!TextUtils.isEmpty(safeGetString(control))) {
                String hasContent = "Has content: " + fieldName;
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a non-null control holding at least one value.
     */
    static boolean hasContent(MultipleValueAutoComplete control, String fieldName) {
        return control != null && control.getValues().size() > 0;
    }

    static String safeGetString(SingleValueAutoComplete control) {
        if (control != null) {
            return control.getValue();
        }
        return null;
    }

    /**
     * A null control counts as valid, so a screen without a date field does not fail validation.
     */
    static boolean safeDateIsValid(EditDateView control) {
        if (control != null) {
            return control.enteredDateIsValid();
        }
        return true;
    }

    /**
     * The default is used only when the spinner is null; otherwise the selected item is cast, so
     * the spinner's adapter must hold CollectionStatus items.
     */
    static CollectionStatus safeGetCollStatus(Spinner spinner) {
        CollectionStatus collStatus = CollectionStatus.IN_COLLECTION;
        if (spinner != null) {
            collStatus = (CollectionStatus) spinner.getSelectedItem();
        }
        return collStatus;
    }

    /*============================================================================================
                                       BOOLEAN CHECK
     ============================================================================================*/
    static boolean intEquals(int frag1Val, int frag2Val, String unsavedString) {
        // Any difference makes the result false; the label does not affect the result.
        boolean tracksMatch= true;
        if (frag1Val != frag2Val) {
            String zeroTracks = "Unsaved:" + unsavedString;
            tracksMatch = false;
        }
        return tracksMatch;
    }

    static boolean textEquals(SingleValueAutoComplete view, String frag2Val, String unsavedString) {
        boolean match = true;
        // A null view counts as a match; TextUtils.equals treats two nulls as equal.
        if (view != null && !TextUtils.equals(view.getValue(), frag2Val)) {
            String notMatching = "Unsaved: " + unsavedString;
            match = false;
        }
        return match;
    }

    static boolean textEquals(MultipleValueAutoComplete view, List<String> frag2Val, String unsavedString) {
        boolean match = true;
        // The order is ignored, but the counts of each value must agree; e.g. [a, b] matches [b,
        // a], while [a, a] does not match [a].
        if (view != null && !CollectionUtils.isEqualCollection(view.getValues(), frag2Val)) {
            String notMatching = "Unsaved: " + unsavedString;
            match = false;
        }
        return match;
    }

    static boolean textEquals(EditText view, String frag2Val, String unsavedString) {
        boolean match = true;
        // There is no null check here: a null view reads as null through safeGetString and is
        // still compared, unlike the overloads above.
        if (!CLZStringUtils.equals(safeGetString(view), frag2Val)) {
            String notMatching = "Unsaved: " + unsavedString;
            match = false;
        }
        return match;
    }

    static boolean textEquals(String s1, String s2, String unsavedString) {
        boolean match = true;
        if (!CLZStringUtils.equals(s1, s2)) {
            String notMatching = "Unsaved: " + unsavedString;
            match = false;
        }
        return match;
    }

    /**
     * Blank or non-numeric text reads as 0, so it matches a stored 0.
     */
    static boolean intEquals(EditText view, int frag2Val, String unsavedString) {
        boolean match = true;
        if (view != null) {
            if (safeGetInt(view) != frag2Val) {
                String zeroTracks = "Unsaved:" + unsavedString;
                match = false;
            }
        }
        return match;
    }

    static boolean boolEquals(boolean frag1Val, boolean frag2Val, String unsavedString) {
        boolean match = true;
        if (frag1Val != frag2Val) {
            String myUnsaved = "Unsaved:" + unsavedString;
            match = false;
        }
        return match;
    }

    static boolean checkboxEquals(BooleanEditView view, boolean frag2Val, String unsavedString) {
        boolean match = true;
        if (view != null) {
            if (view.getChecked() != frag2Val) {
                String notMatching = "Unsaved: " + unsavedString;
                match = false;
            }
        }
        return match;
    }

    static boolean checkboxEquals(CheckBox view, boolean frag2Val, String unsavedString) {
        boolean match = true;
        if (view != null) {
            if (view.isChecked() != frag2Val) {
                String notMatching = "Unsaved: " + unsavedString;
                match = false;
            }
        }
        return match;
    }

    static boolean statusEquals(Spinner view, CollectionStatus frag2Val, String unsavedString) {
        boolean match = true;
        // The view must not be null here; the selected item is compared by reference, which suits
        // enum constants.
        if (view.getSelectedItem() != frag2Val) {
            String notMatching = "Unsaved: " + unsavedString;
            match = false;
        }
        return match;
    }

    static void set(SingleValueAutoComplete view, String value) {
        if (view != null) {
            view.setValue(value);
        }
    }

    static void set(EditText view, String value) {
        if (view != null) {
            view.setText(value);
        }
    }

    static void set(EditText view, int value) {
        set(view, value, false);
    }

    /**
     * Zero becomes blank only when blankIfZero is set; e.g. (0, true) writes "", (0, false) writes
     * "0", and (7, true) writes "7".
     */
    static void set(EditText view, int value, boolean blankIfZero) {
        if (value == 0 && blankIfZero) {
            ViewUtil.safeSet(view, "");
        }
        else {
            ViewUtil.safeSet(view, Integer.toString(value));
        }
    }

    static void set(Spinner view, int value) {
        if (view != null) {
            // value is an adapter position; the second argument asks the spinner to animate the
            // change.
            view.setSelection(value, true);
        }
    }

    static void set(PriceEditView view, BigDecimal priceValue) {
        if (view != null) {
            view.setPrice(priceValue);
        }
    }

    static void set(EditDateView view, int releaseYear, int releaseMonth, int releaseDay) {
        if (view != null) {
            view.setDate(releaseYear, releaseMonth, releaseDay);
        }
    }

    static void set(BooleanEditView view, boolean value) {
        if (view != null) {
            view.setChecked(value);
        }
    }

    static void set(MultipleValueAutoComplete view, List<String> stringList) {
        if (view != null) {
            view.setValues(stringList);
        }
    }


    static void set(CheckBox view, boolean value) {
        if (view != null) {
            view.setChecked(value);
        }
    }

    /*============================================================================================
                                       IS CHANGED CHECK
     ============================================================================================*/
    static boolean isDifferent(MultipleValueAutoComplete view, String frag2Val, String unsavedString) {
        // A null view never counts as different. An empty list matches a null or empty string, and
        // a single entry matches when it equals frag2Val; e.g. [A] vs "A" gives false, while [A,
        // B] vs "A" gives true.
        boolean diff = false;
        if (view != null) {
            if (view.getValues().size() == 0 && TextUtils.isEmpty(frag2Val)) {
                diff = false;
            }
            else if (view.getValues().size() == 1 && view.getValues().get(0).equals(frag2Val)) {
                diff = false;
            }
            else {
                String diffString = "Has changed: " + unsavedString;
                diff = true;
            }
        }
        return diff;
    }

    static boolean isDifferent(SingleValueAutoComplete view, String frag2Val, String unsavedString) {
        if (view != null && CLZStringUtils.notEqual(view.getValue(), frag2Val)) {
            String different = "Has changed: " + unsavedString;
            return true;
        }
        return false;
    }

    static boolean isDifferent(EditText view, String frag2Val, String unsavedString) {
        // An empty field reads as null, so it is not different from a stored null.
        if (view != null && !CLZStringUtils.equals(safeGetString(view), frag2Val)) {
            String different = "Is different: " + unsavedString;
            return true;
        }
        return false;
    }


    static boolean isDifferent(EditText view, int frag2Val, String unsavedString) {
        // Non-numeric or blank text reads as 0, so it is not different from a stored 0.
        if (view != null && safeGetInt(view) != frag2Val) {
            String different = "Is different: " + unsavedString;
            return true;
        }
        return false;
    }

    static boolean isDifferent(int frag1Val, int frag2Val, String unsavedString) {
        if (frag1Val != frag2Val) {
            String different = "Has changed: " + unsavedString;
            return true;
        }
        return false;
    }

    static boolean isDifferent(BooleanEditView view, boolean frag2Val, String unsavedString) {
        if (view != null && view.getChecked() != frag2Val) {
            String different = "Is different: " + unsavedString;
            return true;
        }
        return false;
    }

    static boolean isDifferent(CheckBox view, boolean frag2Val, String unsavedString) {
        if (view != null && view.isChecked() != frag2Val) {
            String different = "Is different: " + unsavedString;
            return true;
        }
        return false;
    }

    /**
     * Unlike the other overloads, the view must not be null, because its date parts are read
     * directly.
     */
    static boolean isDifferent(boolean neverUseValue, EditDateView view, String fieldName) {
        int itemYear = view.getDateYear();
        int itemMonth = view.getDateMonth();
        int itemDay = view.getDateDay();
        return isDifferent(neverUseValue, itemYear, itemMonth, itemDay, fieldName);
    }

    /**
     * With neverUseValue set, the baseline is today's date and any differing part counts as
     * changed; otherwise the baseline is all zeros, so a year set with month and day left at 0
     * already counts as different.
     */
    static boolean isDifferent(boolean neverUseValue, int year, int month, int day, String fieldName) {
        if (neverUseValue) {
            if (year != CLZUtils.todayYear() || month != CLZUtils.todayMonth() || day != CLZUtils.todayDayOfMonth()) {
                logDiff(fieldName);
                return true;
            }
        }
        else {
            if (year != 0 || month != 0 || day != 0) {
                logDiff(fieldName);
                return true;
            }
        }
        return false;
    }

    private static void logDiff(String fieldName) {
        String different = "Is different: " + fieldName;
    }

    static boolean isDifferent(Spinner view, CollectionStatus frag2Val, String unsavedString) {
        // The selected item is compared by reference against the enum constant; a null spinner is
        // treated as unchanged.
        if (view != null && view.getSelectedItem() != frag2Val) {
            String different = "Is different: " + unsavedString;
            return true;
        }
        return false;
    }

    /**
     * A null control gives null, not an empty list, so callers must check for null before
     * iterating.
     */
    static List<String> stringListFor(MultipleValueAutoComplete control) {
        if (control != null) {
            return control.getValues();
        }
        return null;
    }
}
