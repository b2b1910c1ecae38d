package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractActionsComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.ComponentContributions;
import pt.bratevex.utils.common.StringUtils;

/**
 * 
 * FormActions
 * used at the scope of one form to set it's buttons
 */
public class FormActions extends AbstractActionsComponent {

	/**
	 * Starts as "actionsbuttons"; a filter form with a grid renders it with extra classes appended
	 * at end tag.
	 */
	private static final long	serialVersionUID	= -5777195894508345660L;
	private String				align;
	private String				cssClass			= "actionsbuttons";

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractActionsComponent#customDoEndTag()
	 */
	@Override
	protected void customDoEndTag() throws JspException {

		// Nearest enclosing form tag. Outside any form this is null and the tag produces nothing.
		IFormComponent form = getFormComponent();

		if (form != null) {
			String renderedCssClass = getCssClass();
			if (form instanceof FilterForm && form.getGrid() != null) {
				// nvl keeps a null class from producing "null ...", e.g. "actionsbuttons" becomes
				// "actionsbuttons borderTopWhite alignRight".
				renderedCssClass = StringUtils.nvl(getCssClass(), "") + " borderTopWhite alignRight";
			}

			ComponentContributions result = getWebUIHTMLGenerator().getFormActions(this, renderedCssClass, getAlign(), getItems());

			// Any body markup is placed after the generated buttons HTML.
			BodyContent bodyContent = getBodyContent();
			if (bodyContent != null) {
				result.appendHtml(bodyContent.getString());
			}
			// The form owns the buttons section and renders it; this tag writes nothing to the
			// page itself.
			form.setButtonsSection(getItems(), result);
		}
	}

	/**
	 * @return the align
	 */
	public String getAlign() {
		return align;
	}

	/**
	 * @param align
	 *            the align to set
	 */
	public void setAlign(String align) {
		this.align = align;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public IFormComponent getFormComponent() {
		return (IFormComponent) findAncestorWithClass(this, IFormComponent.class);
	}

}
