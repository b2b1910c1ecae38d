/*
 * Strips markup from a text attribute of a grid record: tags are removed first, then escaped
 * entities are decoded, leaving plain text.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.EscapeUtils;
import pt.bratevex.utils.common.IBeanAttributes;

public class PlainText extends AbstractCalcField {
    
    private final String attributeName;

    public PlainText(String attributeName) {
        this.attributeName = attributeName;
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
        
        String value;
        
        if (record instanceof IBeanAttributes) {
            value = ((IBeanAttributes) record).getAttributeAsString(this.attributeName);
        } else {
            value = BeanInspector.getValueAsString(record, this.attributeName);
        }
        
        if (value == null) {
            return null;
        }
        
        // The non-greedy pattern removes each "<...>" separately, so "<b>x</b>" becomes "x".
        // Because "." does not match line breaks, a tag split across lines stays. Decoding runs
        // after tag removal, so an encoded "&lt;b&gt;" survives as a literal "<b>".
        return StringEscapeUtils.unescapeHtml(EscapeUtils.unescape(value.replaceAll("\\<.*?>","")));
    }
    
}
