/*
 * JSP tag that builds the profile panel at its end tag. It copies its three attributes into a
 * UserProfileDefinition and prints whatever the web UI generator returns for that definition.
 * Photo display stays off unless showFoto is set.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.security;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.UserProfileDefinition;

/**
 * <p>Renders a user profile panel.</p>
 * 
 */

public class UserProfile extends AbstractInnerDIFTag {

	private String changeProfileStageID;
	private boolean showFoto = false;
	private String userProfileInfoImplementationID;

	@Override
	protected void customDoEndTag() throws JspException {

		// A new definition is made on each end tag; null stage or implementation IDs are passed on
		// unchanged.
		UserProfileDefinition definition = new UserProfileDefinition();
		definition.setShowFoto(isShowFoto());
		definition.setChangeProfileStageID(getChangeProfileStageID());
		definition.setUserProfileInfoImplementationID(getUserProfileInfoImplementationID());
		
		JspWriter out = pageContext.getOut();

		try {
			out.print(getWebUIHTMLGenerator().getUserProfile(this, definition));
		} catch (IOException | IdentityManagerException e) {
			// Both I/O errors and identity-manager failures from the generator become one
			// JspException with the cause kept.
			throw new JspException("Could not write to the page!", e);
		}
	}

	public String getChangeProfileStageID() {
		return changeProfileStageID;
	}

	public void setChangeProfileStageID(String changeProfileStageID) {
		this.changeProfileStageID = changeProfileStageID;
	}

	public String getUserProfileInfoImplementationID() {
		return userProfileInfoImplementationID;
	}

	public void setUserProfileInfoImplementationID(String userProfileInfoImplementationID) {
		this.userProfileInfoImplementationID = userProfileInfoImplementationID;
	}

	public boolean isShowFoto() {
		return showFoto;
	}

	public void setShowFoto(boolean showFoto) {
		this.showFoto = showFoto;
	}
}
