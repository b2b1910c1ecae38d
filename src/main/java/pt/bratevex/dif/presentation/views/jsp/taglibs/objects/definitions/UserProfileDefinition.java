/*
 * Holds user profile settings: a change profile stage ID, a user profile info implementation ID,
 * and a showFoto flag that is false by default.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

public class UserProfileDefinition {

	private String changeProfileStageID;
	private boolean showFoto = false;
	/**
	 * Like changeProfileStageID, this stays null until its setter runs.
	 */
	private String userProfileInfoImplementationID;
	
	public String getChangeProfileStageID() {
		return changeProfileStageID;
	}
	
	public void setChangeProfileStageID(String changeProfileStageID) {
		this.changeProfileStageID = changeProfileStageID;
	}
	
	public String getUserProfileInfoImplementationID() {
		return userProfileInfoImplementationID;
	}
	
	/**
	 * The parameter is stored as the implementation ID, despite its name lacking the ID suffix.
	 */
	public void setUserProfileInfoImplementationID(String userProfileInfoImplementation) {
		this.userProfileInfoImplementationID = userProfileInfoImplementation;
	}

	
	public boolean isShowFoto() {
		return showFoto;
	}
	
	public void setShowFoto(boolean showFoto) {
		this.showFoto = showFoto;
	}
}
