/* Stand-in for the aggregator SDK type that loads this channel plug-in: only the members ChannelApi uses. */
package com.evvanor.common.service.distribute;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface IApplication {
    void applicationOnCreate(Application context);

    void attachBaseContext(Application application, Context base);

    void onConfigurationChanged(Configuration newConfig);
}
