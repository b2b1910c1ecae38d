/*
 * Renders a yes/no cell by comparing a record attribute, ignoring case, with a fixed value. The
 * attribute is read as text through IBeanAttributes or BeanInspector. The outcome picks a message,
 * which is returned as-is in plain-text mode and otherwise used as the alt and title of a yes or
 * no icon. Checked2 reuses the protected fields and overrides only getValue.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class Checked extends AbstractCalcField {

    protected final String          attributeName;

    protected final ComparisonType  comparison;

    protected final String          messageEqual;

    protected final String          messageNotEqual;

    protected final String          valueToCompare;

    public Checked(String attributeName, String valueToCompare) {

        this(attributeName, valueToCompare, null, null);
    }

    public Checked(String attributeName, String valueToCompare, String messageEqual, String messageNotEqual) {

        this(attributeName, valueToCompare, messageEqual, messageNotEqual, ComparisonType.EQUALS);
    }

    public Checked(String attributeName, String valueToCompare, String messageEqual, String messageNotEqual, ComparisonType comparison) {

        this.valueToCompare = valueToCompare;
        this.attributeName = attributeName;
        // Null messages become empty, so the plain-text result and the image attributes never
        // contain the text "null" that string concatenation would produce.
        this.messageEqual = StringUtils.nvl(messageEqual, "");
        this.messageNotEqual = StringUtils.nvl(messageNotEqual, "");
        this.comparison = comparison;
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

        if (record instanceof IBeanAttributes) {

            value = ((IBeanAttributes) record).getAttributeAsString(attributeName);
        } else {

            value = BeanInspector.getValueAsString(record, attributeName);
        }

        String result = "";

        // EQUALS matches when the value equals valueToCompare ignoring case, and NOT_EQUALS when
        // it does not. A null value never equals, so it counts as a match only under NOT_EQUALS.
        // For example, valueToCompare "S" with value "s" gives true for EQUALS and false for
        // NOT_EQUALS. A null comparison gives false.
        boolean valueIsEqual =
                ComparisonType.EQUALS.equals(comparison) && valueToCompare.equalsIgnoreCase(value) || ComparisonType.NOT_EQUALS.equals(comparison)
                        && !valueToCompare.equalsIgnoreCase(value);

        if (this.isPlainTextMode()) {

            return valueIsEqual ? messageEqual : messageNotEqual;
        }

        if (valueIsEqual) {

            result = "<img alt=\"" + messageEqual + "\"  title=\"" + messageEqual + "\" src=\"img/icontable_yes.png\"/>";
        } else {

            result = "<img alt=\"" + messageNotEqual + "\" title=\"" + messageNotEqual + "\" src=\"img/icontable_no.png\"/>";
        }

        return result;
    }

    public enum ComparisonType {

        EQUALS, NOT_EQUALS;
    }
}
