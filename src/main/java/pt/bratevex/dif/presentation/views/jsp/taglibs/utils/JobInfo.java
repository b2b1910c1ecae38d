/*
 * Renders information about one job by its id. At tag end it passes the id, the CSS class and
 * whether actions are allowed to the page HTML generator.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.utils.config.ConfigurationException;

public class JobInfo extends AbstractInnerDIFTag {

    private static final long serialVersionUID = 189714268308326003L;
    private String            cssClass;
    private Long              jobID;
	private Boolean allowActions	=	null;

    /**
     * Resets jobID and allowActions, so a reused tag instance falls back to the computed default
     * for actions.
     */
    @Override
    protected void cleanUp() {
        this.jobID = null;
        this.allowActions = null;
        super.cleanUp();
    }

    @Override
    protected void customDoEndTag() throws JspException, ConfigurationException, IdentityManagerException {
    	// When allowActions is not set on the tag, it becomes true only for a logged-in user whose
    	// group ids contain "Administrators". An explicit true or false is kept as given.
    	if(allowActions == null){
    		allowActions = getDIFSession().isLogged() && getDIFSession().getUser().getGroupIDs().contains("Administrators");
    	}
        try {
            JspWriter out = pageContext.getOut();
            out.println(getWebUIHTMLGenerator().getJobInfo(this, jobID, allowActions, cssClass));
        } catch (IOException e) {
            throw new JspException(e);
        }
    }

	public Boolean getAllowActions() {
		return allowActions;
	}

	public void setAllowActions(Boolean allowActions) {
		this.allowActions = allowActions;
	}

    public String getCssClass() {
        return cssClass;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    public Long getJobID() {
        return jobID;
    }

    public void setJobID(Long jobID) {
        this.jobID = jobID;
    }

}
