/*
 * Grid calculated column that reads a text attribute from the row bean and shortens it to maxSize
 * characters with StringUtils.abbreviateToMaxChars. When a second attribute path is given, it is
 * combined with the primary one through StringUtils.nvl, primary first. The column reports the
 * primary attribute path as its ordering field.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class AbbreviateCalcField extends AbstractCalcField {

	private String 	alternativeAttributePath;
	private String	attributePath;
	private Integer	maxSize;

	public AbbreviateCalcField(String attributePath, Integer maxSize) {
		this.attributePath = attributePath;
		this.maxSize = maxSize;
	}

	public AbbreviateCalcField(String attributePath, String alternativeAttributePath, Integer maxSize) {
		this.attributePath = attributePath;
		this.alternativeAttributePath = alternativeAttributePath;
		this.maxSize = maxSize;
	}

	@Override
	public String getOrderByField() {
		return attributePath;
	}

	@Override
	public String getValue(Object rowData, String calcFieldID) {
		// rowData must implement IBeanAttributes, or the cast throws ClassCastException.
		IBeanAttributes bean = (IBeanAttributes) rowData;
		// A blank fallback path counts as none, so only the primary attribute is read.
		if (StringUtils.isNotBlank(alternativeAttributePath)){
			return StringUtils.abbreviateToMaxChars(StringUtils.nvl(bean.getAttributeAsString(attributePath), bean.getAttributeAsString(alternativeAttributePath)), maxSize);
		}
		return StringUtils.abbreviateToMaxChars(bean.getAttributeAsString(attributePath) ,maxSize);
	}

}
