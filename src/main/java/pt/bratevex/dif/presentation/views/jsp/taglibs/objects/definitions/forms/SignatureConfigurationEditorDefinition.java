/*
 * Builds the HTML for a form field that holds one signature configuration: a hidden input carrying
 * the field value, and a read-only text box showing the configuration's name. The text box can be
 * followed by edit, create, choose and clear links that call page JavaScript functions.
 * generateSpecificHTMLAfterContent does all the rendering, and generateSpecificHTMLBeforeContent
 * adds nothing. The configuration is either set directly or loaded lazily from the field value by
 * getSignatureConfiguration, which caches the loaded object.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import pt.bratevex.dif.dem.managers.impl.model.data.ConfigSignature;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.HiddenField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.SignatureConfigurationEditorField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class SignatureConfigurationEditorDefinition extends AbstractInputDefinition {

	/**
	 * Link flags are Boolean so that null counts as enabled; only an explicit false hides the
	 * matching link.
	 */
	private Boolean	allowChangeSignatureConfiguration;
	private Boolean	createNewSignatureConfigurations;
	private Boolean	deleteSignatureConfigurations;
	private Boolean	editExistingSignatureConfigurations;
	private Boolean allowClearSignatureConfiguration;
	private String	profileID;
	private String	signatureBusinessID;
	/**
	 * Cache filled by getSignatureConfiguration on first use, or set directly through the setter.
	 */
	private ConfigSignature	signatureConfiguration;
	/**
	 * Kept separately from signatureConfiguration; getSignatureConfiguration reads the field
	 * value, not this id.
	 */
	private Long	signatureConfigurationID;
	/**
	 * Passed unchanged to the read-only text box; null leaves its width to the text definition's
	 * default.
	 */
	private String width = null;
	/**
	 * @param formDefinition the form definition
	 */
	public SignatureConfigurationEditorDefinition(IFormDefinition formDefinition) {

		super(formDefinition);
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition#generateSpecificHTMLAfterContent(pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext, pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent, boolean)
	 */
	@SuppressWarnings("unused")
	@Override
	public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) throws ConfigurationException {

		StringBuffer buffer = new StringBuffer();
		// Used only when the edit link is rendered, to register script libraries as page
		// contributions.
		AbstractWebUIJavascriptExtImpl javascript = (AbstractWebUIJavascriptExtImpl) parentTag.getWebUIJavascriptAPI().getAPIImpl();

		HiddenField hiddenDefinition = new HiddenField();
		hiddenDefinition.setId(getId());
		hiddenDefinition.setValue(getValue());

		InputTextDefinition textDefinition = new InputTextDefinition(getFormDefinition());
		// The text box gets the field id plus "desc" (id "sig" gives "sigdesc"), so it never
		// clashes with the hidden input, which uses the bare id.
		textDefinition.setId(getId() + "desc");
		textDefinition.setReadonly(true);
		textDefinition.setPlaceHolder(parentTag.getTagMessage("emptyText"));
		textDefinition.setWidth(getWidth());
		textDefinition.setFormContainerLayout(getFormContainerLayout());

		// The getter may load the configuration from the field value here; a value that is not a
		// number makes new Long throw NumberFormatException.
		if (this.getSignatureConfiguration() != null) {
			textDefinition.setValue(getSignatureConfiguration().getName());
			hiddenDefinition.setValue(this.getSignatureConfiguration().getId().toString());
		} else {
			// An empty value lets the "emptyText" placeholder show.
			textDefinition.setValue("");
		}

		textDefinition.setLabel(getLabel());

		// Links are shown unless the field is readonly or the option was explicitly disabled
		Boolean falseObj = false;
		// falseObj.equals(null) is false, so an unset flag still shows the link. A readonly field
		// hides all four links whatever the flags say.
		boolean hasEditLink = !this.isReadonly() && !falseObj.equals(getEditExistingSignatureConfigurations());
		boolean hasCreateLink = !this.isReadonly() && !falseObj.equals(getCreateNewSignatureConfigurations());
		boolean hasChooseLink = !this.isReadonly() && !falseObj.equals(getAllowChangeSignatureConfiguration());
		boolean hasClearLink  = !this.isReadonly() && !falseObj.equals(getAllowClearSignatureConfiguration());
		String innerContent = "";
		if(hasEditLink){
			// The edit link reads the hidden input's value when clicked, so it acts on whatever is
			// selected in the page at that moment, not on the value at render time.
			innerContent += "&nbsp; <span id='" + getId() + "EditLink" + "'><a id='" + getId() + "EditAnchor" + "' onclick=\"javascript:refreshSignatureConfiguration(" + "Ext.get(" + getId() + ").dom.value" + ", '" + getId() + "', true)" + ";return false;\" href='#'>" + parentTag.getTagMessage("edit") + "</a></span>";
		}
		if(hasCreateLink){
			innerContent += "&nbsp;  <a id='" + getId() + "CreateLink" + "' onclick=\"javascript:newSignatureConfiguration('" + getId() + "');return false;\" href='#'>" + parentTag.getTagMessage("create") + "</a>";
		}
		if(hasChooseLink){
			innerContent += "&nbsp;<a id='" + getId() + "ChooseLink" + "' onclick=\"javascript:selectSignatureConfiguration('" + getId() + "');return false;\" href='#'>" + parentTag.getTagMessage("choose") + "</a>";
		}
		if(hasClearLink) {
			// The clear link passes the placeholder message to the script, so the script can
			// restore the empty text after clearing.
			innerContent += "&nbsp;<span id='" + getId() + "ClearLink" + "'><a id='" + getId() + "ClearAnchor" + "' onclick=\"javascript:clearSignatureConfiguration('" + getId() + "', '" + parentTag.getTagMessage("emptyText") + "');return false;\" href='#'>" + parentTag.getTagMessage("clear") + "</a></span>";
		}
		// Inner content is set only when at least one link was built.
		if(StringUtils.isNotBlank(innerContent)){
			textDefinition.setInnerComponentContent(innerContent);
		}
		// When the tag has a JSP body, its text is appended after the links inside the text box's
		// inner content.
		if(parentTag instanceof SignatureConfigurationEditorField && ((SignatureConfigurationEditorField) parentTag).getBodyContent() != null){
			String innerHtml = textDefinition.getInnerComponentContent();
			innerHtml += ((SignatureConfigurationEditorField) parentTag).getBodyContent().getString();
			textDefinition.setInnerComponentContent(innerHtml);
		}

		// The hidden field is written before the text box and uses the field's own value.
		buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getFormHiddenField(getId(), getValue()));
		buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getInputText(parentTag, form, textDefinition));

		// The two Ext libraries are registered as page contributions only when the edit link is
		// present.
		if(hasEditLink){
			parentTag.getContributions().addContributions(javascript.getExtLib(ExtDependencyLibs.ExtBaseScript, parentTag.getWebUIModeDescriptor()));
			parentTag.getContributions().addContributions(javascript.getExtLib(ExtDependencyLibs.DiFComponents, parentTag.getWebUIModeDescriptor()));
		}

		return buffer.toString();
	}

	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition#generateSpecificHTMLBeforeContent(pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext, pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent, boolean)
	 */
	@Override
	public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) throws ConfigurationException {

		// Nothing goes before the content; all markup comes from generateSpecificHTMLAfterContent.
		return "";
	}

	/**
	 * @return the allowChangeSignatureConfiguration
	 */
	public Boolean getAllowChangeSignatureConfiguration() {
	
		return allowChangeSignatureConfiguration;
	}

	
	/**
	 * @param allowChangeSignatureConfiguration the allowChangeSignatureConfiguration to set
	 */
	public void setAllowChangeSignatureConfiguration(Boolean allowChangeSignatureConfiguration) {
	
		this.allowChangeSignatureConfiguration = allowChangeSignatureConfiguration;
	}

	/**
	 * @return the allowClearSignatureConfiguration
	 */
	public Boolean getAllowClearSignatureConfiguration() {
	
		return allowClearSignatureConfiguration;
	}

	/**
	 * @param allowClearSignatureConfiguration the allowClearSignatureConfiguration to set
	 */
	public void setAllowClearSignatureConfiguration(
	
			Boolean allowClearSignatureConfiguration) {
	
		this.allowClearSignatureConfiguration = allowClearSignatureConfiguration;
	}

	/**
	 * @return the createNewSignatureConfigurations
	 */
	public Boolean getCreateNewSignatureConfigurations() {
	
		return createNewSignatureConfigurations;
	}

	
	/**
	 * @param createNewSignatureConfigurations the createNewSignatureConfigurations to set
	 */
	public void setCreateNewSignatureConfigurations(Boolean createNewSignatureConfigurations) {
	
		this.createNewSignatureConfigurations = createNewSignatureConfigurations;
	}

	
	/**
	 * @return the deleteSignatureConfigurations
	 */
	public Boolean getDeleteSignatureConfigurations() {
	
		return deleteSignatureConfigurations;
	}

	
	/**
	 * @param deleteSignatureConfigurations the deleteSignatureConfigurations to set
	 */
	public void setDeleteSignatureConfigurations(Boolean deleteSignatureConfigurations) {
	
		this.deleteSignatureConfigurations = deleteSignatureConfigurations;
	}

	
	/**
	 * @return the editExistingSignatureConfigurations
	 */
	public Boolean getEditExistingSignatureConfigurations() {
	
		return editExistingSignatureConfigurations;
	}

	
	/**
	 * @param editExistingSignatureConfigurations the editExistingSignatureConfigurations to set
	 */
	public void setEditExistingSignatureConfigurations(Boolean editExistingSignatureConfigurations) {
	
		this.editExistingSignatureConfigurations = editExistingSignatureConfigurations;
	}

	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition#getInputType()
	 */
	@Override
	public InputType getInputType() {

		// CUSTOM because this class builds its own hidden input and text box instead of one
		// standard input.
		return InputType.CUSTOM;
	}

	/**
	 * @return the profileID
	 */
	public String getProfileID() {
	
		return profileID;
	}

	
	/**
	 * @param profileID the profileID to set
	 */
	public void setProfileID(String profileID) {
	
		this.profileID = profileID;
	}

	
	/**
	 * @return the signatureBusinessID
	 */
	public String getSignatureBusinessID() {
	
		return signatureBusinessID;
	}

	
	/**
	 * @param signatureBusinessID the signatureBusinessID to set
	 */
	public void setSignatureBusinessID(String signatureBusinessID) {
	
		this.signatureBusinessID = signatureBusinessID;
	}

	
	/**
	 * @return the signatureConfiguration
	 */
	public ConfigSignature getSignatureConfiguration() {
	
		// Loads lazily. With nothing cached and value "42", the first call loads instance 42 and
		// caches it. Later calls return the cache even if the value changes. A blank or null value
		// returns null and caches nothing.
		if(signatureConfiguration != null){
			return signatureConfiguration;
		} else if(StringUtils.isNotBlank(getValue())){
			signatureConfiguration = ConfigSignature.getInstance(new Long(getValue()));
			return signatureConfiguration;
		}
		return null;
	}

	
	/**
	 * @param signatureConfiguration the signatureConfiguration to set
	 */
	public void setSignatureConfiguration(ConfigSignature signatureConfiguration) {
	
		// Setting an object skips the lazy load. Setting null lets the next get reload from the
		// field value.
		this.signatureConfiguration = signatureConfiguration;
	}

	
	/**
	 * @return the signatureConfigurationID
	 */
	public Long getSignatureConfigurationID() {
	
		return signatureConfigurationID;
	}

	
	/**
	 * @param signatureConfigurationID the signatureConfigurationID to set
	 */
	public void setSignatureConfigurationID(Long signatureConfigurationID) {
	
		this.signatureConfigurationID = signatureConfigurationID;
	}

	
	/**
	 * @return the width
	 */
	public String getWidth() {
	
		return width;
	}

	
	/**
	 * @param width the width to set
	 */
	public void setWidth(String width) {
	
		this.width = width;
	}
}
