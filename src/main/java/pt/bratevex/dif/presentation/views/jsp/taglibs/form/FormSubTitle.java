/*
 * Form text tag that wraps its text in subtitle markup. getContent takes the text produced by the
 * parent tag and, when it is not blank, copies it with every subtitle attribute into a subtitle
 * definition that the layout subtitle renderer turns into markup for the current language. cleanUp
 * restores each attribute to the default its field initializer declares, so margins are on and
 * border and large top space are off again for a reused instance.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.SubTitle;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.SubTitleDefinition;
import pt.bratevex.utils.common.StringUtils;

public class FormSubTitle extends FormText {

	private static final long serialVersionUID = 79434914737944497L;
	/**
	 * Nesting level passed to the subtitle definition; null when the attribute was not given.
	 */
	protected Integer				innerLevel;
	boolean							bottomMargin		= true;
	private String					actionText;

	private String					actionURL;
	private boolean					bottomBorder		= false;
	private String					cssClass;
	private String						description;
	private boolean					topLargeSpace		= false;
	private boolean					topMargin			= true;

	@Override
	protected void cleanUp() {
		// The parent state is reset first, then each subtitle attribute returns to its initializer
		// value.
		super.cleanUp();
		description = null;
		innerLevel = null;
		topMargin = true;
		bottomMargin = true;
		bottomBorder = false;
		topLargeSpace = false;
		cssClass = null;
		actionText = null;
		actionURL = null;
	}

	public String getActionText() {
		return actionText;
	}

	public void setActionText(String actionText) {
		this.actionText = actionText;
	}

	public String getActionURL() {
		return actionURL;
	}

	public void setActionURL(String actionURL) {
		this.actionURL = actionURL;
	}

	@Override
	protected String getContent() {
		String content = super.getContent();
		// Blank parent content passes through unchanged, so a subtitle with no text renders no
		// subtitle markup at all.
		if (StringUtils.isNotBlank(content)) {
			// Each attribute, including the optional action link text and URL, is copied into one
			// definition so the renderer sees the complete set at once.
			SubTitleDefinition def = new SubTitleDefinition();
			def.setId(getId());
			def.setContent(content);
			def.setDescription(getDescription());
			def.setTopMargin(isTopMargin());
			def.setBottomMargin(isBottomMargin());
			def.setBottomBorder(isBottomBorder());
			def.setTopLargeSpace(isTopLargeSpace());
			def.setCssClass(getCssClass());
			def.setInnerLevel(getInnerLevel());
			def.setActionURL(getActionURL());
			def.setActionText(getActionText());

			content = SubTitle.getSubTitleContent(def, getLanguage());
		}
		return content;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getInnerLevel() {
		return innerLevel;
	}

	public void setInnerLevel(Integer innerLevel) {
		this.innerLevel = innerLevel;
	}

	public boolean isBottomBorder() {
		return bottomBorder;
	}

	public void setBottomBorder(boolean bottomBorder) {
		this.bottomBorder = bottomBorder;
	}

	public boolean isBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(boolean bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public boolean isTopLargeSpace() {
		return topLargeSpace;
	}

	public void setTopLargeSpace(boolean topLargeSpace) {
		this.topLargeSpace = topLargeSpace;
	}

	public boolean isTopMargin() {
		return topMargin;
	}

	public void setTopMargin(boolean topMargin) {
		this.topMargin = topMargin;
	}

}
