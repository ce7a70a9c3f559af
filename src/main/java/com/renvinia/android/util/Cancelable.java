package com.renvinia.android.util;

/**
 * Work that can be cancelled from outside; long-running loops poll isCancelled and stop.
 */
public interface Cancelable
{
	void cancel();

	boolean isCancelled();

	void resetCancelled();
}
