package com.renvinia.android.view;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

/** One segment of a {@link SegmentedControl}: the control sets its background, tint and state. */
public interface SegmentedItem {
    View getView();

    void setBg(Drawable backgroundDrawable);

    void setIsEnabled(boolean enabled);

    void setIsSelected(boolean selected);

    void setTintColor(ColorStateList tintColor);
}
