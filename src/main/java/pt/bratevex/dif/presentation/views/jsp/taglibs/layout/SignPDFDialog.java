/*
 * Specialises a dialog tag into a fixed-size window for signing a PDF. In rich-client mode the end
 * tag adds three Ext libraries as contributions and writes a hidden div. It then renders the
 * "signpdf" component stage with a query string built from the tag attributes. In every mode it
 * points the window definition at that div and sets its size, style and no buttons. Only after
 * that does the parent Dialog render, so these settings are in place when the dialog is built.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.lang.StringUtils;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.AbstractWebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ExtDependencyLibs;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ComponentStageDefinition;

public class SignPDFDialog extends Dialog {

    private static final long serialVersionUID = 7514116117513299677L;

    private String succesCallBackFunc;

    private String digitalSignatureBusinessId;

    private String listOfConfiguredPersonalTypes;

    /**
     * Clears the three extra attributes after the parent reset, so a reused handler starts empty.
     */
    @Override
    protected void cleanUp() {
        super.cleanUp();
        setSuccesCallBackFunc(null);
        setDigitalSignatureBusinessId(null);
        setListOfConfiguredPersonalTypes(null);
    }

    @Override
    @SuppressWarnings({ "unchecked" })
    public void customDoEndTag() throws JspException {
        // Stage content and its libraries are produced only at the rich-client UI level. Other
        // levels still get the window settings below.
        if (UILevel.RICH_CLIENT.equals(getUILevel())) {
            AbstractWebUIJavascriptExtImpl webUIJSImpl = (AbstractWebUIJavascriptExtImpl) getWebUIJavascriptAPI().getAPIImpl();
            getContributions().addContributions(webUIJSImpl.getExtLib(ExtDependencyLibs.Zangdar, getWebUIModeDescriptor()));
            getContributions().addContributions(webUIJSImpl.getExtLib(ExtDependencyLibs.InternationTelInput, getWebUIModeDescriptor()));
            getContributions().addContributions(webUIJSImpl.getExtLib(ExtDependencyLibs.Forge, getWebUIModeDescriptor()));

            ComponentStageDefinition definition = new ComponentStageDefinition();
            definition.setParameters(null);
            definition.setRenderImmediate(true);
            definition.setShowMask(true);
            definition.setStageID("signpdf");
            // Parameters form a query-string fragment, and the optional ones are appended only
            // when non-empty. For example, callback "done", business id "42" and an empty type
            // list give "&succesCallBackFunc=done&digitalSignatureBusinessId=42".
            definition.setParameters("&succesCallBackFunc=" + getSuccesCallBackFunc()
                    + (StringUtils.isNotEmpty(getDigitalSignatureBusinessId()) ? "&digitalSignatureBusinessId=" + getDigitalSignatureBusinessId() : "")
                    + (StringUtils.isNotEmpty(getListOfConfiguredPersonalTypes()) ? "&listOfConfiguredPersonalTypes=" + getListOfConfiguredPersonalTypes()
                            : ""));

            try {
                JspWriter out = pageContext.getOut();
                // The hidden wrapper's id, "mainstage" plus the tag id, is the same id later set
                // as the window's content element.
                out.println("<div id=\"mainstage" + getId() + "\" style=\"display:none\">");
                String content = "";
                getWebUIHTMLGenerator().getComponentStage(pageContext, this, definition);
                out.println(content + "</div>");
            } catch (JspException e) {
                throw e;
            } catch (IOException e) {
                throw new JspException(e);
            }

        }

        // The dialog uses the element with this id as its content, which ties the window to the
        // wrapper written above.
        getWindowDefinition().setContentElementID("mainstage" + getId());
        getWindowDefinition().setWidth(800);
        getWindowDefinition().setHeight(750);
        getWindowDefinition().setCssClass("padding20 backgwhite");
        getWindowDefinition().setNoButtons(true);

        // Parent rendering runs last so it sees the window definition exactly as configured here.
        super.customDoEndTag();

    }

    @Override
    public int doStartTag() throws JspException {
        return super.doStartTag();
    }

    public String getDigitalSignatureBusinessId() {
        return digitalSignatureBusinessId;
    }

    public void setDigitalSignatureBusinessId(String digitalSignatureBusinessId) {
        this.digitalSignatureBusinessId = digitalSignatureBusinessId;
    }

    public String getListOfConfiguredPersonalTypes() {
        return listOfConfiguredPersonalTypes;
    }

    public void setListOfConfiguredPersonalTypes(String listOfConfiguredPersonalTypes) {
        this.listOfConfiguredPersonalTypes = listOfConfiguredPersonalTypes;
    }

    public String getSuccesCallBackFunc() {
        return succesCallBackFunc;
    }

    public void setSuccesCallBackFunc(String succesCallBackFunc) {
        this.succesCallBackFunc = succesCallBackFunc;
    }

}
