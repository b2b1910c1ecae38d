/*
 * Tag for one AJAX request. Its attributes, request parameters and nested action tags all work on
 * one AJAXRequestDefinition, which getRequestDefinition creates on first use. It acts only at the
 * rich-client UI level; otherwise doStartTag skips the body and customDoEndTag writes nothing. At
 * the end tag it adds the request's JavaScript to the enclosing document tag's contributions,
 * prints the buffered body and, when bindTo is set, attaches the request function to a component
 * event. cleanUp drops the definition so a reused instance starts a new one.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestActionDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AJAXRequestDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;

/**
 * A Request tag that represents an Ajax request action.
 */
public class AjaxRequest extends AbstractInnerDIFTag implements IRequestParameterReceiver {

	private static final long              serialVersionUID        = 3026371097233446137L;

	/**
	 * Created lazily by getRequestDefinition; every attribute getter and setter reads or writes
	 * through it, except isHandleErrors, which reads the field below.
	 */
	protected AJAXRequestDefinition        requestDefinition       = null;

	private boolean                        handleErrors            = true;

	@Override
	public void addRequestParameter(RequestParameterDefinition requestParameterDefinition) {

		// Parameters received through IRequestParameterReceiver are stored in the same definition
		// the request script is generated from.
		this.getRequestDefinition().addRequestParameter(requestParameterDefinition);
	}

	@Override
	protected void cleanUp() {

		super.cleanUp();

		// Dropping the definition makes the next use build a fresh one with a newly generated id
		// and no earlier parameters or actions.
		this.requestDefinition = null;
		this.handleErrors = true;
	}

	@Override
	protected void customDoEndTag() throws JspException {

		if (getUILevel() == UILevel.RICH_CLIENT) {

			// The request script is added to the document tag's contributions rather than printed
			// into the page here.
			this.getDocumentTag().getContributions().addContributions(
					getWebUIJavascriptAPI().getAPIImpl().getAJAXRequest(this, this.getRequestDefinition()));

			if (bodyContent != null) {

				JspWriter out = pageContext.getOut();

				try {

					out.print(bodyContent.getString());

				} catch (IOException exception) {
					throw new JspException("Could not write to the page!", exception);
				}
			}

			if (this.getBindTo() != null) {

				// bindTo has the form "componentID[:event]"; the event defaults to "click"
				String[] param = this.getBindTo().split(":");
				String componentID = param[0];
				String event;

				// E.g. "myForm:Submit" gives component "myForm" with event "submit", while
				// "saveBtn" alone falls back to "click".
				if (param.length < 2) {
					event = "click";
				} else {
					event = param[1].trim().toLowerCase();
				}

				// The function name is derived from the request id, e.g. id "req1" gives
				// "req1func" and the call "req1func();".
				String javaScriptFunctionID = this.getId() + "func";
				String javaScriptFunction = javaScriptFunctionID + "();";

				// For form submission an on-load snippet sets onsubmit to call the request and
				// return false, which cancels the browser's normal submit.
				if (event.equals("submit")) {
					JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution();
					contrib.setScope(ScriptletScope.ON_LOAD);
					contrib.addJavaScriptSnippet("document.forms." + componentID + ".onsubmit = function() {"
							+ javaScriptFunction + " return false;}");
					this.getDocumentTag().getContributions().addContribution(contrib);
				} else {

					// Any event other than submit is attached through the JavaScript API for the
					// current UI mode.
					this.getDocumentTag().getContributions()
							.addContributions(
									getWebUIJavascriptAPI().getAPIImpl().getAttachToEvent(
											this.getWebUIModeDescriptor(), componentID, event, javaScriptFunctionID));
				}
			}
		}
	}

	@Override
	public int doStartTag() throws JspException {

		// Skipping the body at other UI levels means nested tags are not evaluated and bodyContent
		// stays null.
		if (getUILevel() != UILevel.RICH_CLIENT) {
			return SKIP_BODY;
		}

		return EVAL_BODY_BUFFERED;
	}

