/*
 * Holds the settings of a property grid. It reports its grid type as PROPERTY, turns off multiple
 * selection, and keeps its own title, its list of key-value items and flags for a save button and
 * for showing the tree when empty.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.PropertiesEditorItem;

/**
 * Defines a property grid to display key-value item pairs.
 */
public class PropertiesEditorDefinition
		extends AbstractGridDefinition {

	/**
	 * Stays null until set, so getAddSaveButton can return null.
	 */
	private Boolean addSaveButton;
	private List<PropertiesEditorItem> props;
	/**
	 * Starts as false, unlike addSaveButton, which starts as null.
	 */
	private Boolean showTreeIfEmpty = false;
	private String title;

	public PropertiesEditorDefinition(String xmlName, AbstractInnerDIFTag taglibRef) {
		super(xmlName, taglibRef);
	}

	public Boolean getAddSaveButton() {
		return addSaveButton;
	}

	public void setAddSaveButton(Boolean addSaveButton) {
		this.addSaveButton = addSaveButton;
	}

	@Override
	public GridType getGridType() {
		return GridType.PROPERTY;
	}

	/**
	 * A property grid has no multiple selection.
	 */
	@Override
	public boolean isMultiSelect() {
		return false;
	}

	public List<PropertiesEditorItem> getProps() {
		return props;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show up here.
	 */
	public void setProps(List<PropertiesEditorItem> props) {
		this.props = props;
	}

	public Boolean getShowTreeIfEmpty() {
		return showTreeIfEmpty;
	}

	public void setShowTreeIfEmpty(Boolean showTreeIfEmpty) {
		this.showTreeIfEmpty = showTreeIfEmpty;
	}

	/**
	 * Reads the title from this class's own field instead of the parent's.
	 */
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}
}
