package pt.bratevex.dif.presentation.views.jsp.taglibs.crud;

import java.util.Map;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Grid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.RowActionDefinition;

public class GridCRUD extends Grid {

	private static final long		serialVersionUID	= 6970330265177683400L;
	private boolean					ajaxDelete			= true;
	private boolean					deleteColumn		= true;
	private boolean					editColumn			= true;
	private String					editParameters;
	private String					idColumn;
	private boolean					popupForm			= true;
	private String					popupParameters;

	public GridCRUD() {

	}

	@Override
	public int doStartTag() throws JspException {
		
		int result = super.doStartTag();
		
		String id;
		if (this.getIdColumn() == null) {
			id = "id";
		} else {
			id = this.getIdColumn();
		}

		// Adds a Delete column
		if (deleteColumn && !this.isReadonly()) {

			super.getGridDefinition().setDelRow(false);
			GridColumn column = new GridColumn();

			// Checks if we are to use Ajax deleting
			if (this.isAjaxDelete() && UILevel.RICH_CLIENT.equals(this.getUILevel())) {

				String funcName = "func" + this.getId() + "Delete";

				Map<String, String> abstractDIFTagMessages = this.getTagMessages(AbstractDIFTag.class);
				String messageTitle = abstractDIFTagMessages.get("confirmationTitle");

				// Adds the confirmation dialog contribution to the document
				this.getDocumentTag()
					.getContributions()
					.addContributions(this.getWebUIJavascriptAPI().getAPIImpl().getMessageBox(
						this.getWebUIModeDescriptor(),
						messageTitle,
						this.getTagMessage("deleteConfirmation"),
						null,
						"question",
						"yesno",
						"funcMsg" + this.getId() + "DeleteConfirmation",
						"function(btn){if(btn == 'yes') " + funcName + "(param);}",
						this.getDIFSession().getLanguage(),
						null));

				// Creates a JavaScript contribution for the ExtJS functions
				JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution(this.getId() + "Del");
				
				// Creates the AJAX connection URL to delete rows
				String ajaxURL = "ajax?stage=" + this.getStageInstance().getID() + "&" + "_event" + "=delete";
				
				// Adds the AJAX request mask to the contributions
				this.getDocumentTag()
					.getContributions()
					.addContributions(this.getWebUIJavascriptAPI().getAPIImpl().getAJAXRequestMask(
						this.getWebUIModeDescriptor(),
						"deleteConnection",
						this.getTagMessage("delete")));

				// Builds the function
				StringBuffer buffer = new StringBuffer();
				buffer.append("function " + funcName + "(id) {\n");
				buffer.append("  deleteConnection.request({\n");
				buffer.append("    url: '" + ajaxURL + "',\n");
				buffer.append("    params: { idtodelete: id },\n");
				buffer.append("    success: function (responseObject) {\n");
				buffer.append("               resultText = Ext.JSON.decode(responseObject.responseText).result;\n");
				buffer.append("               if (resultText != '') {\n");	
				buffer.append("                 Ext.Msg.buttonText = {ok : \"OK\"};\n");
				buffer.append("                 Ext.Msg.show({\n");
				buffer.append("                     title: '" + this.getTagMessage("error") + "',\n");
				buffer.append("                     msg: resultText,\n");
				buffer.append("                     buttons: {ok: true},\n");
				buffer.append("                     buttons: Ext.Msg.OK,\n");
				buffer.append("                     icon: Ext.Msg.WARNING\n");
				buffer.append("                 });\n");
				buffer.append("               }\n");		
				buffer.append("               extvar_" + this.getId() + "_store.load();\n");
				buffer.append("             },\n");
				buffer.append("    failure: function () {\n");
				buffer.append("                 Ext.Msg.show({\n");
				buffer.append("                     title: '" + this.getTagMessage("error") +"',\n");
				buffer.append("                     msg: '" + this.getTagMessage("requestError") +"',\n");
				buffer.append("                     buttons: Ext.Msg.OK,\n");
				buffer.append("                     icon: Ext.Msg.ERROR\n");
				buffer.append("                 });\n");
				buffer.append("             }\n");
				buffer.append("  });\n");
				buffer.append("}");
				
				
				// Adds the AJAX function
				contrib.addJavaScriptSnippet(buffer.toString());
				this.getDocumentTag().getContributions().addContribution(contrib);
				
				RowActionDefinition rowAction = new RowActionDefinition("Delete row",
																		"deleteIcon",
																		"function (view, row, col, item, e, record) {funcMsg"
																			+ this.getId()
																			+ "DeleteConfirmation(record.getId())}",
																		null);
				
				//Adds the row click action to ask for confirmation before deleting the row
				this.getGridDefinition().addRowAction(rowAction);

			} else {

				// Otherwise it just adds the URL to the column
				String url = "page?stage=" + this.getMainRequest().getStage() + "&idtodelete=$[" + id + "]";
				column.setConfirmation(true);
				column.setConfirmationMessage(this.getTagMessage("deleteConfirmation"));
				column.setWidth("16");
				column.setSortable(false);
				column.setType("url");
				column.setUrlFormat(url + "|" + this.getTagMessage("delete"));
				this.getGridDefinition().addColumnElment(column);

			}

		}

		// Adds an Edit column
		if (editColumn && !this.isReadonly()) {

			String popup = "";
			String url = "page?stage=" + this.getStageInstance().getID() + "Form&id=$[" + id + "]&" + (this.getEditParameters() != null ? this.getEditParameters() + "&" : "") + "previousStage=" + this.getStageInstance().getID();

			if (this.isPopupForm() && UILevel.RICH_CLIENT.equals(this.getUILevel())) {

				popup = "popup";
				if (this.getPopupParameters() != null) {
					popup += "," + this.getPopupParameters();
				}

				String genID = TagLibUtils.generatePopupFunction(this, "", popup);
				url = "javascript:func" + genID + "('" + url + "');";

				// Generates the required contribution to the document
				JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution();
				contrib.setScope(ScriptletScope.HEAD);
				contrib.addJavaScriptSnippet("function refreshAfterPopup() {extvar_" + this.getId() + "_store.load();}");
				this.getDocumentTag().getContributions().addContribution(contrib);

			}

			GridColumn column = new GridColumn();
			column.setWidth("10");
			column.setSortable(false);
			column.setType("url");
			column.setUrlFormat(url + "|" + this.getTagMessage("edit"));
			this.getGridDefinition().addColumnElment(column);

		}

		// Adds a hidden column with the definition for the id column
		GridColumn column = new GridColumn();
		column.setHidden(true);
		column.setAttribute(id);
		this.getGridDefinition().addColumnElment(column);

		return result;
		
	}

