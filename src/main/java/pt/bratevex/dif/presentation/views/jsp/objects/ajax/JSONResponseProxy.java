/*
 * Lazily runs one AJAX event of a stage instance and exposes the response together with metadata
 * of its data set. getResponse executes the event at most once per proxy, and readResponseData
 * copies the response's data set into a static map shared by all proxies under uniqueID and
 * records its distinct flag. The metadata getters go through getDataSet, which serves the shared
 * entry when tryCachedVersion allows and otherwise reads the response first, so proxies for the
 * same event can share metadata without each running it. The three-argument constructor supplies
 * the response up front, so no event is executed.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.EventExecutionUtils;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.Chronometer;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.collections.CaseInsentiveArrayList;

public class JSONResponseProxy {

	/**
	 * With no stage or event, uniqueID is null and the response is preset to null, so getResponse
	 * never runs an event and distinct reads as false.
	 */
	public static final JSONResponseProxy NULL = new JSONResponseProxy(null, null, null);

	/**
	 * Static and synchronized, shared by every proxy and keyed by uniqueID; nothing here removes
	 * entries.
	 */
	private static final Map<String, IDataSet<IBeanAttributes>> dataSetCache = Collections
			.synchronizedMap(new HashMap<String, IDataSet<IBeanAttributes>>());

	private final String ajaxEventID;

	/**
	 * Holds the event's response once hasInitializedCache is true; a null response still counts as
	 * loaded.
	 */
	private IJSONResponse cache = null;

	/**
	 * Null until the response is first read or setDistinct is called.
	 */
	private Boolean distinct = null;

	private boolean hasInitializedCache = false;

	private final IStageInstance stageInstance;

	private final String uniqueID;

	/**
	 * An event ID containing a colon is taken as already qualified; otherwise it is prefixed with
	 * the stage ID. For example stage S1 with event list gives S1:list, while S2:list stays
	 * S2:list whatever the stage; uniqueID is null if either argument is null.
	 */
	public JSONResponseProxy(IStageInstance stageInstance, String ajaxEventID) {
		this.stageInstance = stageInstance;
		this.ajaxEventID = ajaxEventID;

		if (stageInstance != null && ajaxEventID != null) {
			if (ajaxEventID.contains(":")) {
				uniqueID = ajaxEventID;
			} else {
				uniqueID = stageInstance.getID() + ":" + ajaxEventID;
			}
		} else {
			uniqueID = null;
		}
	}

	/**
	 * Because the cache is marked loaded, the retry in getAttributeDefinition never happens for
	 * this proxy.
	 */
	public JSONResponseProxy(IStageInstance stageInstance, String ajaxEventID, IJSONResponse response) {
		this(stageInstance, ajaxEventID);
		cache = response;
		hasInitializedCache = true;
	}

	public AttributeDefinition getAttributeDefinition(String attribute, boolean tryCachedVersion) {
		return getAttributeDefinition(attribute, tryCachedVersion, true);
	}

	/**
	 * When the attribute is missing and the response has not been loaded yet, retries once with
	 * the shared entry bypassed, which runs the event; that run marks the cache loaded, so the
	 * retry cannot recurse again.
	 */
	public AttributeDefinition getAttributeDefinition(String attribute, boolean tryCachedVersion, boolean tryToReloadResponseIfNotFoundInCache) {
		IDataSet<IBeanAttributes> ds = getDataSet(tryCachedVersion);

		if (ds == null) {
			return null;
		} else {
			AttributeDefinition result = ds.getAttributeDefinition(attribute);

			if (result == null && !hasInitializedCache && tryToReloadResponseIfNotFoundInCache) {
				return getAttributeDefinition(attribute, false);
			} else {
				return result;
			}
		}
	}

	public CaseInsentiveArrayList getAttributeList(boolean tryCachedVersion) {
		IDataSet<IBeanAttributes> ds = getDataSet(tryCachedVersion);
		return ds == null ? null : ds.getAttributeList();
	}

	public Map<String, AttributeDefinition> getAttributesDefinition(boolean tryCachedVersion) {
		IDataSet<IBeanAttributes> ds = getDataSet(tryCachedVersion);
		return ds == null ? null : ds.getAttributesDefinition();
	}

	public Class<IBeanAttributes> getBeanClass(boolean tryCachedVersion) {
		IDataSet<IBeanAttributes> ds = getDataSet(tryCachedVersion);
		return ds == null ? null : ds.getBeanClass();
	}

	/**
	 * A shared entry may have been stored by another proxy with the same uniqueID. If the response
	 * is not a data set response nothing is stored, so the result is whatever the map already
	 * held, possibly null.
	 */
	private IDataSet<IBeanAttributes> getDataSet(boolean tryCachedVersion) {
		IDataSet<IBeanAttributes> cachedDataSet = null;

		if (tryCachedVersion) {
			cachedDataSet = dataSetCache.get(uniqueID);
		}

		if (cachedDataSet != null) {
			return cachedDataSet;
		}

		readResponseData();

		cachedDataSet = dataSetCache.get(uniqueID);

		return cachedDataSet;
	}

	/**
	 * Passing false re-reads the response but does not re-run the event, since getResponse keeps
	 * its result; a re-read overwrites a value given to setDistinct.
	 */
	public Boolean getDistinct(boolean tryCachedVersion) {
		if (distinct == null || !tryCachedVersion) {
			readResponseData();
		}

		return distinct;
	}

	public String getIDFieldName(boolean tryCachedVersion) {
		IDataSet<IBeanAttributes> ds = getDataSet(tryCachedVersion);
		return ds == null ? null : ds.getIDFieldName();
	}

	/**
	 * In developer mode a load taking over 10 ms is logged with its formatted duration.
	 */
	public IJSONResponse getResponse() {
		if (!hasInitializedCache) {
			Chronometer chrono = new Chronometer();

			cache = EventExecutionUtils.getAJAXResponse(stageInstance, ajaxEventID);

			hasInitializedCache = true;

			chrono.end();

			if (chrono.getTimePassedInMilisecs() > 10 && DIFStartupConfiguration.getDeveloperMode()) {
				DIFLogger.getLogger().info("JSONResponseProxy | " + stageInstance.getID() + ":" + ajaxEventID + " | lazy initialization took " + chrono.getTimePassedAsFormattedString());
			}
		}

		return cache;
	}

	public boolean hasInicializedCache() {
		return this.hasInitializedCache;
	}

	public boolean isCompositeID(boolean tryCachedVersion) {
		IDataSet<IBeanAttributes> ds = getDataSet(tryCachedVersion);
		return ds != null && ds.isCompositeID();
	}

	public IBeanAttributes newDataInstance(boolean tryCachedVersion) {
		IDataSet<IBeanAttributes> ds = getDataSet(tryCachedVersion);
		return ds == null ? null : ds.newDataInstance();
	}

	@SuppressWarnings("unchecked")
	private void readResponseData() {
		IJSONResponse currentResponse = getResponse();

		if (currentResponse instanceof AbstractJSONResponseDataSet<?>) {
			AbstractJSONResponseDataSet<IBeanAttributes> responseDataSet = (AbstractJSONResponseDataSet<IBeanAttributes>) currentResponse;
			IDataSet<IBeanAttributes> cachedDataSet = responseDataSet.getDataSet();

			// Replaces any earlier data set under the same uniqueID for every proxy.
			dataSetCache.put(uniqueID, cachedDataSet);
			// A null flag on the response becomes false.
			distinct = Boolean.TRUE.equals(responseDataSet.getDistinct());
		} else {
			distinct = false;
		}
	}

	/**
	 * The value holds only until the response is next read, which recomputes it.
	 */
	public void setDistinct(Boolean distinct) {
		this.distinct = distinct;
	}

}
