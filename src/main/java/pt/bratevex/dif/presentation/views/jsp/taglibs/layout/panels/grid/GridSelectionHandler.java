package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.model.dataset.AbstractBasicListProcessor;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.sql.SQLDataSet;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * This class handles the grid selection, keeping the IDs currently selected for a given
 * grid in the session.
 * 
 * This allows the programmer to access all grid selected records indistinctly of
 * the page the user is at.
 * 
 * @see #getSelectedRecordsIDList()
 * 
 *
 */
public class GridSelectionHandler {
	
	private String handlerBufferSessionID;
	private IDIFSession session;
	
	private GridSelectionHandler(IDIFSession session, String handlerBufferSessionID) {
		this.session = session;
		// Drops everything from the first "?" on, so event parameters never reach the key. Case is
		// kept as passed.
		this.handlerBufferSessionID = handlerBufferSessionID.split("\\?")[0];
	}
	
	public static String getSelectionHandlerSessionID(String stageID, String ajaxEventID) {
		// Only the stage:event part is lowercased. For example, "S" and "Ev?x=1" give
		// "GridSelectionHandler|s:ev".
		return getSelectionHandlerSessionID(stageID + ":" + ajaxEventID);
	}
	
	public static String getSelectionHandlerSessionID(String ajaxEventID) {
		return GridSelectionHandler.class.getSimpleName() + "|" + ajaxEventID.toLowerCase().split("\\?")[0];
	}
	
	/**
	 * Event parameters are removed before the key is built.
	 */
	public static GridSelectionHandler getSelectionHandler(IDIFContext context) {
		return new GridSelectionHandler(context.getSession(), 
				getSelectionHandlerSessionID(context.getStage(), EventExecutionUtils.removeParametersFromAJAXEvent(context.getEventID())));
	}
	
	public static GridSelectionHandler getSelectionHandler(IDIFSession session, String handlerBufferSessionID) {
		return new GridSelectionHandler(session, handlerBufferSessionID);
	}
	
	public static GridSelectionHandler getSelectionHandler(IDIFSession session, String stageID, String eventID) {
		return new GridSelectionHandler(session, getSelectionHandlerSessionID(stageID, eventID));
	}
	
	
	/**
	 * Adds multiple identifiers to the currently selected list of identifiers.
	 * @param ids
	 */
	public void addToSelection(String[] ids) {
		for (String id : ids) {
			addToSelection(id);
		}
	}
	
	/**
	 * Adds multiple identifiers to the currently selected list of identifiers.
	 * @param ids
	 */
	public void addToSelection(List<String> ids) {
		for (String id: ids){
			addToSelection(id);
		}
	}
	
	/**
	 * Adds an identifier to the currently selected list of identifiers.
	 * @param id
	 */
	public void addToSelection(Object id) {
		if(id != null) {
			String idValue = StringUtils.toStringOrNull(id);
			
			if(StringUtils.isNotBlank(idValue)) {
				List<String> selection = getSelectedRecordsIDList();
				
				// Keeps the ids unique.
				if(!selection.contains(idValue)) {
					selection.add(idValue);
				}
				
				// Storing the list is needed because a newly created list is not yet in the
				// session.
				session.addAttribute(handlerBufferSessionID, selection);
			}
		}
	}
	
	/**
	 * Writes to the context's session, not the one given at construction.
	 */
	public GridSelectionActionResult clearSelection(IDIFContext context) {
		context.getSession().addAttribute(handlerBufferSessionID, new ArrayList<String>());
		return new GridSelectionActionResult(0);
	}
	
	
	@SuppressWarnings("rawtypes")
	public JSONResponseDataSetGrid<? extends IBeanAttributes> getResponse(IDIFContext context) {
		// The key must contain "|". parts[1] is the "stage:event" part, which is used to look up
		// the AJAX response.
		String[] parts = handlerBufferSessionID.split("\\|");
		
		JSONResponseDataSetGrid response = (JSONResponseDataSetGrid) EventExecutionUtils.getAJAXResponse(context.getStageInstance(), parts[1]);
		return response;
	}
	
		
	/**
	 * Gets the selected record's IDs, and gets a list with
	 * all selected records.
	 * 
	 * @param dataSet
	 * @return
	 * @throws DataSetException
	 */
	public <T extends IBeanAttributes> List<T> getSelectRecords(IDataSet<T> dataSet) throws DataSetException{
		List<String> selectedIDs = getSelectedRecordsIDList();
		return dataSet.query().in(dataSet.getIDFieldName(),selectedIDs).asList();
	}

	/**
	 * Returns the selected records list. For performance reasons,
	 * it will return a list of the record's IDs.
	 * 
	 * @return
	 */
	public List<String> getSelectedRecordsIDList() {
		// Returns the list stored in the session. When nothing is stored, it returns a new list
		// that is not saved, so callers that change it must store it back.
		@SuppressWarnings("unchecked")
		List<String> selection = (List<String>) session.getAttribute(handlerBufferSessionID);
		
		if(selection == null) {
			selection = new ArrayList<String>();
		}
		
		return selection;
	}
	
