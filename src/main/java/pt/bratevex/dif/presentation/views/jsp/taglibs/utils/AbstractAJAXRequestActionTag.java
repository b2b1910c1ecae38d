/*
 * Base for tags nested in an AjaxRequest tag that each describe one action of that request. Tag
 * attributes are stored in fields. At the end tag, getParsedAction combines them with the buffered
 * body into a cached AJAXRequestActionDefinition, linked to the enclosing tag's
 * AJAXRequestDefinition, and picks the action type from which attributes are set. Unless the
 * action is JavaScript, the body is also written into a hidden div. cleanUp resets every field,
 * including the cache, so a reused instance parses afresh.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestDefinition;
import pt.bratevex.dif.utils.http.HttpUtils;

public abstract class AbstractAJAXRequestActionTag extends AbstractInnerDIFTag {

	private static final long serialVersionUID = 7703359294474129749L;

	/**
	 * Cache filled by the first getParsedAction call and cleared only by cleanUp; while it is
	 * non-null, later attribute changes do not affect the returned definition.
	 */
	AJAXRequestActionDefinition parsedAction = null;
	private Boolean executeJavaScript = false;
	private String loadingMessage;
    private Boolean newWindow = false;
	private String refreshComponentID;
    private boolean showLoadingMessage;
	private Boolean showResult;
	private String stageID;
	private String stageParameters;

	private String targetElementID;

	private String url;

	/**
	 * Builds JavaScript that either opens url in a new window or replaces the current page, with
	 * url placed inside single quotes exactly as given. For example ("a.jsp", true) gives
	 * window.open('a.jsp', '_blank') and ("a.jsp", false) gives window.location.href = 'a.jsp'.
	 */
	public static String getJSForNewPage(String url, boolean newWindow) {

		if (newWindow) {
			return "window.open('" + url + "', '_blank')";
		} else {
			return "window.location.href = '" + url + "'";
		}

	}

	/**
	 * Returns every attribute to its default, parsedAction included, so a handler reused by the
	 * container does not keep the previous action type or body.
	 */
	@Override
	protected void cleanUp() {

		super.cleanUp();

		this.refreshComponentID = null;
		this.targetElementID = null;
		this.showResult = false;
		this.executeJavaScript = false;
		this.newWindow = false;
		this.stageID = null;
		this.stageParameters = null;
		this.url = null;
		this.loadingMessage = null;
		this.showLoadingMessage = false;
		this.parsedAction = null;

	}

	@Override
	protected void customDoEndTag() throws JspException {

		// Parsing happens here, after the body has been buffered, so the cached definition holds
		// the final body text.
		AJAXRequestActionDefinition actionDefinition = getParsedAction();

		// JavaScript actions run their body instead of displaying it, so only the other types need
		// the hidden HTML container.
		if (actionDefinition.getActionType() != AJAXRequestActionType.JAVA_SCRIPT_CONTENT) {
			// Body as HTML
			// ----------------------------------------------------------------

			JspWriter out = this.pageContext.getOut();

			try {

				// The div id joins the request id, the action id and "Content"; e.g. request
				// "req1" with action "success" gives "req1successContent".
				out.print("<div id=\"" + this.getAJAXRequestDefinition().getId() + this.getActionID()
						+ "Content\" style=\"display: none;\">");

				if (this.bodyContent != null) {
					out.print(this.bodyContent.getString());
				}

				out.println("</div>");
			} catch (IOException exception) {
				throw new JspException("Could not write to the page!", exception);
			}
		}
		// End of Body as HTML
	}

	@Override
	public int doStartTag() throws JspException {

		// Buffering fills bodyContent for getParsedAction and customDoEndTag instead of writing
		// the body straight to the page.
		return EVAL_BODY_BUFFERED;
	}

	/**
	 * Finds the nearest enclosing AjaxRequest and returns its definition, which that tag creates
	 * on first access; returns null when there is no such ancestor.
	 */
	protected AJAXRequestDefinition getAJAXRequestDefinition() {

		AjaxRequest requestTag = (AjaxRequest)findAncestorWithClass(this, AjaxRequest.class);

		if (requestTag != null) {
			return requestTag.getRequestDefinition();
		}
		return null;
	}

	/**
	 * @return the identifier of this action within the enclosing AJAX request
	 */
	protected abstract String getActionID();

	/**
	 * @return the executeJavaScript
	 */
	public Boolean getExecuteJavaScript() {

		return executeJavaScript;
	}

	/**
	 * @param executeJavaScript
	 *            the executeJavaScript to set
	 */
	public void setExecuteJavaScript(Boolean executeJavaScript) {

		this.executeJavaScript = executeJavaScript;
	}

	/**
	 * @return the loadingMessage
	 */
	public String getLoadingMessage() {

		return loadingMessage;
	}

	/**
	 * @param loadingMessage
	 *            the loadingMessage to set
	 */
	public void setLoadingMessage(String loadingMessage) {

		this.loadingMessage = loadingMessage;
	}

	/**
	 * @return the newWindow
	 */
	public Boolean getNewWindow() {

		return newWindow;
	}

	/**
	 * @param newWindow
	 *            the newWindow to set
	 */
	public void setNewWindow(Boolean newWindow) {

		this.newWindow = newWindow;
	}

	/**
	 * @return the parsedAction
	 */
	protected AJAXRequestActionDefinition getParsedAction() {

		return getParsedAction(false);
	}

	/**
	 * The action type comes from the first set attribute in this order: stageID, url,
	 * refreshComponentID, targetElementID, executeJavaScript, otherwise SHOW_RESPONSE. The first
	 * call fixes the result, so calling it before the body is buffered would cache an empty body.
	 */
	protected AJAXRequestActionDefinition getParsedAction(boolean forceParsing) {

		if (this.parsedAction == null) {

			String body = "";
			AJAXRequestActionType actionType;

			if (this.bodyContent != null) {
				body = this.bodyContent.getString();
			}

			// A stage or url replaces the tag body with navigation JavaScript, so any body text is
			// dropped.
			if (getStageID() != null) {
				actionType = AJAXRequestActionType.JAVA_SCRIPT_CONTENT;
				body = getJSForNewPage(HttpUtils.getStageLinkWithParameters(getStageID(), getStageParameters()),
						getNewWindow());
			} else if (getUrl() != null) {
				actionType = AJAXRequestActionType.JAVA_SCRIPT_CONTENT;
				body = getJSForNewPage(getUrl(), getNewWindow());
			} else if (getRefreshComponentID() != null) {
				actionType = AJAXRequestActionType.UPDATE_COMPONENT;
			} else if (getTargetElementID() != null) {
				actionType = AJAXRequestActionType.UPDATE_DOM_ELEMENT;
			} else if (getExecuteJavaScript()) {
				actionType = AJAXRequestActionType.JAVA_SCRIPT_CONTENT;
				// Only in this branch is the tag body itself kept as the script, after
				// processJavaScriptCode.
				body = processJavaScriptCode(body);
			} else {
				actionType = AJAXRequestActionType.SHOW_RESPONSE;
			}

			this.parsedAction = new AJAXRequestActionDefinition(getAJAXRequestDefinition(), getActionID(), actionType,
					body, getRefreshComponentID(), getTargetElementID());
			this.parsedAction.setLoadingMessage(getLoadingMessage());
			this.parsedAction.setShowLoadingMessage(isShowLoadingMessage());

			// Stage parameters are set on the definition only for component refreshes; in the
			// stageID case they are already built into the link.
			if (actionType == AJAXRequestActionType.UPDATE_COMPONENT) {
				this.parsedAction.setStageParameters(getStageParameters());
			}
		}

		return this.parsedAction;
	}

	/**
	 * @return the refreshComponentID
	 */
	public String getRefreshComponentID() {

		return refreshComponentID;
	}

	/**
	 * @param refreshComponentID
	 *            the refreshComponentID to set
	 */
	public void setRefreshComponentID(String refreshComponentID) {

		this.refreshComponentID = refreshComponentID;
	}

	/**
	 * @return the showResult
	 */
	public Boolean getShowResult() {

		return showResult;
	}

	/**
	 * @param showResult
	 *            the showResult to set
	 */
	public void setShowResult(Boolean showResult) {

		this.showResult = showResult;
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
	 * @return the targetElementID
	 */
	public String getTargetElementID() {

		return targetElementID;
	}

	/**
	 * @param targetElementID
	 *            the targetElementID to set
	 */
	public void setTargetElementID(String targetElementID) {

		this.targetElementID = targetElementID;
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

	public boolean isShowLoadingMessage() {
	
		return showLoadingMessage;
	}

	public void setShowLoadingMessage(boolean showLoadingMessage) {
	
		this.showLoadingMessage = showLoadingMessage;
	}	
}
