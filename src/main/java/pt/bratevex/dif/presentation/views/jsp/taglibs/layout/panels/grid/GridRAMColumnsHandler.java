package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * This class is used with grids that have editable fields but doesn't have the database field
 * set as editable. This is useful when updating it would either be problematic 
 * (having many action fields, having to update a grid with no sql entity, etc..)
 * and the user feel needs this column to be editable.
 *
 */
public class GridRAMColumnsHandler {
	
	private String handlerBufferSessionID;
	private IDIFSession session;
	
	/**
	 * The key is lowercased here, so keys that differ only in case share one buffer. A null key
	 * fails at this line.
	 */
	private GridRAMColumnsHandler(IDIFSession session, String handlerBufferSessionID) {
		this.session = session;
		this.handlerBufferSessionID = handlerBufferSessionID.toLowerCase();
	} 
	
	/**
	 * For stage "S" and event "E" this gives "GridRAMColumnsHandler|S:E", which the constructor
	 * then stores as "gridramcolumnshandler|s:e".
	 */
	public static String getRAMColumnsHandlerSessionID(String stageID, String ajaxEventID) {
		return GridRAMColumnsHandler.class.getSimpleName() + "|" + stageID +":" + ajaxEventID;
	}
	
	public static GridRAMColumnsHandler getHandler(IDIFSession session, String stageID, String eventID) {
		return new GridRAMColumnsHandler(session, getRAMColumnsHandlerSessionID(stageID, eventID));
	}
	
	public static GridRAMColumnsHandler getHandler(IDIFContext context, String eventID) {
		return new GridRAMColumnsHandler(context.getSession(), 
				getRAMColumnsHandlerSessionID(context.getStage(), eventID));
	}
	
	/**
	 * The given key is used as-is, apart from being lowercased.
	 */
	public static GridRAMColumnsHandler getHandler(IDIFSession session, String handlerBufferSessionID) {
		return new GridRAMColumnsHandler(session, handlerBufferSessionID);
	}
	
	/**
	 * Builds a key without a stage part, so it never equals a key built from a stage and an event.
	 */
	public static String getHandlerSessionID(String ajaxEventID) {
		return GridRAMColumnsHandler.class.getSimpleName() + "|" + ajaxEventID;
	}
	
	/**
	 * Removes all saved values.
	 */
	public void clearValues() {
		// Passes false so that clearing never creates an empty buffer in the session.
		ListDataSet<GenericBeanAttributes> list = getList(false);
		if(list != null) {
			list.clear();
		}
	}

	/**
	 * Deletes the edited values associated to the id.
	 * @param id
	 * @throws DataSetException
	 */
	public void deleteValues(Object id)
			throws DataSetException {
		if(id != null) {
			String idValue = StringUtils.toStringOrNull(id);
			
			if(StringUtils.isNotBlank(idValue)) {
				getList(true).delete(idValue);
			}
		}
		
	}

	/**
	 * Gets all saved values of a given id. 
	 * @param id
	 * @return
	 */
	public GenericBeanAttributes getAllValues(Object id) {
		if(id != null) {
			String idAsString = StringUtils.toStringOrNull(id);
			
			if(StringUtils.isNotBlank(idAsString)) {
				// The lookup creates an empty buffer as a side effect, and returns null when the
				// id has no saved record.
				return getList(true).get(idAsString);
			}
		}
		
		return null;
	}
	
	/**
	 * Gets all saved values. 
	 * @return
	 */
	public ListDataSet<GenericBeanAttributes> getAllValues() {
		return getList(true);
	}
	
	public String getHandlerBufferSessionID() {
		return handlerBufferSessionID;
	}
	
	/**
	 * Returns null only when createIfDoesNotExist is false and nothing is stored yet. A new buffer
	 * is keyed by the "id" attribute and is stored in the session before it is returned.
	 */
	private ListDataSet<GenericBeanAttributes> getList(boolean createIfDoesNotExist) {
		ListDataSet<GenericBeanAttributes> list = (ListDataSet<GenericBeanAttributes>) session.getAttribute(handlerBufferSessionID);
		if(list == null && createIfDoesNotExist) {
			list = new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "id");
			
			session.addAttribute(handlerBufferSessionID, list);
		}
		
		return list;
	}
	
	/**
	 * Sets the given value for the fieldID of the associated id.
	 * @param id
	 * @param fieldID
	 * @param value
	 * @throws DataSetException 
	 */
	public void updateValue(Object id, String fieldID, String value) 
			throws DataSetException {
		updateValues(id, CollectionUtils.toMap(new String[]{fieldID, value}));
	}
	
	
	/**
	 * Sets the given values for the field IDs of the associated id.
	 * @param id
	 * @param values
	 * @throws DataSetException 
	 */
	public void updateValues(Object id, Map<String, String> values) 
			throws DataSetException {
		// Null or blank ids are ignored without any error.
		if(id != null) {
			String idValue = StringUtils.toStringOrNull(id);
			
			if(StringUtils.isNotBlank(idValue)) {
				ListDataSet<GenericBeanAttributes> list = getList(true);
				
				// The lookup uses the string form of the id, while a new record stores the
				// original id object.
				GenericBeanAttributes record = list.get(idValue);
				
				if(record == null) {
					record = new GenericBeanAttributes();
					
					record.setAttribute("id", id);
					
					// The new record is inserted before its values are set. The update below runs
					// for both new and existing records.
					list.insert(record);
				}
				
				for (Map.Entry<String, String> valuePair : values.entrySet()) {
					record.setAttribute(valuePair.getKey(), valuePair.getValue());
				}
				
				list.update(record);
			}
		}
	}
}
