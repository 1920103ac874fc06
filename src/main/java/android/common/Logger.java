/*
 * Static front for logging: each call stamps the current time and a level, then forwards to one
 * shared ILogger, which is a ConsoleLogger until SetLogger replaces it. The overloads that take an
 * exception append its printed stack trace to the message text.
 */
package android.common;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Date;

public class Logger {
	private static ILogger _logger;
	
	static
	{
		_logger = new ConsoleLogger();
	}
	
	public static void SetLogger(ILogger impl, String storagePath)
	{
		_logger = impl;
		// Besides swapping the sink, this installs a process-wide handler for uncaught exceptions
		// on every thread, built with the given storage path.
		Thread.setDefaultUncaughtExceptionHandler(new CommonExceptionHandler(storagePath));
	}
	
	public static void info(String source, String message)
	{
		_logger.log(LogLevel.INFO, new Date(System.currentTimeMillis()), source, message);
	}

	public static void warning(String source, String message)
	{
		_logger.log(LogLevel.WARNING, new Date(System.currentTimeMillis()), source, message);
	}
	
	public static void warning(String source, String message, Exception ex)
	{
		_logger.log(LogLevel.WARNING, new Date(System.currentTimeMillis()), source, message + getExceptionStack(ex));
	}
	
	public static void error(String source, String message)
	{
		_logger.log(LogLevel.ERROR, new Date(System.currentTimeMillis()), source, message);
	}
	
	public static void error(String source, String message, Exception ex)
	{
		_logger.log(LogLevel.ERROR, new Date(System.currentTimeMillis()), source, message + getExceptionStack(ex));
	}
	
	/**
	 * Prints the stack trace into an in-memory buffer; the flush is needed so the PrintWriter's
	 * buffered text reaches the byte stream before toString reads it.
	 */
	private static String getExceptionStack(Exception ex){
		ByteArrayOutputStream oas = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(oas);
        ex.printStackTrace(pw);
        pw.flush();
        return oas.toString();
	}
}
