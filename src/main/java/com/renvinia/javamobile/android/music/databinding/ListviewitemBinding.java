/*
 * Binds a music list row whose root is a ListViewItemMusic and exposes fifteen child views. These
 * include the listviewitemcollectionstatus, listviewitemindex and listviewitemseenitstatusblock
 * views, each paired with a _middle variant. inflate builds the row, attaching it to a parent if
 * asked, and passes the root to bind. bind finds all fifteen ids in a fixed order and stops at the
 * first one that is absent. A binding exists only when every view was found, so callers can use
 * each field without null checks.
 */
package com.renvinia.javamobile.android.music.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvinia.android.view.ListViewItemMusic;
import com.renvinia.javamobile.android.music.R;

public final class ListviewitemBinding implements ViewBinding {
  /**
   * rootView is typed as ListViewItemMusic, so getRoot gives callers the custom row class without
   * a cast.
   */
  @NonNull
  private final ListViewItemMusic rootView;

  /**
   * collectionStatusView is typed only as View, so through this binding it offers just View
   * methods.
   */
  @NonNull
  public final View collectionStatusView;

  @NonNull
  public final TextView formatTextField;

  @NonNull
  public final TextView listviewitemartist;

  @NonNull
  public final AppCompatImageView listviewitemcollectionstatus;

  @NonNull
  public final AppCompatImageView listviewitemcollectionstatusMiddle;

  @NonNull
  public final ImageView listviewitemcover;

  @NonNull
  public final TextView listviewitemindex;

  @NonNull
  public final TextView listviewitemindexMiddle;

  @NonNull
  public final LinearLayout listviewitemseenitstatusblock;

  @NonNull
  public final LinearLayout listviewitemseenitstatusblockMiddle;

  @NonNull
  public final LinearLayout listviewitemsortblock;

  @NonNull
  public final TextView listviewitemsortfield;

  @NonNull
  public final AppCompatImageView listviewitemsortimageview;

  @NonNull
  public final TextView listviewitemtitleyear;

  @NonNull
  public final TextView yearTextView;

  /**
   * The constructor is private; bind calls it only after all fifteen lookups have succeeded, so no
   * argument is ever null.
   */
  private ListviewitemBinding(@NonNull ListViewItemMusic rootView,
      @NonNull View collectionStatusView, @NonNull TextView formatTextField,
      @NonNull TextView listviewitemartist,
      @NonNull AppCompatImageView listviewitemcollectionstatus,
      @NonNull AppCompatImageView listviewitemcollectionstatusMiddle,
      @NonNull ImageView listviewitemcover, @NonNull TextView listviewitemindex,
      @NonNull TextView listviewitemindexMiddle,
      @NonNull LinearLayout listviewitemseenitstatusblock,
      @NonNull LinearLayout listviewitemseenitstatusblockMiddle,
      @NonNull LinearLayout listviewitemsortblock, @NonNull TextView listviewitemsortfield,
      @NonNull AppCompatImageView listviewitemsortimageview,
      @NonNull TextView listviewitemtitleyear, @NonNull TextView yearTextView) {
    this.rootView = rootView;
    this.collectionStatusView = collectionStatusView;
    this.formatTextField = formatTextField;
    this.listviewitemartist = listviewitemartist;
    this.listviewitemcollectionstatus = listviewitemcollectionstatus;
    this.listviewitemcollectionstatusMiddle = listviewitemcollectionstatusMiddle;
    this.listviewitemcover = listviewitemcover;
    this.listviewitemindex = listviewitemindex;
    this.listviewitemindexMiddle = listviewitemindexMiddle;
    this.listviewitemseenitstatusblock = listviewitemseenitstatusblock;
    this.listviewitemseenitstatusblockMiddle = listviewitemseenitstatusblockMiddle;
    this.listviewitemsortblock = listviewitemsortblock;
    this.listviewitemsortfield = listviewitemsortfield;
    this.listviewitemsortimageview = listviewitemsortimageview;
    this.listviewitemtitleyear = listviewitemtitleyear;
    this.yearTextView = yearTextView;
  }

