/*
 * Musician field for the music editor, built on the inner musician field of
 * EditMultipleFragmentMusic, that receives both a single and a multiple look-up listener and on
 * save adds entered musicians to the album or clears them.
 */
package com.renvinia.android.edit;

import android.content.Context;

import com.renvinia.android.entity.Album;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// EditMultipleMusician is an inner class of EditMultipleFragmentMusic, so the subclass needs the outer instance
public final class MusicianField extends EditMultipleFragmentMusic.EditMultipleMusician {

    /**
     * The music argument is the enclosing fragment instance the inner base class is bound to;
     * context and both listeners are passed on unchanged.
     */
    public MusicianField(EditMultipleFragmentMusic music,
                                                  Context context,
                                                  EditMultipleFragment<Album>.LookUpItemFieldListener singleListener,
                                                  EditMultipleFragment<Album>.MultipleLookUpItemFieldListener multipleListener) {
        music.super(context, "Musician", singleListener, multipleListener);
    }

    @Override
    public void saveToCollectible(Album item) {
        if (!getValues().isEmpty()) {
            // A copy of the album's musicians is extended, so the album's list changes only
            // through setMusicians; existing [M1] plus entered [M2] saves [M1, M2].
            List<Album.Musician> currentValues = new ArrayList<>(item.getMusicians());
            currentValues.addAll(getValues());
            item.setMusicians(currentValues, false);
        }
        else {
            // With no entered musicians the album's musician list is set empty, passing the same
            // false flag as the non-empty case.
            item.setMusicians(Collections.emptyList(), false);
        }
    }

}
