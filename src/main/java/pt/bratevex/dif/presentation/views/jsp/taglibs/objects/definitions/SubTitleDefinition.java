package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

/**
 * Holds the values for one subtitle entry. The constructor takes actionID before content, so
 * positional arguments follow that order and not the field order.
 */
public class SubTitleDefinition {

	private String		content;
	private String		actionID;
	private String		label;
	private String		url;
	private String		jsCode;
	private String		stageID;
	private String		stageParameters;

	/**
	 * Every value is stored as given, with no checks or defaults, so any of them may stay null.
	 */
	public SubTitleDefinition(String actionID, String content, String label, String url, String jsCode, String stageID, String stageParameters) {

		this.content = content;
		this.actionID = actionID;
		this.label = label;
		this.url = url;
		this.jsCode = jsCode;
		this.stageID = stageID;
		this.stageParameters = stageParameters;
	}

	/**
	 * @return the actionID
	 */
	public String getActionID() {

		return actionID;
	}

	/**
	 * @param actionID
	 *            the actionID to set
	 */
	public void setActionID(String actionID) {

		this.actionID = actionID;
	}

	/**
	 * @return the content
	 */
	public String getContent() {

		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {

		this.content = content;
	}

	/**
	 * @return the jsCode
	 */
	public String getJsCode() {

		return jsCode;
	}

	/**
	 * @param jsCode
	 *            the jsCode to set
	 */
	public void setJsCode(String jsCode) {

		this.jsCode = jsCode;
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
	 * @return the stageID
	 */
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

}
