/*
 * Keeps one dashboard manager per instance ID in a static registry, each owning an ordered map of
 * areas and its configuration values. It also reads and writes per-session access grants. One is a
 * direct-access list of "areaID:indicatorID" entries, from which it derives the areas and per-area
 * indicators a user reaches directly. The other is a per-manager flag that allows editing every
 * indicator. AbstractDDMUserProfile and Area query these grants when building a profile's view of
 * the areas.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.utils.common.StringUtils;

public class DashboardManager {

	/**
	 * Session attribute holding the direct-access list; its name carries no manager ID, so every
	 * manager in a session shares the list.
	 */
	private final static String DIRECT_INDICATORS_ACCESS_IN_SESSION = "directIndicatorsAccessInSession";
	/**
	 * Session attribute prefix, followed by the manager ID, set when every indicator may be edited.
	 */
	private final static String EDIT_ALL_INDICATORS_IN_SESSION = "editAllIndicatorsInSession:";
	/**
	 * exists and getInstance use it under the class lock; getInstances returns this same map.
	 */
	private static Map<String, DashboardManager> instances = new HashMap<String, DashboardManager>();

	public static synchronized boolean exists(String instanceID) {
		return instances.containsKey(instanceID);
	}

	/**
	 * Creates and registers a manager on the first request for an ID, so any ID yields a manager;
	 * exists tests for one without creating it.
	 */
	public static synchronized DashboardManager getInstance(String instanceID) {
		if (instances.get(instanceID) == null) {
			instances.put(instanceID, new DashboardManager(instanceID));
		}
		
		return instances.get(instanceID);
	}

	
	public static Map<String, DashboardManager> getInstances() {
		return instances;
	}
	

	
	private Map<String, Area>  areas = new LinkedHashMap<String, Area>();

	private String defaultConfiguration;

	private Map<String, String> visibleConfigurationsAvailable = new LinkedHashMap<String, String>();

	
	private String id;

	

	private DashboardManager(String id) {
		super();
		this.id = id;
	}

	
	/**
	 * Sets only the area's manager ID; dashboards and indicators already inside the area keep
	 * theirs, unlike with setAreas.
	 */
	public void addArea(Area area) {
		area.setManagerID(this.id);
		getAreas().put(area.getId(), area);
	}

	
	public Map<String, Area> getAreas() {
		return areas;
	}

	
	/**
	 * Returns the distinct area parts of the direct-access entries, meaning the text before the
	 * first ":"; e.g. entries "sales:i1", "sales:i2" and "hr:i3" give [sales, hr]. Blank entries
	 * are skipped, and no grants give an empty list.
	 */
	public List<String> getAreasWithDirectAccess(IDIFSession session) {
		
		List<String> directAccesses = (List<String>) session.getAttribute(DIRECT_INDICATORS_ACCESS_IN_SESSION);
		List<String> directAccessAreas = new ArrayList<String>();
		
	    if (directAccesses != null) {
	    	
	    	for (String directAccessID : directAccesses) {
	    		if (StringUtils.isNotBlank(directAccessID)) {
		    		
	    			String areaID = directAccessID.split(":")[0];
	    			if (!directAccessAreas.contains(areaID))
	    				directAccessAreas.add(areaID);
	    		}
	    	}
	    }
	    
		return directAccessAreas;
	}

	public String getDefaultConfiguration() {
		return defaultConfiguration;
	}

	public String getId() {
		return id;
	}

	/**
	 * Collects, without duplicates, the indicator part of each entry whose area part equals
	 * areaID; e.g. entries "sales:i1" and "hr:i3" with area "sales" give [i1].
	 */
	public List<String> getIndicatorsWithDirectAccessForArea(IDIFSession session, String areaID) {
		List<String> directAccesses = (List<String>) session.getAttribute(DIRECT_INDICATORS_ACCESS_IN_SESSION);
		List<String> directAccessIndicators = new ArrayList<String>();
		
	    if (directAccesses != null) {
	    	
	    	for (String directAccessID : directAccesses) {
	    		if (StringUtils.isNotBlank(directAccessID)) {
		    		
	    			// entries are stored as "areaID:indicatorID"
	    			String[] directAccessParts = directAccessID.split(":");
	    			String directAreaID = directAccessParts[0];
	    			// Entries without an indicator part after ":" are skipped.
	    			if (directAccessParts.length < 2)
	    				continue;
	    			String directIndicatorID = directAccessParts[1];
	    			
	    			if (areaID.equals(directAreaID) && !directAccessIndicators.contains(directIndicatorID)) 
	    				directAccessIndicators.add(directIndicatorID);
	    		}
	    	}
	    }
	    
		return directAccessIndicators;
	}
	
	/**
	 * Appends the given string to the session list unless it is already present, then stores the
	 * list back; the other readers split it as "areaID:indicatorID".
	 */
	public void grantDirectAccessToIndicator(IDIFSession session, String indicatorID){
		List<String> directAccesses = (List<String>) session.getAttribute(DIRECT_INDICATORS_ACCESS_IN_SESSION);
		
		if (directAccesses == null) {
			directAccesses = new ArrayList<String>();
		}
		
		if (!directAccesses.contains(indicatorID)) {
			directAccesses.add(indicatorID);
		}
			
		session.addAttribute(DIRECT_INDICATORS_ACCESS_IN_SESSION, directAccesses);
		
	}
	
	public Map<String, String> getVisibleConfigurationsAvailable() {
		return visibleConfigurationsAvailable;
	}

	public void grantEditAccessToAllIndicators(IDIFSession session) {
		session.addAttribute(EDIT_ALL_INDICATORS_IN_SESSION + id, Boolean.TRUE);
	}

	/**
	 * The result depends only on the flag that grantEditAccessToAllIndicators set for this
	 * manager's ID.
	 */
	public boolean hasEditAccessToIndicator(IDIFSession session, AbstractIndicator indicator) {
		return Boolean.TRUE.equals(session.getAttribute(EDIT_ALL_INDICATORS_IN_SESSION + id));
	}

	/**
	 * Compares by exact match with the stored entries, so the argument must have the same form in
	 * which it was granted.
	 */
	public boolean hasDirectAccessToIndicator(IDIFSession session, String indicatorID){
		List<String> directAccesses = (List<String>) session.getAttribute(DIRECT_INDICATORS_ACCESS_IN_SESSION);
		
		    if (directAccesses != null) {
		    	return 	directAccesses.contains(indicatorID);
		    }
		    
		    return false;
	}


	/**
	 * Pushes this manager's ID into every area and into each area's dashboards and indicators
	 * before taking the map.
	 */
	public void setAreas(Map<String, Area> areas) {
		for (Area area : areas.values()) {
			area.setManagerID(this.id);
			for (DashBoard dashboard : area.getDashBoards().values()) {
				dashboard.setManagerID(this.id);				
			}
			for (AbstractIndicator indicator : area.getIndicators().values()) {
				indicator.setManagerID(this.id);				
			}			
		}
		this.areas = areas;
	}

}
