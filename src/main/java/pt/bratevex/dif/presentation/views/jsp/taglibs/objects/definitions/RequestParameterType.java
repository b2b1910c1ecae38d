/*
 * Lists the two request parameter types, EVALUATION and LITERAL.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

public enum RequestParameterType {
	EVALUATION, LITERAL;
}
