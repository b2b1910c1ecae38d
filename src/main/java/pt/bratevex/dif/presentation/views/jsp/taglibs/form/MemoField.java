/*
 * Holds the attributes of a multi-line text input tag and turns them into an InputMemoDefinition.
 * Most setters store the value and also forward it to the definition returned by
 * getInputDefinition. generateInputDefinition copies every field into a freshly built definition
 * and links it to the window of an enclosing Dialog when there is one. Rich mode is resolved
 * rather than copied, since it is on only when no language mode is set. customCleanUp puts the
 * fields back to the values a new instance starts with, and customClone copies settings onto
 * another instance.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.presentation.views.jsp.objects.contributions.LanguageMode;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Dialog;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputMemoDefinition;

public class MemoField extends AbstractFormInput<InputMemoDefinition> {

	private static final long	serialVersionUID	= -2751479590351514744L;

	/**
	 * Starts as false rather than null, both in the constructor and after customCleanUp; the other
	 * flags start as null, meaning unset.
	 */
	private Boolean				autoFormatOnLoad;

	private Integer				cols;

	private Boolean				enableAlignments;

	private Boolean				enableColors;

	private Boolean				enableFont;

	private Boolean				enableFontSize;

	private Boolean				enableFormat;

	private Boolean				enableLinks;

	private Boolean				enableLists;

	private Boolean				enableSourceEdit;

	/**
	 * When set, this turns rich mode off whatever richMode holds; see isRichMode.
	 */
	private LanguageMode		languageMode;

	private Integer				maxLength;

	private String				placeHolder;

	private Boolean				resizable;

	private Boolean				richMode;

	private Integer				rows;

	private Integer				width;

	public MemoField() {

		autoFormatOnLoad = false;
	}

	/**
	 * Every field goes back to null except autoFormatOnLoad, which returns to false as in the
	 * constructor.
	 */
	@Override
	protected void customCleanUp() {

		languageMode = null;
		autoFormatOnLoad = false;
		cols = null;
		richMode = null;
		rows = null;
		enableAlignments = null;
		enableColors = null;
		enableFont = null;
		resizable = null;
		enableFormat = null;
		enableLinks = null;
		enableLists = null;
		enableSourceEdit = null;
		enableFontSize = null;
		placeHolder = null;
		maxLength = null;
		width = null;
	}

	/**
	 * Values go through the private is* accessors, so an unset flag arrives on the clone as an
	 * explicit true, and rich mode arrives already resolved by isRichMode. Each setter called here
	 * also forwards the value to the clone's input definition.
	 */
	@Override
	protected Object customClone(Object instance) {

		MemoField clone = (MemoField) instance;
		clone.setCols(this.getCols());
		clone.setRichMode(this.isRichMode());
		clone.setRows(this.getRows());
		clone.setEnableAlignments(this.isEnableAlignments());
		clone.setEnableColors(this.isEnableColors());
		clone.setEnableFont(this.isEnableFont());
		clone.setResizable(this.isResizable());
		clone.setEnableFormat(this.isEnableFormat());
		clone.setEnableLinks(this.isEnableLinks());
		clone.setEnableLists(this.isEnableLists());
		clone.setEnableSourceEdit(this.isEnableSourceEdit());
		clone.setEnableFontSize(this.isEnableFontSize());
		clone.setPlaceHolder(this.getPlaceHolder());
		clone.setMaxLength(this.getMaxLength());
		clone.setWidth(this.getWidth());

		return clone;
	}

	/**
	 * Unlike customClone, the flags pass through the plain getters, so an unset flag reaches the
	 * definition as null, while rich mode is passed already resolved by isRichMode.
	 */
	@Override
	protected InputMemoDefinition generateInputDefinition() {

		InputMemoDefinition instance = new InputMemoDefinition(this.getFormComponent());
		instance.setLanguageMode(this.getLanguageMode());
		instance.setAutoFormatOnLoad(this.getAutoFormatOnLoad());
		instance.setCols(this.getCols());
		instance.setRichMode(this.isRichMode());
		instance.setRows(this.getRows());
		instance.setEnableAlignments(this.getEnableAlignments());
		instance.setEnableColors(this.getEnableColors());
		instance.setEnableFont(this.getEnableFont());
		instance.setEnableFontSize(this.getEnableFontSize());
		instance.setResizable(this.getResizable());
		instance.setEnableFormat(this.getEnableFormat());
		instance.setEnableLinks(this.getEnableLinks());
		instance.setEnableLists(this.getEnableLists());
		instance.setEnableSourceEdit(this.getEnableSourceEdit());
		instance.setPlaceHolder(this.getPlaceHolder());
		instance.setMaxLength(this.getMaxLength());
		instance.setWidth(this.getWidth());

		// The definition gets a parent window only when an enclosing Dialog tag is found;
		// otherwise none is set here.
		Dialog parentDialog = findAncestorWithClass(Dialog.class);
		if (parentDialog != null) {
			instance.setParentWindowDefinition(parentDialog.getWindowDefinition());
		}

		return instance;

	}

	public Boolean getAutoFormatOnLoad() {

		return autoFormatOnLoad;
	}

	public Integer getCols() {

		return cols;
	}

	public Boolean getEnableAlignments() {

		return enableAlignments;
	}

	public Boolean getEnableColors() {

		return enableColors;
	}

	public Boolean getEnableFont() {

		return enableFont;
	}

	public Boolean getEnableFontSize() {

		return enableFontSize;
	}

	public Boolean getEnableFormat() {

		return enableFormat;
	}

	public Boolean getEnableLinks() {

		return enableLinks;
	}

	public Boolean getEnableLists() {

		return enableLists;
	}

	public Boolean getEnableSourceEdit() {

		return enableSourceEdit;
	}

	public LanguageMode getLanguageMode() {

		return languageMode;
	}

	public Integer getMaxLength() {

		return maxLength;
	}

	public String getPlaceHolder() {

		return placeHolder;
	}

	public Boolean getResizable() {

		return resizable;
	}

	public Boolean getRichMode() {

		return richMode;
	}

	public Integer getRows() {

		return rows;
	}

	public Integer getWidth() {

		return width;
	}

	/**
	 * Treats an unset flag as enabled: null and true give true, and only an explicit false gives
	 * false. The other private is* accessors below follow the same rule and are used only by
	 * customClone.
	 */
	private Boolean isEnableAlignments() {

		return enableAlignments == null || enableAlignments;
	}

	private Boolean isEnableColors() {

		return enableColors == null || enableColors;
	}

	private Boolean isEnableFont() {

		return enableFont == null || enableFont;
	}

	private Boolean isEnableFontSize() {

		return enableFontSize == null || enableFontSize;
	}

	private Boolean isEnableFormat() {

		return enableFormat == null || enableFormat;
	}

	private Boolean isEnableLinks() {

		return enableLinks == null || enableLinks;
	}

	private Boolean isEnableLists() {

		return enableLists == null || enableLists;
	}

	private Boolean isEnableSourceEdit() {

		return enableSourceEdit == null || enableSourceEdit;
	}

	private Boolean isResizable() {

		return resizable == null || resizable;
	}

	/**
	 * Rich mode needs no language mode and richMode not explicitly false. For example, richMode
	 * true with a language mode set gives false, while richMode null with no language mode gives
	 * true.
	 */
	public boolean isRichMode() {

		return this.languageMode == null && (richMode == null || richMode);
	}

	/**
	 * Unlike most setters here, this only stores the value; it reaches a definition through
	 * generateInputDefinition.
	 */
	public void setAutoFormatOnLoad(Boolean autoFormatOnLoad) {

		this.autoFormatOnLoad = autoFormatOnLoad;
	}

	/**
	 * Stores the value and pushes it into the current input definition at once, so both stay in
	 * step; the enable*, maxLength, placeHolder, resizable, rows and width setters below follow
	 * the same pattern.
	 */
	public void setCols(Integer cols) {

		this.cols = cols;
		this.getInputDefinition().setCols(cols);
	}

	public void setEnableAlignments(Boolean enableAlignments) {

		this.enableAlignments = enableAlignments;
		this.getInputDefinition().setEnableAlignments(enableAlignments);
	}

	public void setEnableColors(Boolean enableColors) {

		this.enableColors = enableColors;
		this.getInputDefinition().setEnableColors(enableColors);
	}

	public void setEnableFont(Boolean enableFont) {

		this.enableFont = enableFont;
		this.getInputDefinition().setEnableFont(enableFont);
	}

	public void setEnableFontSize(Boolean enableFontSize) {

		this.enableFontSize = enableFontSize;
		this.getInputDefinition().setEnableFontSize(enableFontSize);
	}

	public void setEnableFormat(Boolean enableFormat) {

		this.enableFormat = enableFormat;
		this.getInputDefinition().setEnableFormat(enableFormat);
	}

	public void setEnableLinks(Boolean enableLinks) {

		this.enableLinks = enableLinks;
		this.getInputDefinition().setEnableLinks(enableLinks);
	}

	public void setEnableLists(Boolean enableLists) {

		this.enableLists = enableLists;
		this.getInputDefinition().setEnableLists(enableLists);
	}

	public void setEnableSourceEdit(Boolean enableSourceEdit) {

		this.enableSourceEdit = enableSourceEdit;
		this.getInputDefinition().setEnableSourceEdit(enableSourceEdit);
	}

	/**
	 * Only stores the value, so it affects the definition through generateInputDefinition and
	 * isRichMode.
	 */
	public void setLanguageMode(LanguageMode languageMode) {

		this.languageMode = languageMode;
	}

	public void setMaxLength(Integer maxLength) {

		this.maxLength = maxLength;
		this.getInputDefinition().setMaxLength(maxLength);
	}

	public void setPlaceHolder(String placeHolder) {

		this.placeHolder = placeHolder;
		this.getInputDefinition().setPlaceHolder(placeHolder);
	}

	public void setResizable(Boolean resizable) {

		this.resizable = resizable;
		this.getInputDefinition().setResizable(resizable);
	}

	/**
	 * Takes a primitive, so this setter can never put richMode back to null; only customCleanUp
	 * clears it. The value is forwarded as given, without the language-mode check that isRichMode
	 * applies.
	 */
	public void setRichMode(boolean richMode) {

		this.richMode = richMode;
		this.getInputDefinition().setRichMode(richMode);
	}

	public void setRows(Integer rows) {

		this.rows = rows;
		this.getInputDefinition().setRows(rows);
	}

	public void setWidth(Integer width) {

		this.width = width;
		this.getInputDefinition().setWidth(width);
	}
}
