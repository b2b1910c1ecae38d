package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import pt.bratevex.utils.common.StringUtils;

public class ButtonDefinition extends AbstractToolbarItemDefinition {

	private String		buttonCssClass;

	private boolean		disabled	= false;

	private String			groupID;

	private String		iconCssClass;

	private String		id;

	private boolean		isToggle;

	private String		jsCode;

	private Boolean		pressed;

	private String		text;

	private String		tooltip;

	public ButtonDefinition(String text, String tooltip, String jsCode) {

		this(text, tooltip, null, jsCode);
	}

	public ButtonDefinition(String text, String tooltip, String iconCSSClass, String jsCode) {

		this(null, text, tooltip, iconCSSClass, jsCode, false);
	}

	public ButtonDefinition(String text, String tooltip, String iconCSSClass, String jsCode, boolean isToggle) {

		this(null, text, tooltip, iconCSSClass, jsCode, isToggle);
	}

	public ButtonDefinition(String id, String text, String tooltip, String iconCSSClass, String jsCode) {

		this(id, text, tooltip, iconCSSClass, jsCode, false);
	}

	public ButtonDefinition(String id, String text, String tooltip, String iconCSSClass, String jsCode, boolean isToggle) {

		this.text = text;
		this.tooltip = tooltip;
		this.jsCode = jsCode;
		this.iconCssClass = iconCSSClass;
		this.isToggle = isToggle;
		this.id = id;

		if (StringUtils.isNotBlank(iconCSSClass) && iconCSSClass.trim().startsWith("mime")) {

			setButtonCssClass("mimeButton " + StringUtils.nvl(getButtonCssClass(), ""));
		}
	}

	public String getButtonCssClass() {

		return buttonCssClass;
	}

	/**
	 * @param buttonCssClass the buttonCssClass to set
	 */
	public void setButtonCssClass(String buttonCssClass) {

		this.buttonCssClass = buttonCssClass;
	}

	/**
	 * @return the groupID
	 */
	public String getGroupID() {

		return groupID;
	}

	/**
	 * @param groupID the groupID to set
	 */
	public ButtonDefinition setGroupID(String groupID) {

		this.groupID = groupID;
		return this;
	}

	/**
	 * @return the iconCssClass
	 */
	public String getIconCssClass() {

		return iconCssClass;
	}

	/**
	 * @param iconCssClass the iconCssClass to set
	 */
	public void setIconCssClass(String iconCssClass) {

		this.iconCssClass = iconCssClass;
	}

	/**
	 * @return the id
	 */
	public String getId() {

		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {

		this.id = id;
	}

	/**
	 * @return the jsCode
	 */
	public String getJsCode() {

		return jsCode;
	}

	/**
	 * @param jsCode the jsCode to set
	 */
	public void setJsCode(String jsCode) {

		this.jsCode = jsCode;
	}

	public Boolean getPressed() {

		return pressed;
	}

	public ButtonDefinition setPressed(Boolean pressed) {

		this.pressed = pressed;
		return this;
	}

	/**
	 * @return the text
	 */
	public String getText() {

		return text;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {

		this.text = text;
	}

	/**
	 * @return the tooltip
	 */
	public String getTooltip() {

		return tooltip;
	}

	/**
	 * @param tooltip the tooltip to set
	 */
	public void setTooltip(String tooltip) {

		this.tooltip = tooltip;
	}

	@Override
	public ToolbarItemType getType() {

		return ToolbarItemType.BUTTON;
	}

	/**
	 * @return the disabled
	 */
	public boolean isDisabled() {

		return disabled;
	}

	/**
	 * @param disabled the disabled to set
	 */
	public void setDisabled(boolean disabled) {

		this.disabled = disabled;
	}

	/**
	 * @return the isToggle
	 */
	public boolean isToggle() {

		return isToggle;
	}

	/**
	 * @param isToggle the isToggle to set
	 */
	public void setToggle(boolean isToggle) {

		this.isToggle = isToggle;
	}

}
