/*
 * Renders a form fieldset tag and collects the input fields nested inside it. In doStartTag, a
 * blank id is replaced with one generated by the document tag. A FieldSetDefinition is then built
 * from the tag attributes and the enclosing form component, the opening HTML is printed, and the
 * body is buffered. Nested inputs call addFieldToForm while the body runs: each one is linked to
 * this fieldset's definition, stored by id, and passed on to the enclosing form. In customDoEndTag
 * the buffered body becomes the definition's inner content and the closing HTML is printed. The
 * enclosing form is looked up once and cached in form.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormInputContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.FieldSetDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.IFormInputDefinition;
import pt.bratevex.utils.common.StringUtils;

public class FieldSet extends AbstractInnerDIFTag implements IFormInputContainer {

	private static final long				serialVersionUID	= -8805849501971285823L;
	/**
	 * Accepted values for layout; the default is LAYOUT_POLL, here and again after cleanUp.
	 */
	public static final String				LAYOUT_FREE			= "free";
	public static final String				LAYOUT_POLL			= "poll";
	public static final String				LAYOUT_TABULAR		= "tabular";
	public static final String				LAYOUT_TWOCOLUMN	= "twocol";

	private boolean							border				= true;
	private boolean							collapsed			= false;
	private boolean							collapsible			= false;
	private String							cssClass;

	/**
	 * Nested input definitions keyed by input id, so a second input with the same id replaces the
	 * first. The map is created again in doStartTag and given to the definition before any body
	 * field is added.
	 */
	private Map<String, IFormInputDefinition> fieldInputDefinitions = new HashMap<String, IFormInputDefinition>();
	/**
	 * Null until doStartTag builds it. addFieldToForm and customDoEndTag dereference it, so they
	 * need doStartTag to have run first.
	 */
	FieldSetDefinition						fieldSetDefinition	= null;
	/**
	 * Cached IFormComponent ancestor, filled lazily by getFormComponent. It is set back to null in
	 * doStartTag so a reused tag instance looks up its current ancestor again.
	 */
	private IFormComponent					form				= null;
	private String							id;
	private Integer							labelMinWidth		= null;
	private Long							labelWidth			= null;
	public String							layout				= LAYOUT_POLL;
	private String							title				= null;

	public FieldSet() {

	}

	@Override
	public void addFieldToForm(AbstractInputDefinition inputDefinition) {

		// The one-argument form delegates with rootField false.
		addFieldToForm(inputDefinition, false);

	}

	@Override
	public void addFieldToForm(AbstractInputDefinition inputDefinition, boolean rootField) {

		// The input is linked to the definition built in doStartTag, so this only works during the
		// tag body.
		inputDefinition.setParentFieldSet(fieldSetDefinition);
		fieldInputDefinitions.put(inputDefinition.getId(), inputDefinition);
		// The field is always forwarded with rootField false, whatever value was passed in. This
		// needs an IFormComponent ancestor, because getFormComponent returns null when there is
		// none.
		getFormComponent().addFieldToForm(inputDefinition, false);

	}

	@Override
	protected void cleanUp() {

		super.cleanUp();

		// Each field goes back to its declared initial value, so a pooled instance starts its next
		// use from the defaults.
		this.id = null;
		this.border = true;
		this.collapsed = false;
		this.collapsible = false;
		this.cssClass = null;
		this.fieldInputDefinitions = new HashMap<String, IFormInputDefinition>();
		this.form = null;
		this.labelMinWidth = null;
		this.labelWidth = null;
		this.layout = LAYOUT_POLL;
		this.title = null;
		this.fieldSetDefinition = null;

	}

	@Override
	protected void customDoEndTag() throws JspException {

		try {
			JspWriter out = this.pageContext.getOut();
			BodyContent bodyContent = this.getBodyContent();
			// The definition only needs to know whether some FormText ancestor exists, so the
			// result is turned into a boolean below.
			FormText parentFormText = findAncestorWithClass(FormText.class);
			// The body buffered because of EVAL_BODY_BUFFERED becomes the fieldset's inner content
			// before the closing HTML is generated.
			this.fieldSetDefinition.setInnerComponentContent(bodyContent.getString());
			out.print(fieldSetDefinition.generateSpecificHTMLAfterContent(this, getFormComponent(), parentFormText != null));

		} catch (IOException exception) {

			throw new JspException("Could not write to the page!", exception);

		}

	}

	@Override
	public int doStartTag() throws JspException {

		try {

			// The id is set before the definition is built, so a generated id reaches both the
			// definition and the HTML.
			if (StringUtils.isEmpty(this.getId())) {
				setId(getDocumentTag().getComponentGeneratedId());
			}
			
			// Clearing the cache and the map before building the definition stops a reused
			// instance from keeping the form or fields of an earlier use.
			this.form = null;
			this.fieldInputDefinitions = new HashMap<String, IFormInputDefinition>();
			this.fieldSetDefinition = new FieldSetDefinition(getFormComponent());

			this.fieldSetDefinition.setId(getId());
			this.fieldSetDefinition.setBorder(this.isBorder());
			this.fieldSetDefinition.setCssClass(this.getCssClass());
			this.fieldSetDefinition.setCollapsed(this.isCollapsed());
			this.fieldSetDefinition.setCollapsible(this.isCollapsible());
			this.fieldSetDefinition.setLabelWidth(this.getLabelWidth());
			this.fieldSetDefinition.setLabelMinWidth(this.getLabelMinWidth());
			this.fieldSetDefinition.setLayout(this.getLayout());
			// The title is given to the definition both as its label and, below, as its title.
			this.fieldSetDefinition.setLabel(this.getTitle());
			this.fieldSetDefinition.setFields(this.fieldInputDefinitions);
			this.fieldSetDefinition.setTitle(this.getTitle());

			JspWriter out = this.pageContext.getOut();
			FormText parentFormText = findAncestorWithClass(FormText.class);
			out.print(fieldSetDefinition.generateSpecificHTMLBeforeContent(this, getFormComponent(), parentFormText != null));
			// Buffering keeps the body output for customDoEndTag, which then places it inside the
			// fieldset markup.
			return (EVAL_BODY_BUFFERED);

		} catch (IOException exception) {

			throw new JspException("Could not write to the page!", exception);

		}

	}

	public String getCssClass() {

		return cssClass;

	}

	public IFormComponent getFormComponent() {

		if (form == null) {
			// If there is no IFormComponent ancestor this stays null, and the search runs again on
			// every call.
			form = (IFormComponent) findAncestorWithClass(this, IFormComponent.class);
		}

		return form;

	}

	public String getId() {

		return this.id;

	}

	/**
	 * @return the labelMinWidth
	 */
	public Integer getLabelMinWidth() {

		return this.labelMinWidth;

	}

	/**
	 * @return the labelWidth
	 */
	public Long getLabelWidth() {

		return this.labelWidth;

	}

	/**
	 * <p>
	 * The type of layout to assume.
	 * </p>
	 * 
	 * @return the layout type
	 * @see #LAYOUT_FREE
	 * @see #LAYOUT_POLL
	 * @see #LAYOUT_TABULAR
	 * @see #LAYOUT_TWOCOLUMN
	 */
	public String getLayout() {

		return this.layout;

	}

	/**
	 * Get the title for the FieldSet tag.
	 * 
	 * @return the title to use in the title section of the FieldSet tag.
	 */
	public String getTitle() {

		return this.title;

	}

	public boolean isBorder() {

		return this.border;

	}

	/**
	 * @return the collapsed
	 */
	public boolean isCollapsed() {

		return this.collapsed;

	}

	/**
	 * @return the collapsible
	 */
	public boolean isCollapsible() {

		return this.collapsible;

	}

	public void setBorder(boolean border) {

		this.border = border;

	}

	/**
	 * @param collapsed
	 *            the collapsed to set
	 */
	public void setCollapsed(boolean collapsed) {

		this.collapsed = collapsed;

	}

	/**
	 * @param collapsible
	 *            the collapsible to set
	 */
	public void setCollapsible(boolean collapsible) {

		this.collapsible = collapsible;

	}

	public void setCssClass(String cssClass) {

		this.cssClass = cssClass;

	}

	public void setId(String id) {

		this.id = id;

	}

	/**
	 * @param labelMinWidth
	 *            the labelMinWidth to set
	 */
	public void setLabelMinWidth(Integer labelMinWidth) {

		this.labelMinWidth = labelMinWidth;

	}

	/**
	 * @param labelWidth
	 *            the labelWidth to set
	 */
	public void setLabelWidth(Long labelWidth) {

		this.labelWidth = labelWidth;

	}

	public void setLayout(String layout) {

		this.layout = layout;

	}

	/**
	 * Set the field set title.
	 * 
	 * @param title
	 *            The title for the field set tag.
	 */
	public void setTitle(String title) {

		this.title = title;

	}

}
