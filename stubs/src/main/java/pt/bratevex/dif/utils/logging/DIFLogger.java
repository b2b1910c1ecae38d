// Stand-in for the framework core's logger: logs through java.util.logging (logger "DIF").
package pt.bratevex.dif.utils.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

import pt.bratevex.log.LogLevel;

public class DIFLogger {

	private static final DIFLogger INSTANCE = new DIFLogger();

	private final Logger logger = Logger.getLogger("DIF");

	public static DIFLogger getLogger() {
		return INSTANCE;
	}

	/** The stack trace of the exception and its causes, one line per frame, each line ended by the separator. */
	public static StringBuffer getStackTrace(Throwable exception, String lineSeparator) {
		StringBuffer buffer = new StringBuffer();
		for (Throwable t = exception; t != null; t = t.getCause() == t ? null : t.getCause()) {
			buffer.append(t == exception ? "" : "Caused by: ").append(t).append(lineSeparator);
			for (StackTraceElement element : t.getStackTrace())
				buffer.append("\tat ").append(element).append(lineSeparator);
		}
		return buffer;
	}

	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public void debug(Object message) {
		log(LogLevel.DEBUG, message);
	}

	public void info(Object message) {
		log(LogLevel.INFO, message);
	}

	public void warn(Object message) {
		log(LogLevel.WARN, message);
	}

	public void error(Object message) {
		log(LogLevel.ERROR, message);
	}

	public void fatal(Object message) {
		log(LogLevel.FATAL, message);
	}

	public void log(LogLevel level, Object message) {
		Level julLevel = level == LogLevel.DEBUG ? Level.FINE : level == LogLevel.INFO ? Level.INFO
				: level == LogLevel.WARN ? Level.WARNING : Level.SEVERE;
		if (message instanceof Throwable)
			logger.log(julLevel, ((Throwable) message).getMessage(), (Throwable) message);
		else
			logger.log(julLevel, String.valueOf(message));
	}
}
