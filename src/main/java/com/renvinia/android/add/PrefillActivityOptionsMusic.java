/*
 * Music subclass of the pre-fill options with no members of its own.
 */
package com.renvinia.android.add;

public final class PrefillActivityOptionsMusic extends PrefillActivityOptions {
}
