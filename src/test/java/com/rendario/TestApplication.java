/*
 * Test application that points the loaded game config's chooseServer and logSystemServer entries
 * at the local test server before the real start-up runs.
 */
package com.rendario;

import com.rendario.galabasesdk.utils.dataProcessing.PropertiesHelper;
import com.rendario.operablebasketball.aligames.GameApplication;

/** The app in the tests (robolectric.properties): its game servers are TestSupport.Server's. */
public class TestApplication extends GameApplication {
    @Override
    public void onCreate() {
        try {
            for (String key : new String[]{"chooseServer", "logSystemServer"}) {
                TestSupport.config(PropertiesHelper.getGameConfig(this), key, TestSupport.Server.URL);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // This runs after the config edits so that start-up reads the changed values.
        super.onCreate();
    }
}
