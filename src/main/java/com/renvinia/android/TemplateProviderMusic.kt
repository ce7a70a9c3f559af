/*
 * Offers the light template first, then the dark one, and uses light as the default.
 */
package com.renvinia.android

class TemplateProviderMusic : TemplateProvider() {
    override val sortedTemplates: List<Template> = listOf(
            CLEAR_LIGHT,
            CLEAR_DARK,
        )

    override val defaultTemplate: Template = CLEAR_LIGHT

    companion object {
        /**
         * Ids 3 and 4 are not in the list, so a lookup by either returns the default.
         */
        const val OLD_CARBON_LIGHT_ID = 3
        const val OLD_CARBON_DARK_ID = 4

        private const val OLD_BACKDROP_TEMPLATE_ID = 1
    }
}
