/*
 * Describes a link to another stage: target stage and link text, access and confirmation options,
 * popup, CSS class, tab index and a query parameter string. On construction it builds a suffix of
 * "&name=value" pairs from the tag's global request parameters. Both the constructor and
 * setParameters append that suffix, so the global parameters are carried in every link's
 * parameters.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.utils.common.StringUtils;

/**
 * This class stores the information of a link which redirects user to another stage
 */
public class StageLinkDefinition {

	private Boolean confirmation = false;
	private String confirmationMessage;
	private String cssClass;
	/**
	 * Built once in the constructor and not changed afterwards; it stays empty when the tag is
	 * null or has no global parameters.
	 */
	private String globalRequestParams = "";
	/**
	 * Access defaults to true, so a link is usable until setHasAccess(false) is called.
	 */
	private boolean hasAccess = true;
	private String  linkDesc;
	private String  parameters = "";
	private String popup = null;
	private boolean showDescriptionWhenNoAccess;
	private IStage  stage;
	private String  stageLink;
	private String tabIndex = "";

	public StageLinkDefinition(IDIF2TagExecutionContext tag) {

		if (tag != null) {

			// Names and values are joined as they are: parameters a=1 and b=2 give "&a=1&b=2", in
			// the map's iteration order.
			for (RequestParameterDefinition parameterDefinition : tag.getGlobalRequestParams().values()) {
				globalRequestParams += "&" + parameterDefinition.getParameterName() + "=" + parameterDefinition.getParameterValue();
			}
		}

		if (StringUtils.isNotBlank(globalRequestParams)) {
			parameters += globalRequestParams;
		}
	}

	public Boolean getConfirmation() {
		return confirmation;
	}

	public void setConfirmation(Boolean confirmation) {
		this.confirmation = confirmation;
	}

	public String getConfirmationMessage() {
		return confirmationMessage;
	}

	public void setConfirmationMessage(String confirmationMessage) {
		this.confirmationMessage = confirmationMessage;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getLinkDesc() {
		return linkDesc;
	}

	public void setLinkDesc(String linkDesc) {
		this.linkDesc = linkDesc;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {

		this.parameters = parameters;

		// Appends the global suffix unless the new string already contains it. With globals
		// "&a=1", setParameters("x=5") gives "x=5&a=1", and repeating the call with that result
		// leaves it unchanged; null becomes the suffix alone.
		if(StringUtils.isNotBlank(globalRequestParams) && (this.parameters == null || !this.parameters.contains(globalRequestParams))){
			if(this.parameters == null){
				this.parameters = globalRequestParams;
			}else {
				this.parameters += globalRequestParams;
			}
		}
	}

	public String getPopup() {
		return popup;
	}

	public void setPopup(String popup) {
		this.popup = popup;
	}

	public IStage getStage() {
		return stage;
	}

	public void setStage(IStage stage) {
		this.stage = stage;
	}

	public String getStageLink() {
		return stageLink;
	}

	public void setStageLink(String stageLink) {
		this.stageLink = stageLink;
	}

	public String getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(String tabIndex) {
		this.tabIndex = tabIndex;
	}

	public boolean hasAccess() {
		return hasAccess;
	}

	public void setHasAccess(boolean hasAccess) {
		this.hasAccess = hasAccess;
	}

	public void setShowDescriptionWhenNoAccess(boolean showDescriptionWhenNoAccess) {
		this.showDescriptionWhenNoAccess = showDescriptionWhenNoAccess;
	}

	public boolean showDescriptionWhenNoAccess() {
		return showDescriptionWhenNoAccess;
	}

}
