/*
 * Supplies the tag execution context in two forms: one bound to a JSP tag and one bound directly
 * to a stage instance with no tag. Nearly every method branches on whether difTag is set. With a
 * tag, shared state such as help items, the scratch pad, tab indices, generated IDs and the
 * response comes from the tag's document or the HTTP request. Without one, the context keeps its
 * own counters and maps, and builds its own response from the stage context. Responsive UI mode is
 * kept as a request attribute and is initialized on first read from configuration, a request
 * parameter or the session.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.Tag;

import pt.bratevex.dif.controller.http.WebBrowserInfo;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFResponse;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.objects.DIFResponse;
import pt.bratevex.dif.controller.objects.DIFUserInSession;
import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.IParameter;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorList;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.exception.security.AuthorizationManagerException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.WebUIJavaScriptAPI;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.DocumentContributions;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelMustRefreshPanelsContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.WebUIModeDescriptor;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.HelpItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FootnotesManager;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.HelpItemsManager;
import pt.bratevex.utils.common.StringUtils;

/**
 * Implementation of the {@link IDIF2TagExecutionContext} interface.
 * 
 */
public class DIFTagExecutionContext implements IDIF2TagExecutionContext {

	/**
     * General purpose structure to hold information exchanged between <code>Tag</code>
     * objects instances.
     */
    public Map<String, Object> scratchPad = new HashMap<String, Object>();

	/**
	 * Contributions for the <code>Document</code> element.
	 */
	private DocumentContributions contributions = null;
	
	/**
	 * Number used to generate unique IDs for DIF UI components.
	 */
	private int componentIdCounter = 0;
	
	/**
	 * Response object holder.
	 */
	private IDIFResponse difResponse = null;
	
	/**
	 * DIF tag instance.
	 */
	private AbstractDIFTag difTag = null;
	
    /**
     * Interface used for manipulation of footnotes.
     */
    private IFootnoteContainer footnoteContainer = new FootnotesManager();
    
    /**
     * Global injectable request parameters.
     */
    private Map<String, RequestParameterDefinition> globalRequestParameters = new HashMap<String, RequestParameterDefinition>();
    
    /**
     * Container of help item instances.
     */
    private HelpItemsManager helpItems = new HelpItemsManager();

    /**
     * Tag primary ID.
     */
    private String id = null;

    /**
     * Tab index holder to provide unique sequential tab index numbers.
     */
    private int inputTabIndexCounter = 0;
    
    /**
     * Stage instance associated with this context. 
     */
    private IStageInstance stageInstance = null;
	
    /**
     * Standard system UI Mode descriptor.
     */
    private WebUIModeDescriptor uiModeDescriptor = null; 
	
    /**
     * JavaScript API instance.
     */
	private WebUIJavaScriptAPI webUIJavaScriptAPI = null;

    /**
     * Tag-backed form: stageInstance stays null, so every stage lookup is resolved through the
     * response that the request carries.
     */
    public DIFTagExecutionContext(String id, AbstractDIFTag difTag) {
        
    	this.id = id;
    	this.difTag = difTag;
    	this.stageInstance = null;
    	this.difResponse = null;
    	// Because stageInstance was just cleared, getStageInstance() reads the stage from the
    	// response under the "DIFResponseAttribute" request attribute. Contributions are built
    	// only when that yields a stage instance; otherwise getContributions() returns null for
    	// this context.
    	this.contributions = getStageInstance() == null ? null : 
                                 new DocumentContributions(getStageInstance().getContext(), getWebUIJavascriptAPI());
    }
    
