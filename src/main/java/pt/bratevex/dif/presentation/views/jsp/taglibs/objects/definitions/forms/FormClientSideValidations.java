/*
 * Enumerates three client-side validation modes a form can use.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

public enum FormClientSideValidations {
  BOTH,
  PARAMETER_ENGINE,
  VALIDATION_HANDLER
}
