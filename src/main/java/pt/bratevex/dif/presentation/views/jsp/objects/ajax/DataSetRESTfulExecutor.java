/*
 * Runs REST-style get, list, insert, update and delete calls against an IDataSet and wraps each
 * outcome in a RESTfullResponse, turning a failure into a message instead of letting it escape.
 * Record ids may arrive as hex text of encrypted values, which decodeValue undoes when encodeID is
 * set, using one static encrypter shared by all instances. Reads build a query filtered on the id
 * or composite key fields and pass it selectedAttributesAsString, which only setSelectedAttributes
 * fills. Insert and update resolve dotted relation keys through the Hibernate session, open a
 * transaction only if none is active, and commit or roll back only the one they opened.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.TypeMismatchException;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.model.utils.ErrorDescription;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.stages.AbstractErrorHandler;
import pt.bratevex.dif.rules.exceptions.rules.ConditionRuleInvalidException;
import pt.bratevex.dif.rules.exceptions.rules.RuleException;
import pt.bratevex.dif.startup.DIFGeneralConfigurationParameters;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.HexStringUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.crypto.IEncryptor;

public class DataSetRESTfulExecutor<T extends IBeanAttributes> {
	
	/**
	 * Created on first use by getEncrypter and shared by every instance, so read it through
	 * getEncrypter to be sure it is set.
	 */
	static IEncryptor encrypter = null;
	
	private final IDataSet<T> dataset;
	private final Session hibernateSession;
	/**
	 * Fixed at construction from the data set's runtime type; it decides whether composite keys
	 * are looked up.
	 */
	private final boolean isHibernateDataSet;
	/**
	 * When true, every id received by get, update and delete goes through decodeValue first.
	 */
	private  boolean encodeID = false;
	/**
	 * When true, update re-reads the record after saving so computed values come back in the
	 * response.
	 */
	private boolean hasCalcFields;
	private String language = DIFGeneralConfigurationParameters.getInstance().getDefaultLanguage();
	/**
	 * Optional preset query used by getAll; while null, each call starts a fresh query from the
	 * data set.
	 */
	private Query<T> query;
	private String[] selectedAttributes;
	/**
	 * Comma-joined copy of selectedAttributes, kept in step by setSelectedAttributes and passed to
	 * addFields on every read.
	 */
	private String selectedAttributesAsString;
	
	/**
	 * Applied to every insert before the request values, which replace them unless empty.
	 */
	private Map<String, String> defaultValuesForNewRecords = new HashMap<>();
	
	public DataSetRESTfulExecutor(IDataSet<T> dataset, Session hibernateSession, boolean hasCalcFields) {
		super();
		this.dataset = dataset;
		this.hibernateSession = hibernateSession;
		this.selectedAttributes = null;
		this.selectedAttributesAsString = null;
		isHibernateDataSet = dataset instanceof HibernateDataSet;
		this.hasCalcFields = hasCalcFields;
	}
	
	/**
	 * Reverses encodeValue by turning the hex text back into a string and then decrypting it. Null
	 * stays null, and any failure prints the trace and yields null, so the caller then works with
	 * a null id.
	 */
	public static String decodeValue(String value) {
		String result = value;
		if (value != null) {
			try {			
				result = getEncrypter().decrypt(HexStringUtils.getHexStringConverterInstance().hexToString(value));
			}
			catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		
		return result;
	}
	
	/**
	 * Encrypts the value and writes the result as hex text. On failure the trace is printed and
	 * the plain value is returned unchanged.
	 */
	public static String encodeValue(String value) {
		String result = value;
		if (value != null) {
			try {			
				result = HexStringUtils.getHexStringConverterInstance().stringToHex(getEncrypter().encrypt(value));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one encrypter.
	 */
	public static synchronized IEncryptor getEncrypter() {
		if (encrypter == null) {
			encrypter = DIFEncryptator.getEncryptator();
		}

		return encrypter;
	}
	
	public RESTfullResponse delete(String id) {
		try {
			// A failed delete is reported through getErrorMessage, while get and getAll return the
			// raw exception message.
			this.dataset.delete(this.isEncodeID() ? decodeValue(id) : id);
			return new RESTfullResponse(true, null);
		}
		catch (Exception e) {
			return new RESTfullResponse(getErrorMessage(e), false, null);
		}
	}
	
	public RESTfullResponse get(String id) {
		try {
			return new RESTfullResponse(true, getRecordFromQuery(id));
		}
		catch (Exception e) {
			return new RESTfullResponse(e.getMessage(), false, null);
		}
	}
	
	/**
	 * Lists the records of getQuery, narrowed to the selected fields when setSelectedAttributes
	 * was given a non-null array.
	 */
	public RESTfullResponse getAll() {
		try {
			if (this.getSelectedAttributes() != null)
				return new RESTfullResponse(true, this.getQuery().addFields(this.selectedAttributesAsString).asList());
			else
				return new RESTfullResponse(true, this.getQuery().asList());
		}
		catch (Exception e) {
			return new RESTfullResponse(e.getMessage(), false, null);
		}
	}
	
	public Map<String, String> getDefaultValuesForNewRecords() {
		return defaultValuesForNewRecords;
	}

	public void setDefaultValuesForNewRecords(Map<String, String> defaultValuesForNewRecords) {
		this.defaultValuesForNewRecords = defaultValuesForNewRecords;
	}

	public String getErrorMessage(Exception exception) {
		return this.getErrorMessage(exception, this.getLanguage());
	}
	
	/**
	 * Builds a message for the user. The cause chain is searched first for a HibernateException,
	 * then for an SQLException, and the exception itself is used when neither is found.
	 */
	public String getErrorMessage(Exception exception, String languageID) {
		String errorMessage = exception.getMessage();
        
		Exception innerException = AbstractErrorHandler.getExceptionWithinStack(HibernateException.class, exception);
        if(innerException == null) innerException = AbstractErrorHandler.getExceptionWithinStack(SQLException.class, exception);
        if(innerException == null) innerException = exception;
        
        // A rule violation returns its message plus the rule's description on a new line and skips
        // the localized lookup.
        if (innerException instanceof ConditionRuleInvalidException) {
        	ConditionRuleInvalidException ruleException = (ConditionRuleInvalidException) innerException;
        	return ruleException.getMessage()+"\n"+ruleException.getRule().getConditionRule().getDescription();
        	
        }
        else if (innerException instanceof RuleException) {
        	RuleException ruleException = (RuleException) innerException;
        	return ruleException.getMessage()+"\n"+ruleException.getRule().getDescription();
        }
        
        // Otherwise the localized description for languageID gives title and message joined by an
        // HTML line break; without one, the outer exception's own message is returned.
        ErrorDescription desc = HibernateUtil.getMessage(innerException, languageID);
        if(desc != null) 
            errorMessage = new StringBuilder()
            .append(desc.getTitle())
            .append("<br />")
            .append(desc.getMessage())
            .toString();
        else
            errorMessage = exception.getMessage();
        
        return errorMessage;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Returns the preset query object itself, so filters added by callers pile up on it; without
	 * one, each call builds a new query.
	 */
	public Query<T> getQuery() throws DataSetException {
		if (query != null)
			return query;
		return dataset.query();
	}
	
	public void setQuery(Query<T> query) {
		this.query = query;
	}

	/**
	 * Loads one record by its id, decoding the id first when encodeID is set. The query always
	 * starts from the data set rather than from getQuery, and removeFilters drops anything it
	 * carries so that only the id filters apply.
	 */
	public T getRecordFromQuery(String recordID) throws DataSetException {
		String id = this.isEncodeID() ? decodeValue(recordID) : recordID;
		HibernateDataSet<? extends IBeanAttributes> hibernateDataSet = null;
		Query<T> query = dataset.query().addFields(this.selectedAttributesAsString);

		if (this.isHibernateDataSet)
			hibernateDataSet = (HibernateDataSet<?>) dataset;

		query.removeFilters();
		if (hibernateDataSet != null && hibernateDataSet.isCompositeID()) {
			// Composite IDs are passed as the key values separated by ":"
			String[] idValues = id.split(":");
			// For id "7:3" and composite keys [number, series], this gives id.number = 7 and
			// id.series = 3, so the values must come in key order; fewer values than keys raise an
			// index error.
			int pos = 0;

			for (String key : hibernateDataSet.getCompositeKeys()) {
				query.equals("id." + key, idValues[pos++]);
			}
		}
		else {
			query.equals(dataset.getIDFieldName(), id);
		}

		return query.singleValue();
	}

	/**
	 * Re-reads a record already in hand, taking the key values from the bean itself: the nested id
	 * bean's attributes for a composite key, or the id field for a simple one.
	 */
	public T getRecordFromQuery(T record) throws DataSetException {
		HibernateDataSet<? extends IBeanAttributes> hibernateDataSet = null;
		Query<T> query = dataset.query().addFields(this.selectedAttributesAsString);

		if (this.isHibernateDataSet)
			hibernateDataSet = (HibernateDataSet<?>) dataset;
		
		query.removeFilters();
		if (hibernateDataSet != null && hibernateDataSet.isCompositeID()) {
			IBeanAttributes beanID = (IBeanAttributes) record.getAttribute("id");

			for (String key : hibernateDataSet.getCompositeKeys()) {
				query.equals("id." + key, beanID.getAttributeAsString(key));
			}		
		}
		else {
			query.equals(dataset.getIDFieldName(), record.getAttributeAsString(dataset.getIDFieldName()));
		}
		
		return query.singleValue();
	}
	
	public String[] getSelectedAttributes() {
		return selectedAttributes;
	}

	/**
	 * Also rebuilds the comma-joined form: ["name", "owner.name"] gives "name,owner.name", while
	 * an empty array leaves it null, as null does.
	 */
	public void setSelectedAttributes(String[] selectedAttributes) {
		this.selectedAttributes = selectedAttributes;
		
		if (getSelectedAttributes() == null)
			this.selectedAttributesAsString = null;
		else {
			this.selectedAttributesAsString = null;
			for (String attrName : getSelectedAttributes()) {
				if (this.selectedAttributesAsString != null)
					this.selectedAttributesAsString += ",";
				else
					this.selectedAttributesAsString = "";
				this.selectedAttributesAsString += attrName;
			}
		}
	}

	/**
	 * Inserts a record from string values. Defaults go in first, and a request value replaces one
	 * only when it is non-empty, so defaults {state: A} with request {state: "", code: X} give
	 * {state: A, code: X}. An empty result is refused before the data set is touched.
	 */
	public RESTfullResponse insert(Map<String, String> newRecordValues) {
		Map<String, String> parsedNewRecordValues = new HashMap<>();
		parsedNewRecordValues.putAll(defaultValuesForNewRecords);
		for (Map.Entry<String, String> entry :  newRecordValues.entrySet()) {
			if (StringUtils.isNotEmpty(entry.getValue())) {
				parsedNewRecordValues.put(entry.getKey(), entry.getValue());
			}
		}
		if (parsedNewRecordValues.isEmpty()) {
			return new RESTfullResponse("No field values to insert!", false, null);
		}
		
		T record  = null;
		Boolean pendingTransaction = false;

		try {         
			record  = dataset.newDataInstance();
                                      
            for (Map.Entry<String, String> field : parsedNewRecordValues.entrySet()) {
            	// A value of the literal text null leaves the attribute as newDataInstance created
            	// it.
            	if (!"null".equals(field.getValue())) {
            		// A plain key is set straight from its string; a dotted key such as owner.id
            		// names a relation and the field of it that holds the key.
            		if (!field.getKey().contains(".")) {
	                    record.setAttributeFromString(field.getKey(), field.getValue());
            		}
                    else {
                    	// a data set other than Hibernate's holds the related record by its key alone
                    	if (hibernateSession != null || !isHibernateDataSet) {
                        	// With no session the transaction counts as active, so none is begun;
                        	// otherwise only the first dotted key opens one, and
                        	// pendingTransaction records it.
                        	Boolean wasTransactionActive =  hibernateSession == null || (hibernateSession.getTransaction() != null && hibernateSession.getTransaction().isActive());
                	
                    		if (!wasTransactionActive && !pendingTransaction) {
                    			hibernateSession.beginTransaction();
                    			pendingTransaction = true;
                    		}
	                    	
	                    	String[] path = field.getKey().split("\\.");
	                    	Class<? extends Object> objClass = dataset.getAttributeDefinition(path[0]).getType();
	                    	// A blank instance of the relation's declared type receives the key
	                    	// value so it can be read back typed for the lookup.
	                    	IBeanAttributes obj = (IBeanAttributes) objClass.newInstance();
							if (StringUtils.isBlank(field.getValue())) {
								record.setAttribute(path[0], null);
							}
							else {
		                    	obj.setAttributeFromString(path[1], field.getValue());
		                    	
		                    	try {
		                    		// The related entity is loaded by that key and replaces the
		                    		// blank instance; for the id path, the built object itself is
		                    		// set, since it holds part of the record's own key.
		                    		if (!"id".equals(path[0]) && hibernateSession != null) {
		                    			obj = (IBeanAttributes) hibernateSession.get(objClass, (Serializable) obj.getAttribute(path[1]));
		                    		}
									record.setAttribute(path[0], obj);
								}
								catch (TypeMismatchException e) {
									e.printStackTrace();
									DIFLogger.getLogger().error("\n\nRESTful Hibernate DataSet updater does not support insert of attributes inside relation objects!\nOnly changes of relations by passing it's primary key.\nThis means you can change a child object with another,\nbut you cannot change an attribute of the child object.\n\nHibernate error: " + e.getMessage() + "\n\n");
									if (pendingTransaction)
										hibernateSession.getTransaction().rollback();
									
									// A key of the wrong type ends the insert after rolling back
									// only a transaction this call began.
									return new RESTfullResponse(e.getMessage(), false, null);						
								}
							}
                    	}
                    }
            	}
            }
            // The record is saved before the re-read so that the data set can assign its id.
            record = dataset.insert(record);            

            /* Force refresh of last inserted record */
            Query<T> recordRefreshQuery = dataset.query().addFields(this.selectedAttributesAsString);
            // The saved record is then queried back by its key, with id.key filters for a
            // composite key, so the response holds the selected fields as stored; the commit waits
            // until after that read.
            if (recordRefreshQuery.getDataSet().isCompositeID() && recordRefreshQuery.getDataSet() instanceof HibernateDataSet<?>) {
            	HibernateDataSet<T> hibernateDataSet = (HibernateDataSet<T>) recordRefreshQuery
						.getDataSet();

				for (String key : hibernateDataSet.getCompositeKeys()) {
					recordRefreshQuery.equals("id." + key, record.getAttributeAsString("id." + key));
				}
            }
            else {
            	recordRefreshQuery.equals(dataset.getIDFieldName(), record.getAttributeAsString(dataset.getIDFieldName()));
            }
            record = recordRefreshQuery.singleValue();
            if (pendingTransaction)
            	hibernateSession.getTransaction().commit();
            
			return new RESTfullResponse(true, record);
		}
		catch (Exception e) {
			e.printStackTrace();
			
			// Rolls back only when this call opened the transaction, leaving a caller's own
			// transaction to the caller.
			if (pendingTransaction)
				hibernateSession.getTransaction().rollback();
			return new RESTfullResponse(getErrorMessage(e), false, null);
		}
	}
	
	public boolean isEncodeID() {
		return encodeID;
	}

	public void setEncodeID(boolean encodeID) {
		this.encodeID = encodeID;
	}
	
	public boolean isHasCalcFields() {
		return hasCalcFields;
	}

	public void setHasCalcFields(boolean hasCalcFields) {
		this.hasCalcFields = hasCalcFields;
	}

	/**
	 * Updates one record. The id entry is removed from the caller's map so it cannot be changed,
	 * and with a session each dotted key is taken out of the map and applied as a relation change
	 * before the remaining plain values go to dataset.update.
	 */
	public RESTfullResponse update(String id, Map<String, String> updatedRecordValues) {
		String recordID = this.isEncodeID() ? decodeValue(id) : id;
		T record = null;
		Boolean wasTransactionActive = null;
		Boolean pendingTransaction = false;

        try {
        	updatedRecordValues.remove("id");
        	// Keys are copied first because dotted ones are removed from the map inside the loop.
        	List<String> keys = new ArrayList<String>(updatedRecordValues.keySet());
  
        	if (hibernateSession != null) {
        		// Stays null without a session, which later keeps both the commit and the rollback
        		// from running.
        		wasTransactionActive =  hibernateSession.getTransaction() != null && hibernateSession.getTransaction().isActive();
        	
        		if (!wasTransactionActive && !pendingTransaction) {
        			hibernateSession.beginTransaction();
        			pendingTransaction = true;
        		}

	        	for (String key : keys) {
	        		if (key.contains(".") && hibernateSession != null) {
	                	String value = updatedRecordValues.get(key);
	                	updatedRecordValues.remove(key);
	                	String[] path = key.split("\\.");
	
	                	// The record is fetched once, on the first dotted key, and reused for the
	                	// rest.
	                	if (record == null)
	                		record = this.dataset.get(recordID);
	
	                	Class<? extends Object> objClass = dataset.getAttributeDefinition(path[0]).getType();
	                	IBeanAttributes obj = (IBeanAttributes) objClass.newInstance();
						// An empty value clears the relation instead of looking one up.
						if (StringUtils.isEmpty(value)) {
							record.setAttribute(path[0], null);
						}
						else {
		                	obj.setAttributeFromString(path[1], value);
		
							try {
								obj = (IBeanAttributes) hibernateSession.get(objClass, (Serializable) obj.getAttribute(path[1]));
								record.setAttribute(path[0], obj);
								// Each relation change is saved at once through updateBean.
								record = dataset.updateBean(record);
							}
							catch (TypeMismatchException e) {
								e.printStackTrace();
								DIFLogger.getLogger().error("\n\nRESTful Hibernate DataSet updater does not support editing of attributes inside relation objects!\nOnly changes of relations by passing it's primary key.\nThis means you can change a child object with another,\nbut you cannot change an attribute of the child object.\n\nHibernate error: " + e.getMessage() + "\n\n");
								if (pendingTransaction)
									hibernateSession.getTransaction().rollback();
								
								return new RESTfullResponse(e.getMessage(), false, null);						
							}
						}
	        		}
	        	}
        	}
        	
        	// The field update runs only if plain values are left, and its result replaces the
        	// record.
        	if (!updatedRecordValues.isEmpty())
        		record = this.dataset.update(recordID, updatedRecordValues);
        	
        	// If this call began the transaction, the record is refreshed and re-read with the
        	// selected fields before the commit.
        	if (hibernateSession != null && 
        		wasTransactionActive != null &&
        		!wasTransactionActive && pendingTransaction) {
        		
        		dataset.refresh(record);
        		record = getRecordFromQuery(record);
        		
        		hibernateSession.getTransaction().commit();
        	}        	
        	else if ((this.selectedAttributesAsString != null && this.selectedAttributesAsString.contains(".")) || this.isHasCalcFields()) {
        		record = getRecordFromQuery(record);
        	}
        	
			return new RESTfullResponse(true, record);
		}
		catch (Exception e) {
			e.printStackTrace();
			
			if (hibernateSession != null && 
				wasTransactionActive != null &&
				!wasTransactionActive && pendingTransaction) {
				hibernateSession.getTransaction().rollback();
			}
			
			return new RESTfullResponse(getErrorMessage(e), false, null);
		}
	}
}
