/*
 * Panel tag whose end tag only contributes on-load JavaScript for the panel's client-side
 * component variable. Inside a panel container it sets the component title, registers the panel
 * with the container and adds its variable to the container's inner panels. Outside one, it
 * renders the component itself.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.utils.common.StringUtils;

public class IncludePanel extends Panel {


    private static final long serialVersionUID = -5679130990543325809L;

    protected void customDoEndTag() throws JspException {
        String panelInstanceVariableID = getId();
        // The variable name is the id plus "Comp" unless the id already ends in "Comp" or "_grid",
        // e.g. "news" gives "newsComp" and "list_grid" stays as is.
        if (!panelInstanceVariableID.endsWith("Comp") && !panelInstanceVariableID.endsWith("_grid") ){
            panelInstanceVariableID += "Comp";
        }
        if (isInsidePanelContainer()){
        	if (StringUtils.isNotBlank(getTitle())){
        		StringBuffer b = new StringBuffer();
        		String titleParsed = getTitle();        		
        		b.append("if (" + panelInstanceVariableID +".setTitle)\n");
        		b.append("    " + panelInstanceVariableID +".setTitle('" + titleParsed + "');\n");
        		b.append("else\n");
        		b.append("    " + panelInstanceVariableID +".title = '" + titleParsed + "';");        		
        		getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD,b.toString()));
                // The second script, given order 1000, sets the title again with each "|" shown as
                // " - ", so "A|B" becomes "A - B".
                titleParsed = titleParsed.replace("|", " - ");
        		b = new StringBuffer();
        		b.append("if (" + panelInstanceVariableID +".setTitle)\n");
        		b.append("    " + panelInstanceVariableID +".setTitle('" + titleParsed + "');\n");
        		b.append("else\n");
        		b.append("    " + panelInstanceVariableID +".title = '" + titleParsed + "';");        		
        		getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD,b.toString()).setOrder(1000));
        		// The container is given the raw id and the unmodified title, not the variable
        		// name or the converted title.
        		getPanelContainerTag().declareIncludedPanel(getId(), getTitle());        		
        	}
        	getPanelContainerTag().getPanelContainerDefinition().addAddicionalInnerPanelID(panelInstanceVariableID);
        }
        else{        	
        	// Outside a container the component is rendered on load and no title script is added.
        	getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, panelInstanceVariableID + ".render();"));
        }        	
    }


}
