/*
 * Starts Sentry with the DSN from the SDK config file. The DSN is logged first, but only while the
 * log switch is on.
 */
package com.rendario.galabasesdk.sentry;

import android.content.Context;

import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import io.sentry.Sentry;
import io.sentry.SentryOptions;

public class GalaSentryManager {
    public static void init(Context context) {
        final String dsn = FileUtil.readSDKPropertyInfo(context, "gala_base_sentry_dsn");
        GalaLogManager.LogI("Sentry init, dsn: " + dsn);
        // An empty DSN leaves Sentry disabled
        Sentry.init(new Sentry.OptionsConfiguration<SentryOptions>() {
            @Override
            public void configure(SentryOptions options) {
                // A missing key reads as null, which is turned into an empty string before it is
                // passed to setDsn.
                options.setDsn(dsn == null ? "" : dsn);
            }
        });
    }
}
