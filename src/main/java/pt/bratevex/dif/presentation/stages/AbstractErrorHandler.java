package pt.bratevex.dif.presentation.stages;

/**
 * Base of the error handlers: finds the exception of a given type among the causes of an exception.
 */
public abstract class AbstractErrorHandler {

	/**
	 * The first exception of the given type in the cause chain, starting with the exception itself, or null.
	 */
	public static Exception getExceptionWithinStack(Class<? extends Throwable> exceptionClass, Exception exception) {
		Throwable current = exception;

		while (current != null) {
			if (exceptionClass.isInstance(current) && current instanceof Exception)
				return (Exception) current;

			// a cause that points back to itself ends the chain
			current = current.getCause() == current ? null : current.getCause();
		}

		return null;
	}
}
