package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.DateTimeDefinition;

/**
 * A DateTime DIF tag that displays the current date and time on the stage.
 */
public class DateTime extends AbstractInnerDIFTag {

	/**
	 * Renders everything at the start tag. By default the date and the time are shown and the time
	 * is updated.
	 */
	private static final long serialVersionUID = 1345545634654L;

	/**
	* CSS class used to render the resulting HTML component of the DateTime.
	*/
	private String            cssClass;

	/**
	* The date should be displayed?
	*/
	private boolean           showDate         = true;

	/**
	* The time should be displayed?
	*/
	private boolean           showTime         = true;

	/**
	* The time should be updated?
	*/
	private boolean           updateTime       = true;

	@Override
	protected void customDoEndTag() throws JspException {

		// All output is written in doStartTag
	}

	/**
	 * Output is written here from the attribute values, so every attribute must be set before this
	 * call.
	 */
	@Override
	public int doStartTag() throws JspException {

		JspWriter out = pageContext.getOut();

		try {

			// A new definition is built on every render from the four attribute values.
			DateTimeDefinition dateTimeDefinition = new DateTimeDefinition();

			dateTimeDefinition.setShowDate(this.isShowDate());
			dateTimeDefinition.setShowTime(this.isShowTime());
			dateTimeDefinition.setUpdateTime(this.isUpdateTime());
			dateTimeDefinition.setCssClass(this.getCssClass());

			out.println(this.getWebUIHTMLGenerator().getDateTime(this, dateTimeDefinition));

		} catch (IOException exception) {
			throw new JspException("Could not write to the page!", exception);
		}

		return SKIP_BODY;
	}

	/**
	 * @return the cssClass
	 */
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
	 * @return the showDate
	 */
	public boolean isShowDate() {

		return this.showDate;
	}

	/**
	 * @param showDate
	 *            the showDate to set
	 */
	public void setShowDate(boolean showDate) {

		this.showDate = showDate;
	}

	/**
	 * @return the showTime
	 */
	public boolean isShowTime() {

		return this.showTime;
	}

	/**
	 * @param showTime
	 *            the showTime to set
	 */
	public void setShowTime(boolean showTime) {

		this.showTime = showTime;
	}

	/**
	 * @return the updateTime
	 */
	public boolean isUpdateTime() {

		return updateTime;
	}

	/**
	 * @param updateTime
	 *            the updateTime to set
	 */
	public void setUpdateTime(boolean updateTime) {

		this.updateTime = updateTime;
	}

}
