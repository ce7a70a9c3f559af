/*
 * Contract for code that supplies the parser configuration typed to Collectible entities.
 */
package com.renvinia.android.roboguice;

import com.renvinia.android.CollectibleParserConfig;
import com.renvinia.android.entity.Collectible;

public interface CollectibleParserConfigInterface {
    CollectibleParserConfig<Collectible> getCollectibleParserConfig();
}
