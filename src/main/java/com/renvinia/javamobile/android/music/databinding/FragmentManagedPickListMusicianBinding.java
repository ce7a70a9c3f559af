/*
 * Gives typed access to the six child views of the fragment_managed_pick_list_musician layout: two
 * image buttons, three text inputs and a text view, under a LinearLayout root. inflate builds the
 * layout detached, optionally attaches it, and then calls bind. bind checks each id in turn,
 * throws at the first missing one, and otherwise returns a holder whose references never change.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.javamobile.android.music.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Every field is final and is assigned only through bind, so all references belong to the same
 * inflated tree.
 */
public final class FragmentManagedPickListMusicianBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton generatedownbutton;

  @NonNull
  public final ImageButton generateupbutton;

  @NonNull
  public final TextInputEditText mplDefaultInstrument;

  @NonNull
  public final TextInputEditText mplDisplayname;

  @NonNull
  public final TextInputEditText mplSortname;

  @NonNull
  public final TextView warningmsg;

  /**
   * bind calls this only after all six lookups have returned non-null views.
   */
  private FragmentManagedPickListMusicianBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton generatedownbutton, @NonNull ImageButton generateupbutton,
      @NonNull TextInputEditText mplDefaultInstrument, @NonNull TextInputEditText mplDisplayname,
      @NonNull TextInputEditText mplSortname, @NonNull TextView warningmsg) {
    this.rootView = rootView;
    this.generatedownbutton = generatedownbutton;
    this.generateupbutton = generateupbutton;
    this.mplDefaultInstrument = mplDefaultInstrument;
    this.mplDisplayname = mplDisplayname;
    this.mplSortname = mplSortname;
    this.warningmsg = warningmsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManagedPickListMusicianBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id set for the error message.
    int id;
    missingId: {
      // The id is set before the lookup so that, after a break, it identifies the view that was
      // not found.
      id = R.id.generatedownbutton;
      ImageButton generatedownbutton = ViewBindings.findChildViewById(rootView, id);
      if (generatedownbutton == null) {
        break missingId;
      }

      id = R.id.generateupbutton;
      ImageButton generateupbutton = ViewBindings.findChildViewById(rootView, id);
      if (generateupbutton == null) {
        break missingId;
      }

      id = R.id.mpl_default_instrument;
      TextInputEditText mplDefaultInstrument = ViewBindings.findChildViewById(rootView, id);
      if (mplDefaultInstrument == null) {
        break missingId;
      }

      id = R.id.mpl_displayname;
      TextInputEditText mplDisplayname = ViewBindings.findChildViewById(rootView, id);
      if (mplDisplayname == null) {
        break missingId;
      }

      id = R.id.mpl_sortname;
      TextInputEditText mplSortname = ViewBindings.findChildViewById(rootView, id);
      if (mplSortname == null) {
        break missingId;
      }

      id = R.id.warningmsg;
      TextView warningmsg = ViewBindings.findChildViewById(rootView, id);
      if (warningmsg == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed, so a root of another type throws
      // ClassCastException here instead of the missing-view exception.
      return new FragmentManagedPickListMusicianBinding((LinearLayout) rootView, generatedownbutton,
          generateupbutton, mplDefaultInstrument, mplDisplayname, mplSortname, warningmsg);
    }
    // Reached only by a break; the numeric id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentManagedPickListMusicianBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManagedPickListMusicianBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns this layout's root, not the parent.
    View root = inflater.inflate(R.layout.fragment_managed_pick_list_musician, parent, false);
    // Attaching with a null parent throws at addView, so callers passing true must also pass a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
