/*
 * Renders a single radio input as a JSP form tag, copying its attributes (layout, options, valign,
 * style, allowClear) into an InputRadioDefinition through generateInputDefinition. When the tag
 * sits inside a RadioGroup tag, its end tag hands itself to that ancestor group before the
 * inherited end-tag processing runs, so the group can collect it as one of its items.
 * getGroupLabel derives a default from the readonly state and the layout when no group label was
 * set.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.util.List;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputRadioDefinition;

public class RadioField extends AbstractFormInput<InputRadioDefinition> implements Cloneable {

	public final static String	LAYOUT_HORIZONTAL	= "horizontal";
	public final static String	LAYOUT_VERTICAL		= "vertical";
	private static final long	serialVersionUID	= 2699823813016874604L;
	
	protected Boolean allowClear = false;
	/**
	 * Starts equal to LAYOUT_HORIZONTAL, and customCleanUp restores that same value.
	 */
	private String layout = "horizontal";
	private List<Option<String>> options;
	private String style;
	private String valign;


	@Override
	protected void customCleanUp() {
		this.layout = "horizontal";
		this.options = null;
		this.valign = null;
		this.style = null;
		this.allowClear = false;
	}
	
	

	@Override
	protected Object customClone(Object instance) {
		RadioField clone = (RadioField) instance;
		clone.setLayout(this.layout);
		clone.setOptions(this.options);
		clone.setValign(this.valign);
		return clone;
	}



	@Override
	public int customEndTag() throws JspException {

		// The nearest RadioGroup ancestor is looked up on each call; outside a group the field
		// goes only through the inherited end tag.
		if (this.isInsideRadioGroup()) {
			this.getRadioGroupTag().addItem(this);
		}

		return super.customEndTag();
	}
	
	
	@Override
	protected InputRadioDefinition generateInputDefinition() {
				
		InputRadioDefinition instance = new InputRadioDefinition(this.getFormDefinition());

		instance.setLayout(this.getLayout());
		instance.setOptions(this.getOptions());
		instance.setValign(this.getValign());
		instance.setStyle(this.getStyle());
		instance.setAllowClear(this.getAllowClear());

		return instance;
	}



	public Boolean getAllowClear() {

		return allowClear;
	}



	public Boolean getGroupLabel() {
		// An explicitly set group label wins. Otherwise readonly fields get false and only the
		// vertical layout gets true: with layout "vertical" and not readonly the result is true,
		// while "horizontal" gives false.
		if (super.getGroupLabel() == null) {
			if (this.isReadonly())
				return false;
			if (LAYOUT_VERTICAL.equals(this.getLayout()))
				return true;
			else
				return false;
		} else {
			return super.getGroupLabel();
		}
	}
	

	public String getLayout() {

		return layout;
	}
	

	public List<Option<String>> getOptions() {

		return options;
	}

	public RadioGroup getRadioGroupTag() {

		return (RadioGroup) this.findAncestorWithClass(this, RadioGroup.class);
	}

	public String getStyle() {

		return style;
	}

	public String getValign() {

		return valign;
	}

	@Override
	public boolean allowFirstFocus() {
		return false;
	}

	public boolean isInsideRadioGroup() {

		return this.getRadioGroupTag() != null;
	}

	public void setAllowClear(Boolean allowClear) {

		this.allowClear = allowClear;
	}

	public void setLayout(String layout) {

		this.layout = layout;
	}

	public void setOptions(List<Option<String>> options) {

		this.options = options;
	}

	public void setStyle(String style) {

		this.style = style;
	}

	public void setValign(String valign) {

		this.valign = valign;
	}
}
