package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.tagext.TagSupport;

import pt.bratevex.dif.controller.objects.Breadcrumb;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractActionsComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.AbstractFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FilterForm;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.ITagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractGridTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ButtonDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.PushNotificationDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FormManager;
import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * Corresponds to an action item
 */
public class ActionItemObject implements IObjectFormatter {
	
	private ITagExecutionContext	tag;
	
    private boolean								 active							 = false;
	
	private Boolean 							 confirmation 					 = false;
	
	private String								 confirmationMessage 			 = null;
	
	private String								 cssClass;
	
	private String								 description;
	
	private boolean								 disabled;
	
	private Boolean 							 floatingButton					 = false;
	
    private String                               globalParameters                = "";
	
    private Boolean 							 hasActionsComponentContainer    = null;
	
	private String								 ID;
	
	private String 								 javascript;
	
	private String 								 javaScriptFunction;
	
	private String 								 label;
	
	private boolean								 newWindow;
	
	private boolean 							 noLabelMode					 = false;
	
	private boolean 							 noLink							 = false;
	
	private AbstractActionsComponent parentActionComponent			 = null;
	
	private String								 popup;
	
	private PushNotificationDefinition			 pushNotificationDefinition		 = null;
	
	private Boolean 							 selected					 	 = false;
	
	private boolean								 showAsWorkflowAction			 = false;
	
	private boolean								 showWithoutAccess				 = false;
	 
	private String								 stageID;
	
	private String								 stageParameters				 = "";
	
	private String 								 submitType;
	
	private String								 title;
	
	private String								 totalValue;
	
	private ActionItemType						 type;
	

	private String 								 url;
	
	private String								 value;

	public ActionItemObject(IDIF2TagExecutionContext tag, String type, String id, String label, String title, String cssClass, String stageID, String stageParameters, String url, String javascript, String submitType,
			String javaScriptFunction, Boolean newWindow, String popup, boolean showWithoutAccess, boolean disabled, boolean active, Boolean confirmation, String confirmationMessage, Boolean floatingButton, Boolean selected) {
	    
		this(tag, type, id, label, title);	    
		this.cssClass = cssClass;
		this.stageID = stageID;
		this.url = url;
		this.javascript = javascript;
		this.submitType = submitType;
		this.javaScriptFunction = javaScriptFunction;
		this.newWindow = newWindow;
		this.popup = popup;
		this.showWithoutAccess = showWithoutAccess;
		this.disabled = disabled;
		this.active = active;
		this.confirmation = confirmation;
		this.confirmationMessage = confirmationMessage;
		this.floatingButton = floatingButton;
		this.selected = selected;
		
		if (StringUtils.isNotBlank(stageParameters)) {			
			this.stageParameters = stageParameters.replace(",", "&");
		}
		
		for (RequestParameterDefinition paramDefinition : tag.getGlobalRequestParams().values()) {
	        globalParameters += "&" + paramDefinition.getParameterName() + "=" + paramDefinition.getParameterValue();
        }

		if (StringUtils.isNotBlank(globalParameters)) {
			this.stageParameters += globalParameters;
			if( StringUtils.isNotBlank(this.url) && !this.url.toLowerCase().contains("javascript") && this.url.contains("?") ){
				this.url += globalParameters;
			}
		}
			
	}

	public ActionItemObject(ITagExecutionContext tag, String type, String id, String label, String title) {
		this.tag = tag;
		this.ID = id;
		this.setType( type );
		this.label = label;
		this.title = title;

	}

