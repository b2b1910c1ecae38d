/*
 * A variant of Checked that shows a check icon only when the comparison holds, and an empty cell
 * otherwise. Construction, attribute reading and the EQUALS/NOT_EQUALS rule are those of Checked,
 * through its protected fields. Plain-text mode still returns messageEqual or messageNotEqual.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;

public class Checked2 extends Checked {

    /**
     * With these two constructors the messages default to empty and the comparison to EQUALS, as
     * in Checked.
     */
    public Checked2(String attributeName, String valueToCompare) {

        super(attributeName, valueToCompare, null, null);
    }

    public Checked2(String attributeName, String valueToCompare, String messageEqual, String messageNotEqual) {

        super(attributeName, valueToCompare, messageEqual, messageNotEqual);
    }

    public Checked2(String attributeName, String valueToCompare, String messageEqual, String messageNotEqual, ComparisonType comparison) {

        super(attributeName, valueToCompare, messageEqual, messageNotEqual, comparison);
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

        boolean valueIsEqual =
                ComparisonType.EQUALS.equals(comparison) && valueToCompare.equalsIgnoreCase(value) || ComparisonType.NOT_EQUALS.equals(comparison)
                        && !valueToCompare.equalsIgnoreCase(value);

        if (this.isPlainTextMode()) {

            return valueIsEqual ? messageEqual : messageNotEqual;
        }

        if (valueIsEqual) {

            result = "<img alt=\"" + messageEqual + "\"  title=\"" + messageEqual + "\" src=\"img/icon_check_p.png\"/>";
        } else {

            // A failed comparison renders nothing, where Checked shows a no icon, so
            // messageNotEqual only appears in plain-text mode.
            result = "";
        }

        return result;
    }
}
