// Stand-in for the framework core's log levels.
package pt.bratevex.log;

public enum LogLevel {
	DEBUG, INFO, WARN, ERROR, FATAL
}
