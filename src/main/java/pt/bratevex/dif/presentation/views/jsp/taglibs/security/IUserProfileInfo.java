/*
 * Contract for the data a user profile panel shows for a given context: extra info lines, whether
 * a photo exists and its URL, the user name and the stage for changing the profile.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.security;

import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;

public interface IUserProfileInfo {

	public List<String> getAditionalInfo(IDIFContext context);

	public boolean hasFoto(IDIFContext context);
	
	public String getPhotoURL(IDIFContext context);

	public String getUserName(IDIFContext context);
	
	public String getChangeProfileStageID(IDIFContext context);
	
}
