/* Stand-in for the aggregator SDK type that loads this channel plug-in: only the members ChannelApi uses. */
package com.evvanor.common.service.distribute;

import android.app.Activity;

import com.evvanor.utils.callback.Callback1;

public interface ISecret {
    void onUserAgreement(Activity activity, Callback1 callback);

    void showPrivacy(Activity activity, Callback1 callback);
}
