/*
 * Lists the selectable eBay regions with an id, a label that also serves as the list value, and a
 * site code; getById restores a region from its id, returning DEFAULT for unknown ids such as 15.
 */
package com.renvinia.android.preferences

enum class EbayRegion(val id: Int, val displayName: String, val code: String) {
	DEFAULT(0, "Default region", ""),
	AT(1, "eBay AT", "at"),
	AU(2, "eBay AU", "au"),
	BE(3, "eBay BE", "be"),
	CA(4, "eBay CA", "ca"),
	CH(5, "eBay CH", "ch"),
	DE(6, "eBay DE", "de"),
	ES(7, "eBay ES", "es"),
	FR(8, "eBay FR", "fr"),
	IE(9, "eBay IE", "ie"),
	GB(10, "eBay GB", "uk"),
	IT(11, "eBay IT", "it"),
	NL(12, "eBay NL", "nl"),
	PL(13, "eBay PL", "pl"),
	US(14, "eBay US", "us");

	companion object {
		fun getById(id: Int): EbayRegion {
			return values().firstOrNull { it.id == id } ?: DEFAULT
		}
	}
}
