// Stands in for the plug-in SDK's CheckList: one-time tasks marked done, kept in SharedPreferences.
package galnofen.android.core.services;

import android.content.Context;
import android.content.SharedPreferences;

public class CheckList {

    private final SharedPreferences preferences;

    CheckList(Context context) {
        preferences = context.getSharedPreferences("galnofen.checklist", Context.MODE_PRIVATE);
    }

    public boolean isTaskFinish(String taskId) {
        return preferences.getBoolean(taskId, false);
    }

    public void finishTask(String taskId) {
        preferences.edit().putBoolean(taskId, true).apply();
    }
}
