/*
 * JSP tag that declares one group action on its enclosing grid tag. At the end tag, the attributes
 * set by the container are copied into a GroupAction and passed to the Grid through
 * addGroupAction. The tag must be nested inside a Grid tag, which is found by walking the
 * ancestors.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GroupAction;
import pt.bratevex.utils.config.ConfigurationException;

public class GridGroupAction extends AbstractInnerDIFTag {

	private static final long	serialVersionUID	= -7636340003168944772L;

	private String				cssClass;
	private String				jsCode;
	private String				text;
	private String				valueAttribute;

	@Override
	protected void cleanUp() {
		// Fields are reset after use because JSP containers may reuse one tag handler instance for
		// later tags.
		super.cleanUp();
		this.text = null;
		this.cssClass = null;
		this.jsCode = null;
		this.valueAttribute = null;
	}

	@Override
	protected void customDoEndTag() throws JspException, ConfigurationException, IdentityManagerException, UnsupportedEncodingException {
		GroupAction groupAction = new GroupAction();
		groupAction.setCssClass(getCssClass());
		groupAction.setJsCode(getJsCode());
		groupAction.setText(getText());
		groupAction.setValueAttribute(getValueAttribute());
		getGridTag().addGroupAction(groupAction);
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	@Override
	public Grid getGridTag() {
		// Returns null when no ancestor is a Grid.
		return (Grid) findAncestorWithClass(this, Grid.class);
	}

	public String getJsCode() {
		return jsCode;
	}

	public void setJsCode(String jsCode) {
		this.jsCode = jsCode;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValueAttribute() {
		return valueAttribute;
	}

	public void setValueAttribute(String valueAttribute) {
		this.valueAttribute = valueAttribute;
	}
}
