/*
 * Builds an HTML grid cell from two attributes: an HTML-escaped title in bold, optionally set as a
 * large paragraph, followed by the escaped description.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Use this in grid columns to show a text description with a title in bold.
 */
public class TitleDescriptionCalcField extends AbstractCalcField {

	private boolean largeTitle = false;

	private String titleField; 
	private String descriptionField;

	public TitleDescriptionCalcField(String titleField, String descriptionField) {
		this(titleField, descriptionField, false);
	} 

	public TitleDescriptionCalcField(String titleField, String descriptionField, boolean largeTitle) {
		this.titleField = titleField;
		this.descriptionField = descriptionField;
		this.largeTitle = largeTitle;
	}

	@Override
	public String getOrderByField() {
		return titleField;
	}

	@Override
	public String getValue(Object record, String calcFieldID) throws ConfigurationException {
		// The record must implement IBeanAttributes, since any other object fails this cast with
		// ClassCastException.
		IBeanAttributes bean = (IBeanAttributes)record;
		String title = ((IBeanAttributes)record).getAttributeAsString(titleField);
		String description = ((IBeanAttributes)record).getAttributeAsString(descriptionField);
		StringBuilder b = new StringBuilder();
		// A blank title or description adds no markup at all.
		if (StringUtils.isNotBlank(title)) {
			if (largeTitle) {
				// Example: a title of "A&B" with largeTitle set gives the paragraph tag wrapped
				// around "A&amp;B".
				b.append("<p class=\"bold font150 paddingbottom10\">" + StringEscapeUtils.escapeHtml(bean.getAttributeAsString(titleField)) +"</p>");
			} else {
				b.append("<b>" + StringEscapeUtils.escapeHtml(bean.getAttributeAsString(titleField)) +"</b>");
			}
		}
		// The break separates title and description only when both are shown. A large title is
		// already a paragraph block, so no break is added after it.
		if (StringUtils.isNotBlank(title) && StringUtils.isNotBlank(description) && !largeTitle) {
			b.append("<br/>");
		}
		if (StringUtils.isNotBlank(description)) {
			b.append(StringEscapeUtils.escapeHtml(description));
		}
		return b.toString();
	}

}
