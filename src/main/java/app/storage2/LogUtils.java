/*
 * Holds log directory names, two date formats and an enabled flag, plus four static log methods
 * that do nothing with their arguments.
 */
package app.storage2;

import java.io.File;
import java.text.SimpleDateFormat;

public class LogUtils {
	static public boolean enabled = false;
	/**
	 * Each path begins and ends with File.separator, so on Android logDir is /Log/ and crashLogDir
	 * is /Log/CrashLog/.
	 */
	static public final String logDir = File.separator + "Log" + File.separator;
	static public final String commonLogDir = logDir + "CommonLog" + File.separator;
	static public final String crashLogDir = logDir + "CrashLog" + File.separator;
	static public final String databaseLogDir = logDir + "DatabaseLog" + File.separator;
	static public File logFile = null;
	static public String logPath = null;
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss");

	static public void log(String log) {
	}

	static public void warn(String tag, String log) {
	}

	static public void error(String tag, String log) {
	}

    static public void debug(String aTag, String aMessage) {
	}
}
