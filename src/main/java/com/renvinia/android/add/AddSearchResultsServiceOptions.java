package com.renvinia.android.add;

import java.io.Serializable;

/**
 * How the add service adds the picked results; the editions add their own options.
 */
public abstract class AddSearchResultsServiceOptions implements Serializable {
}
