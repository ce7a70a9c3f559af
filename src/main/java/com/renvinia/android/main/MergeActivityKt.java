/*
 * Fills one row of the album merge list from an Album: cover image, title, artist, a disc and
 * track count, and markers for master and checked state.
 */
package com.renvinia.android.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvinia.android.entity.Album;
import com.renvinia.javamobile.android.music.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public final class MergeActivityKt {
    static final void setAlbumToMergeCell(Album album, boolean isFirst, boolean isChecked,
                                          ImageView imageView, TextView titleTextView,
                                          TextView artistNameTextView, TextView discsTextView,
                                          ImageView isMasterView, ImageView isCheckedImageView,
                                          Context context) {
        // A cover is loaded only when a path is set and the file exists on disk; otherwise the
        // placeholder is shown.
        if (album.getFrontCoverLargePath() != null && new File(album.getFrontCoverLargePath()).exists()) {
            // The target size in pixels comes from dimension resources, so it scales with screen
            // density.
            int width = context.getResources().getDimensionPixelSize(R.dimen.mergeCoverSizeWidth);
            int height = context.getResources().getDimensionPixelSize(R.dimen.mergeCoverSizeHeight);

            // Center-cropped to fill the target; onlyScaleDown leaves covers already smaller than
            // the target at their own size.
            Picasso.get()
                    .load(new File(album.getFrontCoverLargePath()))
                    .resize(width, height)
                    .centerCrop()
                    .onlyScaleDown()
                    .into(imageView);
        } else {
            Picasso.get()
                    .load(R.drawable.cover_placeholder_thumb)
                    .into(imageView);
        }

        titleTextView.setText(album.getTitle());

        artistNameTextView.setText(album.getArtistDisplayString());

        // Singular only at exactly one, so 2 discs with 1 track give "2 discs, 1 track". getDiscs
        // must not return null.
        String discsString = album.getDiscs().size() == 1 ? "1 disc" : album.getDiscs().size() + " discs";
        String tracksString = album.getCachedNumberOfTracks() == 1 ? "1 track" : album.getCachedNumberOfTracks() + " tracks";

        // The master marker shows only for the first album; GONE also removes its layout space.
        if (isFirst) {
            isMasterView.setVisibility(View.VISIBLE);
        } else {
            isMasterView.setVisibility(View.GONE);
        }

        if (isChecked) {
            isCheckedImageView.setVisibility(View.VISIBLE);
        } else {
            isCheckedImageView.setVisibility(View.GONE);
        }

        discsTextView.setText(discsString + ", " + tracksString);
    }
}