    /**
     * Stage-backed form: stageInstance must be non-null, since its context is dereferenced
     * immediately to build the contributions and the response.
     */
    public DIFTagExecutionContext(String id, IStageInstance stageInstance) {
		
    	this.id = id;
    	this.stageInstance = stageInstance;
    	this.difTag = null;
    	this.difResponse = null;
        this.contributions = new DocumentContributions(getStageInstance().getContext(), getWebUIJavascriptAPI());
    	
    	// With difTag null and difResponse just cleared, getDIFResponse() returns null here, so
    	// this branch always runs and the context owns a response copied from the stage context's
    	// view, messages, results, request and headers.
    	if (getDIFResponse() == null) {
        	// Response object to be used by the tag
    		
    		this.difResponse = new DIFResponse();
        	this.difResponse.setView(stageInstance.getContext().getView());
        	this.difResponse.setResultMessages(stageInstance.getContext().getResultMessages());
        	this.difResponse.setStageResults(stageInstance.getContext().getStageResults());
        	this.difResponse.setRequest(stageInstance.getContext().getRequest());
        	this.difResponse.setStageInstance(stageInstance);
        	this.difResponse.setHTTPHeaders(stageInstance.getContext().getHTTPHeaders());
	}
    }

    public void addGlobalRequestParamteter(RequestParameterDefinition requestParameterDefinition) {
        // Definitions are keyed by parameter name, so adding a second definition with the same
        // name replaces the first.
        globalRequestParameters.put(requestParameterDefinition.getParameterName(), requestParameterDefinition);
    }
    
	@Override
	public void addHelpItem(HelpItem item) {
		// A tag-backed context stores help items on the document tag, so all tags of one document
		// share them; getHelpItems() reads from the same place.
		if (difTag != null) {
			difTag.getDocumentTag().addHelpItem(item);
		} else {
	        helpItems.addItem(item);
		}
	}
	
	@Override
	public String getApplicationID() {
		return getStageInstance().getService().getApplication().getID();
	}
	
    @Override
    public WebBrowserInfo getBrowserInfo() {
        // The servlet request is taken from the "originalRequest" attribute of the DIF request.
        return new WebBrowserInfo((HttpServletRequest)getStageInstance().getContext().getRequest().getAttribute("originalRequest"));
    }
	
	@Override
	public String getComponentGeneratedId() {
		// Tag-backed IDs come from the document tag, so they are unique across the whole document
		// rather than per context.
		if (difTag != null) {
			return difTag.getDocumentTag().getComponentGeneratedId();
		} else {
			// Post-increment per context instance: for stage ID "s1" the first call gives
			// "s1_compid0" and the next "s1_compid1".
			return getStageInstance().getID() + "_compid" + componentIdCounter++;
		}
	}

    /**
	 * Get instance of the current {@link IDIFContext}.
	 * @return a {@link IDIFContext} object
	 */
    private IDIFContext getContext() {
        if (difTag != null) {
            return difTag.getStageInstance().getContext();
        } else {
            return getStageInstance().getContext();
        }
    }
	
    @Override
    public DocumentContributions getContributions() {
    	return contributions;
    }
    
	@Override
	public IDIFRequest getDIFRequest() {
		return getStageInstance().getContext().getRequest();
	}
	
	@Override
	public IDIFResponse getDIFResponse() {

    	// In tag mode the response lives in the servlet request attribute, so getDIFResponse and
    	// setDIFResponse share it with every other tag of the same request.
    	if (difTag != null) {
    		return (IDIFResponse)getHttpServletRequest().getAttribute("DIFResponseAttribute");
		} else {
			return difResponse;
		}
	}

	@Override
	public void setDIFResponse(IDIFResponse response) {
		if (difTag != null) {
			getHttpServletRequest().setAttribute("DIFResponseAttribute", response);
		} else {
			this.difResponse = response;
		}
	}
	
	@Override
	public IDIFSession getDIFSession() {
		return getStageInstance().getContext().getSession();
	}

    @Override
    public Map<String, RequestParameterDefinition> getGlobalRequestParams() {
        return globalRequestParameters;
    }

