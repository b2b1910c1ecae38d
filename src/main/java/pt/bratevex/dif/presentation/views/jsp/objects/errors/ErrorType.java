package pt.bratevex.dif.presentation.views.jsp.objects.errors;

/**
 * Where an error described by ErrorDescriptor came from.
 */
public enum ErrorType {
	CONTROLLER,
	EXCEPTION,
	JSP_COMPILE
}
