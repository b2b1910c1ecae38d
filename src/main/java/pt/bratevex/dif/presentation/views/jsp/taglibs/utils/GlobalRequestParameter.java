/*
 * Declares a request parameter that applies to the whole document. It may only sit directly inside
 * the document tag, and at tag end it hands its name, value and type to that tag as a global
 * parameter.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;

public class GlobalRequestParameter extends RequestParameter{

    private static final long serialVersionUID = 1L;

    @Override
    protected void customDoEndTag() throws JspException {
        getDocumentTag().addGlobalRequestParam(new RequestParameterDefinition(getName(), getValue(), getType()));
    }

    @Override
    public int doStartTag() throws JspException {
        if(Document.class.isInstance(getParent())){
            return super.doStartTag();
        }else{
            throw new JspException("GlobalRequestParameter must be declared right after the DocumentTag!");
        }
    }

}
