/* Stand-in for the aggregator SDK type that loads this channel plug-in: only the members ChannelApi uses. */
package com.evvanor.common.service.distribute;

import android.app.Activity;

import com.evvanor.common.model.QxRoleData;

public interface IRoleDataAnaly {
    void submitGameData(Activity activity, QxRoleData data);

    void roleCreate(Activity activity, QxRoleData data);

    void roleLevelUpdate(Activity activity, QxRoleData data);
}
