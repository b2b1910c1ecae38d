// Stand-in for the framework core's business exception (checked): carries a context of named values and
// logs itself, with that context, through DIFLogger.
package pt.bratevex.dif.exception;

import java.util.LinkedHashMap;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.log.LogLevel;

public class BusinessException extends DIFException {

	private static final long serialVersionUID = 1L;

	private final Map<String, Object> exceptionContext = new LinkedHashMap<>();

	public BusinessException(String message) {
		super(message);
	}

	public BusinessException(Throwable cause) {
		super(cause);
	}

	public BusinessException(String message, Throwable cause) {
		super(message, cause);
	}

	public BusinessException addToExceptionContext(IDIFContext context) {
		return addToExceptionContext("DIFContext", context);
	}

	public BusinessException addToExceptionContext(String key, Object value) {
		exceptionContext.put(key, value);
		return this;
	}

	public void log(LogLevel level) {
		StringBuilder message = new StringBuilder(String.valueOf(getMessage()));
		for (Map.Entry<String, Object> entry : exceptionContext.entrySet())
			message.append("\n  ").append(entry.getKey()).append(": ").append(entry.getValue());
		if (getCause() != null)
			message.append("\n").append(DIFLogger.getStackTrace(getCause(), "\n"));
		DIFLogger.getLogger().log(level, message.toString());
	}
}
