/*
 * Lists radio display styles; STAR is the only one defined.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

public enum InputRadioStyle {
    STAR;
}
