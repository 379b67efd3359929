/*
 * Gates log output on a single static level that applies to the whole process. internal messages
 * go out only at INTERNAL, prefixed with the caller's file and method. debug messages go out at
 * DEBUG or higher.
 */
package com.alretec.eyebooster.utils;

public class Log {

    /**
     * Levels are compared through getValue, so NONE (0) < DEBUG (1) < INTERNAL (2), and a higher
     * level includes everything a lower one logs.
     */
    public enum INTERNAL_LOG_LEVEL {
        NONE(0),
        DEBUG(1),
        INTERNAL(2);

        private final int value;

        INTERNAL_LOG_LEVEL(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Starts at NONE, so nothing is logged until setInternalLogLevel raises it.
     */
    private static INTERNAL_LOG_LEVEL logLevel = INTERNAL_LOG_LEVEL.NONE;

    /**
     * log level of internal messages
     *      NONE - no messages will be sent
     *      DEBUG - some messages will be sent
     *      INTERNAL - verbose messages will be sent
     */
    public static void setInternalLogLevel(INTERNAL_LOG_LEVEL logLevel) {
        Log.logLevel = logLevel;
    }

    public static void internal(String tag, String message) {
        if (logLevel.getValue() >= INTERNAL_LOG_LEVEL.INTERNAL.getValue()) {
            // Index 1 of a fresh stack trace is the direct caller of this method, so a call from
            // onCreateView in HomeTab.java logs "HomeTab.java: onCreateView message".
            StackTraceElement current = new Throwable().getStackTrace()[1];
            android.util.Log.v(tag,
                    current.getFileName() + ": " +
                            current.getMethodName() + " " +
                            message);
        }
    }

    public static void internal(String tag, String message, Throwable e) {
        if (logLevel.getValue() >= INTERNAL_LOG_LEVEL.INTERNAL.getValue()) {
            StackTraceElement current = new Throwable().getStackTrace()[1];
            android.util.Log.e(tag,
                    current.getFileName() + ": " +
                            current.getMethodName() + " " +
                            message, e);
        }
    }

    public static void debug(String tag, String message) {
        if (logLevel.getValue() >= INTERNAL_LOG_LEVEL.DEBUG.getValue()) {
            android.util.Log.d(tag, message);
        }
    }

    /**
     * At DEBUG the throwable is not logged, only the message. At INTERNAL the call goes through
     * internal, so the prefix names this debug method as the caller.
     */
    public static void debug(String tag, String message, Throwable e) {
        switch (logLevel) {
            case NONE:
                break;
            case DEBUG:
                debug(tag, message);
                break;
            case INTERNAL:
                internal(tag, message, e);
                break;
        }
    }
}
