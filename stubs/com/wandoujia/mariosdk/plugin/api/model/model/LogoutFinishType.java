// Stand-in for the Wandoujia game SDK's logout outcome (com.wandoujia.mariosdk), written from the plug-ins' calls.
package com.wandoujia.mariosdk.plugin.api.model.model;

public enum LogoutFinishType {
    LOGOUT
}
