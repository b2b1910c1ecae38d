/*
 * Base for grid columns that render a row's action links as HTML. The first few actions are
 * written inline, separated by " | ", and any others go into a hidden popup list opened by an
 * icon. getContributions adds a JavaScript toggle function to the page head, and the icon's
 * onclick calls it with a generated element id. Subclasses supply the action HTML for each row
 * through getActions. Popup links that point at a stage are listed only when the authorization
 * manager grants the session user access to that stage.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.RandomStringUtils;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.security.managers.IAuthorizationManager;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.exception.security.AuthorizationManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractActionCalcField extends AbstractCalcField {

	/**
	 * Written between inline actions only, never before the first one.
	 */
	private final String			ACTION_SEPARATOR		= " | ";
	/**
	 * Number of actions shown inline; subclasses may change it or override getTotalVisibleActions
	 * per row. A value of zero leaves the inline div empty and sends every action to the popup.
	 */
	protected int			totalVisibleActions	= 1;
	/**
	 * Resolved from the IoC registry once, when the instance is created.
	 */
	private IAuthorizationManager	authorizationManager	= DIFIoCRegistry.getRegistry().getImplementation(IAuthorizationManager.class);
	/**
	 * Supplies the session user for the stage access check in getValue; while it is null, popup
	 * actions are not filtered.
	 */
	private IDIFContext				context					= null;

	/**
	 * The visible actions will be outputed separated by " | ", the remaining ones in a popup menu
	 */
	protected abstract List<String> getActions(Object rowData) throws ConfigurationException;

	public IDIFContext getContext() {
		return context;
	}

	public void setContext(IDIFContext context) {
		this.context = context;
	}

	@Override
	public List<IDocumentContribution> getContributions(IDIF2TagExecutionContext context, String calcFieldID) throws ConfigurationException{
		StringBuffer snippet;
		// Keeps the base class contributions and adds the head script to that same list.
		List<IDocumentContribution> result = super.getContributions(context, calcFieldID);

		JavaScriptDocumentContribution jsDocumentContribution = new JavaScriptDocumentContribution("gridMenuActions");
		snippet = new StringBuffer();
		snippet.append("var gridActionsAnimations = new Ext.util.HashMap();\n");
		// Each menu element id gets one fade animation, created on the first toggle and kept in
		// gridActionsAnimations. The menu is sized and placed under its button, any other visible
		// menu is hidden, and then this one toggles.
		snippet.append("function toogleGridMenuActions(callerEvent, elementId){\n");
		snippet.append("    if(!gridActionsAnimations.get(elementId)){\n");
		snippet.append("        var animation = new dif.ui.ToggleAnimationFade();\n");
		snippet.append("        animation.state = Ext.get(elementId).isVisible();\n");
		snippet.append("        animation.targetElement = Ext.get(elementId);\n");
		snippet.append("        animation.targetElement = Ext.get(elementId);\n");
		snippet.append("        gridActionsAnimations.add(elementId, animation);\n");
		snippet.append("    }\n");
		snippet.append("    with (Ext.get(elementId)) {\n");
		snippet.append("      dom.style.width = dom.parentNode.offsetWidth + 30 + 'px';\n");
		snippet.append("      dom.style.right = '0px';\n");
		snippet.append("      dom.style.marginTop = dom.parentNode.offsetHeight + 'px';\n");
		snippet.append("    }\n");
		snippet.append("    gridActionsAnimations.each(function(key, value, length){\n");
		snippet.append("        if(Ext.get(key) && Ext.get(key).isVisible()){value.hideTarget();}\n");
		snippet.append("    });\n");
		snippet.append("    gridActionsAnimations.get(elementId).toggle();\n");
		snippet.append("}\n");
		jsDocumentContribution.addJavaScriptSnippet(snippet.toString());
		jsDocumentContribution.setScope(ScriptletScope.HEAD);
		result.add(jsDocumentContribution);

		return result;
	}

	@Override
	public String getOrderByField() {
		return null;
	}

	public int getTotalVisibleActions(Object rowData) {
		return totalVisibleActions;
	}

	@Override
	public String getValue(Object rowData, String calcFieldID) throws ConfigurationException {
		// getActions must return a modifiable list, because the loop below removes each inline
		// action from it; whatever remains afterwards is exactly the popup set.
		List<String> actionsList = getActions(rowData);
		StringBuffer result = new StringBuffer();
		if(actionsList != null && actionsList.size() > 0){

			result.append("<div class=\"floatLeft\">");
			// With four actions and one visible, action 0 is written inline and three remain for
			// the popup. With two actions and three visible, the break stops the loop once the
			// list is empty, so no popup is made.
			for (int i = 0; i < getTotalVisibleActions(rowData); i++) {
				if(i>0){
					result.append(ACTION_SEPARATOR);
				}
				result.append(actionsList.get(0));
				actionsList.remove(0);
				if(actionsList.size() == 0){
					break;
				}
			}
			result.append("</div>");

			if(actionsList.size() > 0){

				// One random 25-character id ties together the button div ("div"+id), both onclick
				// calls and the menu div.
				String id = RandomStringUtils.randomAlphanumeric(25);

	            result.append("<div id=\"div"+ id + "\" class=\"floatRight nodecoration\">\n");
	            result.append("<a href=\"#menu\" class=\"menuactionsbutton\" onclick=\"javascript:toogleGridMenuActions(event, '"+ id + "');\">\n");
	            result.append("<img  src=\"img/icon_actions.png\" title=\"\" />\n");
	            result.append("</a>\n");
	            result.append("</div>\n");
	            result.append("<div id=\"" + id + "\" class=\"menuactions\" style=\"display: none;\">");
	            result.append("<a class=\"boxclose\" id=\"boxclose\" href=\"#menu\" onclick=\"javascript:toogleGridMenuActions(event, '"+ id + "');\"></a>\n");
		        result.append("<ul>");
		        // Captures the stage id between "?stage=" and the next "&": "page?stage=ABC&x=1"
		        // yields "ABC". A link with no "&" after the stage does not match and stays
		        // visible.
		        Pattern pattern = Pattern.compile("\\?stage=(.*?)\\&");
		        for (String actionText : actionsList) {
		        	boolean show = true;
		        	// Only links containing "page?" are checked, and only when a context, session
		        	// and user are all present; every other action is listed unchanged.
		        	if (actionText.contains("page?") && this.getContext()!=null && this.getContext().getSession()!=null && this.getContext().getSession().getUser()!=null) {
		        		Matcher matcher = pattern.matcher(actionText);

		        		if (matcher.find()) {
		        			String stageID = matcher.group(1);

		        			try {
								show = authorizationManager.hasAccessUser(this.getContext().getSession().getUser(), Entity.STAGE, stageID);
							} catch (AuthorizationManagerException e) {
								e.printStackTrace();
							}
		        		}

		        	}
		        	if(show) {
		            result.append("<li>"+actionText+"</li>");
		            }
				}
		        result.append("</ul></div>");
			}
		}else{
			// A row with no actions (null or empty list) shows a single dash.
			result.append("-");
		}
		return result.toString();
	}
}