    @Override
    public HelpItem getHelpItem(String helpItemId, String category) {
        
        HelpItem result = null;
        
        // A null ID returns null without any lookup.
        if (helpItemId != null) {
        
	        if (category == null) {
	        	// A missing category defaults to the stage name, so help items are grouped per
	        	// stage by default.
	        	category = getStageInstance().getName();
	        }
	        
	        List<HelpItem> list = getHelpItems().getItems(category);
	        if (list != null) {
		        // The first item whose ID matches wins; each stored item must have a non-null ID
		        // for equals to be called.
		        for (HelpItem item : getHelpItems().getItems(category)) {
		        	if (item.getId().equals(helpItemId)) {
		        		result = item;
		        		break;
		        	}
		        }
	        }
        }
        
        return result;
    }

	@Override
	public HelpItemsManager getHelpItems() {
		if (difTag != null) {
			return difTag.getDocumentTag().getHelpItems();
		} else {
			return helpItems;
		}
	}
	
	private HttpServletRequest getHttpServletRequest() {
		if (difTag != null) {
			return difTag.getHttpServletRequest();
		} else {
			return ((HttpServletRequest) getStageInstance().getContext().getRequest().getAttribute("originalRequest"));
		}
	}
	
	@Override
	public boolean getIDEMode() {
		return TagLibUtils.getIDEMode(getDIFSession());
	}
	
    @Override
	public String getId() {
		return id;
	}
	
    @Override
    public String getLabelMessage(String id, String label) {
        return TagLibUtils.getLabel(getStageInstance(), id, label);
    }

    @Override
    public String getLanguage() {
        return getDIFSession().getLanguage();
    } 
    
	@Override
	public boolean getLegacyComboBoxes() {
		
        // Presence and value are read separately, so an explicit false in the request can override
        // a configured true.
        boolean legacyComboBoxParameterPresent = getDIFRequest().getParameter("_legacyCombos") != null;
        boolean legacyComboBoxParameter = "true".equalsIgnoreCase(StringUtils.toStringOrNull(getDIFRequest().getParameter("_legacyCombos")));
        
        // Example: "_legacyCombos=TRUE" gives true, "_legacyCombos=no" gives false, and an absent
        // parameter falls back to the configured default.
        if (legacyComboBoxParameterPresent) {
        	return legacyComboBoxParameter;
        } else {
            return PresentationConfiguration.getInstance().getLegacyComboBoxComponent();
        }
	}
	
