/*
 * Declares read-only accessors for a text input's editing feature flags; all are boxed Booleans
 * that may be null, except isRichMode, which returns a primitive.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

public interface IRitchTextInput {
    
    public Boolean getEnableAlignments();

    public Boolean getEnableColors();

    public Boolean getEnableFont();

    public Boolean getEnableFontSize();

    public Boolean getEnableFormat();

    public Boolean getEnableLinks();

    public Boolean getEnableLists();

    public Boolean getEnableSourceEdit();

    public Boolean getResizable();

    public boolean isRichMode();
}
