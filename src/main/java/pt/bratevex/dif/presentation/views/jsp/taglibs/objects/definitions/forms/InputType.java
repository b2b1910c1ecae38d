/*
 * Names each kind of form input; isRichInput is true only for COMBOBOX and DATE.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

public enum InputType {
    CHECKBOX, CHECKBOX_LIST, CODEMIRROR, COLOR, COMBOBOX, CUSTOM, DATE, FIELDSET, FIELD_GROUP, FILE, HIDDEN, IMAGE, INDENTATION, MEMO, PICKER, RADIO, RADIO_GROUP, TEXT, TIME;

    public boolean isRichInput() {
        return this == COMBOBOX || this == DATE;
    }
}
