package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.dem.managers.impl.UsageIssuesManagerImpl;
import pt.bratevex.dif.dem.objects.issues.IssueScope;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.dem.objects.issues.UsageIssue;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractActionsComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

/**
 * Child tag that describes one entry of the enclosing actions component. It adds itself to that
 * ancestor when its end tag is reached.
 */
public class ActionItem extends AbstractInnerDIFTag {

	private static final long serialVersionUID = 5175554710790591161L;

	private boolean active = false;
	private Boolean confirmation = false;
	private String confirmationMessage = null;
	private String cssClass;
	private boolean disabled = false;
    private Boolean floatingButton = false;
    private String groupListAccess;
	private String id;
	private String javascript;
	private String javaScriptFunction;
	private String label;
	private boolean newWindow;
	private String popup;
	private boolean selected = false;
	private boolean showAsWorkflowAction = false;
	private boolean showWithoutAccess = false;
	private String stageID;
	private String stageParameters;
	private String submitType;
	private String title;
	private String type;
	private String url;

	/**
	 * Every attribute is reset so that a reused tag instance does not keep the values from its
	 * previous use.
	 */
	@Override
	protected void cleanUp() {

		super.cleanUp();
		this.active = false;
		this.confirmation = false;
		this.confirmationMessage = null;
		this.cssClass = null;
		this.disabled = false;
		this.groupListAccess = null;
		this.id = null;
		this.javascript = null;
		this.javaScriptFunction = null;
		this.label = null;
		this.newWindow = false;
		this.popup = null;
		this.showAsWorkflowAction = false;
		this.showWithoutAccess = false;
		this.stageID = null;
		this.stageParameters = null;
		this.submitType = null;
		this.title = null;
		this.type = null;
		this.url = null;
        this.floatingButton = false;
        this.selected = false;
	}

	@Override
	protected void customDoEndTag() throws JspException {

		// The ids "submit" and "action" are checked ignoring case. They only raise a runtime
		// warning located at the stage ID, and the item is still added below.
		if ("submit".equalsIgnoreCase(getId()) || "action".equalsIgnoreCase(getId())) {
			UsageIssue issue = new UsageIssue();
			issue.setIssueScope(IssueScope.RUNTIME);
			issue.setIssueType(IssueType.WARN);
			issue.setIssueDescription("Don't Name Your ActionItems 'action' or 'submit'!");
			issue.setLocation(getStageID());
			UsageIssuesManagerImpl.getInstance().addIssue(issue);
		}

		// With no AbstractActionsComponent ancestor, getActionsTag returns null and this call
		// throws NullPointerException.
		getActionsTag().addItem(this);
	}

	/**
	 * Nearest enclosing actions component, or null when there is none.
	 */
	public AbstractActionsComponent getActionsTag() {

		return (AbstractActionsComponent)findAncestorWithClass(this, AbstractActionsComponent.class);
	}

	/**
	 * @return the confirmation
	 */
	public Boolean getConfirmation() {

		return confirmation;
	}

	/**
	 * @param confirmation
	 *            the confirmation to set
	 */
	public void setConfirmation(Boolean confirmation) {

		this.confirmation = confirmation;
	}

	/**
	 * @return the confirmationMessage
	 */
	public String getConfirmationMessage() {

		return confirmationMessage;
	}

	/**
	 * @param confirmationMessage
	 *            the confirmationMessage to set
	 */
	public void setConfirmationMessage(String confirmationMessage) {

		this.confirmationMessage = confirmationMessage;
	}

	/**
	 * @return the cssClass
	 */
	public String getCssClass() {

		return cssClass;
	}

	/**
	 * @param cssClass
	 *            the cssClass to set
	 */
	public void setCssClass(String cssClass) {

		this.cssClass = cssClass;
	}	

	/**
     * @return the floatingButton
     */
    public Boolean getFloatingButton() {
    
        return floatingButton;
    }

	/**
     * @param floatingButton the floatingButton to set
     */
    public void setFloatingButton(Boolean floatingButton) {
    
        this.floatingButton = floatingButton;
    }