    @Override
    public String getLoggedProfileID() {
        
        DIFUserInSession user = getDIFSession().getUser();

        // A failing profile lookup is printed and reported as null, the same result as having no
        // user.
        try {
            if (user == null) {
                return null;
            } else {
                return user.getProfileID();
            }
        } catch (IdentityManagerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getLoggedProfileName() {
        
    	DIFUserInSession user = getDIFSession().getUser();

    	try {
			// Null is returned both when nobody is logged in and when the user has no profile.
			if (user != null && user.getProfile() != null) {
			    return user.getProfile().getName();
			} else {
				return null;
			}
		} catch (IdentityManagerException e) {
			e.printStackTrace();
			return null;
		}
    }

	@Override
	public String getLoggedUserFullName() {
		DIFUserInSession user = getDIFSession().getUser();

		if (user != null) {
			return user.getName();
		} else {
			return null;
		}
	}
	
    @Override
    public Set<String> getLoggedUserGroupIDs() {
        
        // Callers always get a set: a new empty one when not logged in or when the group lookup
        // fails.
        if (isLogged()) {
			try {
				return getDIFSession().getUser().getGroupIDs();
			} catch (IdentityManagerException e) {
				e.printStackTrace();
				return new HashSet<String>();
			}
		} else {
			return new HashSet<String>();
		}
    }

	@Override
	public String getLoggedUsername() {
		
		DIFUserInSession user = getDIFSession().getUser();

		if (user != null) {
			return user.getID();
		} else {
			return null;
		}
	}
	
	@Override
	public IDIFRequest getMainRequest() {
		// In component or template mode this request is nested inside a main page, so the outer
		// request is taken from the main response instead.
		if (isComponentMode() || isTemplateMode()) {
			return getMainResponse().getRequest();
		} else {
			return getDIFRequest();
		}
	}
	
	@Override
	public String getMainRequestedApplicationID() {
		// Goes through getMainResponse(), so in component or template mode this reports the outer
		// page's application rather than this stage's.
		return getMainResponse().getStageInstance().getService().getApplication().getID();
	}
	
	@Override
	public String getMainRequestedServiceID() {
		return getMainResponse().getStageInstance().getService().getID();
	}
	
	@Override
	public String getMainRequestedStageID() {
		return getMainRequest().getStage();
	}

	@Override
	public IDIFResponse getMainResponse() {
		
		// The outer page's response is expected under the "mainResponseObject" attribute of the
		// servlet request.
		if (isComponentMode() || isTemplateMode()) {
			return (IDIFResponse)getHttpServletRequest().getAttribute("mainResponseObject");
		} else {
			return getDIFResponse();
		}
	}
	
	@Override
	public IParameter<?> getParameter(String parameterID) throws ParameterException {
		
		return getStageInstance().getParameters().getAllAvailableParameters().getParameter(parameterID);
	}
	
	@Override
	public Boolean getParameterValueAsBoolean(String parameterID) throws ParameterException {

		IParameter<?> parameter = getStageInstance().getParameters().getAllAvailableParameters().getParameter(parameterID);
		IDIFContext context = getStageInstance().getContext();

		// An unknown parameter ID yields null rather than a default value.
		if (parameter != null) {
			return parameter.getValueAsBoolean(context);
		}
		
		return null;
	}
	
	@Override
	public String getParameterValueAsString(String parameterID) throws ParameterException {

		IParameter<?> parameter = getStageInstance().getParameters().getAllAvailableParameters().getParameter(parameterID);
		IDIFContext context = getStageInstance().getContext();
		
		if (parameter != null) {
			return parameter.getValueAsString(context);
		}

		return null;
	}
	
	@Override
	public IFootnoteContainer getParentFootnoteContainerTag() {
		
		// Tag mode walks up from the tag's parent and returns the nearest ancestor implementing
		// IFootnoteContainer, or null once the root is passed; stage mode returns its own
		// FootnotesManager.
		if (difTag != null) {
			// This local variable shadows the field and is reassigned to each ancestor as the walk
			// proceeds.
			Tag difTag = this.difTag;
	        do {
	            Tag tag = difTag.getParent();
	            if (tag == null) {
	                break;
	            }
	            if (IFootnoteContainer.class.isInstance(tag)) {
	                return (IFootnoteContainer) tag;
	            } else {
	                difTag = tag;
	            }
	        } while (true);
	        
	        return null;
		} else {
			return footnoteContainer;
		}
	}
	
	private Boolean getResponsiveUIMode() {
		
		Object value;
		
		if (difTag != null) {
			value = difTag.getHttpRequestAttribute("responsive_ui_mode");
		} else {
			value = stageInstance.getContext().getRequest().getAttribute("responsive_ui_mode");
		}
		
		// The stored value is converted through its string form, so only a case-insensitive "true"
		// reads as true. Null means the mode has not been initialized yet.
		return value == null ? null : new Boolean(StringUtils.toStringOrNull(value));
	}
	
	@Override
	public Map<String, Object> getScratchPad() {
		
		if (difTag != null) {
			return difTag.getDocumentTag().getScratchPad();
		} else {
			return scratchPad;
		}
	}
	
	@Override
	public String getSecurityToken() {
		// The token is read from the HTTP session, not from the DIF session.
		return (String)getHttpServletRequest().getSession().getAttribute("DOCUMENT_SECURITY_TOKEN");
	}
	
	@Override
	public String getServiceID() {
		return getStageInstance().getService().getID();
	}
	
	@Override
	public String getStageID() {
		return getStageInstance().getID();
	}
	
	/**
	 * Get stage instance.
	 */
	@Override
    public IStageInstance getStageInstance() {
		
		// When no stage instance was given, it is taken from the current response on every call
		// rather than cached.
		if (stageInstance == null) {
			return getDIFResponse().getStageInstance();
		} else {
			return stageInstance;
		}
    }
	
	@Override
	public String getTabIndexAttribute() {
		return getTabIndexAttribute(true);
	}
	
	@Override
	public String getTabIndexAttribute(boolean active) {
		// Example: with the counter at 3 this returns ` tabindex="3"` and advances the counter to
		// 4; an inactive call returns an empty string without consuming a number.
		if (active) {
			return " tabindex=\"" + getTabIndexNumber() + "\"";
		} else {
			return "";
		}
	}
	
	@Override
	public int getTabIndexNumber() {
		// A stage-backed context numbers from 0 per context; a tag-backed one delegates to the
		// document tag so indices keep rising across the document.
		if (difTag == null) {
			return inputTabIndexCounter++;
		} else {
			return difTag.getDocumentTag().getTabIndexNumber();
		}
	}
	
	@Override
	public String getTagMessage(String id) {
		return getTagMessages().get(id);
	}
	
	@Override
	public Map<String, String> getTagMessages() {

		// Stage mode uses the stage's own messages; tag mode uses the messages for the tag's class
		// in the session language.
		if (difTag == null) {
			return stageInstance.getMessages();
		} else {
			return AbstractDIFTag.getTagMessages(difTag.getClass(), getDIFSession().getLanguage());
		}
	}
	
	@Override
	public boolean getUICompatibilityMode() {
		return TagLibUtils.getUICompat(getDIFSession());
	}

	@Override
	public boolean getUIDebug() {
		return TagLibUtils.getUIDebug(getDIFSession());
	}

	@Override
	public UILevel getUILevel() {
		return TagLibUtils.getUILevel(getDIFSession());
	}
	
	@Override
	public WebUIJavaScriptAPI getWebUIJavascriptAPI() {
		// The API is looked up by application ID once and cached for the life of this context.
		if (webUIJavaScriptAPI == null) {
			webUIJavaScriptAPI = WebUIJavaScriptAPI.getApplicationAPI(getStageInstance().getService().getApplication().getID());
		}
		return webUIJavaScriptAPI;
	}
	
	@Override
	public WebUIModeDescriptor getWebUIModeDescriptor() {
		
        // Built once and cached; resetUIModeDescriptor() clears it so the next call picks up a
        // changed responsive mode.
        if (uiModeDescriptor == null) {
            uiModeDescriptor = new WebUIModeDescriptor(getDIFSession(), isResponsiveUIMode());
        }
        
		return uiModeDescriptor;
	}

	@Override
	public boolean hasAccessToStage(String stageID) {

	    try {
        
			// Order matters: an unregistered stage is refused before any authorization check, and
			// an authorization failure also yields false.
			if (!AbstractDIFTag.isStageRegistered(stageID)) {
				return false;
			}
	            
	        // A logged-in user is checked against their own permissions; anyone else only gets
	        // stages with public access.
	        if (getLoggedUsername() != null) {
	            return AbstractDIFTag.getAuthorizationManager().hasAccessUser(getDIFSession().getUser(), Entity.STAGE, stageID);
	        } else {
	        	return AbstractDIFTag.getAuthorizationManager().hasAccessPublic(Entity.STAGE, stageID);
	        }
            
        } catch (AuthorizationManagerException e) {
            return false;
        }
	}

	@Override
	public boolean hasParameterErrors(String inputId) {

		boolean result = false;
        ParameterErrorList errorList = getStageInstance().getParameterErrors().getErrorsForParameter(inputId);

        // No error list for the input means no error.
        if (errorList == null) {
            result = false;
        } else if (inputId != null) {
            for (ParameterError error : errorList.getErrorList()) {
                // error list is empty so there is an error for this inputId
                if (error.getErrorIDs().size() == 0) {
                    result = true;
                    break;
                }

                // error list contains this inputId so there is an error for
                // this
                // inputId
                if (error.getErrorIDs().contains(inputId)) {
                    result = true;
                    break;
                }
            }
        } else {
            // With a null input ID, any error in the list counts.
            result = errorList.getErrorList().size() > 0;
        }

        return result;
    }
	
	@Override
	public void initResponsiveUIMode() {

		Boolean currentValue = getResponsiveUIMode();
		
        // Initialization runs only while no value sits in the request, so repeated calls within
        // one request keep the first result.
        if (currentValue == null) {
            Boolean valueToSet = PresentationConfiguration.getInstance().getResponsiveUI();

            Object valueInRequest = getDIFRequest().getParameter("responsive_ui_mode");
            if (valueInRequest != null) {
                // A request parameter overrides both configuration and session, and is saved in
                // the session so later requests keep the choice without repeating the parameter.
                valueToSet = new Boolean(StringUtils.toStringOrNull(valueInRequest));
                getDIFSession().addAttribute("responsive_ui_mode", valueToSet);
            } else {
            	Object valueInSession = getDIFSession().getAttribute("responsive_ui_mode");
                if (valueInSession != null) {
                    // Without a request parameter, a session value from an earlier request
                    // overrides the configured default.
                    valueToSet = new Boolean(StringUtils.toStringOrNull(valueInSession));
                }
            }

            setResponsiveUIMode(valueToSet);
        }
	}
	
	@Override
	public boolean isAjaxMode() {
		return getDIFRequest().isAjaxMode();
	}

	@Override
	public boolean isComponentMode() {
		return getDIFRequest().isComponentMode();
	}

	@Override
	public boolean isHelpMode() {
		return getDIFRequest().isHelpMode();
	}
	
	@Override
	public boolean isLogged() {
		return getDIFSession().isLogged();
	}

	@Override
	public boolean isPopupMode() {
		return getDIFRequest().isPopupMode();
	}

	@Override
	public boolean isRESTCall() {
		return getDIFRequest().isRestCall();
	}

	@Override
	public boolean isStageAccessReadonly() {
		// Read-only is simply the inverse of stage access for the current stage ID.
		return !hasAccessToStage(getStageID());
	}

	@Override
	public void declareInnerPanelComponentIDToRefresh(String componentID) {
		// Only a tag-backed context has enclosing tags.
		if (difTag != null) {
			IPanelMustRefreshPanelsContainer container = difTag.findAncestorWithClass(IPanelMustRefreshPanelsContainer.class);
			// Without an enclosing container the ID is silently dropped.
			if (container != null)
				container.addInnerPanelIDToRefresh(componentID);
		}
	}

	@Override
	public boolean isResponsiveUIMode() {
		
        Boolean currentValue = getResponsiveUIMode();
        
        // The first read triggers initialization and then reads the value back from the request
        // attribute it just set.
        if (currentValue == null) {
	        initResponsiveUIMode();
	        currentValue = getResponsiveUIMode();
        }

        return currentValue;
	}

	@Override
	public void setResponsiveUIMode(boolean responsiveUIMode) {
		if (difTag != null) {
			// The mode is stored as a Boolean in the request, where getResponsiveUIMode() later
			// reads it back through its string form.
			difTag.setHttpRequestAttribute("responsive_ui_mode", new Boolean(responsiveUIMode));
		} else {
			stageInstance.getContext().getRequest().addAttribute("responsive_ui_mode", new Boolean(responsiveUIMode));
		}
	}
	
	@Override
	public boolean isTemplateMode() {
		return getDIFRequest().isTemplateMode();
	}

	public void resetUIModeDescriptor() {
        uiModeDescriptor = null;
	}
}
