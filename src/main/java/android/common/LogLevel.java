/*
 * Numeric severities passed to ILogger.log, spaced by ten from DEBUG at 10 to ERROR at 40.
 */
package android.common;

public class LogLevel {
    public static final int DEBUG = 10;
    public static final int INFO = 20;
    public static final int WARNING = 30;
    public static final int ERROR = 40;
}
