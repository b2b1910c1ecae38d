/*
 * Builds and parses the form unique ID used as the key for locks and submits, shaped as
 * stageID:formName:configurationID:formDataUniqueID. Its lock methods pass that string to the
 * singleton controller.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.utils.common.StringUtils;

/**
 * Builds a form unique identifier
 */
public class FormUniqueIdentifier {
	
	private String formName;
	private String uniqueIdentifier;
	
	public FormUniqueIdentifier(IFormComponent form) {
		this(
			form.getDestinationStageID(),
			form.getName(),
			(form.getCustomFormDefinition() == null ? null : form.getCustomFormDefinition().getBusinessConfigurationID()),
			form.getFormDataUniqueID()
		);
	}
	
	public FormUniqueIdentifier(String stageID, String formName, String configurationID, String formDataUniqueID) {
		this.formName = formName;
		// Blank optional parts leave their slot empty; for example stage "S1", form "edit", no
		// configuration and data "42" give "S1:edit::42".
		this.uniqueIdentifier = stageID + ":" + formName + ":";
		if (StringUtils.isNotBlank(configurationID)) {
			this.uniqueIdentifier += configurationID;
		}
		this.uniqueIdentifier += ":";
		if (StringUtils.isNotBlank(formDataUniqueID)) {
			this.uniqueIdentifier += formDataUniqueID;
		}
	}
	
	public FormUniqueIdentifier(String uniqueIdentifier) {
		// "S1:edit::42" splits into S1, edit, empty, 42, so index 1 is the name; this holds only
		// when neither stageID nor formName contains ':'.
		this.formName = uniqueIdentifier.split(":")[1];
		this.uniqueIdentifier = uniqueIdentifier;
	}	
	
	public FormLock getFormLock() {
		return FormController.getController().getFormLock(uniqueIdentifier);
	}
	
	public String getFormName() {
		return formName;
	}
	
	public String getUniqueIdentifier() {
		return uniqueIdentifier;
	}
	
	public boolean isFormLocked() {
		return FormController.getController().isFormLocked(uniqueIdentifier);
	}
	
	public FormLock lockForm(IDIFSession session) {
		return FormController.getController().lockForm(session, uniqueIdentifier);
	}
	
	public FormLock unlockForm(IDIFSession session) {
		return FormController.getController().unlockForm(session, uniqueIdentifier);
	}
	
}
