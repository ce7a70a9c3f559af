/*
 * Builds a quoted 'type'.'field' reference, e.g. 'Book'.'title'.
 */
package com.renvinia.android.util;

public class ORMLiteUtil {

    public static String append(String objectType, String fieldName) {
        return "'" + objectType + "'" + ".'" + fieldName + "'";
    }

}
