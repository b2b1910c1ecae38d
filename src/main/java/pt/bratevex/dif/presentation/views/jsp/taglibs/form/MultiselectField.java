/*
 * Turns the attributes of a multiselect form tag into an InputMultiselectDefinition for the form
 * input machinery. The tag holds four string attributes. customCleanUp clears them, customClone
 * copies them onto another instance, and generateInputDefinition hands them to a new definition
 * along with the enclosing panel and the tag's body text. The UI level is not stored; it is read
 * from the DIF session each time it is asked for.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.AbstractPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputMultiselectDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.AbstractGridGenerator;

public class MultiselectField extends AbstractFormInput<InputMultiselectDefinition>{

	private static final long	serialVersionUID	= -2637247515313054048L;

	
	/**
	 * All four attributes are kept as raw strings. recordsperpage in particular is passed on as
	 * text and is not parsed here.
	 */
	private String              ajaxEvent;
	private String              descriptionField;
	private String              idField;
	private String              recordsperpage;
	
	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput#customCleanUp()
	 */
	@Override
	protected void customCleanUp() {
		
		// Only the four attributes declared in this class are reset. The calls are independent of
		// each other, so their order does not matter.
		setAjaxEvent(null);
		setIdField(null);
		setDescriptionField(null);
		setRecordsperpage(null);
		
	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput#customClone(java.lang.Object)
	 */
	@Override
	protected Object customClone(Object instance) {
	    
	    // The argument must already be a MultiselectField, or the cast throws ClassCastException.
	    // Strings are immutable, so the original and the clone can share the same references.
	    MultiselectField clone = (MultiselectField) instance;
	    
	    clone.setAjaxEvent(this.getAjaxEvent());
	    clone.setIdField(this.getIdField());
	    clone.setDescriptionField(this.getDescriptionField());
	    clone.setRecordsperpage(this.getRecordsperpage());
	    
		return clone;
	}
	
	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormInput#generateInputDefinition()
	 */
	@Override
	protected InputMultiselectDefinition generateInputDefinition() {
		
		// The definition is built from the form definition first. It then receives the attribute
		// values as they are at this moment.
		InputMultiselectDefinition instance = new InputMultiselectDefinition(getFormDefinition());
		
		instance.setAjaxEvent(getAjaxEvent());		     
		instance.setIdField(getIdField());       
		instance.setDescriptionField(getDescriptionField()); 
		instance.setRecordsperpage(getRecordsperpage());
	
		// Looks up an enclosing panel container tag through the grid generator. When there is no
		// container, the parent panel is set to null explicitly rather than left unset.
		IPanelContainer panelContainerTag = AbstractGridGenerator.getPanelContainerTag(this);
		AbstractPanelDefinition parentPanel = panelContainerTag == null ? null : panelContainerTag.getPanelContainerDefinition();
		instance.setParentPanel(parentPanel);
		
		// A tag without a body content object passes null, not an empty string.
		String bodyContent = getBodyContent() == null? null : getBodyContent().getString();
		instance.setBodyContent(bodyContent);
		
		return instance;
	}

	/**
	 * @return the ajaxEvent
	 */
	public String getAjaxEvent() {
		return ajaxEvent;
	}

	/**
	 * @param ajaxEvent the ajaxEvent to set
	 */
	public void setAjaxEvent(String ajaxEvent) {
		this.ajaxEvent = ajaxEvent;
	}

	/**
	 * @return the descriptionField
	 */
	public String getDescriptionField() {
		return descriptionField;
	}

	/**
	 * @param descriptionField the descriptionField to set
	 */
	public void setDescriptionField(String descriptionField) {
		this.descriptionField = descriptionField;
	}

	/**
	 * @return the idField
	 */
	public String getIdField() {
		return idField;
	}

	/**
	 * @param idField the idField to set
	 */
	public void setIdField(String idField) {
		this.idField = idField;
	}

	/**
	 * @return the recordsperpage
	 */
	public String getRecordsperpage() {
		return recordsperpage;
	}

	/**
	 * @param recordsperpage the recordsperpage to set
	 */
	public void setRecordsperpage(String recordsperpage) {
		this.recordsperpage = recordsperpage;
	}

	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext#getUILevel()
	 */
	@Override
	public UILevel getUILevel() {

		// Computed from the current DIF session on every call, so it always reflects the session's
		// present level.
		return TagLibUtils.getUILevel(getDIFSession());
	}


}
