/*
 * Renders a checkbox per grid row that edits one attribute of a client-side store record in place.
 * getContributions adds to the page head a JavaScript function named after the store component and
 * attribute. getValue emits a checkbox whose onclick calls that function with the row's ID field
 * value. The function finds the record in the store by storeIDField and sets the attribute to
 * trueValue or falseValue, depending on the checkbox state. In plain-text mode the raw attribute
 * value is shown instead.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;

public class CheckedEditorCalc extends AbstractCalcField {

    private String attributeName;

    private String falseValue;

    private String storeComponentID;

    private String storeIDField;

    private String trueValue;

    /**
     * trueValue and falseValue are written into the script as single-quoted JavaScript literals,
     * and trueValue also decides whether a row starts checked.
     */
    public CheckedEditorCalc(String storeComponentID, String storeIDField, String attributeName, String trueValue, String falseValue) {

        this.storeComponentID = storeComponentID;
        this.storeIDField = storeIDField;
        this.attributeName = attributeName;
        this.trueValue = trueValue;
        this.falseValue = falseValue;
    }

    @Override
    public List<IDocumentContribution> getContributions(IDIF2TagExecutionContext tag, String calcFieldID) {

        List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();
        StringBuffer buffer = new StringBuffer();

        // This function name must match the one built in getValue for the same storeComponentID
        // and attributeName, or the onclick handler calls nothing.
        buffer.append("function toogleCheckEditorColumn_" + storeComponentID + "_" + attributeName + "(sender, recordID) {\n");
        // The store is reached through the global variable extvar_<storeComponentID>_store.
        buffer.append("    var store = extvar_" + storeComponentID + "_store;\n");
        buffer.append("    var newFieldValue = (sender.checked ? '" + trueValue + "' : '" + falseValue + "');\n");
        buffer.append("    var record = store.findRecord('" + storeIDField + "', recordID);\n");
        buffer.append("    record.set('" + attributeName + "', newFieldValue);\n");
        buffer.append("}");

        JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution();
        contrib.setScope(ScriptletScope.HEAD);
        contrib.addJavaScriptSnippet(buffer.toString());
        contrib.setOrder(1000);
        list.add(contrib);

        return list;
    }

    @Override
    public String getOrderByField() {

        return attributeName;
    }

    @Override
    public String getValue(Object record, String calcFieldID) {

        if (record == null) {

            return null;
        }

        String value = null;
        // The ID field value becomes both part of the input name and the argument that identifies
        // the record for the toggle function.
        String idFieldValue = null;

        if (record instanceof IBeanAttributes) {

            value = ((IBeanAttributes) record).getAttributeAsString(attributeName);
            idFieldValue = ((IBeanAttributes) record).getAttributeAsString(storeIDField);
        } else {

            value = BeanInspector.getValueAsString(record, attributeName);
            idFieldValue = BeanInspector.getValueAsString(record, storeIDField);
        }

        String result = "";

        if (this.isPlainTextMode()) {

            return value;
        }

        try {

            // The box starts checked only when the value equals trueValue exactly, case included,
            // unlike the case-insensitive match in Checked. The ID is HTML-escaped in the name and
            // JavaScript-escaped inside the quoted onclick argument. A null ID goes in as the text
            // "null", since StringBuilder appends null references that way.
            result =
                    new StringBuilder().append("<input class=\"valignmiddle\" name=\"").append(storeComponentID).append(escapeHtmlAttribute(idFieldValue))
                            .append("\"").append(" onclick=\"toogleCheckEditorColumn_").append(storeComponentID).append("_").append(attributeName)
                            .append("(this, '").append(escapeJavaScriptString(idFieldValue)).append("')\"")
                            .append(trueValue.equals(value) ? " checked=\"true\"" : "")
                            .append(" type=\"checkbox\"/> ").toString();
        } catch (Exception e) {

            // Any failure while building the markup is printed and leaves the cell empty.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Escapes the five HTML-significant characters so the text can sit inside a quoted attribute.
     * For example, a"b becomes a&quot;b. Null is returned as null.
     */
    private static String escapeHtmlAttribute(String text) {

        if (text == null) {

            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());

        for (char c: text.toCharArray()) {

            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }

        return sb.toString();
    }

    private static String escapeJavaScriptString(String text) {

        if (text == null) {

            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());

        for (char c: text.toCharArray()) {

            if (c < 128 && Character.isLetterOrDigit(c)) {

                sb.append(c);
            } else {

                sb.append(String.format("\\u%04x", (int) c));
            }
        }

        return sb.toString();
    }
}
