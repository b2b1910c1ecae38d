/*
 * Grid calc field that puts a fixed text in front of an attribute read through BeanInspector, and
 * sorts by the raw attribute.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.common.BeanInspector;

public class Prefix extends AbstractCalcField {
    
    private final String    attributeName;
    private final String    prefix;

    public Prefix(String attributeName, String prefix ) {
        this.attributeName = attributeName;
        this.prefix = prefix;
    }
    
    @Override
    public String getOrderByField() {
        return attributeName;
    }
    
    @Override
    public String getValue(Object record, String calcFieldID ) {
        if (record == null) {
            return null;
        }
        String value = BeanInspector.getValueAsString(record, this.attributeName);
        // A null attribute returns null rather than the prefix alone. Example: prefix "#" and
        // value "12" give "#12".
        if (value == null) {
            return null;
        }
        return this.prefix + value;
    }
    
}
