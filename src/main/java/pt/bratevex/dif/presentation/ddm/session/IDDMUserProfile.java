/*
 * Contract for a profile that filters dashboard areas and indicators: it supplies an ID, optional
 * instance IDs, a localized name and description, and a cached map of visible areas for each
 * dashboard manager.
 */
package pt.bratevex.dif.presentation.ddm.session;

import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.Area;

public interface IDDMUserProfile {

	/** Forgets the areas computed so far, so the next getAreas reflects indicators added since. */
	void clearIndicatorCache();

	Map<String, Area> getAreas(IDIFSession session, String dashBoardManagerInstanceID);

	String getDescription(String instanceID, String languageID);

	String getID();

	String getInstanceIDBusinessDescription(String profileInstanceID);

	List<String> getInstanceIDs();

	String getName(String instanceID, String languageID);

	boolean isAllowUserToSelectInstance();

	IDDMUserProfile setInstanceIDs(List<String> instanceIDs);

}
