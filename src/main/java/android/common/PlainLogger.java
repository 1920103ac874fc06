/*
 * File-backed ILogger that appends each entry to Plain.log under a storage path, writing an
 * install line when the file is first created. The constructor stores itself and the file in
 * static fields, so instence returns the first logger once a file exists, and getFilePath works
 * only after one has been built.
 */
package android.common;

import java.io.File;
import java.util.Date;

public class PlainLogger implements ILogger {
	static PlainLogger logger;
	static File file;
	public static PlainLogger instence(String storagePath){
		
		// The path argument matters only for the first build; a later call with another path still
		// returns the first logger.
		if(file == null){
			 return new PlainLogger(storagePath);
		}
		else{
			return logger;
		}
		
	}
	private PlainLogger(String storagePath){
		logger = this;
		String filePath = StorageUtility.combinePath(storagePath, "Plain.log");
		file = new File(filePath);
		if (!file.exists()) {
            String s = "TaskForce installed at " + DateTimeUtility.getDateTimeString(new Date(System.currentTimeMillis()));
            StorageUtility.writeStringAsFile(s, file);
        }
	}

	public static String getFilePath(){
		return file.getAbsolutePath();
	}
	private static void writeFile(String message){
		StorageUtility.appendStringToFile(message, file);
	}
	@Override
	public void log(int level, Date dateTime, String source, String message) {
		// Entry layout: time and source on one line, the message below, then a blank line; the
		// level name is prefixed, and unknown levels are written as DEBUG.
		String finalmessage = DateTimeUtility.getDateTimeString(dateTime) + "  " + source + "\n" + message + "\n\n";
		switch(level){
			case LogLevel.DEBUG: writeFile("DEBUG  " + finalmessage);break;
			case LogLevel.INFO: writeFile("INFO  " + finalmessage);break;
			case LogLevel.WARNING: writeFile("WARNING  " + finalmessage);break;
			case LogLevel.ERROR: writeFile("ERROR  " + finalmessage);break;
			default: writeFile("DEBUG  " + finalmessage);break;
		}

	}

}
