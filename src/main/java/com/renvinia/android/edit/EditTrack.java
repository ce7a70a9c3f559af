/*
 * Holds an editable copy of a track's title, duration, artist display names, connect hash, type
 * and nested subtracks. It is built either empty with just a type, or copied recursively from a
 * Track, using the database to resolve artist names. equals walks two such trees and compares them
 * field by field.
 */
package com.renvinia.android.edit;

import android.text.TextUtils;

import com.renvinia.CLZStringUtils;
import com.renvinia.android.TrackType;
import com.renvinia.android.database.Database;
import com.renvinia.android.entity.LookUpItem;
import com.renvinia.android.entity.Track;

import java.util.ArrayList;
import java.util.List;

public class EditTrack {
    TrackType trackType;
    String title;
    int duration;
    String hash;

    List<String> artists = new ArrayList<>();
    List<EditTrack> subtracks = new ArrayList<>();

    /**
     * Leaves the title null, duration 0 and artists empty, so hasContent is false until something
     * is filled in.
     */
    EditTrack(TrackType trackType) {
        this.trackType = trackType;
    }

    EditTrack(Track track, Database database) {
        this.title = track.getTitle();
        this.duration = track.getDuration();

        this.artists = LookUpItem.getDisplayStringList(track.getArtists(database));
        this.hash = track.getConnectHash();
        this.trackType = track.getType();

        // Recursion follows the Track's own nesting, so the copy has the same shape at every
        // depth.
        for (Track subTrack : track.getTracks()) {
            this.subtracks.add(new EditTrack(subTrack, database));
        }
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public List<String> getArtists() {
        return artists;
    }

    public String getConnectHash() {
        return hash;
    }

    public TrackType getTrackType() {
        return trackType;
    }

    public List<EditTrack> getSubtracks() {
        return subtracks;
    }

    /**
     * Track type and hash do not count; e.g. a null title, no artists and duration 0 gives false,
     * while duration 1 alone gives true.
     */
    public boolean hasContent() {
        return !TextUtils.isEmpty(title) || artists.size() != 0 || duration != 0;
    }

    /**
     * Neither argument may be null, because fields are read directly. The connect hash is not
     * compared. Artists must match in the same order (List.equals). Subtracks are compared
     * pairwise by index, recursing into each level.
     */
    static boolean equals(EditTrack a, EditTrack b) {
        if (a.trackType != b.trackType) {
            return false;
        }

        if (!a.artists.equals(b.artists)) {
            return false;
        }

        if (!CLZStringUtils.equals(a.title, b.getTitle())) {
            return false;
        }

        if (a.duration != b.duration) {
            return false;
        }

        if (a.subtracks.size() != b.subtracks.size()) {
            return false;
        }

        for (int i = 0; i < a.subtracks.size(); i++) {
            EditTrack aTrack = a.subtracks.get(i);
            EditTrack bTrack = b.subtracks.get(i);

            if (!EditTrack.equals(aTrack, bTrack)) {
                return false;
            }
        }

        return true;
    }
}
