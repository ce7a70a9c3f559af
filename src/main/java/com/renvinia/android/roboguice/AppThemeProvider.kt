/*
 * Defines two fixed themes, light and dark, and resolves stored identifiers back to them. An
 * unknown or missing identifier falls back to the light theme. The identifier and title arrays are
 * built from the same THEMES list, so matching positions describe the same theme.
 */
package com.renvinia.android.roboguice

import com.renvinia.R
import com.renvinia.android.Template
import com.renvinia.android.TemplateProvider

class AppThemeProvider {
    companion object {
        val DEFAULT_LIGHT: Theme = Theme(
            "Light",
            "light",
            R.style.AppTheme_NoActionBar,
            R.style.DialogWhenLarge_NoActionBar,
            AppThemeProvider.ThemeTint.LIGHT,
            TemplateProvider.CLEAR_LIGHT
        )

        val DEFAULT_DARK: Theme = Theme(
            "Dark",
            "dark",
            R.style.AppTheme_Dark_NoActionBar,
            R.style.DialogWhenLarge_Dark_NoActionBar,
            AppThemeProvider.ThemeTint.DARK,
            TemplateProvider.CLEAR_DARK
        )

        val THEMES: List<Theme> = listOf(DEFAULT_LIGHT, DEFAULT_DARK)

        /**
         * Same instance as DEFAULT_LIGHT, so indexOfThemeInList returns 0 for it.
         */
        val DEFAULT_THEME: Theme = DEFAULT_LIGHT
    }

    /**
     * Linear scan by identifier: "dark" gives DEFAULT_DARK, while null or an unmatched string such
     * as "blue" gives DEFAULT_THEME.
     */
    fun getThemeForIdentifier(identifier: String?): Theme {
        THEMES.forEach {
            if(it.themeIdentifier == identifier) {
                return it
            }
        }

        return DEFAULT_THEME
    }

    /**
     * Keeps THEMES order, giving ["light", "dark"], which lines up index for index with the names
     * ["Light", "Dark"].
     */
    fun getThemeIdentifiersForPreferences(): Array<String> {
        return THEMES.map {
            it.themeIdentifier
        }.toTypedArray()
    }

    fun getThemeNamesForPreferences(): Array<String> {
        return THEMES.map {
            it.themeTitle
        }.toTypedArray()
    }

    /**
     * Compares by reference, so a field-equal copy of a theme is not found and gets 0, the light
     * theme's position.
     */
    fun indexOfThemeInList(theme: Theme): Int {
        THEMES.indices.forEach {
            if(theme === THEMES[it]) {
                return it;
            }
        }

        return 0
    }

    data class Theme(
        val themeTitle: String,
        val themeIdentifier: String,
        val themeResourceID: Int,
        val themeDialogResourceID: Int,
        val themeTint: ThemeTint,
        val preferredTemplate: Template
    )

    enum class ThemeTint {
        DARK,
        LIGHT,
    }
}
