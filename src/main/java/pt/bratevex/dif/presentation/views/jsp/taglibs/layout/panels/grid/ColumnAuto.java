/*
 * JSP tag that builds one grid column automatically from the model of the data set behind the
 * enclosing grid's AJAX event. At end tag it fetches that response and analyses the data set's
 * bean class into column definitions. A customizer may then adjust the list: the explicitly set
 * instance, or else the stage if it implements the customizer interface. The tag takes the first
 * column, overlays the values written on the tag and registers the column with the grid. If there
 * is no AJAX response, nothing is added.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.presentation.model.ModelEntityAnalyzer;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * Tag for automatically generate grid columns according to the backing store configured in the parent grid,
 * if it is a DataSet, by exploring its model definitions.
 */
public class ColumnAuto extends Column {
	
	private static final long serialVersionUID = 3626824450228547183L;
	/**
	 * Optional customizer; while it is null, the stage itself is tried as the customizer.
	 */
	private IGeneratedColumnsCustomizer customizerInstance = null;


	@Override
	protected void customDoEndTag() throws JspException, IdentityManagerException, UnsupportedEncodingException {

		// The response is cast without a check, so the enclosing grid's AJAX event must produce a
		// data-set grid response.
		JSONResponseDataSetGrid<?> response = (JSONResponseDataSetGrid<?>) EventExecutionUtils.getAJAXResponse(this, getGridParentTag().getAjaxEvent());
		if (response != null) {
			IDataSet dataSet = response.getDataSet();
			// The bean class comes from a fresh data instance of the data set, cast to an
			// IBeanAttributes type.
			Class<? extends IBeanAttributes> beanClass = (Class<? extends IBeanAttributes>) ((Object) dataSet.newDataInstance()).getClass();

			try {
				Grid grid = getGridParentTag();
				// The tag's attribute is passed to the model analyser, and the trailing options
				// are left null.
				List<GridColumn> autoColumns = ModelEntityAnalyzer.buildColumnList(getStageInstance().getContext(), beanClass, dataSet, false, getAttribute(), null, null, null);

				// An explicitly set customizer takes precedence over the stage, and at most one of
				// the two is applied.
				if (getCustomizerInstance() != null) {
					autoColumns = getCustomizerInstance().customizeColumnList(new ColumnsDefinitionList(autoColumns)).getList();
				} else if (getStageInstance() instanceof IGeneratedColumnsCustomizer) {
					autoColumns = ((IGeneratedColumnsCustomizer) getStageInstance()).customizeColumnList(new ColumnsDefinitionList(autoColumns)).getList();
				}

				// Only the first generated column is used, so the list must hold at least one
				// entry after customization.
				GridColumn column = autoColumns.get(0);

				//Override values if they were specified in the tag
				column.overrideFrom(initializeGridColumnFromColumn());

				if (column.getAttribute() != null) {
					// Dots in the attribute path become underscores before the column is
					// registered, so "person.name" becomes "person_name".
					column.setAttribute(column.getAttribute().replaceAll("\\.","_"));
				}

				Column.processAndAddColumn(this, grid, getColumnGroupTag(), column, grid.getJSONEventResponse());

				// A column that carries an original request helper gets a second pass that uses
				// the helper's AJAX event, field and description field, together with the options
				// data set bean class.
				if (column.getOriginalRequestHelper() != null) {
					Column.postProcessColumn(grid, getColumnGroupTag(), column, column.getOriginalRequestHelper().getAjaxEvent(), column.getOptionsDataSetBeanClass(), column.getOriginalRequestHelper().getField(), column.getOriginalRequestHelper().getDescriptionField());
				}
			} catch (InstantiationException | CryptoException | DataSetException | NoSuchFieldException | IllegalAccessException e) {
				// Model analysis failures are reported to the caller, and no column is added.
				throw new JspException(e);
			}
		}
	}

	public IGeneratedColumnsCustomizer getCustomizerInstance() {
		return customizerInstance;
	}

	public void setCustomizerInstance(IGeneratedColumnsCustomizer customizerInstance) {
		this.customizerInstance = customizerInstance;
	}
	
	public Grid getGridParentTag() {
		// Returns the nearest enclosing Grid tag, or null when there is none. The lookup runs
		// again on every call.
		return (Grid)findAncestorWithClass(this, Grid.class);
	}
}
