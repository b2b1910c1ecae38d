package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import pt.bratevex.dif.dem.objects.messages.MessageUtils;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.model.DataSetRequestHelper;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.Form;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.LOVCustomizeDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.LOVProvider;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.StageToCall;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.Dialog;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.ListPicker;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.SelectElementType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Column;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Grid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.GridPanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ButtonDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.GridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.ListPickerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators.GridGenerator;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class WebUIHTMLGeneratorImpl implements IWebUIHTMLGenerator {

	//################ LIST PICKER ####################
	@Override
	public String getListPicker(ListPickerDefinition listPickerDefinition, String customOnSelectCode) throws ConfigurationException, IllegalAccessException, InstantiationException, UnsupportedEncodingException, JspException {
		AbstractInnerDIFTag tag = listPickerDefinition.getParentTag();
		
		Map<String,String> messages = AbstractDIFTag.getTagMessages(ListPicker.class, tag.getLanguage());
		
		tag.getDocumentTag().getContributions().addContributions(Document.getWebUIStyleProvider().getCSSGridStyle());

		LOVCustomizeDefinition lovCustomization = null;
		// Default picker size is 810 by 575 when none is given.
		if (listPickerDefinition.getWidth() == null)
			listPickerDefinition.setWidth(810);
		if (listPickerDefinition.getHeight() == null)
			listPickerDefinition.setHeight(575);
		
		if (StringUtils.isBlank(listPickerDefinition.getDescriptionColumnAttribute()) && listPickerDefinition.getDataSetBeanClass() != null) {
			try {
				// Falls back to "description" when the bean class gives no description field.
				// Instantiation failures here are only printed, and the attribute is left blank.
				listPickerDefinition.setDescriptionColumnAttribute(
					StringUtils.nvl(
							((IBeanAttributesDataSet) listPickerDefinition.getDataSetBeanClass().newInstance()).getDescriptionField(), 
							"description"
					)
				);
			} catch (InstantiationException | IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		String innerJSCode = null;
		// A picker field ID takes precedence over customOnSelectCode. Without an alternative id
		// attribute the picker receives the id argument; otherwise it receives that attribute of
		// the selected record.
		if (StringUtils.isNotBlank(listPickerDefinition.getPickerFieldID()))
			innerJSCode = 	"    picker"+listPickerDefinition.getPickerFieldID()+"SelectValue("+
											(StringUtils.isBlank(listPickerDefinition.getIdColumnAlternativeAttributeName()) ? "id" : "___selectedRecord.get('" + listPickerDefinition.getIdColumnAlternativeAttributeName() + "')")+", description"+
									");";
		else if (StringUtils.isNotBlank(customOnSelectCode))
			innerJSCode = "     " + tag.processJavaScriptCode(customOnSelectCode.trim());
		if (listPickerDefinition.getDataSetBeanClass() != null) {
			lovCustomization = LOVProvider.getLOVCustomization(listPickerDefinition.getDataSetBeanClass());
			// A LOV customization with a description field replaces any description attribute
			// already set, including an explicit one. The details column is taken from it only
			// when none was given.
			if(lovCustomization != null && StringUtils.isNotBlank(lovCustomization.getDescriptionField())) {
				listPickerDefinition.setDescriptionColumnAttribute(lovCustomization.getDescriptionField());
				if(StringUtils.isBlank(listPickerDefinition.getDescriptionDetailsColumnAttribute()))
					listPickerDefinition.setDescriptionDetailsColumnAttribute(lovCustomization.getDescriptionDetailsColumn());
			}
			tag.authorizeItem("DataSetBundleID", listPickerDefinition.getDataSetBeanClass());
			
			try {
				DataSetRequestHelper requestHelper = new DataSetRequestHelper(
						tag.getStageInstance().getID(), 
						DataSetRequestHelper.Type.Grid, 
						listPickerDefinition.getDataSetBeanClass()
				);
				requestHelper.setDataSetIsEditable(listPickerDefinition.isDataSetIsEditable());
				listPickerDefinition.setAjaxEvent(requestHelper.getAjaxEvent());
				// An editable data set always uses an action link and disables whole-row
				// selection, which overrides the configured select type.
				if (listPickerDefinition.isDataSetIsEditable()) {
					listPickerDefinition.setSelectElementType(SelectElementType.ACTION_LINK);
					listPickerDefinition.setSelectRowAnywhere(false);
				}
			} catch (UnsupportedEncodingException | CryptoException e) {
				// On failure the ajax event is not taken from the helper, and the stage
				// qualification below does not apply.
				e.printStackTrace();
			}
		}
		
		// qualifies the ajax event with the current stage ID when none is given
		if (listPickerDefinition.getAjaxEvent() != null && !listPickerDefinition.getAjaxEvent().contains(":"))
			listPickerDefinition.setAjaxEvent(tag.getStageInstance().getID() + ":" + listPickerDefinition.getAjaxEvent());
		
		//configures the GridDefinition based on the ListPickerDefinition
		GridDefinition gridDefinition = listPickerDefinition.getGridDefinition(); 
		// Generated scripts reference the grid component as gridName + "_grid" and its store as
		// "extvar_" + gridName + "_store".
		String gridName = listPickerDefinition.getId()+"Grid";
		gridDefinition.setAjaxEvent(listPickerDefinition.getAjaxEvent());
		gridDefinition.setRecordsperpage(StringUtils.toStringOrNull(listPickerDefinition.getRecordsperpage()));
		gridDefinition.setServersort(true);
		gridDefinition.setReadonly(!listPickerDefinition.isDataSetIsEditable());
		gridDefinition.setDelRow(listPickerDefinition.isDataSetIsEditable());
		gridDefinition.setReadonlyDatasource(!listPickerDefinition.isMultiSelect());
		gridDefinition.setExportToExcel(false);
		gridDefinition.setShowBorder(false);
		gridDefinition.setShowResetConfigButton(false);
		gridDefinition.setRenderOnTopPanel(true);
		gridDefinition.setAutoFilter(false);
		// autoSearch defaults to true only when unset, so an explicit false is kept.
		if (gridDefinition.getAutoSearch() == null)
			gridDefinition.setAutoSearch(true);
		
		// multi select properties
		gridDefinition.setMultiSelect(listPickerDefinition.isMultiSelect());
		gridDefinition.setMultiSelectClearOnEnter(listPickerDefinition.isMultiSelectClearOnEnter());
		gridDefinition.setMultiSelectSelectAllOnEnter(listPickerDefinition.isMultiSelectSelectAllOnEnter());
		
		for(RequestParameterDefinition requestParameterDefinition : listPickerDefinition.getRequestParameterDefinitionList())
			gridDefinition.addRequestParameter(requestParameterDefinition);
		
		if (StringUtils.isNotBlank(listPickerDefinition.getGroupByColumn())) {
			gridDefinition.setGroupColumn(listPickerDefinition.getGroupByColumn());
			if (StringUtils.isNotBlank(listPickerDefinition.getGroupDir()))
				gridDefinition.setGroupDir(listPickerDefinition.getGroupDir());
		}
		// Only a true value is copied, so a true value already on the grid definition is never
		// reset.
		if (listPickerDefinition.getStartCollapsed()) {
			gridDefinition.setStartCollapsed(listPickerDefinition.getStartCollapsed());
		}
		
		// Keeps the first GridColumn for each attribute and silently drops later ones with the
		// same attribute, so the id column added first always wins over a LOV or additional column
		// that reuses its attribute. Elements that are not GridColumn are always added. addAll
		// goes through this add and always returns true.
		List<IGridColumnElement> columns = new ArrayList<IGridColumnElement>() {
				private static final long serialVersionUID = 8191309851183795549L;
				final List<String> columnIDs = new ArrayList<String>();
				@Override
				public boolean add(IGridColumnElement columnElement) {
					if (columnElement instanceof GridColumn) { // only grid columns. other elements are always added
						GridColumn column = (GridColumn) columnElement;
						String columnID = column.getAttribute();
					
						boolean result = false;
						if (!columnIDs.contains(columnID)) { // adds the column only if does not exist
							result = super.add(column);
							if (result)
								columnIDs.add(columnID);
						}
						return result;
					}
					return super.add(columnElement);
				}
				@Override
				public boolean addAll(Collection<? extends IGridColumnElement> columns) {
					for (IGridColumnElement column : columns) 
						add(column);
					return true;
				}
		};
		// adds the id column
		GridColumn idColumn = new GridColumn();
		idColumn.setAttribute(StringUtils.nvl(listPickerDefinition.getIdColumnAlternativeAttributeName(), "id"));
		idColumn.setTitle(StringUtils.nvl(listPickerDefinition.getIdColumnTitle(), "ID"));
		idColumn.setAlign(listPickerDefinition.getIdColumnAlign());
		// The id column stays in the grid even when hidden, because the selection scripts read the
		// id from it.
		idColumn.setHidden(!listPickerDefinition.getIdColumnVisible() || (lovCustomization != null && lovCustomization.isHideID()));
		// Width precedence is the explicit size, then the LOV customization width, then "70px".
		idColumn.setWidth(StringUtils.nvl(listPickerDefinition.getIdColumnSize(), StringUtils.nvl(lovCustomization != null ? lovCustomization.getIdWidth() : null, "70px")));
		idColumn.setSortable(true);
		idColumn.setReadonly(true);
		columns.add(idColumn);
		
		// LOV start columns come right after the id column. LOV end columns come after every other
		// column.
		if(lovCustomization != null && lovCustomization.getAdditionalColumnsStart() != null)
			columns.addAll(lovCustomization.getAdditionalColumnsStart());

		// adds the description column
		GridColumn descColumn = new GridColumn();
		descColumn.setAttribute(listPickerDefinition.getDescriptionColumnAttribute());
		descColumn.setTitle(StringUtils.nvl(listPickerDefinition.getDescriptionColumnTitle(), messages.get("description")));
		descColumn.setAlign(listPickerDefinition.getDescriptionColumnAlign());
		descColumn.setWidth(StringUtils.nvl(listPickerDefinition.getDescriptionColumnWidth(), "100")); 
		descColumn.setWordWrap(listPickerDefinition.getDescriptionWordWrap());
		descColumn.setSortable(true);
		descColumn.setHidden(!listPickerDefinition.getDescriptionColumnVisible());
		
		if (listPickerDefinition.getDataSetBeanClass() != null && MessageUtils.needsTranslation(tag.getLanguage())) {
			// Unlike the earlier instantiation, failures here propagate to the caller.
			IBeanAttributesDataSet beanClassInstance = (IBeanAttributesDataSet) listPickerDefinition.getDataSetBeanClass().newInstance();
			IDataSet dataSet = beanClassInstance.getDataSet();
			String autoTranslatedDescriptionField = MessageUtils.getTranslationFieldNameIfExists(
					dataSet.getAttributeList(), 
					listPickerDefinition.getDescriptionColumnAttribute()
			);
			if (StringUtils.isNotBlank(autoTranslatedDescriptionField)) {
				AttributeDefinition translatedAttribute = dataSet.getAttributeDefinition(autoTranslatedDescriptionField);
				if (translatedAttribute != null) {
					// The native description column stays in the grid but hidden, and the
					// translated column takes its place. From here on descColumn refers to the
					// translated column, so the renderer, URL format, add-dialog field and
					// inserted records below all use the translated attribute.
					descColumn.setHidden(true);
					columns.add(descColumn);
					GridColumn descTranslatedColumn = new GridColumn();
					descTranslatedColumn.setAttribute(translatedAttribute.getName());
					descTranslatedColumn.setAttributeTranslationNative(listPickerDefinition.getDescriptionColumnAttribute());
					descTranslatedColumn.setTitle(descColumn.getTitle());
					descTranslatedColumn.setAlign(descColumn.getAlign());
					descTranslatedColumn.setWidth(descColumn.getWidth());
					descTranslatedColumn.setSortable(descColumn.isSortable());
					descColumn = descTranslatedColumn;
				}
			}
		}
		
		if (StringUtils.isNotBlank(listPickerDefinition.getSelectedHighlightValue())) {
			String js = "function (value, meta, record) {\n" +
	  				"if (record.get(\""+StringUtils.nvl(listPickerDefinition.getIdColumnAlternativeAttributeName(), "id")+"\") == '"+listPickerDefinition.getSelectedHighlightValue()+"')\n" + 
					"                        meta.tdCls = 'whitetext bold highlightedBackground';\n" + 
					" return value; }\n";
			descColumn.setRenderer(js);
		}
		
		// The text after '|' is the link label. When selectRowAnywhere is set, the link body stays
		// empty ("javascript:;") and the row itemclick handler does the selection.
		if (!listPickerDefinition.isMultiSelect() && listPickerDefinition.getSelectElementType() == SelectElementType.DESCRIPTION_LINK) {
			String url = "";
			if (!listPickerDefinition.isSelectRowAnywhere())
				url = "select" + listPickerDefinition.getId() + "ActionHandler('$[" + StringUtils.nvl(listPickerDefinition.getIdColumnAlternativeAttributeName(), "id") + "]');";
			descColumn.setType(Column.TYPE_URL);
			descColumn.setUrlFormat("javascript:"+url+";|$[" + descColumn.getAttribute() + "]");
		}
		columns.add(descColumn);
		
		// adds additional columns
		columns.addAll(listPickerDefinition.getAdditionalColumnsList());

		// The details column is hidden but must be in the grid so record.get() in the description
		// renderer finds its value.
		if (StringUtils.isNotBlank(listPickerDefinition.getDescriptionDetailsColumnAttribute())) {
			GridColumn descDetailsColumn = new GridColumn();
			descDetailsColumn.setAttribute(listPickerDefinition.getDescriptionDetailsColumnAttribute());
			descDetailsColumn.setHidden(true);
			columns.add(descDetailsColumn);
			// With a visible id column the description column is found by its dataIndex. Otherwise
			// it is addressed by fixed position 2 in the column config.
			if(listPickerDefinition.getIdColumnVisible()) {
				gridDefinition.setGridJSConfig(
						"for (columnIndex in " + listPickerDefinition.getId() + "Grid_grid_config.columns)\n" +
						"  if ('" + listPickerDefinition.getDescriptionColumnAttribute() + "' === " + listPickerDefinition.getId() + "Grid_grid_config.columns[columnIndex].dataIndex)\n" +
						"    " + listPickerDefinition.getId() + "Grid_grid_config.columns[columnIndex].renderer = " +
						"function (value,m,record) {\n" +
						"        return '<b>'+value+'</b><br/>'+record.get('" + listPickerDefinition.getDescriptionDetailsColumnAttribute() + "');}\n");
			} else
				gridDefinition.setGridJSConfig(listPickerDefinition.getId() + "Grid_grid_config.columns[2].renderer = " +
						"function (value,m,record) {return '<b>'+value+'</b><br/>'+record.get('" + listPickerDefinition.getDescriptionDetailsColumnAttribute() + "');}\n");
		}
		
		if (StringUtils.isNotBlank(listPickerDefinition.getAdditionalColumns())) {
			// Format is "attribute:title:width" separated by commas, with title and width
			// optional. For example, "code:Code:50px,name" gives a titled 50px "code" column and
			// an untitled "name" column. Parts are not trimmed.
			for (String columnDef : listPickerDefinition.getAdditionalColumns().split(",")) {
				String[] parts = columnDef.split(":");
				GridColumn additionalColumn = new GridColumn();
				additionalColumn.setAttribute(parts[0]);
				if (parts.length > 1)
					additionalColumn.setTitle(parts[1]);
				if (parts.length > 2)
					additionalColumn.setWidth(parts[2]);
				columns.add(additionalColumn);
			}
		}
		if(lovCustomization != null && lovCustomization.getAdditionalColumnsEnd() != null)
			columns.addAll(lovCustomization.getAdditionalColumnsEnd());
		
		
		// adds the grid select row action
		if (!listPickerDefinition.isMultiSelect() && listPickerDefinition.getSelectElementType() == SelectElementType.ROW_BUTTON) {
			String disabledJSCode = null;
			
			// Compares as strings ("+''"), so a numeric column value of 1 matches a configured
			// "1". Dots become underscores to match the store field names.
			if (StringUtils.isNotBlank(listPickerDefinition.getSelectableColumn()))
				disabledJSCode = "function(v,rw,c,i,r){return r.get('"+listPickerDefinition.getSelectableColumn().replaceAll("\\.", "_")+"')+'' != '"+listPickerDefinition.getSelectableColumnValue()+"';}";
			
			gridDefinition.addRowAction(
					new RowActionDefinition(
							messages.get("selectItem"), 
							StringUtils.nvl(listPickerDefinition.getSelectCSSClass(), "rightCircleIcon"), 
							"function(v,rw,c,i,e,r){" +
							"}", 
							disabledJSCode
					)
			);
		}

		if (listPickerDefinition.getFirstColumns() != null && listPickerDefinition.getFirstColumns().length > 0) {
			List<String> listFirstColumns = Arrays.asList(listPickerDefinition.getFirstColumns());
			List<IGridColumnElement> restOfColumns = new ArrayList<>();
			for (IGridColumnElement columnElement : columns) {
				if ((columnElement instanceof GridColumn) && listFirstColumns.contains(((GridColumn)columnElement).getAttribute())) {
					gridDefinition.addColumnElment(columnElement);
				} else {
					restOfColumns.add(columnElement);
				}
			}
			// From here columns is a plain list without the duplicate check; only iteration
			// follows. The first columns keep their order in columns, not the order of
			// getFirstColumns(). Columns go to the grid in this order: first columns, the rest,
			// then the action link column.
			columns = restOfColumns;
		}	
		
		if (!listPickerDefinition.isMultiSelect() && listPickerDefinition.isSelectRowAnywhere()){
			gridDefinition.setRowClass("pointerCursor");
			gridDefinition.addEvent("itemclick", "function(view, record, index, e, eOpts){" +
				"select" + listPickerDefinition.getId() + "ActionHandler(record.get('" + idColumn.getAttribute() + "'));}");
		}
		
		for (IGridColumnElement columnElement : columns)
			gridDefinition.addColumnElment(columnElement);
		
		// adds the grid action link column
		if (!listPickerDefinition.isMultiSelect() && listPickerDefinition.getSelectElementType() == SelectElementType.ACTION_LINK) {
			GridColumn actionColumn = new GridColumn();
			actionColumn.setAttribute("");
			actionColumn.setTitle("");
			actionColumn.setWidth("70px");
			actionColumn.setType(Column.TYPE_URL);
			String url = "";
			if (!listPickerDefinition.isSelectRowAnywhere())
				url = "select" + listPickerDefinition.getId() + "ActionHandler('$[" + StringUtils.nvl(listPickerDefinition.getIdColumnAlternativeAttributeName(), "id") + "]');";
			actionColumn.setUrlFormat("javascript:"+url+";|"+StringUtils.nvl(listPickerDefinition.getSelectLabel(), messages.get("selectItem")));
			gridDefinition.addColumnElment(actionColumn);
		}
		
		
		// generate the script to select the item
		StringBuilder scriptBuilder = new StringBuilder();
		if (!listPickerDefinition.isMultiSelect()) {
			// Builds the single-select handler as a global JavaScript function. A true clearValue
			// ignores the current grid selection, so the no-record branch below runs and the
			// picker is cleared.
			scriptBuilder.append("select" + listPickerDefinition.getId() + "ActionHandler = function(id, clearValue) {\n");
			scriptBuilder.append("    var description;\n");
			scriptBuilder.append("    var ___selectedRecord = clearValue ? null : " + gridName + "_grid.getSelectionModel().getSelection()[0];\n");
			if (StringUtils.isBlank(listPickerDefinition.getIdColumnAlternativeAttributeName())) {
				scriptBuilder.append("    if (id == null || !Ext.isDefined(id)) {\n");
				scriptBuilder.append("        if (___selectedRecord)\n");
				scriptBuilder.append("            id = ___selectedRecord.get('" + idColumn.getAttribute() + "');\n");
				scriptBuilder.append("    } else {\n");
				// An id passed by a link or row click is looked up as given, then as a number,
				// then as a string, because store ids may be typed either way. For example, "12"
				// is tried as "12", then 12, then "12".
				scriptBuilder.append("        ___selectedRecord = " + gridName + "_grid.getStore().getById(id);\n");
				scriptBuilder.append("        if (Ext.isEmpty(___selectedRecord))\n");
				scriptBuilder.append("            ___selectedRecord = " + gridName + "_grid.getStore().getById(parseInt(id));\n");
				scriptBuilder.append("        if (Ext.isEmpty(___selectedRecord))\n");
				scriptBuilder.append("            ___selectedRecord = " + gridName + "_grid.getStore().getById(id+'');\n");
				scriptBuilder.append("    }\n");
			}
			// With no record, only the picker callback and onChange run, and the handler returns
			// early. The callback is then given an undefined description.
			scriptBuilder.append("    if (___selectedRecord == null || !Ext.isDefined(___selectedRecord)) {\n");
			// inject additional script
			if (StringUtils.isNotBlank(innerJSCode)) {
				scriptBuilder.append("        " + innerJSCode);
				scriptBuilder.append("\n");
			}
			// custom onChange script for no selection
			if (StringUtils.isNotBlank(listPickerDefinition.getOnChange()))
				scriptBuilder.append("        " + listPickerDefinition.getOnChange() + "\n");
			scriptBuilder.append("        return;\n");
			scriptBuilder.append("    }\n");
			// This opens a brace that the same condition closes before the function ends. Both
			// checks must stay paired or the generated script will not parse.
			if (StringUtils.isNotBlank(listPickerDefinition.getSelectableColumn()))
				scriptBuilder.append("    if (___selectedRecord.get('"+listPickerDefinition.getSelectableColumn().replaceAll("\\.", "_")+"')+'' == '"+listPickerDefinition.getSelectableColumnValue()+"') {\n");

			// continue selection
			if (!listPickerDefinition.getCloseOnSelect()) {
				scriptBuilder.append("    var grid = "+listPickerDefinition.getId()+"Grid_grid;\n");
				scriptBuilder.append("    var currentPosition = grid.getStore().indexOf(___selectedRecord);\n");
				scriptBuilder.append("    grid.getView().focusRow(currentPosition+1);\n");
				scriptBuilder.append("    if (currentPosition+1<grid.getStore().count())\n");
				scriptBuilder.append("        grid.getSelectionModel().select(currentPosition+1);\n");
				scriptBuilder.append("    grid.getView().getEl().dom.focus();\n");
			}
			
			// makes the description
			if (StringUtils.isBlank(listPickerDefinition.getSelectedDescriptionTemplateToReturn()))
				scriptBuilder.append("    description = ___selectedRecord.get('" + listPickerDefinition.getDescriptionColumnAttribute().replaceAll("\\.", "_") + "');\n");
			else
				scriptBuilder.append(
					"    description = new Ext.XTemplate('" + listPickerDefinition.getSelectedDescriptionTemplateToReturn().replaceAll("\\.", "_").replaceAll("\\$\\{", "{") + "')" +
					".apply(___selectedRecord.data);\n"
				);
			
			// injects execution scripts  
			if (StringUtils.isNotBlank(listPickerDefinition.getDestinationStageID())) {
				// "$[id]" in the destination parameters becomes a JavaScript concatenation that
				// closes and reopens the quoted URL literal, so the selected record's id is read
				// at click time. A destination stage takes precedence over the picker callback.
				String stageURL = TagLibUtils.getStageLinkWithParameters(
						listPickerDefinition.getDestinationStageID(), 
						StringUtils.nvl(listPickerDefinition.getDestinationStageParameters(), "").replace("$[id]", "'+___selectedRecord.get('"+idColumn.getAttribute()+"')+'")
				);
				scriptBuilder.append("    dif.Util.navigateTo('" + stageURL + "');\n");
			}
			else if (StringUtils.isNotBlank(innerJSCode)) {
				scriptBuilder.append(innerJSCode);
				scriptBuilder.append("\n");
			}
			if (listPickerDefinition.getRemoveOnSelect())  {
				scriptBuilder.append("    if (!Ext.isDefined(___selectedRecord))\n");
				scriptBuilder.append("        ___selectedRecord = " + gridName + "_grid.getStore().getById(id);\n");
				scriptBuilder.append("    " + gridName + "_grid.getStore().remove(___selectedRecord);\n");
			}
			
			// onChange script for selection
			if (StringUtils.isNotBlank(listPickerDefinition.getOnChange())) 
				scriptBuilder.append("            " + listPickerDefinition.getOnChange() + "\n");
			
			// close dialog
			if (listPickerDefinition.getCloseOnSelect() && "dialog".equals(listPickerDefinition.getRenderMode())) {
				scriptBuilder.append("    if (Ext.getCmp('"+listPickerDefinition.getId()+"'))\n");
				scriptBuilder.append("        Ext.getCmp('"+listPickerDefinition.getId()+"').close();\n");
			}
			if (StringUtils.isNotBlank(listPickerDefinition.getSelectableColumn()))	
				scriptBuilder.append("    }\n");
			scriptBuilder.append("}\n");

			// The select script and the scratch-pad entry exist only for single select. The
			// scratch-pad key is the grid id plus "Definition".
			tag.getContributions().addContribution(
					new JavaScriptDocumentContribution(
							ScriptletScope.ON_LOAD,
							scriptBuilder.toString()
					)
			);
			tag.getDocumentTag().getScratchPad().put(listPickerDefinition.getGridDefinition().getId() + "Definition", listPickerDefinition.getGridDefinition());
			listPickerDefinition.getGridDefinition().setKeyDownEvent("function(v, r, item, index, e){\nif(e.button == 12) select" + listPickerDefinition.getId() + "ActionHandler();\n}");
		}
		
		// The select script has already been contributed; from here the builder collects the
		// markup this method returns.
		scriptBuilder = new StringBuilder();
		
		// Must run after the pointerCursor row class is set. That class is captured into the row
		// function for selectable rows and then cleared, while the other rows get 'disabled'.
		if (StringUtils.isNotBlank(listPickerDefinition.getSelectableColumn())) {
			StringBuilder rowClassBuilder = new StringBuilder();
			rowClassBuilder.append("function(record, index, rowParams, store){\n");
			rowClassBuilder.append("    if (record.get('"+listPickerDefinition.getSelectableColumn().replaceAll("\\.", "_")+"')+'' == '"+listPickerDefinition.getSelectableColumnValue()+"')\n");
			rowClassBuilder.append("    return '" + StringUtils.nvl(gridDefinition.getRowClass(), "") + "';\n");
			rowClassBuilder.append("else return 'disabled';\n");
			rowClassBuilder.append("}\n");
			gridDefinition.setRowClass(null);
			gridDefinition.setRowClassFunction(rowClassBuilder.toString());
		}
		
		// The add dialog stage is registered on the nearest enclosing Grid, else the nearest Form,
		// else the parent tag itself.
		if (listPickerDefinition.isDataSetIsEditable() && listPickerDefinition.getParentTag() != null && StringUtils.isNotBlank(listPickerDefinition.getId())) {
			
			String dialogID = "gridAddDataPromptData" + listPickerDefinition.getId();
			StageToCall stageToCall = new StageToCall("PromptDataStageID");
			stageToCall.addParameterIfNotNull("id", dialogID)
			           .addParameterIfNotNull("hasCode", false)
			           .addParameterIfNotNull("hasDescription", true)
					   .addParameterIfNotNull("descMandatory", true)			           
			           .addParameterIfNotNull("title", messages.get("add") + " " + listPickerDefinition.getTitle());
			if (listPickerDefinition.getDataSetBeanClass() != null) {
				@SuppressWarnings("unchecked")
				IBeanAttributesDataSet<? extends IBeanAttributes> bean = (IBeanAttributesDataSet) listPickerDefinition.getDataSetBeanClass().newInstance();
					AttributeDefinition field = bean.getDefinitions().getDefinition(descColumn.getAttribute());
				if (field != null && field.getMaxSize() != null)
					stageToCall.addParameterIfNotNull("descWidth", field.getMaxSize());
			}
			StringBuilder insertCode = new StringBuilder();
			insertCode.append("var store = extvar_" + listPickerDefinition.getId() + "Grid_store;\n");
			insertCode.append("var newRecord = store.model.create();\n");
			insertCode.append("newRecord.set('" + descColumn.getAttribute() + "', desc);\n");
			// New records go to the top of the store with only the description attribute set.
			insertCode.append("store.insert(0, newRecord);");
			
			// add stage
			stageToCall.addParameterIfNotNull("innerJSCode", insertCode.toString());
			AbstractInnerDIFTag parentTag = listPickerDefinition.getParentTag();
			Grid parentGrid = (parentTag instanceof Grid) ? (Grid) parentTag : parentTag.findAncestorWithClass(Grid.class);
			if (parentGrid != null)
				parentGrid.addComponentStageToRender(stageToCall.toComponentDefinition());
			else {
				Form parentForm = (parentTag instanceof Form) ? (Form) parentTag : parentTag.findAncestorWithClass(Form.class);
				if (parentForm != null)
					parentForm.addComponentStageToRender(stageToCall.toComponentDefinition());
				else 		
					parentTag.addComponentStage(stageToCall.toComponentDefinition());
			}
			
			ButtonDefinition button = new ButtonDefinition(listPickerDefinition.getId() + "AddButton", messages.get("add"), 
					messages.get("add"), "addIcon", "func" + dialogID + "();");
			gridDefinition.addToolbarItem(button);
		}
		
		// Dialog mode wraps the grid in a centered panel and a window. Other modes render the bare
		// grid.
		if ("dialog".equals(listPickerDefinition.getRenderMode())) {
			GridPanelDefinition<GridDefinition> gridPanelDefinition = new GridPanelDefinition<GridDefinition>(listPickerDefinition.getGridDefinition());
			gridPanelDefinition.setAlign(PanelAlignment.CENTER);
			listPickerDefinition.getPanelContainerDefinition(true).addPanel(gridPanelDefinition);
			listPickerDefinition.getGridDefinition().setAutoLoadSore(false);
			
			// loadOnShow reloads the store every time the dialog shows. Otherwise the store loads
			// once, on first render.
			if (listPickerDefinition.getLoadOnShow())
				listPickerDefinition.addEvent(
						"show", 
						"function(){" + gridDefinition.getId() + "_grid.doComponentLayout();\n" +
						listPickerDefinition.getGridDefinition().getId()+"_grid.getStore().load();}"
				);
			else
				listPickerDefinition.addEvent(
						"render", 
						"function(){" + gridDefinition.getId() + "_grid.doComponentLayout();\n" +
						listPickerDefinition.getGridDefinition().getId()+"_grid.getStore().loadIfNotLoaded();}"
				);
			
			// generate grid and its wrapper window 
			scriptBuilder = new StringBuilder();
			scriptBuilder.append(GridGenerator.getGrid(tag, gridPanelDefinition, false, false, gridPanelDefinition));
			if ("dialog".equals(listPickerDefinition.getRenderMode()))
				scriptBuilder.append(getWindow(tag, listPickerDefinition, null, null, null));
			
		}
		else {
			GridPanelDefinition<GridDefinition> gridPanelDefinition = new GridPanelDefinition<GridDefinition>(listPickerDefinition.getGridDefinition());
			scriptBuilder.append(GridGenerator.getGrid(tag, gridPanelDefinition, false, false, null));
			
			// Inside a Dialog tag the grid does not load on its own; layout and the first load
			// wait for the dialog to render.
			Dialog parentDialog = tag.findAncestorWithClass(Dialog.class);
			if (parentDialog != null) {
				listPickerDefinition.getGridDefinition().setAutoLoadSore(false);
				String onRenderAction = gridDefinition.getId() + "_grid.doComponentLayout();" +
						gridDefinition.getId() + "_grid.getStore().loadIfNotLoaded();";
				parentDialog.addOnRenderAction(onRenderAction);
			}
		}
		


		return scriptBuilder.toString();
	}

}
