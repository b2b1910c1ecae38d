package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import java.util.List;

/**
 * Plain holder of checklist options. The Boolean flags default to false, but setters accept null.
 * items stays null until set.
 */
public class CheckListDefinition {

	private Boolean								   autoBreak		 = false;
	private Boolean								   autoNumberPrefix  = false;
	private Boolean								   hasMandatoryFields= false;
	private List<CheckListItemDefinition>		   items;
	private String								   mandatoryNote;

	/**
	 * @return the autoBreak
	 */
	public Boolean getAutoBreak() {
		return autoBreak;
	}

	/**
	 * @param autoBreak the autoBreak to set
	 */
	public void setAutoBreak(Boolean autoBreak) {
		this.autoBreak = autoBreak;
	}

	/**
	 * @return the autoNumberPrefix
	 */
	public Boolean getAutoNumberPrefix() {
		return autoNumberPrefix;
	}

	/**
	 * @param autoNumberPrefix the autoNumberPrefix to set
	 */
	public void setAutoNumberPrefix(Boolean autoNumberPrefix) {
		this.autoNumberPrefix = autoNumberPrefix;
	}

	
	/**
	 * @return the hasMandatoryFields
	 */
	public Boolean getHasMandatoryFields() {
		return hasMandatoryFields;
	}

	/**
	 * @param hasMandatoryFields the hasMandatoryFields to set
	 */
	public void setHasMandatoryFields(Boolean hasMandatoryFields) {
		this.hasMandatoryFields = hasMandatoryFields;
	}

	/**
	 * @return the items
	 */
	public List<CheckListItemDefinition> getItems() {
		return items;
	}

	/**
	 * @param items the items to set
	 */
	public void setItems(List<CheckListItemDefinition> items) {
		this.items = items;
	}

	/**
	 * @return the mandatoryNote
	 */
	public String getMandatoryNote() {
		return mandatoryNote;
	}

	/**
	 * @param mandatoryNote the mandatoryNote to set
	 */
	public void setMandatoryNote(String mandatoryNote) {
		this.mandatoryNote = mandatoryNote;
	}
}
