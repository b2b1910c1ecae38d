/*
 * Provides a JSP form input that edits a signature configuration. It gathers flags and an optional
 * configuration ID, resolves the ConfigSignature they refer to, and hands both to a
 * SignatureConfigurationEditorDefinition. The configuration is looked up lazily, from an explicit
 * ID, the field's value, or the request parameter named after the field's ID, and is then cached
 * on the tag. At the end tag it asks the main document to call the editor stage. A scratch-pad
 * flag ensures the stage is requested once per document, however many of these fields the document
 * holds.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.dem.managers.impl.model.data.ConfigSignature;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.StageToCall;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.SignatureConfigurationEditorDefinition;
import pt.bratevex.utils.common.StringUtils;

public class SignatureConfigurationEditorField extends AbstractFormInput<SignatureConfigurationEditorDefinition> {

	/**
	 * Key in the main document tag's scratch pad. Its presence, not its value, marks that the
	 * editor stage was already requested.
	 */
	public static final String	CONFIG_SIGNATURE_INSTANCE_EDITOR_GENERATED	= "configSignatureInstanceEditorGenerated";

	private static final long										serialVersionUID				= 919354893231147721L;

	/**
	 * Starts as true, while the other flags start as null.
	 */
	private Boolean allowChangeSignatureConfiguration = true;

	/**
	 * The Boolean flags are tri-state, and a null value is passed on to the definition unchanged.
	 */
	private Boolean   createNewSignatureConfigurations;

	private Boolean   deleteSignatureConfigurations;

	private Boolean allowClearSignatureConfiguration;
	
	private Boolean                                                 editExistingSignatureConfigurations;

	private String                                                  signatureBusinessID;

	/**
	 * Cache for getSignatureConfiguration. Once it is non-null no further lookup happens until
	 * clean-up clears it.
	 */
	private ConfigSignature                                         signatureConfiguration;

	/**
	 * Takes precedence over both the field value and the request parameter when the configuration
	 * is resolved.
	 */
	private Long                                                    signatureConfigurationID;

	private String                                                  width = null;



	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput#customCleanUp()
	 */
	@Override
	protected void customCleanUp() {
		
		  // Clearing the cached configuration and its ID means the next use resolves the
		  // configuration again.
		  signatureConfigurationID = null;
	    width = null;
	    createNewSignatureConfigurations = null;
	    deleteSignatureConfigurations = null;
	    editExistingSignatureConfigurations = null;
	    signatureConfiguration = null;
	    allowClearSignatureConfiguration = null;
	    signatureBusinessID = null;
	}
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput#customClone(java.lang.Object)
	 */
	@Override
	protected Object customClone(Object instance) {
		SignatureConfigurationEditorField clone = (SignatureConfigurationEditorField) instance;
		
		// Copying through setWidth also updates the clone's input definition if it already has
		// one. The resolved configuration is not copied, so the clone looks it up again on first
		// use.
		clone.setSignatureConfigurationID(signatureConfigurationID);
		clone.setWidth(width);
        clone.setCreateNewSignatureConfigurations(createNewSignatureConfigurations);
        clone.setDeleteSignatureConfigurations(deleteSignatureConfigurations);
        clone.setEditExistingSignatureConfigurations(editExistingSignatureConfigurations);
        clone.setAllowClearSignatureConfiguration(allowClearSignatureConfiguration);
        clone.setSignatureBusinessID(signatureBusinessID);
		
		return clone;
	}
	
	
	/* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput#customEndTag()
	 */
	@Override
	protected int customEndTag() throws JspException {
		pageContext.getOut();

		// the editor stage is only added once per document
		Object generated = getMainDocumentTag().getScratchPad().get(CONFIG_SIGNATURE_INSTANCE_EDITOR_GENERATED);
		if (generated == null) {
			StageToCall stageToCall = new StageToCall("SignatureConfigurationEditorStage").addParameterIfNotNull("SignatureConfigurationBusinessID", getSignatureBusinessID());
			getMainDocumentTag().getScratchPad().put(CONFIG_SIGNATURE_INSTANCE_EDITOR_GENERATED, true);
			getMainDocumentTag().addComponentStageToCall(stageToCall);
		}
		
		// The base end-tag handling runs whether or not the stage was added.
		return super.customEndTag();
	}

  /* (non-Javadoc)
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput#generateInputDefinition()
	 */
	@Override
	protected SignatureConfigurationEditorDefinition generateInputDefinition() {
		SignatureConfigurationEditorDefinition result = new SignatureConfigurationEditorDefinition(getFormComponent());
		result.setWidth(getWidth());
    result.setSignatureBusinessID(getSignatureBusinessID());
    result.setCreateNewSignatureConfigurations(getCreateNewSignatureConfigurations());
    result.setEditExistingSignatureConfigurations(getEditExistingSignatureConfigurations());
    result.setDeleteSignatureConfigurations(getDeleteSignatureConfigurations());
    // Joins two input names with a comma; for the ID "sig" this gives "sig,sigdesc".
    result.setFormHTMLInputName(this.getId() + "," + this.getId() + "desc");
    
    // A failed lookup is printed, and the definition is returned without a configuration instead
    // of failing the tag.
    try {
			result.setSignatureConfiguration(this.getSignatureConfiguration());
		} catch (Exception e) {
			e.printStackTrace();
		}
    return result;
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
  public void setAllowClearSignatureConfiguration(Boolean allowClearSignatureConfiguration) {
  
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
   * @throws ParameterException
   * @throws DataSetException
   */
  @SuppressWarnings("unchecked")
	public ConfigSignature getSignatureConfiguration() throws DataSetException, ParameterException {
		// Resolves only when nothing is cached. A blank ID leaves the field null, so the lookup is
		// tried again on the next call.
		if (signatureConfiguration == null) {
			String inferredSignatureID;
			// Precedence is the explicit ID, then the field value if not blank, then the request
			// parameter named by this field's ID, read in the stage's context. For example, an
			// explicit ID of 42 becomes "42" even when a value is also set.
			if (signatureConfigurationID != null)
				inferredSignatureID = signatureConfigurationID.toString();
			else if (StringUtils.isNotBlank(getValue()))
				inferredSignatureID = getValue();
			else
				inferredSignatureID = this.getParameter(this.getId()).getValueAsString(this.getStageInstance().getContext());
			if (StringUtils.isNotBlank(inferredSignatureID)) {
				// Queries the ConfigSignature data set for the row whose ID equals the inferred
				// string, and keeps the single value the query returns.
				Query<ConfigSignature> configSignatureQuery = ConfigSignature.getDataSetInstance().query();
				configSignatureQuery.equals(ConfigSignature.FK().ID(), inferredSignatureID);
				signatureConfiguration = configSignatureQuery.singleValue();
			}
		}
		return signatureConfiguration;
	}

  /**
   * @param signatureConfiguration the signatureConfiguration to set
   */
  public void setSignatureConfiguration(ConfigSignature signatureConfiguration) {
  
    // Setting the configuration directly skips the lookup, because the getter queries only while
    // this field is null.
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
	
		// Once the input definition exists, the new width is pushed to it as well. Before that
		// point, generateInputDefinition picks the width up from the field.
		this.width = width;
		if (inputDefinition != null)
		  getInputDefinition().setWidth(width);
	}
	
	
}
