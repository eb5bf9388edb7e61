// Stands in for the plug-in SDK's takeover event: the app event a full-screen ad is shown for.
package galnofen.android.takeover;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import galnofen.android.takeover.exception.TakeoverException;

public class TakeoverEvent {

    private final String event;
    private final Activity activity;
    private final List<TakeoverException> exceptions = new CopyOnWriteArrayList<>();

    public TakeoverEvent(String event, Activity activity) {
        this.event = event;
        this.activity = activity;
    }

    public String getEvent() {
        return event;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addException(TakeoverException exception) {
        exceptions.add(exception);
    }

    public List<TakeoverException> getExceptions() {
        return exceptions;
    }
}
