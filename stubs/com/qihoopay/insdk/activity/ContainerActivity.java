// Stand-in for the Qihoo 360 pay SDK's screen (com.qihoopay.insdk.activity), written from the plug-ins' calls:
// only named as the target of the pay intent.
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
