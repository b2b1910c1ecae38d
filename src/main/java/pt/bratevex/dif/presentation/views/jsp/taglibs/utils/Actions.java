package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractActionsComponent;

/**
 * An Actions DIF tag that groups structured action links.
 */
public class Actions extends AbstractActionsComponent {

	/**
     * Possible value for the <code>align</code> attribute.
     */
	public static final String ALIGN_CENTER = "center";

	/**
	 * Possible value for the <code>align</code> attribute.
	 */
	public static final String ALIGN_LEFT   = "left";

	/**
	 * Possible value for the <code>align</code> attribute.
	 */
	public static final String ALIGN_RIGHT  = "right";

	private static final long serialVersionUID = -5777195894508345660L;

	/**
	* Alignment
	* </br>
    * Possible value are:
	* <ul>
	* <li>"<code>left</code>";</li>
	* <li>"<code>center</code>";</li>
	* <li>"<code>right</code>".</li>
	* </ul>
	* </p>
	* <p>
	* Defines the alignment of the actions links.
	* </p>
	*/
	private String  align;

	/**
	 * Default class. doStartTag may replace it depending on tab mode and button layout.
	 */
	private String  cssClass = "actions";

	/**
	* Used to render the actions in tab mode, in other words, to render the optional component as a TAB.
	* </p>
	* <p>
	* This option is best used with the <code>selected</code> attribute of the <code>&lt;actionItem&gt;</code> tag to set
	* the appropriate initial value.
	* </p>
	*/
	private boolean tabMode  = false;

	@Override
	protected void cleanUp() {

		super.cleanUp();

		// Restores the default, because doStartTag may have overwritten the field.
		this.cssClass = "actions";
		this.tabMode = false;
		this.align = null;

	}

	@Override
	protected void customDoEndTag() throws JspException {

		JspWriter out;
		BodyContent bodyContent;

		try {

			out = this.pageContext.getOut();
			// The markup generated for the items is written before any body content.
			out.print(this.getWebUIHTMLGenerator().getActions(this, this.getCssClass(), this.getAlign(),
					this.isButtonsLayout(), this.isTabMode(), false, this.getItems(), null));

			bodyContent = getBodyContent();
			if (bodyContent != null) {
				out.print(bodyContent.getString());
			}

		} catch (IOException exception) {
			throw new JspException("Could not write to the page!", exception);
		}
	}

	@Override
	public int doStartTag() throws JspException {

		// Tab mode always forces "actionstab", overriding any given class. Otherwise a null or
		// default class becomes "actionsbuttons" for the buttons layout and "actions" for the
		// rest. Any other custom class is kept.
		if (this.isTabMode()) {
			this.cssClass = "actionstab";
		} else {
			if ((this.cssClass == null) || "actions".equals(this.cssClass)) {

				if (isButtonsLayout()) {
					this.cssClass = "actionsbuttons";
				} else {
					this.cssClass = "actions";
				}
			}
		}

		return super.doStartTag();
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

	/**
	 * @return the cssClass
	 */
	@Override
	public String getCssClass() {

		return cssClass;
	}

	/**
	 * @param cssClass
	 *            the cssClass to set
	 */
	public void setCssClass(String cssClass) {

		this.cssClass = cssClass;
	}

	/**
	 * @return the tabMode
	 */
	public boolean isTabMode() {

		return tabMode;
	}

	/**
	 * @param tabMode
	 *            the tabMode to set
	 */
	public void setTabMode(boolean tabMode) {

		this.tabMode = tabMode;
	}

}
