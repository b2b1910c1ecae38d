/*
 * Renders a styled message box. doStartTag checks the attributes and asks for the body to be
 * buffered. customDoEndTag then adds the layout and core-component CSS to the enclosing document
 * and prints the HTML the generator builds from type, message, mode and the buffered body.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

public class MessageBox 
	extends AbstractInnerDIFTag {

	public static final String 	ERROR				= "error";
	public static final String 	HINT				= "hint";
	public static final String 	INFO				= "info";
	public static final String 	OK					= "ok";
	public static final String 	WARN				= "warn";
	
	private static final long 	serialVersionUID 	= 2006434416891371671L;

	private String message;
	/**
	 * Defaults to "normal" and is passed to the generator without any check.
	 */
	private String mode = "normal";
	private String type;

	@Override
	protected void customDoEndTag() throws JspException {
		
		getDocumentTag().getContributions().addContributions(getWebUIStyleProvider().getCSSLayoutStyle());
		getDocumentTag().getContributions().addContributions(getWebUIStyleProvider().getCSSCoreComponentsStyle());

	    try {
			JspWriter 	out 		= pageContext.getOut();
			BodyContent	bodyContent	= getBodyContent();

			String content = "";
			
			// With no body, the box is rendered with an empty string as its content.
			if (bodyContent != null)
				content = bodyContent.getString();
			
			out.println(getWebUIHTMLGenerator().getMessageBox(getType(), getMessage(), mode, content));
			
		} catch (IOException exception) {
			throw new JspException("Could not write to the page!",exception);
		}
	}
	
	
	@Override
	public int doStartTag() throws JspException {
		
		// Fails before the body is evaluated, so a bad type or a null message stops the page at
		// this point.
		validateAttributes();
		
		// Buffering keeps the body text out of the page, so customDoEndTag can read it back
		// through getBodyContent.
		return EVAL_BODY_BUFFERED;
	}


	/**
	 * Returns the message.
	 * @return the message
	 */
	public String getMessage() {
		
		return message;
	}


	/**
	 * Returns the mode.
	 * @return the mode
	 */
	public String getMode() {
		
		return mode;
	}


	/**
	 * Returns the type.
	 * @return the type
	 */
	public String getType() {
		
		return type;
	}


	/**
	 * Sets the message.
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		
		this.message = message;
	}


	/**
	 * Sets the mode.
	 * @param mode the mode to set
	 */
	public void setMode(String mode) {
		
		this.mode = mode;
	}


	/**
	 * Sets the type.
	 * @param type the type to set
	 */
	public void setType(String type) {
		
		this.type = type;
	}


    private void validateAttributes()
            throws JspException {

        // The comparison is exact and case-sensitive: "warn" passes, but "Warn" or "warning"
        // throws. A null type also throws, because each equals call returns false.
        if (!(ERROR.equals(type)	||
        	  WARN.equals(type)		||
        	  INFO.equals(type)		||
        	  HINT.equals(type)		||
        	  OK.equals(type)))
            throw new JspException(MessageBox.class.getSimpleName() + ": type attribute must have a value of: error, warn, info, hint, ok.");
        // Only null is rejected; an empty message passes.
        if (message == null)
            throw new JspException(MessageBox.class.getSimpleName() + ": message attribute must have a value! Null was passed...");
    }
}
