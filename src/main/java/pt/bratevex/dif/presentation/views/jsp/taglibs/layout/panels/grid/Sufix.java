/*
 * Grid calc field that adds a fixed text after an attribute read through BeanInspector, and sorts
 * by the raw attribute.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.common.BeanInspector;

public class Sufix extends AbstractCalcField {
    
    private final String    attributeName;
    private final String sufix;

    public Sufix(String attributeName, String sufix ) {
        this.attributeName = attributeName;
        this.sufix = sufix;
    }
    
    @Override
    public String getOrderByField() {
        return this.attributeName;
    }
    
    @Override
    public String getValue(Object record, String calcFieldID ) {
        if (record == null) {
            return null;
        }
        // Example: value "5" with suffix " kg" gives "5 kg". Only a null record makes this method
        // return null.
        return BeanInspector.getValueAsString(record, this.attributeName) + this.sufix;
    }
    
}
