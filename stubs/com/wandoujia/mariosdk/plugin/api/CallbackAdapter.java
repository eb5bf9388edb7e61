// Stand-in for the Wandoujia game SDK's result reader (com.wandoujia.mariosdk), written from the plug-ins' calls:
// it reads the outcome that the stand-in's pay screen puts on its result intent.
package com.wandoujia.mariosdk.plugin.api;

import android.content.Intent;

public class CallbackAdapter {
    public final String type;
    public final String status;
    public final String message;
    public final String data;

    public CallbackAdapter(Intent intent) {
        boolean ours = intent != null && intent.hasExtra("wandoujia.status");
        type = ours ? intent.getStringExtra("wandoujia.type") : null;
        status = ours ? intent.getStringExtra("wandoujia.status") : null;
        message = ours ? intent.getStringExtra("wandoujia.message") : null;
        data = ours ? intent.getStringExtra("wandoujia.data") : null;
    }

    public boolean isHandled() {
        return status != null;
    }
}
