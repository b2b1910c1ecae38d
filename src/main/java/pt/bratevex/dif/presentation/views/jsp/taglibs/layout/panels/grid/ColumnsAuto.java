/*
 * Builds grid columns from the data model instead of listing them by hand. On end tag it runs the
 * AJAX event of the enclosing Grid and takes the dataset from the response. It creates one record
 * to learn its bean class, then hands that class, the dataset and the customizer map to
 * ModelEntityAnalyzer.buildColumnList. Each column returned is added to the Grid in list order.
 * The customizer map is filled by inner tags before the end tag and is replaced in cleanUp,
 * together with the cached toolbar.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.jsp.JspException;


import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.presentation.model.ModelEntityAnalyzer;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IToolbar;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

public class ColumnsAuto extends AbstractInnerDIFTag {
	
	private static final long serialVersionUID = 3697355175187359019L;
	
	/**
	 * Filled lazily by getParentToolbarTag and cleared in cleanUp.
	 */
	private IToolbar parentToolbar								= null;
	/**
	 * A LinkedHashMap keeps the customizers in the order the inner tags added them.
	 */
	private LinkedHashMap<String, GridColumn> columnCustomizers	= new LinkedHashMap<String, GridColumn>();
	
	@Override
	protected void cleanUp() {
		super.cleanUp();
		
		this.parentToolbar = null;
		this.columnCustomizers = new LinkedHashMap<String, GridColumn>();
	}
	
	@Override
	protected void customDoEndTag() throws JspException, ConfigurationException, IdentityManagerException, UnsupportedEncodingException {
		
		// The cast requires the Grid's event to produce a JSONResponseDataSetGrid; any other
		// response type raises ClassCastException here.
		JSONResponseDataSetGrid response 				= (JSONResponseDataSetGrid) EventExecutionUtils.getAJAXResponse(this, getGridParentTag().getAjaxEvent());
		IDataSet<?>	dataSet	= response.getDataSet();
		
		// The record is created only to read its runtime class, which is what the column analysis
		// is driven by.
		Class<? extends IBeanAttributes> beanClass = (Class<? extends IBeanAttributes>) ((Object) dataSet.newDataInstance()).getClass();
		List<GridColumn> autoColumns = null;
		// If instantiation or access fails, the error is rethrown as a JspException.
		try {
			autoColumns = ModelEntityAnalyzer.buildColumnList(this.getStageInstance().getContext(), beanClass, dataSet, false, null, null, getColumnCustomizers(), null);
			
			// Columns are appended after any that the Grid already holds, in the order the
			// analyzer returned them.
			for (GridColumn column : autoColumns) {
				getGridParentTag().addInnerElement(column);
			}
			
		} catch (InstantiationException e) {
			throw new JspException(e);
		} catch (IllegalAccessException | NoSuchFieldException | DataSetException e) {
			throw new JspException(e);
		}
		
	}

	/**
	 * Columns set by the inner ColumnCustomizer tags, keyed by attribute pattern
	 */
	public LinkedHashMap<String, GridColumn> getColumnCustomizers() {
		return columnCustomizers;
	}

	public Grid getGridParentTag() {
		return (Grid) findAncestorWithClass(this, Grid.class);
	}

	/**
	 * @return the parentToolbar
	 */
	public IToolbar getParentToolbarTag() {
		// If there is no IToolbar ancestor, the field stays null and the lookup is repeated on
		// every call.
		if (parentToolbar == null) {
			parentToolbar = (IToolbar) findAncestorWithClass(this, IToolbar.class);
		}
		return parentToolbar;
	}
	
	
	
}
