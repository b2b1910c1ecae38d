/*
 * Emits a component stage inline from a JSP tag. doStartTag builds a ComponentStageDefinition from
 * the tag's stage ID, parameters and flags, prints the generated HTML before the body, and then
 * includes the body. The end-tag hook does nothing.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.integration;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ComponentStageDefinition;

public class Component extends AbstractInnerDIFTag {
	
	private static final long serialVersionUID = -706889165696210385L;

	private String parameters;

	/**
	 * This flag and showMask both start true, and cleanUp restores both to true.
	 */
	private boolean renderImmediate = true;

	private boolean showMask = true;

	private String stageID;

	
	protected void cleanUp() {
		
		super.cleanUp();

		this.renderImmediate = true;
		this.parameters = null;
		this.showMask = true;
	}

	
	/**
	 * Does nothing, because all output is written in doStartTag.
	 */
	protected void customDoEndTag() throws JspException {
		
		
	}
	
	
	public int doStartTag() throws JspException {
		
		JspWriter out = pageContext.getOut();
		ComponentStageDefinition definition = new ComponentStageDefinition();
		
		definition.setParameters(this.getParameters());
		definition.setRenderImmediate(this.isRenderImmediate());
		definition.setShowMask(this.isShowMask());
		definition.setStageID(this.getStageID());
		
		try {
			// A write failure is rethrown as a JspException that carries the IOException as its
			// cause.
			out.println(AbstractInnerDIFTag.getWebUIHTMLGenerator().getComponentStage(pageContext, this, definition));
		}
		catch (IOException exception) {
			throw new JspException("Could not write to the page!", exception);
		}
		
		// The body is evaluated after the stage markup has been printed, so nested content is
		// written after it in the output.
		return EVAL_BODY_INCLUDE;
	}
	
	

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public String getStageID() {
		return stageID;
	}

	public void setStageID(String stageID) {
		this.stageID = stageID;
	}

	public boolean isRenderImmediate() {
		return renderImmediate;
	}

	public void setRenderImmediate(boolean renderImmediate) {
		this.renderImmediate = renderImmediate;
	}

	public boolean isShowMask() {
		return showMask;
	}

	public void setShowMask(boolean showMask) {
		this.showMask = showMask;
	}

}
