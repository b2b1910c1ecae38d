/*
 * Renders a form fieldset as HTML in two halves. generateSpecificHTMLBeforeContent opens the
 * wrappers, and generateSpecificHTMLAfterContent appends the inner content and then closes the
 * wrappers in reverse order. Both halves test the same layout, collapsible, border, cssClass and
 * responsive settings, and those settings must not change between the two calls or the tags will
 * not match. The before half must run first, because it can rewrite the layout to poll.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.utils.common.StringUtils;

public class FieldSetDefinition extends AbstractInputDefinition {

	/**
	 * Compared case-insensitively against twocol and tabular, which both wrap the content in a
	 * table; any other value renders without a table.
	 */
	public String		layout  = "poll";													// "poll"|(twocol|tabular)
	private boolean		border = true;
	private boolean		collapsed = false;
	private boolean		collapsible = false;
	/**
	 * Keyed by field name, so adding a second field under the same name replaces the first.
	 */
	private Map<String, IFormInputDefinition> fields = new HashMap<String, IFormInputDefinition>();
	private Integer		labelMinWidth = null;
	private Long		labelWidth = null;
	private String		title;

	public FieldSetDefinition(IFormDefinition formDefinition) {

		super(formDefinition);
	}

	public void addFieldToForm(String fieldName, IFormInputDefinition input) {

		getFields().put(fieldName, input);
	}

	/**
	 * Registers this fieldset with the form and emits the inner content. It then closes, innermost
	 * first, whatever the before half opened: the twocol row, the table, the collapsible divs or
	 * fieldset, the responsive column div and finally the cssClass div.
	 */
	public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {

		StringBuffer buffer = new StringBuffer();

		// Only at the rich-client level, a collapsible fieldset gets its script from the UI API.
		// The script is bound to the placeholder div id and to the wrapper whose id is the
		// fieldset id plus _content.
		if (isCollapsible() && (parentTag.getUILevel() == UILevel.RICH_CLIENT)) {

			parentTag.getContributions().addContributions(
				parentTag.getWebUIJavascriptAPI().getAPIImpl()
					.getFieldSet(parentTag.getWebUIModeDescriptor(), form, getId(), getId() + "_content", this));

		}

		// adicionar ao form a configuração
		form.addFieldToForm(this);

		buffer.append(getInnerComponentContent());

		// Only twocol leaves a row open, so only twocol needs the extra closing row tag.
		if ("twocol".equalsIgnoreCase(getLayout())) {

			buffer.append("</tr>\n");
		}

		if ("twocol".equalsIgnoreCase(getLayout()) || "tabular".equalsIgnoreCase(getLayout())) {

			buffer.append("</tbody></table>\n");
		}

		// Uses the same condition as the opening branch. Collapsible rich-client output closes two
		// divs, a bordered fieldset closes its fieldset element, and a borderless one closes
		// nothing here.
		if (isCollapsible() && (parentTag.getUILevel() == UILevel.RICH_CLIENT)) {

			buffer.append("</div></div>\n");
		}
		else
		if (isBorder()) {

			buffer.append("</fieldset>\n");
		}

		if (form.isResponsiveFieldset()) {
			buffer.append("</div>\n");
		}

		if (StringUtils.isNotBlank(getCssClass())) {
			buffer.append("</div>\n");
		}

		return buffer.toString();
	}

	public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {

		StringBuffer buffer = new StringBuffer();

		form.setHasFieldSets(true);

		// At the accessibility level, table layouts are replaced by poll on this instance itself.
		// The after half and any later render of the same object therefore see poll too.
		if (UILevel.ACCESSIBILITY.equals(parentTag.getUILevel()) && ("twocol".equalsIgnoreCase(getLayout()) || "tabular".equalsIgnoreCase(getLayout()))) {

			layout = "poll";
		}

		// For a labelWidth of 120, this adds a contribution named labelWidth120 that holds the
		// rule .labelWidth120 { width: 120px }.
		if (getLabelWidth() != null) {

			CSSDocumentContribution contrib = new CSSDocumentContribution("labelWidth" + getLabelWidth().toString());

			contrib.addClass(".labelWidth" + getLabelWidth().toString() + " { width: " + getLabelWidth().toString() + "px }");

			parentTag.getContributions().addContribution(contrib);
		}

		// Follows the same pattern for labelMinWidth, emitting a min-width rule instead.
		if (getLabelMinWidth() != null) {

			CSSDocumentContribution contrib = new CSSDocumentContribution("labelMinWidth" + getLabelMinWidth().toString());

			contrib.addClass(".labelMinWidth" + getLabelMinWidth().toString() + " { min-width: " + getLabelMinWidth().toString() + "px }");

			parentTag.getContributions().addContribution(contrib);
		}

		// This is the outermost wrapper, so the after half closes it last.
		if (StringUtils.isNotBlank(getCssClass())) {
			buffer.append("<div class=\"" + getCssClass() + "\">\n");
		}

		if (form.isResponsiveFieldset()) {
			buffer.append("<div class=\"resp-fs-column\">\n");
		}

		// Below the rich-client level, collapsible is ignored and the border setting decides the
		// markup.
		if (isCollapsible() && (parentTag.getUILevel() == UILevel.RICH_CLIENT)) {

			buffer.append("<div><div id=\"" + getId() + "\"></div>\n");
			buffer.append("<div id=\"" + getId() + "_content\">\n");
		}
		else
		if (isBorder()) {

			buffer.append("<fieldset " + " id=\"" + getId() + "\">\n");

			if (getTitle() != null && !"".equals(getTitle())) {

				buffer.append("<legend>" + getTitle() + "</legend>\n");
			}
		}
		else {

			// Without a border, the title becomes a plain label followed by two line breaks.
			if (getTitle() != null && !"".equals(getTitle())) {

				buffer.append("<label>" + getTitle() + "</label><br /><br />\n");
			}
		}

		if ("twocol".equalsIgnoreCase(getLayout()) || "tabular".equalsIgnoreCase(getLayout())) {

			// Resets the form's multi-column counter so the new table starts counting from its
			// first column.
			buffer.append("<table cellpadding=1 cellspacing=1 class=\"tablelayoutform responsiveForm\"><tbody>\n");

			// colocar o contador não contemplar se dentro da form há fieldsets
			form.reinitializeMultiColumnCounter();
		}

		return buffer.toString();
	}

	/**
	 * @return the fields
	 */
	public Map<String, IFormInputDefinition> getFields() {

		return this.fields;
	}

	/**
	 * @param fields
	 *            the fields to set
	 */
	public void setFields(Map<String, IFormInputDefinition> fields) {

		this.fields = fields;
	}

	/* 
	 * (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition#getInputType()
	 */
	@Override
	public InputType getInputType() {

		return InputType.FIELDSET;
	}

	/**
	 * @return the labelMinWidth
	 */
	public Integer getLabelMinWidth() {

		return this.labelMinWidth;
	}

	/**
	 * @param labelMinWidth
	 *            the labelMinWidth to set
	 */
	public void setLabelMinWidth(Integer labelMinWidth) {

		this.labelMinWidth = labelMinWidth;
	}

	/**
	 * @return the labelWidth
	 */
	public Long getLabelWidth() {

		return this.labelWidth;
	}

	/**
	 * @param labelWidth
	 *            the labelWidth to set
	 */
	public void setLabelWidth(Long labelWidth) {

		this.labelWidth = labelWidth;
	}

	/**
	 * @return the layout
	 */
	public String getLayout() {

		return this.layout;
	}

	/**
	 * @param layout
	 *            the layout to set
	 */
	public void setLayout(String layout) {

		this.layout = layout;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {

		return this.title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {

		this.title = title;
	}

	/**
	 * @return the border
	 */
	public boolean isBorder() {

		return this.border;
	}

	/**
	 * @param border
	 *            the border to set
	 */
	public void setBorder(boolean border) {

		this.border = border;
	}

	/**
	 * @return the collapsed
	 */
	public boolean isCollapsed() {
	
		return this.collapsed;
	}

	/**
	 * @param collapsed the collapsed to set
	 */
	public void setCollapsed(boolean collapsed) {
	
		this.collapsed = collapsed;
	}

	/**
	 * @return the collapsible
	 */
	public boolean isCollapsible() {
	
		return this.collapsible;
	}

	/**
	 * @param collapsible the collapsible to set
	 */
	public void setCollapsible(boolean collapsible) {
	
		this.collapsible = collapsible;
	}

}