	public String getEditParameters() {
		return this.editParameters;
	}

	public void setEditParameters(String editParameters) {
		this.editParameters = editParameters;
	}

	public String getIdColumn() {
		return this.idColumn;
	}

	public void setIdColumn(String columnID) {
		this.idColumn = columnID;
	}

	public String getPopupParameters() {
		return this.popupParameters;
	}

	public void setPopupParameters(String popupParameters) {
		this.popupParameters = popupParameters;
	}

	@Override
	public Map<String, String> getTagMessages() {
		Map<String, String> messages = this.getTagMessages(Grid.class, this.getDIFSession().getLanguage());
		messages.putAll(this.getTagMessages(this.getClass(), this.getDIFSession().getLanguage()));
		return messages;
	}

	/**
	 * Returns true if deleting operations are ajax-enabled
	 * 
	 * @return ajaxDelete
	 */
	public boolean isAjaxDelete() {
		return ajaxDelete;
	}

	/**
	 * Sets the ajax-enabled status for the delete buttons
	 * 
	 * @param ajaxDelete
	 */
	public void setAjaxDelete(boolean ajaxDelete) {
		this.ajaxDelete = ajaxDelete;
	}

	/**
	 * Returns true if the grid is to have the delete row column
	 * 
	 * @return deleteColumn
	 */
	public boolean isDeleteColumn() {
		return deleteColumn;
	}

	/**
	 * Sets the status of the delete row column
	 * 
	 * @param deleteColumn
	 */
	public void setDeleteColumn(boolean deleteColumn) {
		this.deleteColumn = deleteColumn;
	}

	/**
	 * Returns true if the grid is to have the edit row column
	 * 
	 * @return editColumn
	 */
	public boolean isEditColumn() {
		return editColumn;
	}

	/**
	 * Sets the status of the edit row column
	 * 
	 * @param editColumn
	 */
	public void setEditColumn(boolean editColumn) {
		this.editColumn = editColumn;
	}

	/**
	 * Returns true if on rich client it is to use a new function as popup for
	 * the form
	 * 
	 * @return popupForm
	 */
	public boolean isPopupForm() {
		return popupForm;
	}

	/**
	 * Sets the status of the form popup
	 * 
	 * @param popupForm
	 */
	public void setPopupForm(boolean popupForm) {
		this.popupForm = popupForm;
	}
	 
	@Override
	public boolean isReadonly() {
		return this.readonly == null ? false : this.readonly;
	}
	
}
