/*
 * Renders a form field as a multi-select widget made of two grids, an available list and a
 * selected list, after a hidden input that carries the field id. generateSpecificHTMLAfterContent
 * builds one GridDefinition with literal request parameters, fixed layout settings and two
 * columns. It clones that grid for the selected side, gives the clone its own id, title and window
 * parameter, and empties its columns. Both panels then go into a MultiSelectDefinition that
 * MultiSelectGenerator turns into markup. The values stored through the setters are read only
 * inside that method, so they take effect only if set before it runs.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.AbstractPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.MultiSelectDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.MultiSelectGenerator;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class InputMultiselectDefinition extends AbstractInputDefinition {

	/**
	 * Suffix added to the cloned panel's id so the selected grid gets its own id; for example,
	 * panel id "roles" becomes "rolesSelected".
	 */
	private static final String 		SELECTED_GRID_ID = "Selected";
	/**
	 * Ajax event used by both grids for their data requests; it is static but not final, so
	 * reassigning it would change it for every instance.
	 */
	private static String				PROXY_MULTI_SELECT_EVENT = "difservicesutil:multiSelectEvent";
	/**
	 * Joined to the stage id to form the jsonResponseID request parameter.
	 */
	private String 						ajaxEvent; 
	private String 						bodyContent;
	private String 						descriptionField;
	private String 						idField;
	/**
	 * Not used for the grids themselves; it is only passed on to MultiSelectGenerator.
	 */
	private AbstractPanelDefinition 	parentPanel;
	/**
	 * Kept as text and passed unchanged to the available grid's setRecordsperpage.
	 */
	private String 						recordsperpage;

	public InputMultiselectDefinition(IFormDefinition formDefinition) {

		super(formDefinition);
	}
	

	@Override
	public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag,IFormComponent form,boolean insideFormText) throws ParameterException, ConfigurationException {
		
		StringBuffer buffer=new StringBuffer();

		// The grid takes the input's id, and parentTag is cast to AbstractInnerDIFTag, so a
		// context of any other type throws ClassCastException here.
		GridDefinition		gridDefinition	=	new GridDefinition(getId(),(AbstractInnerDIFTag)parentTag);
		
		gridDefinition.setTitle(getLabel());
		gridDefinition.setDataList(null);
		
		// Attribute used as the row key; a blank idField falls back to the input id, so idField
		// null with id "roles" gives the key column "roles".
		String idColumn = StringUtils.isNotBlank(getIdField())
						  ? getIdField()
						  : getId();
		
        gridDefinition.setAjaxEvent(PROXY_MULTI_SELECT_EVENT);
        
        // The response id is the stage id, a colon and the ajax event; stage "s1" with event
        // "load" gives "s1:load", and an unset event gives "s1:null".
        RequestParameterDefinition parameterResponseId = new RequestParameterDefinition("jsonResponseID",parentTag.getStageID()+":"+getAjaxEvent(),RequestParameterType.LITERAL);
        gridDefinition.addRequestParameter(parameterResponseId);

        RequestParameterDefinition parameterContentId = new RequestParameterDefinition("idColumn",idColumn,RequestParameterType.LITERAL);
        gridDefinition.addRequestParameter(parameterContentId);
        
        // Sends the field's current value to the server with each grid request.
        RequestParameterDefinition parameterContent = new RequestParameterDefinition("value",getValue(),RequestParameterType.LITERAL);
        gridDefinition.addRequestParameter(parameterContent);

        RequestParameterDefinition parameterContentDesc = new RequestParameterDefinition("columnsDesc",getDescriptionField(),RequestParameterType.LITERAL);
        gridDefinition.addRequestParameter(parameterContentDesc);

        RequestParameterDefinition parameterSecurityToken = new RequestParameterDefinition("securityToken",parentTag.getSecurityToken(),RequestParameterType.LITERAL);
        gridDefinition.addRequestParameter(parameterSecurityToken);
        
        // Marks requests from this grid as "windowAvailable"; the selected grid gets its own
        // "window" parameter with "windowSelected" further down.
        RequestParameterDefinition parameterFilterType = new RequestParameterDefinition("window","windowAvailable",RequestParameterType.LITERAL);
        gridDefinition.addRequestParameter(parameterFilterType);
        
        gridDefinition.setNoDataMessage("noDataMessage");
        gridDefinition.setGroupColumn(null);
        gridDefinition.setRecordsperpage(getRecordsperpage());
        gridDefinition.setServersort(true);
        gridDefinition.setMultiSelect(true);
        gridDefinition.setReadonly(isReadonly());
        gridDefinition.setReadonlyColumn(null);
        
        gridDefinition.setDelRow(false);		
		gridDefinition.setWidth("400");		
		gridDefinition.setHeight("100");		
		gridDefinition.setGridTag(null);		
		gridDefinition.setAutoRenderGrid(false);				
		gridDefinition.setEnableDragAndDrop(false);
		gridDefinition.setDragAndDropGroup("grid-dd-"+ getId());
		gridDefinition.setDragAndDropText("");
		gridDefinition.setRenderInnerContentOnTopPanel(false);
		gridDefinition.setExportToExcel(false);
		gridDefinition.setCollapsed(false);
		gridDefinition.setCollapsible(false);
		gridDefinition.setShowBorder(false);
		gridDefinition.setShowHeader(false);
		gridDefinition.setShowRowLines(false);
		gridDefinition.setShowResetConfigButton(false);
		
        // Wraps the configured grid as the left-hand panel; columns are added through the panel's
        // grid definition, not through gridDefinition directly.
        GridPanelDefinition<GridDefinition>	availableGridPanel = new GridPanelDefinition<GridDefinition>(gridDefinition);
		availableGridPanel.setWidth("60%");
		availableGridPanel.getGridDefinition().setReadonlyDatasource(true);
		availableGridPanel.getGridDefinition().setTitle(parentTag.getTagMessage("available"));
		
		
		// Hidden sortable column that holds the row key named by idColumn.
		GridColumn hiddenIdColumn = new GridColumn();
		hiddenIdColumn.setAttribute(idColumn);
		hiddenIdColumn.setHidden(true);
		hiddenIdColumn.setSortable(true);
		hiddenIdColumn.setType("auto");
		hiddenIdColumn.setWidth("35px");
		availableGridPanel.getGridDefinition().addColumnElment(hiddenIdColumn);

		// The only visible column; it shows the attribute named by descriptionField under the
		// "description" tag message.
		GridColumn descriptionColumn = new GridColumn();
		descriptionColumn.setAttribute(getDescriptionField());
		descriptionColumn.setHidden(false);
		descriptionColumn.setSortable(true);
		descriptionColumn.setType("auto");
		descriptionColumn.setWidth("35px");
		descriptionColumn.setTitle(parentTag.getTagMessage("description"));		
		availableGridPanel.getGridDefinition().addColumnElment(descriptionColumn);

		// Builds the second grid from a clone of the first, so it starts from the same settings
		// before it is given its own id, title, parameters and columns.
		GridPanelDefinition<GridDefinition> selectedGridPanel = new GridPanelDefinition<GridDefinition>(gridDefinition.clone());
		selectedGridPanel.getGridDefinition().setReadonlyDatasource(true);						
		
		// getId is read again after the suffix is added, so the element id becomes, for example,
		// "rolesSelected_grid".
		selectedGridPanel.setId(selectedGridPanel.getId() + SELECTED_GRID_ID);	
		
		selectedGridPanel.setGeneratedElementID(selectedGridPanel.getId() + "_grid");		
		selectedGridPanel.setWidth("40%");
		// Reuses the first grid's JavaScript configuration so both sides behave alike on the
		// client.
		selectedGridPanel.getGridDefinition().setGridJSConfig(gridDefinition.getGridJSConfig());
		selectedGridPanel.getGridDefinition().setId(selectedGridPanel.getId());
		selectedGridPanel.getGridDefinition().setAjaxEvent(PROXY_MULTI_SELECT_EVENT);
		selectedGridPanel.getGridDefinition().setFilteringFormPresent(false);
		selectedGridPanel.getGridDefinition().setTitle(parentTag.getTagMessage("selected"));

        // The same parameter objects are added to both grids; only the "window" value differs
        // between them.
        selectedGridPanel.getGridDefinition().addRequestParameter(parameterResponseId);
        selectedGridPanel.getGridDefinition().addRequestParameter(parameterContentId);
        selectedGridPanel.getGridDefinition().addRequestParameter(parameterContent);
        selectedGridPanel.getGridDefinition().addRequestParameter(parameterContentDesc);
        selectedGridPanel.getGridDefinition().addRequestParameter(parameterSecurityToken);

        RequestParameterDefinition parameterFilterTypeForSelected = new RequestParameterDefinition("window","windowSelected",RequestParameterType.LITERAL);
        selectedGridPanel.getGridDefinition().addRequestParameter(parameterFilterTypeForSelected);

		// Empties the selected grid's columns before any are added from the available grid.
		selectedGridPanel.getGridDefinition().getColumns().clear();

		// Copies only the available grid's column whose attribute equals its group column, and
		// only when a group column is set.
		if(StringUtils.isNotBlank(availableGridPanel.getGridDefinition().getGroupColumn())){
			for (GridColumn column : availableGridPanel.getGridDefinition().getColumns()) {
				if (availableGridPanel.getGridDefinition().getGroupColumn().equals(column.getAttribute())) {
					selectedGridPanel.getGridDefinition().getColumns().add(column);
				}
			}
			
		}
		
		MultiSelectDefinition multiSelect = new MultiSelectDefinition(gridDefinition,availableGridPanel, selectedGridPanel,
																	  "addTiposRequerimentosDisp","delTiposRequerimentosDisp");
		// Both sides are keyed by the same column.
		multiSelect.setIdColumn(idColumn);
		multiSelect.setIdColumnSelected(idColumn);
		multiSelect.setEnableDragAndDrop(false);

		// The hidden input has only an id, with no name or value set here.
		buffer.append("<input type=\"hidden\" id=\""+ getId() +"\" />");
		// The widget markup follows the hidden input, and bodyContent is passed to the generator
		// along with the parent panel.
		buffer.append(MultiSelectGenerator.getMultiSelect(parentTag, multiSelect, parentPanel, form, insideFormText, getBodyContent(),true));
		 
		return buffer.toString();
	}
	
	/**
	 * This input adds nothing before the body content.
	 */
	@Override
	public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form,
			boolean insideFormText) {
		
		return "";
	}
	
	
	public String getAjaxEvent() {

		return ajaxEvent;
	}
	
	public void setAjaxEvent(String ajaxEvent) {
	
	    this.ajaxEvent = ajaxEvent;
	}
	
	public String getBodyContent() {
	
	    return bodyContent;
	}
	
	public void setBodyContent(String bodyContent) {
	
	    this.bodyContent = bodyContent;
	}
	
	public String getDescriptionField() {
	
	    return descriptionField;
	}
	
	public void setDescriptionField(String descriptionField) {
		
	    this.descriptionField = descriptionField;
	}
	
	public String getIdField() {
	
	    return idField;
	}
	
	public void setIdField(String idField) {
	
	    this.idField = idField;
	}
	
	@Override
	public InputType getInputType() {

		return InputType.CUSTOM;
	}
	
	public AbstractPanelDefinition getParentPanel() {
	
	    return parentPanel;
	}
	
	public void setParentPanel(AbstractPanelDefinition parentPanel) {
	
	    this.parentPanel = parentPanel;
	}


	public String getRecordsperpage() {
	
	    return recordsperpage;
	}


	public void setRecordsperpage(String recordsperpage) {
	
	    this.recordsperpage = recordsperpage;
	}

	
}