  @Override
  @NonNull
  public ListViewItemMusic getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params, because attachToRoot is false. The addView below
    // attaches the row when attachToParent is true, and in that case parent must not be null.
    View root = inflater.inflate(R.layout.listviewitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewitemBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id that was not found.
    int id;
    // The lookups follow field order. For example, if listviewitemcover is missing, the five
    // lookups before it succeed, id is left at R.id.listviewitemcover, the nine after it are
    // skipped, and the exception names the cover view.
    missingId: {
      id = R.id.collectionStatusView;
      View collectionStatusView = ViewBindings.findChildViewById(rootView, id);
      if (collectionStatusView == null) {
        break missingId;
      }

      id = R.id.formatTextField;
      TextView formatTextField = ViewBindings.findChildViewById(rootView, id);
      if (formatTextField == null) {
        break missingId;
      }

      id = R.id.listviewitemartist;
      TextView listviewitemartist = ViewBindings.findChildViewById(rootView, id);
      if (listviewitemartist == null) {
        break missingId;
      }

      id = R.id.listviewitemcollectionstatus;
      // findChildViewById is generic and takes its return type from this variable. If a view with
      // this id exists but is not an AppCompatImageView, the assignment throws a
      // ClassCastException instead of the missing-view message.
      AppCompatImageView listviewitemcollectionstatus = ViewBindings.findChildViewById(rootView, id);
      if (listviewitemcollectionstatus == null) {
        break missingId;
      }

      // Each _middle id is looked up on its own and is required. A layout that keeps only one view
      // of a pair, plain or _middle, fails bind.
      id = R.id.listviewitemcollectionstatus_middle;
      AppCompatImageView listviewitemcollectionstatusMiddle = ViewBindings.findChildViewById(rootView, id);
      if (listviewitemcollectionstatusMiddle == null) {
        break missingId;
      }

      id = R.id.listviewitemcover;
      ImageView listviewitemcover = ViewBindings.findChildViewById(rootView, id);
      if (listviewitemcover == null) {
        break missingId;
      }

      id = R.id.listviewitemindex;
      TextView listviewitemindex = ViewBindings.findChildViewById(rootView, id);
      if (listviewitemindex == null) {
        break missingId;
      }

      id = R.id.listviewitemindex_middle;
      TextView listviewitemindexMiddle = ViewBindings.findChildViewById(rootView, id);
      if (listviewitemindexMiddle == null) {
        break missingId;
      }

      // Both status blocks and the sort block must be LinearLayouts, or subclasses of it, in the
      // layout, for the typed assignment to succeed.
      id = R.id.listviewitemseenitstatusblock;
      LinearLayout listviewitemseenitstatusblock = ViewBindings.findChildViewById(rootView, id);
      if (listviewitemseenitstatusblock == null) {
        break missingId;
      }

      id = R.id.listviewitemseenitstatusblock_middle;
      LinearLayout listviewitemseenitstatusblockMiddle = ViewBindings.findChildViewById(rootView, id);
      if (listviewitemseenitstatusblockMiddle == null) {
        break missingId;
      }

      id = R.id.listviewitemsortblock;
      LinearLayout listviewitemsortblock = ViewBindings.findChildViewById(rootView, id);
      if (listviewitemsortblock == null) {
        break missingId;
      }

      id = R.id.listviewitemsortfield;
      TextView listviewitemsortfield = ViewBindings.findChildViewById(rootView, id);
      if (listviewitemsortfield == null) {
        break missingId;
      }

      id = R.id.listviewitemsortimageview;
      AppCompatImageView listviewitemsortimageview = ViewBindings.findChildViewById(rootView, id);
      if (listviewitemsortimageview == null) {
        break missingId;
      }

      id = R.id.listviewitemtitleyear;
      TextView listviewitemtitleyear = ViewBindings.findChildViewById(rootView, id);
      if (listviewitemtitleyear == null) {
        break missingId;
      }

      // yearTextView is searched last, so the message names it only when all fourteen earlier
      // views are present.
      id = R.id.yearTextView;
      TextView yearTextView = ViewBindings.findChildViewById(rootView, id);
      if (yearTextView == null) {
        break missingId;
      }

      // The cast runs only after every lookup has passed. It needs the layout's root element to be
      // a ListViewItemMusic or a subclass of it, and otherwise throws a ClassCastException.
      return new ListviewitemBinding((ListViewItemMusic) rootView, collectionStatusView,
          formatTextField, listviewitemartist, listviewitemcollectionstatus,
          listviewitemcollectionstatusMiddle, listviewitemcover, listviewitemindex,
          listviewitemindexMiddle, listviewitemseenitstatusblock, listviewitemseenitstatusblockMiddle,
          listviewitemsortblock, listviewitemsortfield, listviewitemsortimageview,
          listviewitemtitleyear, yearTextView);
    }
    // getResourceName turns the id into its package:type/entry name, so the message names the
    // first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
