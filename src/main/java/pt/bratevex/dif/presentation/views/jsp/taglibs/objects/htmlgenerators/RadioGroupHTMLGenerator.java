/*
 * Builds the HTML for a radio-group form field from an InputRadioGroupDefinition and returns it in
 * a StringBuffer. The markup is wrapped, in order, in an optional multi-column cell, an optional
 * fieldset, a legend and a description. The body takes one of three shapes: one paragraph per
 * radio item at the accessibility UI level, otherwise a table with items as rows and options as
 * columns ("left" layout), or options as rows and items as columns. At the rich-client level the
 * method also registers JavaScript and CSS contributions on the tag context. It changes the
 * definition it is given, by forcing the layout and removing an item, so later reads within the
 * same call see those changes.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputIndentFieldsDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputRadioDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputRadioGroupDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputTextDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.RadioGroupDefinitionItem;
import pt.bratevex.utils.common.StringUtils;

/**
 * DIF version of the Radio Group HTML Generator.
 * 
 */
public class RadioGroupHTMLGenerator
{

    /**
     * Appends in a fixed order: opening cell, readonly layout override, fieldset, legend,
     * description, early option legend, body, closing option legend, then the closing fieldset and
     * cell. Each closing tag is guarded by the same condition as its opening tag, so the output
     * stays balanced. Registers any script or style it needs on contextTag.getContributions()
     * rather than writing it into the returned markup.
     */
    public static StringBuffer getRadioGroup(IDIF2TagExecutionContext contextTag, IFormComponent formComponent, InputRadioGroupDefinition radioGroupDefinition) throws IOException
    {
        StringBuffer buffer = new StringBuffer();
        // Read once and reused at the end, so the closing cell is written exactly when the opening
        // cell was.
        String formLayout = radioGroupDefinition.getFormContainerLayout();

        // For a "twocol" or "tabular" container (case-insensitive), the group takes a full row;
        // the matching getMultiColumCellEnd is appended at the end of the method.
        if(("twocol".equalsIgnoreCase(formLayout) || ("tabular".equalsIgnoreCase(formLayout))))
        {
            buffer.append(formComponent.getMultiColumCellFullRowInit());
        }

        // A readonly group or form forces the "left" layout on the definition itself, so every
        // later getLayout() check in this call sees "left". Outside the accessibility level, a
        // readonly group therefore always renders item rows with readonly text fields, never the
        // options-as-rows grid.
        if(radioGroupDefinition.isReadonly() || radioGroupDefinition.getFormDefinition().isReadonly())
        {
            radioGroupDefinition.setLayout("left");
        }

        if(radioGroupDefinition.isBorder())
        {
            buffer.append("<fieldset class=\"fildsetablecomplex\">");
        }

        // A null or empty label writes no legend element.
        if((radioGroupDefinition.getLabel() != null) && ! "".equals(radioGroupDefinition.getLabel()))
        {
            // The class attribute is added only when a CSS class is set, so a null class gives a
            // bare <legend>.
            buffer.append("  <legend" + (radioGroupDefinition.getLabelCSSClass() == null ? "" : " class=\"" + radioGroupDefinition.getLabelCSSClass() + "\"") + ">" + radioGroupDefinition.getLabel() + "</legend>");
        }

        if((radioGroupDefinition.getDescription() != null) && ! "".equals(radioGroupDefinition.getDescription()))
        {
            buffer.append("  <p>" + radioGroupDefinition.getDescription());
            // With the option legend enabled, the description sentence is followed by a localized
            // hint built from three tag messages, with the middle part in a colortext span.
            if(radioGroupDefinition.isLegend())
            {
                buffer.append(". " + contextTag.getTagMessage("descLegendStart") + "<span class=\"colortext\">" + contextTag.getTagMessage("descLegendMiddle") + "</span>" + contextTag.getTagMessage("descLegendEnd"));

            }
            buffer.append("</p>");
        }
        // For editable groups the option legend is also printed before long bodies, so it appears
        // above the list as well as below it. The count is of items in the "left" layout (one row
        // each) and of options otherwise (one row each). For example, a "left" group with 12 items
        // gets the legend twice, and one with 11 items gets it only at the end. printLegend writes
        // nothing unless isLegend() is true.
        if(!radioGroupDefinition.isReadonly() && !radioGroupDefinition.getFormDefinition().isReadonly())
        {
            if("left".equals(radioGroupDefinition.getLayout()) && radioGroupDefinition.getItems().size() >= 12)
            {
                printLegend(contextTag, radioGroupDefinition, buffer);
            }
            if(!"left".equals(radioGroupDefinition.getLayout()) && radioGroupDefinition.getOptions().size() >= 12)
            {
                printLegend(contextTag, radioGroupDefinition, buffer);
            }
        }

        // Accessibility level: no table is built. Each radio item becomes a paragraph with its
        // label followed by its options inline, and indentation items become plain headings.
        if(contextTag.getUILevel() == UILevel.ACCESSIBILITY)
        {
            // Indentation is tracked as a two-level state machine keyed by label. With no level
            // open, an INDENTATION item opens the first level. While the first level is open, an
            // item with the same label closes it and any other label opens a second level. While
            // the second level is open, only the same label closes it and other indentation items
            // are skipped. For example, A, r1, B, r2, B, A opens A, opens B, closes B and then
            // closes A.
            boolean insideIndentation = false;
            boolean insideDoubleIndentation = false;
            InputIndentFieldsDefinition indentComponent = null;
            InputIndentFieldsDefinition indentDoubleComponent = null;

            for(RadioGroupDefinitionItem item : radioGroupDefinition.getItems())
            {
                if(item.getInputType() == InputType.INDENTATION)
                {
                    if(insideDoubleIndentation)
                    {
                        // Matching is by label, so a null label on an indentation item inside an
                        // open level throws a NullPointerException here.
                        if(indentDoubleComponent != null && item.getLabel().equals(indentDoubleComponent.getLabel()))
                        {
                            insideDoubleIndentation = false;
                            indentDoubleComponent = null;
                        }
                        // The open second level swallows the item in both cases, so indentation
                        // deeper than two levels produces no output.
                        continue;
                    }
                    if(insideIndentation)
                    {
                        if(indentComponent != null && item.getLabel().equals(indentComponent.getLabel()))
                        {
                            insideIndentation = false;
                            indentComponent = null;
                            continue;
                        }
                        else
                        {
                            insideDoubleIndentation = true;
                            // Items of type INDENTATION are cast to InputIndentFieldsDefinition;
                            // any other class would throw a ClassCastException.
                            indentDoubleComponent = (InputIndentFieldsDefinition) item;
                            // Inside this branch the item type is INDENTATION, so each RADIO
                            // ternary yields null and the help icon and help descriptor get no
                            // field id.
                            buffer.append("<label>" + item.getLabel() + "</label>" + InputHTMLGenerator.getHelpIconHTML(contextTag, radioGroupDefinition, item.getHelpItemId(), item.getInputType() == InputType.RADIO ? item.getId() : null) + AbstractDIFTag.getWebUIHTMLGenerator().getTip(item.getTip(), null, null) + AbstractDIFTag.getWebUIHTMLGenerator().getHelpDescriptorHTML(contextTag, item.getInputType() == InputType.RADIO ? item.getId() : null));
                            continue;
                        }
                    }
                    else
                    {
                        // A top-level indentation heading is rendered as a paragraph; a tip
                        // switches the paragraph to the "WithTip" line class.
                        insideIndentation = true;
                        indentComponent = (InputIndentFieldsDefinition) item;
                        String className = "mainindent";
                        String lineClassName = "mainindentDiv";
                        if(item.getTip() != null)
                        {
                            lineClassName = "mainindentDivWithtip";
                        }

                        buffer.append("<p class=\"" + lineClassName + "\"><span class=\"" + className + "\">" + item.getLabel() + "</span></p>" + InputHTMLGenerator.getHelpIconHTML(contextTag, radioGroupDefinition, item.getHelpItemId(), item.getInputType() == InputType.RADIO ? item.getId() : null) + AbstractDIFTag.getWebUIHTMLGenerator().getTip(item.getTip(), null, null) + AbstractDIFTag.getWebUIHTMLGenerator().getHelpDescriptorHTML(contextTag, item.getInputType() == InputType.RADIO ? item.getId() : null));
                        continue;
                    }
                }
                else
                {
                    // Every item that is not INDENTATION is treated as a radio item and cast to
                    // InputRadioDefinition.
                    InputRadioDefinition radioItem = ((InputRadioDefinition) item);
                    buffer.append("<p>");
                    StringBuffer itemLabel = new StringBuffer();
                    itemLabel.append("<label>" + contextTag.getLabelMessage(radioItem.getId(), radioItem.getLabel()));

                    // The asterisk is added only for a mandatory item when the form does not
                    // suppress required indicators.
                    if(radioItem.isMandatoryField() && !radioGroupDefinition.getFormDefinition().isNoRequiredIndicator())
                    {
                        itemLabel.append("<span class=\"must\">*</span>");
                    }
                    itemLabel.append("</label>");

                    buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getHTMLInFormLayoutForLabel(contextTag, radioGroupDefinition, radioItem.getId(), itemLabel.toString(), radioItem.getTip(), radioItem.getHelpItemId(), true, null));
                    boolean first = true;
                    // The options are separated by " | ", which is written before every option
                    // except the first.
                    for(Option<String> option : radioGroupDefinition.getOptions())
                    {
                        if(! first)
                        {
                            buffer.append(" | ");
                        }
                        String value;
                        try
                        {
                            // A missing parameter or a ParameterException becomes "", which
                            // matches only an option whose key is empty. The lookup is repeated
                            // for each option.
                            value = contextTag.getParameterValueAsString(radioItem.getId());
                            if(value == null)
                            {
                                value = "";
                            }
                        }
                        catch(ParameterException e)
                        {
                            value = "";
                        }
                        String checked;
                        if(value.equals(option.getKey()))
                        {
                            checked = " checked";
                        }
                        else
                        {
                            checked = "";
                        }
                        // Each input id is the item id followed by the option key, for example
                        // "q1" and key "2" give "q12". All inputs of one item share the name, so
                        // the browser treats them as one radio set.
                        buffer.append("<input type=\"radio\" name=\"" + radioItem.getId() + "\" id=\"" + radioItem.getId() + option.getKey() + "\" value=\"" + option.getKey() + "\"" + contextTag.getTabIndexAttribute() + checked + "/>" + option.getValue());
                        first = false;
                    }
                    buffer.append("</p>");
                }
            }
        }
        else
        {
            // oddRow drives the alternating row classes and is reset to true at each top-level
            // indentation header, so the first row under a header always gets tdcolor.
            boolean oddRow = true;
            boolean insideIndentation = false;
            boolean insideDoubleIndentation = false;
            InputIndentFieldsDefinition indentComponent = null;
            InputIndentFieldsDefinition indentDoubleComponent = null;

            // The table id is the group id plus "GroupTable", which the rich-client script below
            // targets. Without a border, the table gets extra vertical margin instead.
            if(radioGroupDefinition.isBorder())
            {
                buffer.append("  <table class=\"radioGroupTable tableform\" id=\"" + radioGroupDefinition.getId() + "GroupTable\"");
            }
            else
            {
                buffer.append("  <table class=\"radioGroupTable tableform marginTopBottom10\" id=\"" + radioGroupDefinition.getId() + "GroupTable\"");
            }
            // The title is written only for a non-null label.
            if(radioGroupDefinition.getLabel() != null)
            {
                buffer.append(" title=\"" + radioGroupDefinition.getLabel() + "\"");
            }
            buffer.append("><tbody>");

            // Rich client: registers an on-load snippet that defines validate<groupId>State. The
            // function ORs together whether each radio item's "<id>Row" element is displayed and
            // switches the group table, plus any listed HTML elements, ON or OFF accordingly. For
            // example, items q1 and q2 give a state of q1Row visible || q2Row visible. Only the
            // "left" layout emits rows with those ids.
            if(UILevel.RICH_CLIENT.equals(contextTag.getUILevel()))
            {

                StringBuffer jsBuffer = new StringBuffer();
                jsBuffer.append("    validate" + radioGroupDefinition.getId() + "State = function(actionType) {\n");

                jsBuffer.append("        var state = false;\n");
                for(RadioGroupDefinitionItem item : radioGroupDefinition.getItems())
                {
                    if(item.getInputType() == InputType.RADIO)
                    {
                        jsBuffer.append("        var state = state || Ext.get('" + item.getId() + "Row').dom.style.display != 'none';\n");
                    }
                }
                jsBuffer.append("        performActionForHtmlElement('" + radioGroupDefinition.getId() + "GroupTable',state ? 'ON' : 'OFF','HIDE');\n");
                // With a null list, only the group table is toggled.
                if(radioGroupDefinition.getHtmlElementsIdList() != null)
                {
                    for(String htmlElementID : radioGroupDefinition.getHtmlElementsIdList())
                    {
                        jsBuffer.append("        performActionForHtmlElement('" + htmlElementID + "',state ? 'ON' : 'OFF','HIDE');\n");
                    }
                }

                jsBuffer.append("    }\n");

                JavaScriptDocumentContribution validateGroupStateContribution = new JavaScriptDocumentContribution();
                validateGroupStateContribution.addJavaScriptSnippet(jsBuffer.toString());
                validateGroupStateContribution.setScope(ScriptletScope.ON_LOAD);

                contextTag.getContributions().addContribution(validateGroupStateContribution);

            }

            // A single indentation field becomes the group header row and is removed from the items
            if("left".equals(radioGroupDefinition.getLayout()) && radioGroupDefinition.getNumberIdentFields() == 1)
            {
                RadioGroupDefinitionItem item = (RadioGroupDefinitionItem) radioGroupDefinition.getItems().get(0);
                indentComponent = (InputIndentFieldsDefinition) (item.getInputType() == InputType.INDENTATION ? item : null);

                oddRow = true;
                insideIndentation = true;
                String className = "mainindent";
                String lineClassName = "mainindentDiv";
                if(item.getTip() != null)
                {
                    lineClassName = "mainindentDivWithtip";
                }

                // The colspan is the option count plus one for the label column, for example 3
                // options give colspan="4". Unlike the in-loop header, the line class sits on the
                // tr here.
                buffer.append("<tr class=\"" + lineClassName + "\"><td colspan=\"" + (radioGroupDefinition.getOptions().size() + 1) + "\"><span class=\"" + className + "\">" + item.getLabel() + "</span>" + InputHTMLGenerator.getHelpIconHTML(contextTag, radioGroupDefinition, item.getHelpItemId(), item.getInputType() == InputType.RADIO ? item.getId() : null) + AbstractDIFTag.getWebUIHTMLGenerator().getTip(item.getTip(), null, null) + AbstractDIFTag.getWebUIHTMLGenerator().getHelpDescriptorHTML(contextTag, item.getInputType() == InputType.RADIO ? item.getId() : null) + "</td></tr>");
                // Removing the item after writing its header keeps the row loop below from
                // rendering it again.
                radioGroupDefinition.getItems().remove(0);
            }
            // Readonly groups still emit the header row but hide it, because their rows show text
            // fields instead of per-option columns.
            if(!radioGroupDefinition.isReadonly() && !radioGroupDefinition.getFormDefinition().isReadonly())
            {
                buffer.append("    <tr>");
            }
            else
            {
                buffer.append("    <tr class=\"hide\">");
            }
            buffer.append("      <th scope=\"col\"></th>");

            // "left" layout: one header cell per option and one row per item.
            if("left".equals(radioGroupDefinition.getLayout()))
            {
                // The key to description map (or key to value when there is no description) is
                // filled for every option. It turns the stored key into display text for the
                // readonly field.
                Map<String, String> optionMap = new HashMap<String, String>();

                for(Option<String> option : radioGroupDefinition.getOptions())
                {
                    // Option header cells are written only for editable groups; a readonly header
                    // row holds just the empty first cell.
                    if(!radioGroupDefinition.isReadonly() && !radioGroupDefinition.getFormDefinition().isReadonly())
                    {
                        // An abbr carrying the description is used only when the description
                        // differs from the displayed value.
                        if(option.getDescription() != null && !option.getDescription().equals(option.getValue()))
                        {
                            buffer.append("      <th scope=\"col\"><abbr title=\"" + option.getDescription() + "\">&nbsp;" + option.getValue() + "&nbsp;</abbr></th>");
                        }
                        else
                        {
                            buffer.append("      <th scope=\"col\">&nbsp;" + option.getValue() + "&nbsp;</th>");
                        }
                    }
                    // For example, key "1" with value "Yes" and description "Agree" maps to
                    // "Agree", and without a description it maps to "Yes".
                    if(option.getDescription() != null)
                        optionMap.put(option.getKey(), option.getDescription());
                    else
                        optionMap.put(option.getKey(), option.getValue());
                }
                buffer.append("    </tr>");
                for(RadioGroupDefinitionItem item : radioGroupDefinition.getItems())
                {
                    if(item.getInputType() == InputType.INDENTATION)
                    {
                        if(insideDoubleIndentation)
                        {
                            if(indentDoubleComponent != null && item.getLabel().equals(indentDoubleComponent.getLabel()))
                            {
                                insideDoubleIndentation = false;
                                indentDoubleComponent = null;
                            }
                            continue;
                        }
                        // A non-matching label while the first level is open opens the second
                        // level and falls through to render its label as a bold sub-header row.
                        if(insideIndentation)
                        {
                            if(indentComponent != null && item.getLabel().equals(indentComponent.getLabel()))
                            {
                                insideIndentation = false;
                                indentComponent = null;
                                continue;
                            }
                            else
                            {
                                insideDoubleIndentation = true;
                                indentDoubleComponent = (InputIndentFieldsDefinition) item;
                            }

                        }
                        else
                        {
                            // A new top-level header restarts the row colouring and opens the
                            // first level.
                            oddRow = true;
                            insideIndentation = true;
                            indentComponent = (InputIndentFieldsDefinition) item;
                            String className = "mainindent";
                            String lineClassName = "mainindentDiv";
                            if(item.getTip() != null)
                            {
                                lineClassName = "mainindentDivWithtip";
                            }

                            // The colspan spans the label column plus every option column.
                            buffer.append("<tr><td colspan=\"" + (radioGroupDefinition.getOptions().size() + 1) + "\"><div class=\"" + lineClassName + "\"><span class=\"" + className + "\">" + item.getLabel() + "</span></div>" + InputHTMLGenerator.getHelpIconHTML(contextTag, radioGroupDefinition, item.getHelpItemId(), item.getInputType() == InputType.RADIO ? item.getId() : null) + AbstractDIFTag.getWebUIHTMLGenerator().getTip(item.getTip(), null, null) + AbstractDIFTag.getWebUIHTMLGenerator().getHelpDescriptorHTML(contextTag, item.getInputType() == InputType.RADIO ? item.getId() : null) + "</td></tr>");
                            continue;
                        }
                        InputIndentFieldsDefinition indentItem = (InputIndentFieldsDefinition) item;
                        if(oddRow)
                        {
                            buffer.append("    <tr class=\"tdcolor\">");
                        }
                        else
                        {
                            buffer.append("    <tr class=\"tdcolorwhite\">");
                        }
                        // Sub-header rows take part in the alternation, so the next item row gets
                        // the other colour.
                        oddRow = !oddRow;
                        buffer.append("      <td class=\"firstindent\">");
                        StringBuffer itemLabel = new StringBuffer();
                        itemLabel.append("<label class=\"labelnormal bold\">" + contextTag.getLabelMessage(indentItem.getId(), indentItem.getLabel()));
                        itemLabel.append("</label>");
                        buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getHTMLInFormLayoutForLabel(contextTag, radioGroupDefinition, indentItem.getId(), itemLabel.toString(), indentItem.getTip(), indentItem.getHelpItemId(), true, null));
                        buffer.append("      </td>");
                        buffer.append("    </tr>");
                    }
                    else
                    {
                        InputRadioDefinition radioItem = ((InputRadioDefinition) item);
                        // This row id is what validate<groupId>State checks for visibility.
                        String rowID = radioItem.getId() + "Row";
                        if(oddRow)
                        {
                            buffer.append("    <tr class=\"tdcolor\" id=\"" + rowID + "\">");
                        }
                        else
                        {
                            buffer.append("    <tr class=\"tdcolorwhite\" id=\"" + rowID + "\">");
                        }
                        oddRow = !oddRow;
                        // The label cell takes the class of the deepest open level: secondindent,
                        // then firstindent, then none.
                        if(insideDoubleIndentation)
                        {
                            buffer.append("      <td class=\"secondindent\">");
                        }
                        else if(insideIndentation)
                        {
                            buffer.append("      <td class=\"firstindent\">");
                        }
                        else
                        {
                            buffer.append("      <td>");
                        }
                        StringBuffer itemLabel = new StringBuffer();
                        itemLabel.append("<label class=\"labelnormal\">" + contextTag.getLabelMessage(radioItem.getId(), radioItem.getLabel()));

                        if(radioItem.isMandatoryField() && !radioGroupDefinition.getFormDefinition().isNoRequiredIndicator())
                        {
                            itemLabel.append("<span class=\"must\">*</span>");
                        }
                        itemLabel.append("</label>");

                        buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getHTMLInFormLayoutForLabel(contextTag, radioGroupDefinition, radioItem.getId(), itemLabel.toString(), radioItem.getTip(), radioItem.getHelpItemId(), true, null));
                        buffer.append("</td>");
                        String value;
                        try
                        {
                            // A missing value or a ParameterException leaves "", so no option is
                            // checked unless one has an empty key.
                            value = contextTag.getParameterValueAsString(radioItem.getId());
                            if(value == null)
                            {
                                value = "";
                            }
                        }
                        catch(ParameterException e)
                        {
                            value = "";
                        }

                        // A readonly item, group or form replaces the option cells with a hidden
                        // field that keeps the item's own name and value for submission. Beside it
                        // sits a readonly text field, with the id suffixed "RO", showing the
                        // mapped text. For example, the stored key "1" shows "Agree". A value with
                        // no map entry passes null to setValue.
                        if(radioItem.isReadonly() || radioGroupDefinition.isReadonly() || radioGroupDefinition.getFormDefinition().isReadonly())
                        {
                            InputTextDefinition inputTextDefinition = new InputTextDefinition(formComponent);
                            inputTextDefinition.setId(radioItem.getId() + "RO");
                            inputTextDefinition.setLabel(radioItem.getLabel());
                            inputTextDefinition.setNoTabIndex(radioItem.isNoTabIndex());
                            inputTextDefinition.setReadonly(true);
                            inputTextDefinition.setValue(optionMap.get(value));
                            inputTextDefinition.setTip(radioItem.getTip());
                            inputTextDefinition.setHelpItemId(radioItem.getHelpItemId());
                            // The colspan is the number of distinct option keys, so duplicate keys
                            // make it smaller than the option count, for example keys a, b, a give
                            // 2.
                            buffer.append("      <td colspan=\"" + optionMap.size() + "\" class=\"alignRight\">" + AbstractDIFTag.getWebUIHTMLGenerator().getFormHiddenField(radioItem.getId(), value) + InputHTMLGenerator.getInputTextHTML(contextTag, inputTextDefinition) + "</td>");

                        }
                        else
                        {
                            for(Option<String> option : radioGroupDefinition.getOptions())
                            {
                                String checked;
                                if(value.equals(option.getKey()))
                                {
                                    checked = " checked";
                                }
                                else
                                {
                                    checked = "";
                                }

                                String valignClassCss = "";
                                String columnWidthClassCss = "";

                                // Only "bottom" and "middle" add a vertical-alignment class; any
                                // other value leaves the default.
                                if(radioItem.getValign() != null)
                                {
                                    if(radioItem.getValign().equals("bottom"))
                                    {
                                        valignClassCss = "valignbottom";
                                    }
                                    else if(radioItem.getValign().equals("middle"))
                                    {
                                        valignClassCss = "valignmiddle";
                                    }
                                }

                                // When a column width is set, each option cell gets
                                // radioColumnWidth, and a CSS contribution defining it in pixels
                                // is added, for example 40 gives ".radioColumnWidth { width: 40px
                                // }".
                                if(radioGroupDefinition.getColumnWidth() != null)
                                {
                                    columnWidthClassCss = "radioColumnWidth";
                                    CSSDocumentContribution contrib = new CSSDocumentContribution(columnWidthClassCss);
                                    contrib.addClass(".radioColumnWidth { width: " + radioGroupDefinition.getColumnWidth().toString() + "px }");
                                    contextTag.getContributions().addContribution(contrib);
                                }

                                // The option text is repeated in each cell in a
                                // radioResponsiveDesc label alongside the header cell.
                                buffer.append("      <td class=\"inputcenter " + valignClassCss + " " + columnWidthClassCss + "\"><input type=\"radio\" name=\"" + radioItem.getId() + "\" id=\"" + radioItem.getId() + option.getKey() + "\" value=\"" + option.getKey() + "\"" + contextTag.getTabIndexAttribute() + checked + "/><label class=\"radioResponsiveDesc label-radio\">" + option.getValue() + "</label></td>");

                                StringBuffer snippetOnChange = new StringBuffer();
                                // The onChange code is bound as a click handler on each individual
                                // radio input, found by the same item-id-plus-key id used in the
                                // markup.
                                if(StringUtils.isNotBlank(radioItem.getOnChange()) && UILevel.RICH_CLIENT.equals(contextTag.getUILevel()))
                                {
                                    snippetOnChange.append("var " + radioItem.getId() + option.getKey() + "toOnChange = Ext.get(\"" + radioItem.getId() + option.getKey() + "\");\n");
                                    snippetOnChange.append(radioItem.getId() + option.getKey() + "toOnChange.on(\"click\", function() {" + radioItem.getOnChange() + "});\n  ");
                                }
                                // At the rich-client level a contribution is added for every
                                // option cell, even when the snippet is empty.
                                if(UILevel.RICH_CLIENT.equals(contextTag.getUILevel()))
                                {
                                    JavaScriptDocumentContribution onChangeContribution = new JavaScriptDocumentContribution();
                                    onChangeContribution.addJavaScriptSnippet(snippetOnChange.toString());
                                    onChangeContribution.setScope(ScriptletScope.ON_LOAD);
                                    contextTag.getContributions().addContribution(onChangeContribution);
                                }
                            }
                        }

                        // The clear icon appears only for editable rows with allowClear. Its click
                        // calls dif.html.Forms.clearRadio with the form name and item id, and its
                        // alt and title text come from the "clearRadioValue" message in the
                        // context language.
                        if(!radioItem.isReadonly() && !radioGroupDefinition.isReadonly() && !radioGroupDefinition.getFormDefinition().isReadonly() && radioItem.getAllowClear())
                        {
                            String tip = AbstractDIFTag.getTagMessages(AbstractDIFTag.class, contextTag.getLanguage()).get("clearRadioValue");
                            buffer.append("<td><img class=\"pointerCursor radioIconErase\" src=\"img/icon_erase.png\" alt=\"" + tip + "\" title=\"" + tip + "\" onclick=\"dif.html.Forms.clearRadio('" + radioItem.getFormDefinition().getName() + "','" + radioItem.getId() + "');\"/></td>");
                        }

                        buffer.append("    </tr>");
                    }
                }
            }
            else
            {
                // Other layouts: one header cell per radio item and one row per option.
                // Indentation items are ignored throughout this layout.
                for(RadioGroupDefinitionItem item : radioGroupDefinition.getItems())
                {
                    if(item.getInputType() == InputType.RADIO)
                    {
                        // The column width is applied here as a width attribute rather than the
                        // CSS class used in the "left" layout.
                        buffer.append(
                            "      <th scope=\"col\" " + (radioGroupDefinition.getColumnWidth() != null ? "width=\"" + radioGroupDefinition.getColumnWidth() + "\"" : "") + "><abbr title=\"" +
                                item.getLabel() + "\">" + AbstractDIFTag.getWebUIHTMLGenerator().getHTMLInFormLayoutForLabel(contextTag, radioGroupDefinition,
                                    item.getInputType() == InputType.RADIO ? item.getId() : null,
                                    radioGroupDefinition.getLabelHTML(contextTag,
                                    item.getInputType() == InputType.RADIO ? item.getId() : null, item.getLabel(), false,
                                    item.getLabelWidth(), item.getLabelCSSClass()),
                                    item.getTip(), item.getHelpItemId(), true, null) +
                                    "</abbr></th>");
                    }
                }
                buffer.append("    </tr>");
                // Rows alternate between tdcolor and an unclassed row, starting with tdcolor.
                oddRow = true;
                insideIndentation = false;
                for(Option<String> option : radioGroupDefinition.getOptions())
                {
                    if(oddRow)
                    {
                        buffer.append("    <tr class=\"tdcolor\">");
                    }
                    else
                    {
                        buffer.append("    <tr>");
                    }
                    oddRow = !oddRow;
                    if(insideIndentation)
                    {
                        buffer.append("      <td class=\"firstindent\">");
                    }
                    else
                    {
                        buffer.append("      <td>");
                    }
                    buffer.append("<label class=\"labelnormal\">" + option.getValue() + "</label>");
                    buffer.append("</td>");

                    // Each option row gets one cell per radio item, checked when that item's
                    // submitted value equals this row's option key. Readonly flags are not
                    // consulted in this layout.
                    for(RadioGroupDefinitionItem item : radioGroupDefinition.getItems())
                    {
                        if(item.getInputType() == InputType.RADIO)
                        {
                            InputRadioDefinition radioItem = ((InputRadioDefinition) item);
                            String value;
                            try
                            {
                                // The value is looked up again for every option and item pair,
                                // with the same fallback to "".
                                value = contextTag.getParameterValueAsString(radioItem.getId());
                                if(value == null)
                                {
                                    value = "";
                                }
                            }
                            catch(ParameterException e)
                            {
                                value = "";
                            }
                            String checked;
                            if(value.equals(option.getKey()))
                            {
                                checked = " checked";
                            }
                            else
                            {
                                checked = "";
                            }

                            buffer.append("      <td class=\"inputcenter\"><input type=\"radio\" name=\"" + radioItem.getId() + "\" id=\"" + radioItem.getId() + option.getKey() + "\" value=\"" + option.getKey() + "\"" + contextTag.getTabIndexAttribute() + checked + "/></td>");

                            StringBuffer snippetOnChange = new StringBuffer();
                            // This uses the same click binding as the "left" layout, keyed by the
                            // item-id-plus-option-key input id.
                            if(StringUtils.isNotBlank(radioItem.getOnChange()) && UILevel.RICH_CLIENT.equals(contextTag.getUILevel()))
                            {
                                snippetOnChange.append("var " + radioItem.getId() + option.getKey() + "toOnChange = Ext.get(\"" + radioItem.getId() + option.getKey() + "\");\n");
                                snippetOnChange.append(radioItem.getId() + option.getKey() + "toOnChange.on(\"click\", function() {" + radioItem.getOnChange() + "});\n  ");
                            }
                            if(UILevel.RICH_CLIENT.equals(contextTag.getUILevel()))
                            {
                                JavaScriptDocumentContribution onChangeContribution = new JavaScriptDocumentContribution();
                                onChangeContribution.addJavaScriptSnippet(snippetOnChange.toString());
                                onChangeContribution.setScope(ScriptletScope.ON_LOAD);
                                contextTag.getContributions().addContribution(onChangeContribution);
                            }
                        }
                    }
                    buffer.append("    </tr>");
                }
            }
            buffer.append("  </tbody></table>");
        }
        // The closing option legend is written for editable groups only, and printLegend still
        // requires isLegend().
        if(!radioGroupDefinition.isReadonly() && !radioGroupDefinition.getFormDefinition().isReadonly())
        {
            printLegend(contextTag, radioGroupDefinition, buffer);
        }

        // The closing tags mirror the opening conditions in reverse order: fieldset first, then
        // the multi-column cell.
        if(radioGroupDefinition.isBorder())
        {
            buffer.append("</fieldset>");
        }
        if(("twocol".equalsIgnoreCase(formLayout) || ("tabular".equalsIgnoreCase(formLayout))))
        {
            buffer.append(formComponent.getMultiColumCellEnd());
        }

        return buffer;
    }

    /**
     * Writes the option legend only when isLegend() is true. It is a fieldset with the localized
     * "legend" heading and one line per option, separated by <br />: the value in an abbr, a dash,
     * then the description, or the value again when there is none. For example, value "S" with
     * description "Sometimes" gives "S - Sometimes", and without a description it gives "S - S".
     * An empty option list still writes the fieldset with an empty paragraph.
     */
    protected static void printLegend(IDIF2TagExecutionContext tag, InputRadioGroupDefinition definition, StringBuffer buffer) throws IOException
    {

        if(definition.isLegend())
        {
            buffer.append("  <fieldset>");
            buffer.append("    <legend class=\"legendscale\">" + tag.getTagMessage("legend") + "</legend>");
            buffer.append("    <p>");
            boolean first = true;
            for(Option<String> option : definition.getOptions())
            {
                // The first flag puts <br /> only between entries, never before the first or after
                // the last.
                if(first)
                {
                    first = false;
                }
                else
                {
                    buffer.append("<br />");
                }
                buffer.append("<span><abbr title=\"" + option.getValue() + "\">" + option.getValue() + "</abbr></span> - ");
                if(option.getDescription() == null)
                {
                    buffer.append(option.getValue());
                }
                else
                {
                    buffer.append(option.getDescription());
                }
            }
            buffer.append("</p>");
            buffer.append("  </fieldset>");
        }
    }

}
