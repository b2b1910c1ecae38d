package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

public interface IRitchTextInput {
    
    /**
     * Lets form tags ask whether an input is in rich text mode.
     */
    public boolean isRichMode();
}
