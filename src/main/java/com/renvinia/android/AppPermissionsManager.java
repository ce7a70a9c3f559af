package com.renvinia.android;

/**
 * Base of the app variant's permission manager; the music app adds nothing to it.
 */
public abstract class AppPermissionsManager {
}
