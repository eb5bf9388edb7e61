// Stands in for the plug-in SDK's Logger: a tagged logger over android.util.Log.
package galnofen.android.util;

import android.util.Log;

public class Logger {

    private final String tag;

    public Logger(Class<?> type) {
        this(type, type.getSimpleName());
    }

    public Logger(Class<?> type, String tag) {
        this.tag = tag;
    }

    public void v(String message) {
        Log.v(tag, message);
    }

    public void d(String message) {
        Log.d(tag, message);
    }

    public void d(String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public void d(Throwable throwable) {
        Log.d(tag, String.valueOf(throwable), throwable);
    }

    public void w(String message) {
        Log.w(tag, message);
    }

    public void w(String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }

    public void w(Throwable throwable) {
        Log.w(tag, throwable);
    }

    public void e(String message) {
        Log.e(tag, message);
    }
}