	/**
	 * @return the groupListAccess
	 */
	public String getGroupListAccess() {

		return groupListAccess;
	}

	/**
	 * @param groupListAccess
	 *            the groupListAccess to set
	 */
	public void setGroupListAccess(String groupListAccess) {

		this.groupListAccess = groupListAccess;
	}

	/**
	 * @return the id
	 */
	@Override
	public String getId() {

		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	@Override
	public void setId(String id) {

		this.id = id;
	}

	/**
	 * @return the javaScriptFunction
	 */
	public String getJavaScriptFunction() {

		return javaScriptFunction;
	}

	/**
	 * @param javaScriptFunction
	 *            the javaScriptFunction to set
	 */
	public void setJavaScriptFunction(String javaScriptFunction) {

		this.javaScriptFunction = javaScriptFunction;
	}

	/**
	 * @return the javascript
	 */
	public String getJavascript() {

		return javascript;
	}

	/**
	 * @param javascript
	 *            the javascript to set
	 */
	public void setJavascript(String javascript) {

		this.javascript = javascript;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {

		return label;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {

		this.label = label;
	}

	/**
	 * @return the newWindow
	 */
	public boolean getNewWindow() {

		return newWindow;
	}

	/**
	 * @param newWindow
	 *            the newWindow to set
	 */
	public void setNewWindow(boolean newWindow) {

		this.newWindow = newWindow;
	}

	/**
	 * @return the popup
	 */
	public String getPopup() {

		return popup;
	}

	/**
	 * @param popup
	 *            the popup to set
	 */
	public void setPopup(String popup) {

		this.popup = popup;
	}

	/**
	 * @return the stageID
	 */
	@Override
	public String getStageID() {

		return stageID;
	}

	/**
	 * @param stageID
	 *            the stageID to set
	 */
	public void setStageID(String stageID) {

		this.stageID = stageID;
	}

	/**
	 * @return the stageParameters
	 */
	public String getStageParameters() {

		return stageParameters;
	}

	/**
	 * @param stageParameters
	 *            the stageParameters to set
	 */
	public void setStageParameters(String stageParameters) {

		this.stageParameters = stageParameters;
	}

	/**
	 * @return the submitType
	 */
	public String getSubmitType() {

		return submitType;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {

		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {

		this.title = title;
	}

	/**
	 * @return the type
	 */
	public String getType() {

		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {

		this.type = type;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {

		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {

		this.url = url;
	}

	/**
	 * @return the active
	 */
	public boolean isActive() {

		return active;
	}

	/**
	 * @param active
	 *            the active to set
	 */
	public void setActive(boolean active) {

		this.active = active;
	}

	/**
	 * @return the disabled
	 */
	public boolean isDisabled() {

		return disabled;
	}

	/**
	 * @param disabled
	 *            the disabled to set
	 */
	public void setDisabled(boolean disabled) {

		this.disabled = disabled;
	}

	/**
	 * @return the selected
	 */
	public boolean isSelected() {

		return selected;
	}

	/**
	 * @param selected
	 *            the selected to set
	 */
	public void setSelected(boolean selected) {

		this.selected = selected;
		// Selecting an item also disables it. Whichever of setSelected and setDisabled runs last
		// decides the disabled value.
		this.disabled = selected;
	}

	/**
	 * @return the showWithoutAccess
	 */
	public boolean isShowWithoutAccess() {

		return showWithoutAccess;
	}

	/**
	 * @param showWithoutAccess
	 *            the showWithoutAccess to set
	 */
	public void setShowWithoutAccess(boolean showWithoutAccess) {

		this.showWithoutAccess = showWithoutAccess;
	}

	/**
	 * The attribute setter is named submitValue, but it fills the value read by getSubmitType.
	 */
	public void setSubmitValue(String submitType) {

		this.submitType = submitType;
	}


	/**
	 * @return whether the item is one of the workflow actions, which the workflow shows itself
	 */
	public boolean isShowAsWorkflowAction() {

		return showAsWorkflowAction;
	}

	public void setShowAsWorkflowAction(boolean showAsWorkflowAction) {

		this.showAsWorkflowAction = showAsWorkflowAction;
	}

}
