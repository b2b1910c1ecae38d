/*
 * Action kinds that AJAXRequestActionDefinition turns into JavaScript, one branch each.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

public enum AJAXRequestActionType {
JAVA_SCRIPT_CONTENT, SHOW_RESPONSE, UPDATE_COMPONENT, UPDATE_DOM_ELEMENT}