	private static String escapeJavaScriptString(String value) {
		String text = String.valueOf(value);
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '\\': result.append("\\\\"); break;
				case '\'': result.append("\\u0027"); break;
				case '"': result.append("\\u0022"); break;
				case '<': result.append("\\u003c"); break;
				case '>': result.append("\\u003e"); break;
				case '\n': result.append("\\n"); break;
				case '\r': result.append("\\r"); break;
				case '\u2028': result.append("\\u2028"); break;
				case '\u2029': result.append("\\u2029"); break;
				default: result.append(c);
			}
		}
		return result.toString();
	}

	private String buildSendMailURL() {

		StringBuffer buffer = new StringBuffer();
		Map<String, String> values = new HashMap<String, String>();
		IStage stage = AbstractDIFTag.getDemManager().getStage(tag.getMainRequestedStageID()) ;
		
		buffer.append("mailto:?subject=");
		if( tag.isLogged() ){
			buffer.append(tag.getTagMessage("sendMailLoggedSubject"));
		} else {
			buffer.append(tag.getTagMessage("sendMailAnonymousSubject"));
		}
		buffer.append("&body=");
		if( tag.isLogged() ){
			buffer.append(tag.getTagMessage("sendMailLoggedBody"));
		} else {
			buffer.append(tag.getTagMessage("sendMailAnonymousBody"));
		}
		
		values.put("stage", stage.getName().replaceAll("'", ""));
		values.put("srv", stage.getService().getName());
		values.put("app", stage.getService().getApplication().getName());
		values.put("url", AbstractDIFTag.getStageLink(stage.getID()));
		if (tag.isLogged()) {
			values.put("user", tag.getLoggedUserFullName());
		}

		return StringUtils.parseMessage(buffer.toString(), values);

	}
	
	private List<IDocumentContribution> getClearCombo(Map<String, AbstractInputDefinition> inputs, String formName){
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("function clearCombo" + formName + "ActionItem(){\n");
		buffer.append("  document.forms." + formName + ".reset();\n");
		for (AbstractInputDefinition input : inputs.values()) {
			if( input.getInputType() == InputType.COMBOBOX ){
				buffer.append(" Ext.getCmp('" + input.getId() +  "comp').setValue(null);\n");
			}
		}
		buffer.append("  return false;\n");
		buffer.append("}\n");
	    
		List<IDocumentContribution> contributions = new ArrayList<IDocumentContribution>();
		JavaScriptDocumentContribution javascriptContrib = new JavaScriptDocumentContribution("clearCombo" + formName + "ActionItem");
	    javascriptContrib.addJavaScriptSnippet(buffer.toString());
	    javascriptContrib.setScope(ScriptletScope.HEAD);	    
	    contributions.add(javascriptContrib);
	    return contributions;
		
		
	}

	/**
	 * @return the confirmation
	 */
	public Boolean getConfirmation() {
		return confirmation;
	}

	/**
	 * @param confirmation the confirmation to set
	 */
	public void setConfirmation(Boolean confirmation) {
		this.confirmation = confirmation;
	}

	/**
	 * @return the confirmationMessage
	 */
	public String getConfirmationMessage() {
		return confirmationMessage;
	}

	/**
	 * @param confirmationMessage the confirmationMessage to set
	 */
	public void setConfirmationMessage(String confirmationMessage) {
		this.confirmationMessage = confirmationMessage;
	}

	public String getCssClass() {
		if (cssClass == null) {
			if (type.equals(ActionItemType.HELP))
				return "help";
			if (type.equals(ActionItemType.PRINT))
				return "print";
			if (type.equals(ActionItemType.SAVE))
				return "save";
			if (type.equals(ActionItemType.SEND))
				return "email";
			if (type.equals(ActionItemType.CLOSE))
				return "cancel";
			if (type.equals(ActionItemType.BACK))
				return "back";			
			if (type.equals(ActionItemType.TOP))
				return "hide top";
			if (type.equals(ActionItemType.CUSTOM))
				return "normallink";
			if (type.equals(ActionItemType.INFO))
				return "info";			
			if (type.equals(ActionItemType.ADD))
				return "add";
			if (type.equals(ActionItemType.DELETE))
				return "delete";
			if (type.equals(ActionItemType.EDIT))
				return "edit";				
			if (type.equals(ActionItemType.YES) || type.equals(ActionItemType.OK))
				return "yes";
			if (type.equals(ActionItemType.NO) || type.equals(ActionItemType.CANCEL))
				return "no";	
			if (type.equals(ActionItemType.SUBMIT))
				return "submit";	
			if (type.equals(ActionItemType.CLEAR))
				return "clear";	
			if (type.equals(ActionItemType.PREVIOUS))
				return "previous";				
			if (type.equals(ActionItemType.NEXT))
				return "next";					
		}
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}
	
	public List<IDocumentContribution> getDocumentContributions(){
    	
		if( isJavaScriptAction() ){
    		return tag.getWebUIJavascriptAPI().getAPIImpl().getAttachToEvent(tag.getWebUIModeDescriptor(), getID(), "click", getJavaScriptFunction());
    	}

    	return null;
    	
    }

	public Boolean getFloatingButton() {
    	return floatingButton;
    }

	public void setFloatingButton(Boolean floatingButton) {
    	this.floatingButton = floatingButton;
    }

	protected Boolean getHasActionsComponentContainer() {
		if (hasActionsComponentContainer == null) {
			hasActionsComponentContainer = ((tag instanceof AbstractActionsComponent) || (tag instanceof FilterForm));
		}
    	return hasActionsComponentContainer;
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		this.ID = id;
	}

	public String getJavaScriptFunction() {
		
		if( !(isStageAction() || isURLAction() )){ 
		
			if( javaScriptFunction == null ){
			
				if( getJavascript() != null ){
				
					this.javaScriptFunction = getJavascript();			
				
				} else if( type.equals(ActionItemType.HELP) && getHasActionsComponentContainer() ){
				
					if( !getParentActionComponent().getDocumentTag().getHelpItems().isEmpty() ){
					
						this.javaScriptFunction = "function() {callHelp();}";
				
					} else {
				
						this.javaScriptFunction = null;
					}
				
				} else if( type.equals(ActionItemType.PRINT) ){
				
					this.javaScriptFunction = "function() {window.print();}";
				
				} else if( type.equals(ActionItemType.SAVE) ){
				
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append("function() {\n"); 
					stringBuffer.append("    if (!!window.ActiveXObject) {\n"); 
					stringBuffer.append("        document.execCommand(\"SaveAs\");\n");
					stringBuffer.append("    } else if (!!window.netscape) {\n");
					stringBuffer.append("        var r=document.createRange();\n");
					stringBuffer.append("        r.setStartBefore(document.getElementsByTagName(\"head\")[0]);\n");
					stringBuffer.append("        var oscript=r.createContextualFragment('<script id=\"scriptid\" type=\"application/x-javascript\" src=\"chrome://global/content/contentAreaUtils.js\"><\\/script>');\n");      
					stringBuffer.append("        document.body.appendChild(oscript);\n");
					stringBuffer.append("        r=null;\n");
					stringBuffer.append("        try {\n");
					stringBuffer.append("            netscape.security.PrivilegeManager.enablePrivilege(\"UniversalXPConnect\");\n");
					stringBuffer.append("            saveDocument(document);\n");
					stringBuffer.append("        } catch (e) {\n");
					stringBuffer.append("            //no further notice as user explicitly denied the privilege\n");
					stringBuffer.append("        } finally {\n");
					stringBuffer.append("            var oscript=document.getElementById(\"scriptid\");    //re-defined\n");
					stringBuffer.append("            oscript.parentNode.removeChild(oscript);\n");
					stringBuffer.append("        }\n");
					stringBuffer.append("    }\n");
					stringBuffer.append("}");
				
					this.javaScriptFunction = stringBuffer.toString();
			
				} else if( type.equals(ActionItemType.SEND) ){
			
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append("function() {");
					stringBuffer.append(" mailToURL = '" + escapeJavaScriptString(buildSendMailURL()) + "';");
					stringBuffer.append(" location.href = mailToURL;");
					stringBuffer.append("}");
			
					this.javaScriptFunction = stringBuffer.toString();
			
				} else if( type.equals(ActionItemType.CLOSE) ){
			
					this.javaScriptFunction = "function() {window.close();}";
			
				} else if( type.equals(ActionItemType.CLEAR) && getHasActionsComponentContainer() ){
			
					FormManager form;
					if (tag instanceof FilterForm) {
						FilterForm filterForm = (FilterForm)tag;
						AbstractGridTag parentGrid = filterForm.getGridAbstractTag();
						form = parentGrid.getDefinition().getFilteringFormManager();
					} else {
						form = ((AbstractFormComponent)TagSupport.findAncestorWithClass(getParentActionComponent(), AbstractFormComponent.class)).getFormManager();						
					}
			
					if( form != null ){
						List<IDocumentContribution> contributions = getClearCombo(form.getAllFields(), form.getName());
						for (IDocumentContribution contrib : contributions) {
							tag.getContributions().addContribution(contrib);    
						}
						this.javaScriptFunction = "clearCombo" + form.getName() + "ActionItem";
					}
            
				}
			
			}
		
			return javaScriptFunction;
		
		} else {
		
			return null;
		}
		
	}

	public void setJavaScriptFunction(String javaScriptFunction) {
		this.javaScriptFunction = javaScriptFunction;
	}
	
	/**
	 * @return the javascript
	 */
	public String getJavascript() {
		return javascript;
	}

	/**
	 * @param javascript the javascript to set
	 */
	public void setJavascript(String javascript) {
		this.javascript = javascript;
	}

	public String getLabel() {
		if (isNoLabelMode()){
			return "";
		} else if (label == null) {
			if (type.equals(ActionItemType.HELP))
				label = tag.getTagMessage("help");
			else if (type.equals(ActionItemType.PRINT))
				label = tag.getTagMessage("print");
			else if (type.equals(ActionItemType.SAVE))
				label = tag.getTagMessage("save");
			else if (type.equals(ActionItemType.SEND))
				label = tag.getTagMessage("send");
			else if (type.equals(ActionItemType.BACK)) {
				if( getJavascript() == null && getStageID() != null ){
					IStage stage = AbstractDIFTag.getDemManager().getStage(getStageID());
					String title = stage.getMessageForLanguage(tag.getLanguage(), "title");
					if (StringUtils.isBlank(title))
						title = stage.getName();
					label = tag.getTagMessage("back") + " (" + title + ")";
				} else {
					label = tag.getTagMessage("back");
				}
			} else if (type.equals(ActionItemType.TOP))
				label = tag.getTagMessage("top");
			else if (type.equals(ActionItemType.CLOSE))
				label = tag.getTagMessage("close");
			else if (type.equals(ActionItemType.INFO))
				label = tag.getTagMessage("info");
			else if (type.equals(ActionItemType.ADD))
				label = tag.getTagMessage("add");
			else if (type.equals(ActionItemType.DELETE))
				label = tag.getTagMessage("delete");
			else if (type.equals(ActionItemType.EDIT))
				label = tag.getTagMessage("edit");
			else if (type.equals(ActionItemType.PREVIOUS))
				label = tag.getTagMessage("previous");
			else if (type.equals(ActionItemType.NEXT))
				label = tag.getTagMessage("next");				
			else if (type.equals(ActionItemType.YES))
				label = tag.getTagMessage("yes");
			else if (type.equals(ActionItemType.NO))
				label = tag.getTagMessage("no");
			else if (type.equals(ActionItemType.OK))
				label = tag.getTagMessage("ok");
			else if (type.equals(ActionItemType.CANCEL))
				label = tag.getTagMessage("cancel");	
			else if (type.equals(ActionItemType.SUBMIT))
				label = tag.getTagMessage("submit");
			else if (type.equals(ActionItemType.CLEAR))
				label = tag.getTagMessage("clear");
			else if (getStageID() != null) {
				IStage stage = AbstractDIFTag.getDemManager().getStage(getStageID());
				if (stage != null) {
					label = stage.getMessageForLanguage(tag.getLanguage(), "title");
					if (StringUtils.isBlank(label))
						label = stage.getName().replaceAll("'", "''");					
				}
			} else
				label = this.getID();
		}
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean getNewWindow() {
		return newWindow || isExternalURL();
	}

	public void setNewWindow(boolean newWindow) {
		this.newWindow = newWindow;
	}

	protected AbstractActionsComponent getParentActionComponent(){		
		if (getHasActionsComponentContainer() && parentActionComponent == null) {
			parentActionComponent =  (AbstractActionsComponent)tag;
		}		
		return parentActionComponent;
	}

	public String getPopup() {
		return popup;
	}

	public void setPopup(String popup) {
		this.popup = popup;
	}

	public Boolean getSelected() {
    	return selected;
    }

	public void setSelected(Boolean selected) {
    	this.selected = selected;
    }

	public String getStageID() {
		if (stageID == null) {
			if (type.equals(ActionItemType.HELP) && !tag.getUILevel().equals(UILevel.RICH_CLIENT)) {
				if (getHasActionsComponentContainer() && 
					!getParentActionComponent().getDocumentTag().getHelpItems().isEmpty()) {
					stageID = getParentActionComponent().getMainRequest().getStage();
					stageParameters = getStageParameters();
					if (StringUtils.isNotBlank(stageParameters))
						stageParameters += "&";
					stageParameters += "help_mode=true";
				} else
					stageID = null;
			} else if (type.equals(ActionItemType.BACK)) {
				if (getHasActionsComponentContainer()) {
					Breadcrumb previous = getParentActionComponent().getDIFSession().getNavigationHistory().getPreviousForByLastAccess(getParentActionComponent().getMainResponse().getStageInstance().getID());
					if (previous != null && getJavascript() == null) {
						stageID = previous.getStageID();
						stageParameters = previous.getParameterPassed();
						if( StringUtils.isNotBlank(globalParameters) ){
							if( stageParameters == null ){
								stageParameters = globalParameters;
							} else {
								stageParameters += "&" + globalParameters;
							}
						}
						if (StringUtils.isBlank(stageParameters)){
							stageParameters = "&isBackRequest=true";
						} else {
							stageParameters += "&isBackRequest=true";
						}
					}
				}				
			}			
		}
		return stageID;
	}

	public void setStageID(String stageID) {
		this.stageID = stageID;
	}

	/**
	 * @return the stageParameters
	 */
	public String getStageParameters() {
		if (StringUtils.isBlank(stageParameters)) {
			return "";
		} else {
			return "&" + stageParameters;
		}
	}

	public String getSubmitType(){		
		if( submitType == null ){
			if( type.equals(ActionItemType.SUBMIT) ){
				this.submitType = "submit";
			} else if( type.equals(ActionItemType.CLEAR) ){
				this.submitType = "reset";
			}
		}
		return submitType;
	}
	
	public String getTitle() {
		if (title == null) {
			if (type.equals(ActionItemType.HELP))
				title = tag.getTagMessage("helpTitle");
			else if (type.equals(ActionItemType.PRINT))
				title = tag.getTagMessage("printTitle");
			else if (type.equals(ActionItemType.SAVE))
				title = tag.getTagMessage("saveTitle");
			else if (type.equals(ActionItemType.SEND))
				title = tag.getTagMessage("sendTitle");
			else if (type.equals(ActionItemType.BACK))
				title = tag.getTagMessage("backTitle");
			else if (type.equals(ActionItemType.TOP))
				title = tag.getTagMessage("topTitle");
			else if (type.equals(ActionItemType.CLOSE))
				title = tag.getTagMessage("closeTitle");
			else if (type.equals(ActionItemType.INFO))
				title = tag.getTagMessage("infoTitle");
			else if (type.equals(ActionItemType.ADD))
				title = tag.getTagMessage("addTitle");			
			else if (type.equals(ActionItemType.DELETE))
				title = tag.getTagMessage("deleteTitle");
			else if (type.equals(ActionItemType.EDIT))
				title = tag.getTagMessage("editTitle");
			else if (type.equals(ActionItemType.PREVIOUS))
				title = tag.getTagMessage("previousTitle");	
			else if (type.equals(ActionItemType.NEXT))
				title = tag.getTagMessage("next");					
			else if (type.equals(ActionItemType.YES))
				title = tag.getTagMessage("yesTitle");
			else if (type.equals(ActionItemType.NO))
				title = tag.getTagMessage("noTitle");		
			else if (type.equals(ActionItemType.OK))
				title = tag.getTagMessage("okTitle");
			else if (type.equals(ActionItemType.CANCEL))
				title = tag.getTagMessage("cancelTitle");	
			else if (type.equals(ActionItemType.SUBMIT))
				title = tag.getTagMessage("submitTitle");
			else if (type.equals(ActionItemType.CLEAR))
				title = tag.getTagMessage("clearTitle");				
			else
				title = getLabel();
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ActionItemType getType() {
		return type;
	}

	public void setType(String type) {		
        if( type == null ){  
        	this.type = ActionItemType.CUSTOM;	
        } else {
        	this.type = ActionItemType.valueOf( type.toUpperCase() ); 
        }   
	}

	public String getUrl() {

		if( isStageAction() ){
		
			return null;
		
		} else if (url == null) {
		
			if( type.equals(ActionItemType.SEND) && !tag.getUILevel().equals(UILevel.RICH_CLIENT) ){
				
				this.url = buildSendMailURL();
			
			} else if( type.equals(ActionItemType.TOP) ){
				
				this.url = "#top_page";
				
				StringBuffer buffer = new StringBuffer();
				buffer.append("showTopAction = function showTopAction(){\n");
				buffer.append("     var dom = Ext.dom.Query.select('.top');\n");
				buffer.append("     var el = Ext.get(dom[0]);\n");
				buffer.append("     el.removeCls('hide');\n");
				buffer.append("     Ext.EventManager.removeListener(Ext.get(document),'scroll',showTopAction);\n");
				buffer.append("}\n");
				buffer.append("var scrollTop = (document.documentElement && document.documentElement.scrollTop) || document.body.scrollTop;\n");
				buffer.append("if( scrollTop > 0 ){\n");
				buffer.append("     showTopAction();\n");
				buffer.append("} else {\n");
				buffer.append("     Ext.get(window).on('scroll', showTopAction);\n");
				buffer.append("} \n");
			
				JavaScriptDocumentContribution javascriptContrib = new JavaScriptDocumentContribution("toplinkhandlerActionItem");
			    javascriptContrib.addJavaScriptSnippet(buffer.toString());
			    javascriptContrib.setScope(ScriptletScope.ON_LOAD);
			    tag.getContributions().addContribution(javascriptContrib);	
			    			
			}
		}

		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
     * @return the disabled
     */
    public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isExternalURL() {
		if (url == null){
			return false;
		} else {
			return (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://"));
		}
	}

	public boolean isFormAction() {
		return getSubmitType() != null;
	}
	
	public boolean isJavaScriptAction() {
		return ( getStageID() == null && getUrl() == null && getJavaScriptFunction() != null );
	}
	
	public boolean isJavaScriptDependent() {
		return isJavaScriptAction();
	}

	public boolean isNoLabelMode() {
    	return noLabelMode;
    }

	public void setNoLabelMode(boolean noLabelMode) {
    	this.noLabelMode = noLabelMode;
    }

	public boolean isShowWithoutAccess() {
		return showWithoutAccess;
	}

	public void setShowWithoutAccess(boolean showWithoutAccess) {
		this.showWithoutAccess = showWithoutAccess;
	}

	public boolean isStageAction() {
		return ( getStageID() != null );
	}
	
	public boolean isURLAction() {
		return ( getStageID() == null && getUrl() != null );
	}

	public void setSubmitValue(String submitType) {
		this.submitType = submitType;		
	}

	public ButtonDefinition toButtonDefinition(IDIF2TagExecutionContext tag, String parentID) {

		String text = getLabel();
		String toolTip = getTitle();
		String iconCSSClass = getCssClass();
		
		StringBuffer jsCode = new StringBuffer();
		boolean disabled = isDisabled();
		
		if( !( isStageAction() || isURLAction() || isJavaScriptAction() ) && getType().equals(ActionItemType.CUSTOM) ) {
			setStageID(AbstractDIFTag.getHttpControllerConfig().getHomeStageID());
		}
		
		if (getType().equals(ActionItemType.TEXT)) {
			
			jsCode.append(";");
			disabled = true;
			
		} else if (isFormAction()) {

			String javaScriptCode = null;
			
			if( type == ActionItemType.SUBMIT ){
				
				javaScriptCode = "with(document.forms." + parentID + ") if (onsubmit == null || onsubmit()) submit()";
			
			} else if( type == ActionItemType.CLEAR ){
				
				javaScriptCode = getJavaScriptFunction() + "();";
				
			}

			if( !isDisabled() && ( getConfirmation() || getConfirmationMessage() != null ) ){
				if (StringUtils.isNotBlank(javaScriptCode)){
					
					Map<String,String> messages = AbstractDIFTag.getTagMessages(AbstractDIFTag.class, tag.getLanguage());
					
					String messageTitle = messages.get("confirmationTitle");
					String confirmationMessage;
					if( getConfirmationMessage() == null ){
						confirmationMessage = messages.get("confirmationText");
					} else {
						confirmationMessage = getConfirmationMessage(); 
					}
					
					tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getMessageBox(tag.getWebUIModeDescriptor(), messageTitle, confirmationMessage, null, "question", "yesno", "funcMsg" + getID(), "function(btn){if(btn == 'yes'){\n        " + javaScriptCode + ";\n    }}", tag.getLanguage(), null));
					jsCode.append("funcMsg" + getID() + "()");
				}				
			} else {
				jsCode.append(javaScriptCode); 
			}
		

		} else if (isStageAction()) {

			IStage stage = AbstractDIFTag.getDemManager().getStage(getStageID());
			if (stage != null && tag.hasAccessToStage(stage.getID())) {
				if (!isDisabled()) {
					String url = 
						( tag.getMainRequest().isRestCall() ? HttpUtils.getBaseURL(tag.getStageInstance().getContext()) : "" ) + 
						AbstractDIFTag.getStageLink(getStageID()) + getStageParameters(); 
					
					String openURLCode =  
						getNewWindow() ?
							"window.open('" + escapeJavaScriptString(url) + "');" :
							"window.location = '" + escapeJavaScriptString(url) + "';";
					
					if( !getConfirmation() && getConfirmationMessage() == null ){
						jsCode.append(openURLCode);	
					} else { 
						tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getJSActionWithConfirmation(tag, getID(), openURLCode, getConfirmationMessage(), false, false));
						jsCode.append("funcMsg" + getID() + "()");
					}
				}
			} else {
				disabled = !isShowWithoutAccess();
			}

		} else if (isURLAction()) {
			
			if( !isDisabled() ){
				String openURLCode =  
						getNewWindow() ?
							"window.open('" + escapeJavaScriptString(getUrl())  + "');" :
							"window.location = '" + escapeJavaScriptString(url) + "';";
				
				if( !tag.getUILevel().equals(UILevel.RICH_CLIENT) || ( !getConfirmation() && getConfirmationMessage() == null ) ){
					jsCode.append(openURLCode);	
				} else {
					tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getJSActionWithConfirmation(tag, getID(), openURLCode, getConfirmationMessage(), false, false));
					jsCode.append("funcMsg" + getID() + "()");
				}
			}

		} else if (isJavaScriptAction()) {
			
			if( !getConfirmation() && getConfirmationMessage() == null ){
				jsCode.append(getJavaScriptFunction());
			} else { 
				tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getJSActionWithConfirmation(tag, getID(), getJavaScriptFunction(), getConfirmationMessage(), false, false));
				jsCode.append("funcMsg" + getID() + "()");
			}

		}

		ButtonDefinition button = new ButtonDefinition(text, toolTip, jsCode.toString());
		button.setDisabled(disabled);

		if (StringUtils.isNotBlank(iconCSSClass)) {
			if (cssClass == null){
				iconCSSClass = iconCSSClass + "Icon";
			}
			button.setIconCssClass(iconCSSClass);
		}

		return button;

	}
	
	@Override
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format, List<Object> dumpedObjects) {
		ObjectFormatter formatter = new ObjectFormatter(format, dumpedObjects);
		
		formatter.addItemIfNotNull("ID", ID);
		formatter.addItemIfNotNull("Label", label);
		formatter.addItemIfNotNull("Title", title);
		formatter.addItem("Type", type);
		formatter.addItemIfNotNull("CSSClass", cssClass);
		formatter.addItemIfNotNull("StageID", stageID);
		formatter.addItemIfNotNull("URL", url);
		formatter.addItemIfNotNull("javaScriptFunction", javaScriptFunction);
		formatter.addItem("NewWindow", newWindow);
		formatter.addItem("ShowWithoutAccess", showWithoutAccess);
		formatter.addItemIfNotNull("Popup", popup);
		formatter.addItemIfNotNull("Confirmation", confirmation);
		formatter.addItemIfNotNull("ConfirmationMessage", confirmationMessage);
		formatter.addItem("ActionTAG", tag);
		
		return formatter;
	}

	@Override
	public String toString() {
		return toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
	}


	/**
	 * Binds the item to another tag, whose context it then renders in.
	 */
	public void bindToNewTag(AbstractInnerDIFTag tag) {
		this.tag = tag;
	}

	/**
	 * @return a description shown under the item's label
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the push notification shown on the item, if any
	 */
	public PushNotificationDefinition getPushNotificationDefinition() {
		return pushNotificationDefinition;
	}

	/**
	 * @return a total shown at the item's right, after its value
	 */
	public String getTotalValue() {
		return totalValue;
	}

	/**
	 * @return a value shown at the item's right
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @return whether the item is shown without a link
	 */
	public boolean isNoLink() {
		return noLink;
	}

	/**
	 * @return whether the item is one of the workflow actions, which the workflow shows itself
	 */
	public boolean isShowAsWorkflowAction() {
		return showAsWorkflowAction;
	}

	public void setShowAsWorkflowAction(boolean showAsWorkflowAction) {
		this.showAsWorkflowAction = showAsWorkflowAction;
	}
}
