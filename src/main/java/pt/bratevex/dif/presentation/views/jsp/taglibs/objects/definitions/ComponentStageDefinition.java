package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions;

import pt.bratevex.utils.common.StringUtils;

public class ComponentStageDefinition {

	private boolean   iframe				= false;
	private Integer   minHeight;
	private String parameters;
	/**
	 * This field is public. Reading it directly skips the default that getRefreshFunctionID
	 * applies.
	 */
	public String	  refreshFunctionID;
	private boolean   renderImmediate	    = true;
	private boolean   showMask				= true;
	private String	  stageID;

	/**
	 * @return the parameters
	 */
	public String getParameters() {
		return parameters;
	}

	/**
	 * @param parameters the parameters to set
	 */
	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	/**
	 * @return the refreshFunctionID
	 */
	public String getRefreshFunctionID() {
		// A blank ID defaults to "refresh" plus the stage ID. For example, stage "S1" gives
		// "refreshS1", and a null stage ID gives "refreshnull".
		return (StringUtils.isBlank(refreshFunctionID)) ? "refresh" + getStageID() : refreshFunctionID;
	}

	/**
	 * @param refreshFunctionID the refreshFunctionID to set
	 */
	public void setRefreshFunctionID(String refreshFunctionID) {
		this.refreshFunctionID = refreshFunctionID;
	}

	/**
	 * @return the stageID
	 */
	public String getStageID() {
		return stageID;
	}

	/**
	 * @param stageID the stageID to set
	 */
	public void setStageID(String stageID) {
		this.stageID = stageID;
	}

	/**
	 * @return the renderImmediate
	 */
	public boolean isRenderImmediate() {
		return renderImmediate;
	}

	/**
	 * @param renderImmediate the renderImmediate to set
	 */
	public void setRenderImmediate(boolean renderImmediate) {
		this.renderImmediate = renderImmediate;
	}

	/**
	 * @return the showMask
	 */
	public boolean isShowMask() {
		return showMask;
	}

	/**
	 * @param showMask the showMask to set
	 */
	public void setShowMask(boolean showMask) {
		this.showMask = showMask;
	}

	/**
	 * @return the minimum height, in pixels, of the stage's area
	 */
	public Integer getMinHeight() {
		return minHeight;
	}

	/**
	 * @return whether a refresh function ID was set, instead of the default one
	 */
	public boolean hasRefreshFunctionIDCustomized() {
		return StringUtils.isNotBlank(refreshFunctionID);
	}

	/**
	 * @return whether the stage is shown inside an iframe
	 */
	public boolean isIframe() {
		return iframe;
	}
}
