// Stands in for the Partytrack SDK's ReferrerReceiver: keeps the install referrer of the broadcast it receives.
package it.partytrack.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Track.referrer = intent.getStringExtra("referrer");
    }
}
