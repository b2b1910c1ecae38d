package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

/**
 * Useful to represent an attribute, but not repeat it's value
 * so the owner grid does not present it's value repeated when there are parents.
 *
 */
public class NonRepeatingValues extends AbstractCalcField {
	
	private final String keyAttributeName;
	private final String attributeName;
	/**
	 * State is kept across calls, so one instance must see the rows of one grid in display order.
	 */
	private String lastKeyValue = null;
	
	public NonRepeatingValues(String attributeName, String keyAttributeName) {
		this.attributeName = attributeName;
		this.keyAttributeName = keyAttributeName;
	}
	
	/**
	 * Uses the attributeName as the key.
	 * 
	 * @param attributeName
	 */
	public NonRepeatingValues(String attributeName) {
		this.attributeName = attributeName;
		this.keyAttributeName = attributeName;
	}

	@Override
	public String getOrderByField() {
		return attributeName;
	}

	@Override
	public String getValue(Object record, String calcFieldID) {
		IBeanAttributes bean = (IBeanAttributes) record;
		
		String currentKeyValue = bean.getAttributeAsString(keyAttributeName);
		// Null and "" count as equal keys. For keys A, A, B the rows show the value, then "", then
		// the value.
		boolean repeatingKeyValue = StringUtils.nvl(currentKeyValue, "").equals(StringUtils.nvl(lastKeyValue, ""));
		lastKeyValue = currentKeyValue;
		
		return repeatingKeyValue ? "" : bean.getAttributeAsString(attributeName);
	}
}
