/*
 * Exposes the core data revision as a compile-time companion constant.
 */
package com.renvinia.android

class MusicConstants {
    companion object {
        const val CORE_DATA_REVISION = 1
    }
}
