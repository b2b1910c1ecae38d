/*
 * Shows a record attribute as text passed through StringUtils.camelCaseToString. The attribute is
 * read through IBeanAttributes when the record implements it, and otherwise through BeanInspector;
 * a null record gives null.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class CamelCase extends AbstractCalcField {

    private final String attributeName;

    public CamelCase(String attributeName) {

        this.attributeName = attributeName;
    }

    /**
     * The grid sorts this column by the raw attribute, not by the converted text.
     */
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

        return StringUtils.camelCaseToString(value);
    }
}
