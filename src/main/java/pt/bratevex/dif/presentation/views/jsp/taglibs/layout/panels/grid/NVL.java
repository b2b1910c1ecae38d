/*
 * Grid calc field that shows an attribute's text, falling back first to a second attribute and
 * then to a fixed text when the value is null or empty. Records that implement IBeanAttributes are
 * read through that interface, and other objects through BeanInspector.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;

public class NVL extends AbstractCalcField {
	
	private final String	attributeName;
	private final String	attributeNullValue;
	private final String	nullValue;

	public NVL(String attributeName, String nullValue) {
		this.attributeName = attributeName;
		this.nullValue = nullValue;
		this.attributeNullValue = null;
	}
	
	public NVL(String attributeName, String attributeNullValue, String nullValue) {
		this.attributeName = attributeName;
		this.nullValue = nullValue;
		this.attributeNullValue = attributeNullValue;
	}
	
	@Override
	public String getOrderByField() {
		return this.attributeName;
	}
	
	@Override
	public String getValue(Object record, String calcFieldID ) {
		String valueAsString = null;
		
		if (record != null) {
			if (record instanceof IBeanAttributes) {
				valueAsString = ((IBeanAttributes) record).getAttributeAsString(this.attributeName);
			} else {
				valueAsString = BeanInspector.getValueAsString(record, this.attributeName);
			}
			
			// An empty string counts as missing, the same as null.
			if ((valueAsString == null) 
					|| ("".equals(valueAsString))) {
				// With the two-argument constructor this is null, so the fallback goes straight to
				// nullValue.
				if (this.attributeNullValue != null) {
					if (record instanceof IBeanAttributes) {
						valueAsString = ((IBeanAttributes) record).getAttributeAsString(this.attributeNullValue);
					} else {
						valueAsString = BeanInspector.getValueAsString(record, this.attributeNullValue);
					}
				}
				
				// Example: an attribute of "" and a null fallback attribute both fail, so
				// nullValue is returned. A null record skips all of this and returns null.
				if ((valueAsString == null) 
						|| ("".equals(valueAsString))) {					
					valueAsString = this.nullValue;
				}
			}
		}
		
		return valueAsString;
	}
	
}
