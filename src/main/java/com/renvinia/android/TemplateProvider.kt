/*
 * Base class for supplying display templates: subclasses give an ordered list and a default, and
 * the id lookup plus the index-aligned preference name and id arrays are all built from that list.
 */
package com.renvinia.android

import com.renvinia.R

abstract class TemplateProvider
{
	companion object
	{
		val CLEAR_LIGHT = Template(6, "Light", "view_item_details_plain.xsl", "view_item_details_plainlight.css", R.drawable.template_background_clearlight, false, "light")
		val CLEAR_DARK = Template(5, "Dark", "view_item_details_plain.xsl", "view_item_details_plaindark.css", R.drawable.template_background_cleardark, true, "dark")
	}

	abstract val defaultTemplate: Template

	abstract val sortedTemplates: List<Template>

	open fun getTemplateForID(id: Int): Template
	{
		// An id not in the list returns the default instead of failing.
		return sortedTemplates.find { it.id == id } ?: defaultTemplate
	}

	val prefEntries: Array<String>
		get() = sortedTemplates.map { it.displayName }.toTypedArray()

	val prefEntryValues: Array<String>
		get() = sortedTemplates.map { it.id.toString() }.toTypedArray()
}
