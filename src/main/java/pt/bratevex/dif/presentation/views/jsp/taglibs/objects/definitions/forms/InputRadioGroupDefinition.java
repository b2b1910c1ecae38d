/*
 * Holds the settings of a radio-group form input, such as its items, options, layout, border,
 * legend and column width. It renders after the content by passing itself to the shared web UI
 * HTML generator, which reads those settings back through the getters. Nothing is emitted before
 * the content, and getInputType reports RADIO_GROUP.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;

public class InputRadioGroupDefinition extends AbstractInputDefinition {

    /**
     * The border is on by default and the legend is off, so a group built without setters has a
     * border and no legend.
     */
    private boolean                        border          = true;
    private String                         columnWidth;
    private String                         description;
    /**
     * Starts as an empty list, so getItems does not return null until setItems is called. setItems
     * stores the given list itself, so later changes to that list show up here.
     */
    private List<RadioGroupDefinitionItem> items           = new ArrayList<>();
    /**
     * The default layout value is "left". Any string is accepted, because setLayout does no
     * checking.
     */
    private String                         layout          = "left";
    private boolean                        legend          = false;
    /**
     * Starts at 0 and is only stored and returned here.
     */
    private int                            numberIdentFields = 0;
    /**
     * Has no default, so getOptions returns null until setOptions is called.
     */
    private List<Option<String>>           options;

    public InputRadioGroupDefinition(IFormDefinition formDefinition) {

        super(formDefinition);

    }

    @Override
    public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form,
                                                   boolean insideFormText) {

        // All markup comes from the generator. If it throws IOException, the stack trace is
        // printed and an empty string is returned, so the page gets no markup for the group and
        // the exception does not propagate.
        try {
            return AbstractDIFTag.getWebUIHTMLGenerator().getRadioGroup(parentTag, form, this).toString();
        } catch (IOException e) {

            e.printStackTrace();
            return "";

        }
    }

    @Override
    public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form,
                                                    boolean insideFormText) {

        // Returns an empty string, so the whole group is written by
        // generateSpecificHTMLAfterContent.
        return "";

    }

    public String getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(String columnWidth) {
        this.columnWidth = columnWidth;
    }

    @Override
    public String getDescription() {

        return description;

    }

    @Override
    public void setDescription(String description) {

        this.description = description;

    }

    @Override
    public InputType getInputType() {

        return InputType.RADIO_GROUP;

    }

    public List<RadioGroupDefinitionItem> getItems() {
        return items;
    }

    public void setItems(List<RadioGroupDefinitionItem> items) {
        this.items = items;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public int getNumberIdentFields() {
        return numberIdentFields;
    }

    public void setNumberIdentFields(int numberIdentFields) {
        this.numberIdentFields = numberIdentFields;
    }

    public List<Option<String>> getOptions() {
        return options;
    }

    public void setOptions(List<Option<String>> options) {
        this.options = options;
    }

    public boolean isBorder() {
        return border;
    }

    public void setBorder(boolean border) {
        this.border = border;
    }

    public boolean isLegend() {
        return legend;
    }

    public void setLegend(boolean legend) {
        this.legend = legend;
    }


}
