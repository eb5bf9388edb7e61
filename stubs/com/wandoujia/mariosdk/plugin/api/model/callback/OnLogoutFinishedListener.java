// Stand-in for the Wandoujia game SDK's logout listener (com.wandoujia.mariosdk), written from the plug-ins' calls.
package com.wandoujia.mariosdk.plugin.api.model.callback;

import com.wandoujia.mariosdk.plugin.api.model.model.LogoutFinishType;

public interface OnLogoutFinishedListener {
    void onLoginFinished(LogoutFinishType logoutFinishType);
}
