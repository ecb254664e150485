/*
 * Keeps the process-wide tunnel state and log in static fields. updateStateString records the
 * latest state and level under the class lock, then calls each StateListener outside that lock.
 * Log entries are appended under the list's own lock, and each LogListener is then told, also
 * outside the lock, so listeners may call back in. Readers get the last state, an active flag or a
 * copy of the log.
 */
package com.sellanex.ultrasshservice.logger;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tunnel's state and log. Each state change goes to every StateListener, each log change to
 * every LogListener; both may be told from any thread.
 */
public final class MSYSTATES {

    public interface StateListener {
        void updateState(String state, String logmsg, int localizedResId, ConnectionStatus level,
                         Intent intent);
    }

    public interface LogListener {
        void onLogChanged();
    }

    /** A log line: a text, or a string resource when the text is null. */
    public static final class LogItem {
        private final String message;
        private final int resId;

        LogItem(String message, int resId) {
            this.message = message;
            this.resId = resId;
        }

        public String getString(Context context) {
            return message != null ? message : context.getString(resId);
        }
    }

    /**
     * Copy-on-write lists let listeners be added or removed while a notification loop is
     * iterating, without a ConcurrentModificationException.
     */
    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<LogListener> logListeners = new CopyOnWriteArrayList<>();
    /**
     * A plain list guarded by synchronizing on itself.
     */
    private static final List<LogItem> logs = new ArrayList<>();
    /**
     * Until the first update, the state reads as disconnected.
     */
    private static String lastState = "DESCONECTADO";
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    private MSYSTATES() {
    }

    public static void updateStateString(String state, String msg, int resId, ConnectionStatus level) {
        synchronized (MSYSTATES.class) {
            lastState = state;
            lastLevel = level;
        }
        // Listeners run on the caller's thread, which for SocksHttpService is its worker thread.
        // The Intent argument is always null from here.
        for (StateListener listener : stateListeners) {
            listener.updateState(state, msg, resId, level, null);
        }
    }

    public static synchronized String getLastState() {
        return lastState;
    }

    /** True from the start of a connection until it is down. */
    public static synchronized boolean isTunnelActive() {
        return lastLevel == ConnectionStatus.LEVEL_CONNECTING
                || lastLevel == ConnectionStatus.LEVEL_CONNECTED;
    }

    public static void addStateListener(StateListener listener) {
        // A state listener added twice is kept once. addLogListener has no such check, so a log
        // listener added twice is told twice.
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void addLogListener(LogListener listener) {
        logListeners.add(listener);
    }

    public static void removeLogListener(LogListener listener) {
        logListeners.remove(listener);
    }

    public static void logInfo(String message) {
        // Because the message is non-null here, the 0 resource id is never read.
        addLog(new LogItem(message, 0));
    }

    public static void logError(int resId) {
        // Stored with a null text, so LogItem.getString resolves the resource only when it is
        // displayed, using the display's Context.
        addLog(new LogItem(null, resId));
    }

    private static void addLog(LogItem item) {
        synchronized (logs) {
            logs.add(item);
        }
        notifyLogListeners();
    }

    public static void clearLog() {
        synchronized (logs) {
            logs.clear();
        }
        notifyLogListeners();
    }

    public static List<LogItem> getLogs() {
        synchronized (logs) {
            // Returns a snapshot, so later additions do not change a list an adapter already
            // holds.
            return new ArrayList<>(logs);
        }
    }

    private static void notifyLogListeners() {
        for (LogListener listener : logListeners) {
            listener.onLogChanged();
        }
    }
}
