package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

/**
 * <br>
 * <dif:languageSelector cssClass="designators"/> The language selector is used to generate a list of the available languages
 * and allow the selected language to be used. The link to change the language will keep the current stage and will add
 * (or modify if existing) a language parameter (language) with the language to use.
 *
 */
public class LanguageSelector extends AbstractInnerDIFTag {

    /**
     * 
     */
    private static final long serialVersionUID = -6199210039542211488L;
    private String            cssClass;

    /**
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag#customDoEndTag()
     */
    @Override
    protected void customDoEndTag() throws JspException {

    }

    /**
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    @Override
    public int doStartTag() throws JspException {

        JspWriter out = pageContext.getOut();
        String currentLanguage = getDIFSession().getLanguage();

        try {
            if (getCssClass() != null) {
                out.println("<div class=\"" + getCssClass() + "\">");
            }
            String stageID = getMainResponse().getStageInstance().getID();
            IDIFRequest originalRequest = (IDIFRequest) getMainResponse().getStageResult("Original Request");
            if (originalRequest != null) {
                stageID = originalRequest.getStage();
            }
            String queryString = ((HttpServletRequest) pageContext.getRequest()).getQueryString();
            boolean isMethodGet = queryString != null && queryString.toLowerCase().contains("stage".toLowerCase());
            String linkStart;
            if (isMethodGet) {
                linkStart = "<a tabindex=\"" + getDocumentTag().getTabIndex() + "\" href=\"javascript:location.href=location.href.replace('&" + "language" + "=" + currentLanguage + "','').replace(new RegExp('#+.*'),'') + '&" + "language" + "=";
            } else {
                linkStart = "<a tabindex=\"" + getDocumentTag().getTabIndex() + "\" href=\"" + getHttpControllerConfig().getListenerName() + "?" + "stage" + "=" + stageID + "&" + "language" + "=";
            }

            for (String language : getMessageManager().getSupportedLanguages()) {
                if (language.equals(currentLanguage)) {
                    out.println(language.toUpperCase());
                } else {
                    out.println(linkStart + language + (isMethodGet ? "'" : "") + "\" title=\"" + getTagMessage("changeLanguageTo") + " " + language.toUpperCase() + "\"" + getTabIndexAttribute() + ">" + language.toUpperCase() + "</a>");
                }
            }
            if (getCssClass() != null) {
                out.println("</div>");
            }
            return SKIP_BODY;
        } catch (IOException e) {
            throw new JspException("Could not write to the page!", e);
        }
    }

    /**
     * @return the cssClass
     */
    public String getCssClass() {

        return cssClass;
    }

    /**
     * @param cssClass
     *            the cssClass to set
     */
    public void setCssClass(String cssClass) {

        this.cssClass = cssClass;
    }
}
