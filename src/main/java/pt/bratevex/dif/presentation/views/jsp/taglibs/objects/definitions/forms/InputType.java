package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

public enum InputType {
    CHECKBOX, CODEMIRROR, COMBOBOX, CUSTOM, DATE, FIELDSET, FILE, HIDDEN, IMAGE, INDENTATION, MEMO, RADIO, RADIO_GROUP, TEXT;

    /**
     * Only COMBOBOX and DATE count as rich inputs.
     */
    public boolean isRichInput() {
        return this == COMBOBOX || this == DATE;
    }
}
