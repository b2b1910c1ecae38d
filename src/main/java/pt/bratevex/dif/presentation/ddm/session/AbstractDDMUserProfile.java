/*
 * Builds, per dashboard manager, the map of areas a user profile may see and caches it until
 * cleared. getAreas walks the manager's areas and keeps each one that the session reaches through
 * a direct-access grant, or that the area's default group or profile restrictions allow. It then
 * asks each kept area for a copy trimmed to the indicators this profile may see. Subclasses supply
 * the name, the description and whether an instance can be chosen, and the message helper builds
 * those texts from application messages.
 */
package pt.bratevex.dif.presentation.ddm.session;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.Area;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.DashboardManager;
import pt.bratevex.dif.utils.templates.TemplateUtils;
import pt.bratevex.utils.common.CollectionUtils;

public abstract class AbstractDDMUserProfile implements IDDMUserProfile {

	/**
	 * Cache keyed by dashboard manager instance ID; getAreas fills it and only clearIndicatorCache
	 * empties it, so grants added to the session after the first call for a manager are not seen
	 * until the cache is cleared.
	 */
	HashMap<String, LinkedHashMap<String, Area>> areasForManager      = new HashMap<String, LinkedHashMap<String, Area>>();
	protected IDEMManager                        demManager           = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class);
	private List<String>                         instanceIDs          = null;
	protected IMessageManager                    messageManager       = DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class);

	
	@Override
	public void clearIndicatorCache() {
		this.areasForManager.clear();
	}

	public Map<String, Area> getAreas(IDIFSession session, String dashBoardManagerInstanceID) {
		
		if (this.areasForManager.get(dashBoardManagerInstanceID) == null) {
			
			LinkedHashMap<String, Area> areas = new LinkedHashMap<String, Area>();
			List<String> areasWithDirectAccess = DashboardManager.getInstance(dashBoardManagerInstanceID).getAreasWithDirectAccess(session);
	
			for (Map.Entry<String, Area> entry : DashboardManager.getInstance(dashBoardManagerInstanceID).getAreas().entrySet()) {
				Area  area 	   = entry.getValue();
				Boolean addArea = false;
				
				if (areasWithDirectAccess.contains(area.getId())) {
					addArea = true;
				} else if (getID().equals(DDMUserProfile.class.getSimpleName())) {
					if (area.getDefaultGroupsToRestrict() == null) {
						addArea = true;
					} else if (this.getInstanceIDs() != null) {
						for (String instanceID : this.getInstanceIDs()) {
							if (area.getDefaultGroupsToRestrict().contains(instanceID)) {
								addArea = true;
								break;
							}
						}
					}
				} else {
					// Any other profile is matched by its own ID against the area's default
					// profiles, and no profile list means no restriction.
					if (area.getDefaultProfilesToRestrict() == null) {
						addArea = true;
					} else if (area.getDefaultProfilesToRestrict().contains(this.getID())) {
						addArea = true;
					}
				}
	
				if (addArea) {
					Area clone = area.cloneAreaForProfile(this, session);
					if (clone != null) {
						// An area whose copy holds no indicators is left out of the map.
						if (!clone.getIndicators().isEmpty()) {
							areas.put(entry.getKey(), clone);
						}
					}
				}
			}
			
			this.areasForManager.put(dashBoardManagerInstanceID, areas);
			
		}
		
		return this.areasForManager.get(dashBoardManagerInstanceID);
	}
	
	@Override
	public String getID() {
		return this.getClass().getSimpleName();
	}

	@Override
	public List<String> getInstanceIDs() {
		return instanceIDs;
	}

	
	/**
	 * Looks up the key made of the profile ID, a dot and the suffix, e.g. "DDMUserProfile.name",
	 * in the given application's messages for the language; only when the profile lets the user
	 * pick an instance is the template filled with the instanceID value.
	 */
	protected String getMessageFromApplicationMessages(String applicationID, String messageSuffix, String instanceID, String languageID) {
		
		Map<String, String> appMessages = DIFIoCRegistry.getRegistry().getImplementation(IMessageManager.class).getMessages(demManager.getApplication(applicationID), languageID);
		String              messageTemplate = appMessages.get(getID() + "." + messageSuffix);
		
		if (this.isAllowUserToSelectInstance()) 
			return TemplateUtils.parseTemplateLine(messageTemplate, CollectionUtils.stringToKeyValueMap("instanceID=" + instanceID));
		else
			return messageTemplate;
		
	}


	/**
	 * Returns this profile so the call can be chained.
	 */
	public IDDMUserProfile setInstanceIDs(List<String> instanceIDs) {
		this.instanceIDs = instanceIDs;
		return this;
	}

}
