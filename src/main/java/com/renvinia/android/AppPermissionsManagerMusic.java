/*
 * Subclass of AppPermissionsManager that adds no members and inherits all behavior.
 */
package com.renvinia.android;

public class AppPermissionsManagerMusic extends AppPermissionsManager {
	
}
