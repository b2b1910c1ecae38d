/*
 * Renders a site search form and registers the script it depends on. At tag start it adds a
 * head-scoped script defining searchText. It then writes a form that posts to the listener with
 * the configured search stage, along with a text box, an optional engine choice and a link.
 * searchText reads the engine select: the site choice submits the form, and the external choice
 * opens a new window searching the typed text.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Used to generate the search box in the website
 */
public class Search extends AbstractInnerDIFTag {

    private static final long serialVersionUID = 3763876537625L;
    /**
     * The class that will be rendered into the HTML
     */
    private String cssClass;
    /**
     * If external engines are allowed
     */
    private boolean externalEngines = true;

    @Override
    protected void customDoEndTag() throws JspException {
    }

    @Override
    public int doStartTag() throws JspException {
        JspWriter out = pageContext.getOut();
        try {
            // The script finds elements by the ids searchengine, searchtop and searchForm, so
            // these must match the markup written below.
            StringBuffer buffer = new StringBuffer();
            buffer.append("function searchText(returnValue){\n");
            buffer.append("    if(document.getElementById('searchengine').value == 'google' ){\n");
            buffer.append("        window.open('http://www.google.com/search?q=' + document.getElementById('searchtop').value);\n");
            // When called from onSubmit with true, the external branch returns false, so the
            // browser does not post the form after opening the new window.
            buffer.append("       if(returnValue){\n");
            buffer.append("         return false;\n");
            buffer.append("       }\n");
            buffer.append("    } else if(document.getElementById('searchengine').value == 'dif' ){\n");
            buffer.append("       document.getElementById('searchForm').submit();\n");
            buffer.append("    } \n");
            buffer.append("}\n");
            JavaScriptDocumentContribution javascriptContrib = new JavaScriptDocumentContribution();
            javascriptContrib.addJavaScriptSnippet(buffer.toString());
            javascriptContrib.setScope(ScriptletScope.HEAD);
            getDocumentTag().getContributions().addContribution(javascriptContrib);
            HTTPControllerConfiguration config = (HTTPControllerConfiguration) getConfigurations().readConfiguration(HTTPControllerConfiguration.class);
            out.println("<form id=\"searchForm\" method=\"post\" action=\"" + getHttpControllerConfig().getListenerName() + "\" onSubmit=\"return searchText(true);\">");
            // The wrapper div is written only when a CSS class is set, and the closing tag below
            // checks the same condition.
            if (getCssClass() != null) {
                out.println("<div class=\"" + getCssClass() + "\">");
            }
            out.println("<label for=\"search\">" + getTagMessages().get("searchCaps") + ":</label>");
            out.println("<input name=\"search\" type=\"text\" " + getTabIndexAttribute() + " id=\"searchtop\" title=\"" + getTagMessages().get("searchTitle") + "\" value=\"" + getTagMessages().get("searchTitle") + "\" size=\"30\" />");
            out.println("<label for=\"motorpesquisa\" class=\"hide\">" + getTagMessages().get("searchEngine") + "</label>");

            // The hidden stage field sends the post to the search stage read from the HTTP
            // controller configuration.
            out.println("<input type=\"hidden\" name=\"stage\" value=\"" + config.getSearchStageID() + "\"/>");
            // Adds a script contribution tied to the searchtop box and the searchTitle message,
            // which is also the box's initial value.
            getContributions().addContributions(this.getWebUIJavascriptAPI().getAPIImpl().getInputSelectOnClick(this, "searchtop", getTagMessages().get("searchTitle")));
            if (isExternalEngines()) {
                out.println("<select name=\"searchengine\" id=\"searchengine\" title=\"" + getTagMessages().get("searchEngineTitle") + "\" " + getTabIndexAttribute() + ">");
                // These option values are the strings searchText compares against: "dif" submits
                // the form and "google" opens the external search.
                out.println("    <option value=\"dif\" selected=\"selected\">Site</option>");
                out.println("    <option value=\"google\">Google</option>");
                out.print("</select>");
            }
            out.println(" <a href=\"javascript:searchText(false)\" " + getTabIndexAttribute() + ">" + getTagMessages().get("search") + "</a>");
            out.println("</form>");
            if (getCssClass() != null) {
                out.println("\n</div>");
            }
            return Tag.SKIP_BODY;
        } catch (IOException exception) {
            throw new JspException("Could not write to the page!", exception);
        } catch (ConfigurationException e) {
            // A failure to read the configuration surfaces with the same page-write message as an
            // I/O error.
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

    /**
     * @return the externalEngines
     */
    public boolean isExternalEngines() {
        return externalEngines;
    }

    /**
     * @param externalEngines
     *            the externalEngines to set
     */
    public void setExternalEngines(boolean externalEngines) {
        this.externalEngines = externalEngines;
    }
}
