/*
 * A JSP tag that, when its end tag is processed, attaches one named parameter to each enclosing
 * AJAX request, grid, combo field and calendar tag it finds among its ancestors. The request, grid
 * and calendar each get their own new RequestParameterDefinition built from the same name, value
 * and type, so one nested tag can feed several containers at once. The combo field instead puts
 * the value straight into its definition's base params. The setters must be called before the end
 * tag runs.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.ComboField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Calendar;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Grid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputComboDefinition;

public class RequestParameter extends AbstractInnerDIFTag {

	private static final long	serialVersionUID	= 1L;

	private String				name	= null;
	/**
	 * Defaults to LITERAL, so leaving the type unset still makes a combo quote the value.
	 */
	private RequestParameterType	type	= RequestParameterType.LITERAL;
	private String				value	= null;

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag#customDoEndTag()
	 */
	@Override
	protected void customDoEndTag() throws JspException {
		// Returns null when no enclosing tag of this class exists, and that container is then
		// skipped.
		AjaxRequest ajaxRequestTag = (AjaxRequest) findAncestorWithClass(this, AjaxRequest.class);
		if (ajaxRequestTag != null) {
			ajaxRequestTag.getRequestDefinition().addRequestParameter(new RequestParameterDefinition(getName(), getValue(), getType()));
		} 
		AbstractGridTag gridTag = (Grid) findAncestorWithClass(this, AbstractGridTag.class);
		if (gridTag != null) {
			gridTag.getDefinition().addRequestParameter(new RequestParameterDefinition(getName(), getValue(), getType()));
		}
		ComboField comboTag = (ComboField) findAncestorWithClass(this, ComboField.class);
		// For example, name "id" and value "5" give "'5'" when the type is LITERAL, and 5 unquoted
		// for any other or a null type.
		if (comboTag != null) {
			// Literal values are quoted so they are passed as strings in the combo's base params
			((InputComboDefinition)comboTag.getInputDefinition()).getBaseParams().put(getName(), getType() != null && getType().equals(RequestParameterType.LITERAL) ? "'" + getValue() + "'" : getValue());
		}
		Calendar calendarTag = (Calendar) findAncestorWithClass(this, Calendar.class);
		if (calendarTag != null) {
			calendarTag.getDefinition().addRequestParameter(new RequestParameterDefinition(getName(), getValue(), getType()));
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public RequestParameterType getType() {
		return type;
	}

	public void setType(RequestParameterType type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
}
