/*
 * Declares the accessors a grid-like component exposes when it may carry a details form. These
 * cover columns looked up by id, the details form's definition, manager, name, field names and
 * generated content, row actions, toolbar items, and the edit, new and readonly switches for rows
 * and the data source. The presence flags are nullable Boolean, while the row switches are
 * primitive boolean.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.List;

import pt.bratevex.dif.exception.UnsupportedAction;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.DetailsFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FormManager;

public interface IDetailsFormDefinition {

	/**
	 * Finds a single column by its id, next to getColumns, which returns the full list.
	 */
	public GridColumn getColumn(String id);

	public List<GridColumn> getColumns();

	public String getDetailsFormContent();

	public void setDetailsFormContent(String detailsContent);

	public DetailsFormDefinition getDetailsFormDefinition();

	public void setDetailsFormDefinition(DetailsFormDefinition detailsFormDefinition);

	public List<String> getDetailsFormFieldNames();

	public void setDetailsFormFieldNames(List<String> detailsFormFieldNames);

	public FormManager getDetailsFormManager();

	public void setDetailsFormManager(FormManager detailsFormManager);

	public String getDetailsFormName();

	public void setDetailsFormName(String detailsFormName);

	public Boolean getDetailsFormPanelContainerPresent();

	public void setDetailsFormPanelContainerPresent(Boolean detailsFormPanelContainerPresent);

	public Boolean getDetailsFormPresent();

	public void setDetailsFormPresent(Boolean detailsFormPresent);

	public String getEditRowDisabledJSCode();

	public void setEditRowDisabledJSCode(String editRowDisabledJSCode);

	/**
	 * Only a getter is declared, so callers can read the generated grid script but cannot replace
	 * it through this interface.
	 */
	public JavaScriptDocumentContribution getGeneratedJSGridCode();

	public String getId();

	public String getRecordsperpage();

	public List<RowActionDefinition> getRowActions();

	public void setRowActions(List<RowActionDefinition> rowActions);

	public List<AbstractToolbarItemDefinition> getToolbarItems();

	public boolean isEditRow();

	/**
	 * The only setter that declares UnsupportedAction, so callers must handle it when turning row
	 * editing on or off.
	 */
	public void setEditRow(boolean editRow) throws UnsupportedAction;

	public boolean isNewRow();

	public void setNewRow(boolean newRow);

	public boolean isReadonly();

	public void setReadonly(boolean readonly);

	public boolean isReadonlyDatasource();

	public void setReadonlyDatasource(boolean readonlyDatasource);

}
