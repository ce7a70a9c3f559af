/*
 * A concrete quick-search manager that inherits all of its behaviour from QuickSearchManager.
 */
package com.renvinia.android.quicksearch;

public class QuickSearchManagerMusic extends QuickSearchManager {}
