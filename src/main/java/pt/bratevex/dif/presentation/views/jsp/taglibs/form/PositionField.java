/*
 * Builds a radio input definition from layout, options, vertical alignment, style and clear
 * permission, and renders it through the superclass with the style forced to "position". The
 * fields start as horizontal layout with clearing disallowed, and customCleanUp restores those
 * defaults.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.util.List;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputRadioDefinition;

/**
 * <p>
 * Form position field tag.
 * </p>
 */
public class PositionField extends AbstractFormInput<InputRadioDefinition> implements Cloneable {

	public static final String	LAYOUT_HORIZONTAL	= "horizontal";

	public static final String	LAYOUT_VERTICAL		= "vertical";

	private static final long	serialVersionUID	= 2699823813016874604L;

	protected Boolean			allowClear			= false;

	private String				layout				= LAYOUT_HORIZONTAL;

	private List<Option<String>> options;

	private String				style;

	private String				valign;

	public PositionField() {

		super();
	}

	/**
	 * Returning false keeps this field from being picked for first focus.
	 */
	@Override
	public boolean allowFirstFocus() {

		return false;
	}

	@Override
	protected void customCleanUp() {

		this.layout = LAYOUT_HORIZONTAL;
		this.options = null;
		this.valign = null;
		this.style = null;
		this.allowClear = false;
	}

	/**
	 * Options are copied by reference, so the clone shares the same list.
	 */
	@Override
	protected Object customClone(Object instance) {

		PositionField clone = (PositionField) instance;
		clone.setLayout(this.layout);
		clone.setOptions(this.options);
		clone.setValign(this.valign);

		return clone;
	}

	/**
	 * Overwrites whatever style generateInputDefinition took from the style attribute with
	 * "position" before the superclass ends the tag.
	 */
	@Override
	public int customEndTag() throws JspException {

		this.getInputDefinition().setStyle("position");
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

		return this.allowClear;
	}

	/**
	 * An explicit group label from the superclass wins. Otherwise readonly fields get none and
	 * editable ones get one only in vertical layout, so the default horizontal layout yields
	 * false.
	 */
	@Override
	public Boolean getGroupLabel() {

		if (super.getGroupLabel() == null) {

			if (this.isReadonly()) {
				return false;
			} else {
				if (LAYOUT_VERTICAL.equals(this.getLayout()))
					return true;
				else
					return false;
			}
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

	/**
	 * Returns the nearest enclosing RadioGroup tag, or null when none encloses this one.
	 */
	public RadioGroup getRadioGroupTag() {

		return (RadioGroup) this.findAncestorWithClass(this, RadioGroup.class);
	}

	public String getStyle() {

		return style;
	}

	public String getValign() {

		return valign;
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
