/*
 * Calculated grid column that shows one attribute of the record as text, sorted by that same
 * attribute.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;

public class ValueOf extends AbstractCalcField {

	private final String attributeName;

	public ValueOf(String attributeName) {
		this.attributeName = attributeName;
	}

	@Override
	public String getOrderByField() {

		return this.attributeName;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {

		if (record == null) {
			return null;
		} else {
			// Records implementing IBeanAttributes are read through that interface. Any other
			// object is read by bean introspection.
			if (record instanceof IBeanAttributes) {
				return ((IBeanAttributes) record).getAttributeAsString(this.attributeName);
			} else {
				return BeanInspector.getValueAsString(record, this.attributeName);
			}
		}
	}

}
