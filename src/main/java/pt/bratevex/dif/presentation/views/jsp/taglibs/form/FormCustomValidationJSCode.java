/*
 * Captures the tag's body as JavaScript and stores it as the client-side validation custom code of
 * the enclosing form's definition. doStartTag asks for a buffered body so that the end tag can
 * read it. The end tag runs the trimmed body through processJavaScriptCode before storing it. The
 * enclosing form tag is looked up once, cached in a field and cleared by cleanUp. The tag must sit
 * inside an AbstractFormComponent.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.IFormDefinition;
import pt.bratevex.utils.common.StringUtils;

/**
 * Sets custom client-side validation JavaScript code on the enclosing form
 *
 */
public class FormCustomValidationJSCode extends AbstractInnerDIFTag {

	private static final long	serialVersionUID	= 1993926204611063874L;

	/**
	 * Enclosing form tag, found lazily by getFormTag and kept until cleanUp.
	 */
	private AbstractFormComponent   form;
	
	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#cleanUp()
	 */
	protected void cleanUp() {
		super.cleanUp();
		// Dropping the cached ancestor lets a reused tag instance find its new enclosing form.
		form = null;
	}
	
	/**
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#customDoEndTag()
	 */
	protected void customDoEndTag() throws JspException {
		BodyContent bodyContent = getBodyContent();
		// A missing or empty body still stores "", replacing any custom code set earlier.
		String processedJavaScriptCode = "";
		if (bodyContent != null) {
			processedJavaScriptCode = 
				processJavaScriptCode(StringUtils.nvl(bodyContent.getString(), "").trim());
		}
		getFormDefinition().setClientValidationCustomCode(processedJavaScriptCode);
	}

	public int doStartTag() throws JspException {
		// Buffering the body is what makes getBodyContent non-null in customDoEndTag.
		return EVAL_BODY_BUFFERED;
	}
	
    public IFormComponent getFormComponent() {
    	
        return getFormTag().getFormManager();
    }
    
    public IFormDefinition getFormDefinition() {
    	
        // The form manager serves directly as the form definition, so the code is stored on the
        // same object that getFormComponent returns.
        return getFormComponent();
    }    
    
    public AbstractFormComponent getFormTag() {
    	
        if (form == null)
            form = (AbstractFormComponent) findAncestorWithClass(this , AbstractFormComponent.class);
        
        return form;
    }    

}