	/**
	 * Number of records currently selected.
	 * @return
	 */
	public int getTotalCount() {
		return getSelectedRecordsIDList().size();
	}
	
	/**
	 * Tells if a given identifier is currently selected of not.
	 * @param id
	 * @return True, if currently selected, false otherwise.
	 */
	public boolean isSelected(String id) {
		return getSelectedRecordsIDList().contains(id);
	}
	
	/**
	 * Removes an identifier from the currently selected
	 * identifiers list.
	 * 
	 * @param id
	 */
	public void removeFromSelection(Object id) {
		if(id != null) {
			String idValue = StringUtils.toStringOrNull(id);
			
			if(StringUtils.isNotBlank(idValue)) {
				List<String> selection = getSelectedRecordsIDList();
				
				selection.remove(idValue);
				
				session.addAttribute(handlerBufferSessionID, selection);
			}
		}
	}
		
	public GridSelectionActionResult selectAll(final IDIFContext context) throws DataSetException, ConfigurationException {
		
		final GridSelectionHandler selectionHandler = this;
		
		JSONResponseDataSetGrid<? extends IBeanAttributes> response = getResponse(context);
		
		if(response != null) {
			
			final Query<? extends IBeanAttributes> query = response.getQuery(context);
			
			// For composite ids the calculated "id" field is used.
			final String idFieldName = query.getDataSet().isCompositeID() ?
					"id" : query.getDataSet().getIDFieldName();
			
			// A calculated field registered under the id name takes precedence over the raw
			// attribute.
			final ICalcField calcFieldForIdField = getResponse(context).getCalculatedFields().get(idFieldName);
			
			// SQL datasets are loaded whole with asList, and other datasets are streamed. Both
			// branches add the same id for each bean.
			if(query.getDataSet() instanceof SQLDataSet){
					for (IBeanAttributes bean : query.asList()) {
						if(calcFieldForIdField != null){
							selectionHandler.addToSelection(calcFieldForIdField.getValue(bean, idFieldName));
						}else{
							selectionHandler.addToSelection(bean.getAttributeAsString(idFieldName));
						}
					}
				
			}else{
				query.processList(new AbstractBasicListProcessor<IBeanAttributes>() {
					
					@Override
					public void processBean(IBeanAttributes bean) throws ConfigurationException {
						if(calcFieldForIdField != null){
							selectionHandler.addToSelection(calcFieldForIdField.getValue(bean, idFieldName));
						}else{
							selectionHandler.addToSelection(bean.getAttributeAsString(idFieldName));
						}
					}
				});
			}
			
		}

		// The count also includes ids selected earlier that are not in this query.
		return new GridSelectionActionResult(getTotalCount());		
	}
	
	/**
	 * Removes only the ids returned by the current query, so other selected ids remain.
	 */
	public GridSelectionActionResult unselectAll(final IDIFContext context) throws DataSetException, ConfigurationException {
		
		final GridSelectionHandler selectionHandler = this;
		
		JSONResponseDataSetGrid<? extends IBeanAttributes> response = getResponse(context);
		
		if(response != null) {
			
			final Query<? extends IBeanAttributes> query = response.getQuery(context);
			
			final String idFieldName = query.getDataSet().isCompositeID() ?
					"id" : query.getDataSet().getIDFieldName();
					final ICalcField calcFieldForIdField = getResponse(context).getCalculatedFields().get(idFieldName);
			
			if(query.getDataSet() instanceof SQLDataSet){
				for (IBeanAttributes bean : query.asList()) {
					if(calcFieldForIdField != null){
						selectionHandler.removeFromSelection(calcFieldForIdField.getValue(bean, idFieldName));
					}else{
						selectionHandler.removeFromSelection(bean.getAttributeAsString(idFieldName));
					}
				}

			}else{
				query.processList(new AbstractBasicListProcessor<IBeanAttributes>() {

					@Override
					public void processBean(IBeanAttributes bean) throws ConfigurationException {
						if(calcFieldForIdField != null){
							selectionHandler.removeFromSelection(calcFieldForIdField.getValue(bean, idFieldName));
						}else{
							selectionHandler.removeFromSelection(bean.getAttributeAsString(idFieldName));
						}
					}
				});
			}
			
		}

		return new GridSelectionActionResult(getTotalCount());		
	}

	

	/**
	 * Updates the selection state of the given id.
	 * @param id
	 * @param newSelectionState
	 */
	public void updateSelectionState(String id, Boolean newSelectionState) {
		// A null state or a blank id leaves the selection unchanged.
		if(StringUtils.isNotBlank(id) && newSelectionState != null) {
			if(newSelectionState) {
				addToSelection(id);
			} else {
				removeFromSelection(id);
			}
		}
	}
}
