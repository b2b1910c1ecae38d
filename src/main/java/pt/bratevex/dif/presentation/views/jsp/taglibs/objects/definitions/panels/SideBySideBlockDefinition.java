package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.SideBySideBlock;

/**
 * Layout values for one block in a side-by-side panel, copied from a SideBySideBlock tag.
 */
public class SideBySideBlockDefinition {

	private Long	borderLeft	= null;

	private Long	borderRight	= null;

	/**
	 * Content is not taken from the tag. It stays "" until setContent is called.
	 */
	private String	content		= "";

	/**
	 * The constructor overwrites this default with the tag's value, which may be null.
	 */
	private String	cssClass	= "";

	private String	id;

	private String	maxWidth	= null;

	private String	minWidth	= null;

	/**
	 * The left padding keeps this default of 5 because the constructor copies only the right side.
	 */
	private Long	paddingLeft	= 5L;

	private Long	paddingRight = 5L;

	private String	width		= null;

	/**
	 * Copies the tag's values once, so later changes to the tag are not seen here. Left border,
	 * left padding and content are not copied and keep their field defaults (null, 5 and "").
	 * sideBySideBlock must be non-null.
	 */
	public SideBySideBlockDefinition(SideBySideBlock sideBySideBlock) {
		this.id = sideBySideBlock.getId();
		this.cssClass = sideBySideBlock.getCssClass();
		this.maxWidth = sideBySideBlock.getMaxWidth();
		this.minWidth = sideBySideBlock.getMinWidth();
		this.width = sideBySideBlock.getWidth();
		this.borderRight = sideBySideBlock.getBorderRight();
		this.paddingRight = sideBySideBlock.getPaddingRight();
	}

	/**
	 * @return the borderLeft
	 */
	public Long getBorderLeft() {

		return borderLeft;
	}

	/**
	 * @return the borderRight
	 */
	public Long getBorderRight() {

		return borderRight;
	}

	/**
	 * @return the content
	 */
	public String getContent() {

		return content;
	}

	/**
	 * @return the cssClass
	 */
	public String getCssClass() {

		return cssClass;
	}

	/**
	 * @return the id
	 */
	public String getId() {

		return id;
	}

	/**
	 * @return the maxWidth
	 */
	public String getMaxWidth() {

		return maxWidth;
	}

	/**
	 * @return the minWidth
	 */
	public String getMinWidth() {

		return minWidth;
	}

	/**
	 * @return the paddingLeft
	 */
	public Long getPaddingLeft() {

		return paddingLeft;
	}

	/**
	 * @return the paddingRight
	 */
	public Long getPaddingRight() {

		return paddingRight;
	}

	/**
	 * @return the width
	 */
	public String getWidth() {

		return width;
	}

	/**
	 * @param borderLeft
	 *            the borderLeft to set
	 */
	public void setBorderLeft(Long borderLeft) {

		this.borderLeft = borderLeft;
	}

	/**
	 * @param borderRight
	 *            the borderRight to set
	 */
	public void setBorderRight(Long borderRight) {

		this.borderRight = borderRight;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {

		this.content = content;
	}

	/**
	 * @param cssClass
	 *            the cssClass to set
	 */
	public void setCssClass(String cssClass) {

		this.cssClass = cssClass;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {

		this.id = id;
	}

	/**
	 * @param maxWidth
	 *            the maxWidth to set
	 */
	public void setMaxWidth(String maxWidth) {

		this.maxWidth = maxWidth;
	}

	/**
	 * @param minWidth
	 *            the minWidth to set
	 */
	public void setMinWidth(String minWidth) {

		this.minWidth = minWidth;
	}

	/**
	 * @param paddingLeft
	 *            the paddingLeft to set
	 */
	public void setPaddingLeft(Long paddingLeft) {

		this.paddingLeft = paddingLeft;
	}

	/**
	 * @param paddingRight
	 *            the paddingRight to set
	 */
	public void setPaddingRight(Long paddingRight) {

		this.paddingRight = paddingRight;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(String width) {

		this.width = width;
	}
}
