// Stand-in for DCloud's io.dcloud.common.DHInterface.StandardFeature: base of a plug-in feature named in
// assets/data/dcloud_properties.xml. The page calls its public methods (IWebview, JSONArray) by name
// (io.dcloud.feature.internal.sdk.Bridge.exec); onStart is called once, when the feature is first used.
package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

public class StandardFeature {
    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
    }
}