	/**
	 * @return the ajaxEvent
	 */
	public String getAjaxEvent() {

		return getRequestDefinition().getAjaxEvent();
	}

	/**
	 * @param ajaxEvent
	 *            the ajaxEvent to set
	 */
	public void setAjaxEvent(String ajaxEvent) {
		// Events without an explicit stage are prefixed with the current stage ID
		if (!ajaxEvent.contains(":")) {
			// With current stage "home", "save" becomes "home:save"; "other:save" is kept as
			// given.
			ajaxEvent = this.getStageInstance().getID() + ":" + ajaxEvent;
		}

		getRequestDefinition().setAjaxEvent(ajaxEvent);
	}

	/**
	 * @return the bindTo
	 */
	public String getBindTo() {

		return getRequestDefinition().getBindTo();
	}

	/**
	 * @param bindTo
	 *            the bindTo to set
	 */
	public void setBindTo(String bindTo) {

		getRequestDefinition().setBindTo(bindTo);
	}

	/**
	 * @return the failureAction
	 */
	public AJAXRequestActionDefinition getFailureAction() {

		return getRequestDefinition().getFailureAction();
	}

	/**
	 * @param failureAction
	 *            the failureAction to set
	 */
	public void setFailureAction(AJAXRequestActionDefinition failureAction) {

		getRequestDefinition().setFailureAction(failureAction);
	}

	@Override
	public String getId() {

		return getRequestDefinition().getId();
	}

	@Override
	public void setId(String id) {

		// A null id is ignored, so the id generated when the definition was created remains.
		if (id != null) {
			getRequestDefinition().setId(id);
		}
	}

	/**
	 * @return the requestDefinition
	 */
	public AJAXRequestDefinition getRequestDefinition() {

		// Lazy creation lets getters and setters be called in any order on the same definition; it
		// starts with an id from the document tag, estimated time turned off, and the current
		// handleErrors value.
		if (this.requestDefinition == null) {
			this.requestDefinition = new AJAXRequestDefinition(this);
			this.requestDefinition.setId(getDocumentTag().getComponentGeneratedId());
			this.requestDefinition.setShowEstimatedTime(false);
			this.requestDefinition.setHandleErrors(this.isHandleErrors());
		}

		return this.requestDefinition;
	}

	/**
	 * @return the serverCallMessage
	 */
	public String getServerCallMessage() {

		return getRequestDefinition().getServerCallMessage();
	}

	/**
	 * @param serverCallMessage
	 *            the serverCallMessage to set
	 */
	public void setServerCallMessage(String serverCallMessage) {

		getRequestDefinition().setServerCallMessage(serverCallMessage);
	}

	/**
	 * @return the successAction
	 */
	public AJAXRequestActionDefinition getSuccessAction() {

		return getRequestDefinition().getSuccessAction();
	}

	/**
	 * @param successAction
	 *            the successAction to set
	 */
	public void setSuccessAction(AJAXRequestActionDefinition successAction) {

		getRequestDefinition().setSuccessAction(successAction);
	}

	/**
	 * @return the validationRequestFunction
	 */
	public String getValidationRequestFunction() {

		return getRequestDefinition().getValidationRequestFunction();
	}

	/**
	 * @param validationRequestFunction
	 *            the validationRequestFunction to set
	 */
	public void setValidationRequestFunction(String validationRequestFunction) {

		getRequestDefinition().setValidationRequestFunction(validationRequestFunction);
	}

	public boolean isHandleErrors() {

		return handleErrors;
	}

	public void setHandleErrors(boolean handleErrors) {

		this.handleErrors = handleErrors;
		// Also pushed to the definition, because it may already exist holding the value this field
		// had when it was created.
		getRequestDefinition().setHandleErrors(this.isHandleErrors());
	}

	public boolean isShowCallMask() {

		return getRequestDefinition().isShowCallMask();
	}

	public void setShowCallMask(boolean showCallMask) {

		getRequestDefinition().setShowCallMask(showCallMask);
	}
}
