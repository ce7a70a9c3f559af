/*
 * Contract for code that supplies a list of lookup-item parser configurations.
 */
package com.renvinia.android.roboguice;

import com.renvinia.android.LookUpItemParserConfig;

import java.util.List;

public interface LookUpItemParserConfigInterface {
    List<LookUpItemParserConfig> getLookUpItemParserConfigs();
}
