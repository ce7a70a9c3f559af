package com.renvinia.android.add;

import java.io.Serializable;

/**
 * Options passed to the pre-fill screen as an intent extra; the editions add their own.
 */
public abstract class PrefillActivityOptions implements Serializable {
}
