/*
 * Sets the service URL and the application name "music" for all music request types, and leaves
 * action, revision and data section to subclasses.
 */
package com.renvinia.android.search

abstract class CoreSearchParametersMusic(baseParameters: CoreSearchParameters) :
    CoreSearchParameters(baseParameters) {

    override val searchUrlString: String
        get() = "https://musicxml.service.example/core.php"

    override val applicationName: String
        get() = "music"
}
