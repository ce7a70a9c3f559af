/*
 * Serializable type with no fields, so its instances carry no state of their own.
 */
package com.renvinia.android.add;

import java.io.Serializable;

public class PrefillData implements Serializable {
}
