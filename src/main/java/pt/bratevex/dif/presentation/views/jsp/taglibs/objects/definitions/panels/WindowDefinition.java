package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.dem.objects.issues.UsageIssue;
import pt.bratevex.dif.startup.DIFStartupConfiguration;
import pt.bratevex.utils.common.StringUtils;

/**
 * <p>
 * Describes a DIF window.
 * </p>
 */
public class WindowDefinition {

	/**
	 * Created once and never replaced. getEvents returns this same map, so callers can change it
	 * directly. Adding an event type again replaces its earlier handler, and HashMap keeps no
	 * insertion order.
	 */
	private final Map<String, List<String>> events = new HashMap<String, List<String>>();
	/**
	 * Defaults: animation, modal, resizable and showHeader start true; cleanLayout, maximizable
	 * and noButtons start false.
	 */
	private boolean animateTargetParam = true;
	private String animationTargetComponentID;
	private boolean autoHeightToWindowSize = false;
	private boolean autoResizeToContent = false;
	private boolean autoSizeToWindowSize = false;
	private boolean autoWidthToWindowSize = false;
	private String bodyCssClass;
	private String buttons;
	private boolean cleanLayout = false;
	/**
	 * No initializer, so a window is not closable unless setClosable(true) is called.
	 */
	private boolean closable;
	private String contentElementID;
	private String cssClass;
	private String defaultFocus;
	/**
	 * Width and height are Integer, so null means no size has been given.
	 */
	private Integer height;
    private String id;
    private String items;
    private String jsContent;
    private boolean maximizable = false;
    private boolean modal = true;
    private boolean noButtons = false;
    private PanelContainerDefinition panelContainerDefinition;
    /**
     * Starts empty, but setOnRenderActions may replace it with any list, including null.
     */
    private List<String> onRenderActions = new ArrayList<String>();
	private boolean resizable = true;
	private boolean showHeader = true;
	private String stageID;
	private String stageParameters;
	private String submitJSFunctionName;
	private String subTitle;
    private String text;
    private String title;
    private boolean titlePanelDeclared = false;
    private String type;
    private Integer width;
    private String windowCreatorJSFunctionName;

	/**
	 * Adds an event listener to the dialog.
	 *
	 * @param event the event type
	 * @param jsCode the event handler Javascript code
	 */
	public void addEvent(String event, String jsCode) {
		// An event can have several handlers, run in the order they were added.
		if (!events.containsKey(event))
			events.put(event, new ArrayList<String>());
		events.get(event).add(jsCode);
	}

	/**
	 * Adds multiple event listeners to the dialog.
	 *
	 * @param eventsToAdd event listeners to add:  each map key is an event type and its map
	 * entry value is the corresponding event handler's Javascript code.
	 */
	public void addEvents(Map<String, List<String>> eventsToAdd) {
		// The handlers are added after those already registered for the event type. A null
		// map throws NullPointerException.
		for (Map.Entry<String, List<String>> eventToAdd : eventsToAdd.entrySet()) {
			for (String jsCode : eventToAdd.getValue())
				addEvent(eventToAdd.getKey(), jsCode);
		}
	}

	/**
	 * @return the ID of the component to where the dialog should appear to be animated from
	 */
	public String getAnimationTargetComponentID() {
        return animationTargetComponentID;
    }

	/**
	 * @param animationTargetComponentID the ID of the component to where the dialog should appear to be animated from
	 */
	public void setAnimationTargetComponentID(String animationTargetComponentID) {
        this.animationTargetComponentID = animationTargetComponentID;
    }

	/**
	 * @return CSS class(es) to apply to the dialog window's body section
	 */
	public String getBodyCssClass() {
        return bodyCssClass;
    }

	/**
	 * @param bodyCssClass CSS class(es) to apply to the dialog window's body section
	 */
	public void setBodyCssClass(String bodyCssClass) {
        this.bodyCssClass = bodyCssClass;
    }

	/**
	 * @return buttons to display in the dialog window footer section
	 * (this is a computed value based on the actual button specs in this object)
	 */
	public String getButtons() {
        return buttons;
    }

	/**
	 * @param buttons buttons to display in the dialog window footer section
	 * (this is a computed value based on the actual button specs in this object)
	 */
	public void setButtons(String buttons) {
        // This value is also written by setButtons(LinkedHashMap, IDIFContext), which overwrites
        // whatever was set here.
        this.buttons = buttons;
    }

	/**
	 * @return ID of the HTML element with the dialog's main content (the body)
	 */
	public String getContentElementID() {
        return contentElementID;
    }

	/**
	 * @param contentElementID ID of the HTML element with the dialog's main content (the body)
	 */
	public void setContentElementID(String contentElementID) {
        this.contentElementID = contentElementID;
    }

	/**
	 * @return CSS class(es) to apply to the dialog window
	 */
	public String getCssClass() {
        return cssClass;
    }

	/**
	 * @param cssClass CSS class(es) to apply to the dialog window
	 */
	public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

	/**
	 * @return event listeners registered for this dialog; each map key is an
	 * event type and its map entry value is the corresponding event handler's
	 * Javascript code.
	 */
	public Map<String, List<String>> getEvents() {
        return events;
    }

	/**
	 * @return the dialog window's initial height
	 */
	public Integer getHeight() {
        return height;
    }

	/**
	 * @param height the dialog window's initial height
	 */
	public void setHeight(Integer height) {
        this.height = height;
    }

	/**
     * @return Returns the id.
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id to set.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return Returns the items.
     */
    public String getItems() {
        return items;
    }

    /**
     * @param items The items to set.
     */
    public void setItems(String items) {
        this.items = items;
    }

    /**
     * @return Returns the jsContent.
     */
    public String getJsContent() {
        return jsContent;
    }

    /**
     * @param jsContent
     *            The jsContent to set.
     */
    public void setJsContent(String jsContent) {
        this.jsContent = jsContent;
    }

    /**
     * @return the list of JavaScript commands to be executed when the dialog
     * is shown.
     */
	public List<String> getOnRenderActions() {
        return onRenderActions;
    }

	/**
	 * @param onRenderActions the list of JavaScript commands to be executed when the dialog
	 * is shown.
	 */
	public void setOnRenderActions(List<String> onRenderActions) {
        this.onRenderActions = onRenderActions;
    }

	/**
	 * @return ID of the stage to load in the dialog
	 */
	public String getStageID() {
        return stageID;
    }

	/**
	 * @param stageID ID of the stage to load in the dialog
	 */
	public void setStageID(String stageID) {
        this.stageID = stageID;
    }

	/**
	 * @return "startup" parameters to pass to the stage
	 */
	public String getStageParameters() {
        return stageParameters;
    }

	/**
	 * @param stageParameters "startup" parameters to pass to the stage
	 */
	public void setStageParameters(String stageParameters) {
        this.stageParameters = stageParameters;
    }

	/**
	 * @return the name of the Javascript function to be called upon the dialog is submitted
	 */
	public String getSubmitJSFunctionName() {
		return submitJSFunctionName;
	}

	/**
	 * @param submitJSFunctionName the name of the Javascript function to be called upon the dialog is submitted
	 */
	public void setSubmitJSFunctionName(String submitJSFunctionName) {
		this.submitJSFunctionName = submitJSFunctionName;
	}

	/**
	 * @return the dialog window's content text
	 */
	public String getText() {
        return text;
    }

	/**
	 * @param text the dialog window's content text
	 */
	public void setText(String text) {
        this.text = text;
    }

	/**
	 * @return the dialog title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the dialog title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the dialog type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the dialog type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
     * @return Returns the width.
     */
    public Integer getWidth() {
        return width;
    }

    /**
     * @param width
     *            The width to set.
     */
    public void setWidth(Integer width) {
        this.width = width;
    }

    /**
	 * @return Javascript function that will build the dialog when shown
	 */
	public String getWindowCreatorJSFunctionName() {
		return windowCreatorJSFunctionName;
	}

	/**
	 * @param windowCreatorJSFunctionName Javascript function that will build the dialog when shown
	 */
	public void setWindowCreatorJSFunctionName(String windowCreatorJSFunctionName) {
		this.windowCreatorJSFunctionName = windowCreatorJSFunctionName;
	}

	/**
	 * @return <code>true</code> if the dialog should be animated while displaying
	 */
	public boolean isAnimateTargetParam() {
        return animateTargetParam;
    }

	/**
	 * @param animateTargetParam <code>true</code> if the dialog should be animated while displaying
	 */
	public void setAnimateTargetParam(boolean animateTargetParam) {
        this.animateTargetParam = animateTargetParam;
    }

	/**
	 * @return <code>true</code> if dialogs should be rendered in a
	 * cleaned portal layout
	 */
	public boolean isCleanLayout() {
		return cleanLayout;
	}

	/**
	 * @param cleanLayout <code>true</code> if dialogs should be rendered in a
	 * cleaned portal layout
	 */
	public void setCleanLayout(boolean cleanLayout) {
		this.cleanLayout = cleanLayout;
	}

	/**
	 * @return <code>true</code> if the dialog window should be closable by the user, otherwise <code>false</code>
	 */
	public boolean isClosable() {
        return closable;
    }

	/**
	 * @param closable <code>true</code> if the dialog window should be closable by the user, otherwise <code>false</code>
	 */
	public void setClosable(boolean closable) {
        this.closable = closable;
    }

	/**
	 * @return <code>true</code> if the dialog window should be maximizable by the user, otherwise <code>false</code>.
	 * Default: <code>false</code>
	 */
	public boolean isMaximizable() {
        return maximizable;
    }

	/**
	 * @param maximizable <code>true</code> if the dialog window should be maximizable by the user, otherwise <code>false</code>
	 */
	public void setMaximizable(boolean maximizable) {
        this.maximizable = maximizable;
    }

	/**
	 * @return <code>true</code> if the dialog window should be modal (default), prevents any other windows
	 * from being interactacted with.
	 */
	public boolean isModal() {
        return modal;
    }

	/**
	 * @param modal <code>true</code> if the dialog window should be modal (default), prevents any other windows
	 * from being interactacted with.
	 */
	public void setModal(boolean modal) {
        this.modal = modal;
    }

	/**
	 * @return <code>true</code> if dialogs should not show any buttons at all
	 */
	public boolean isNoButtons() {
		return noButtons;
	}

	/**
	 * @param noButtons <code>true</code> if dialogs should not show any buttons at all
	 */
	public void setNoButtons(boolean noButtons) {
		this.noButtons = noButtons;
	}

	/**
	 * @return <code>true</code> if the dialog window should be resizable by the user.
	 * Default: <code>true</code>
	 */
	public boolean isResizable() {
        return resizable;
    }

	/**
	 * @param resizable <code>true</code> if the dialog window should be resizable by the user.
	 */
	public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

	/**
	 * @return <code>true</code> if the dialog window should have a header.
	 * Default: <code>true</code>
	 */
	public boolean isShowHeader() {
		return showHeader;
	}

	/**
	 * @param showHeader <code>true</code> if the dialog window should have a
	 * header.  Default: <code>true</code>
	 */
	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	/**
	 * Sets the "buttons" string property based on the specified button definitions.
	 * <p />
	 * In addition, builds the submit Javascript handler if any of the buttons in the
	 * definitions specify a form submission request and no handler is set yet.
	 * <p />
	 * The order of the entries in the {@linkplain LinkedHashMap} determines the order
	 * in which the buttons are listed.
	 *
	 * @param buttonDefinitions the button definitions
	 * @param context the DIF context
	 *
	 */
	public void setButtons(LinkedHashMap<String, WindowButtonDefinition> buttonDefinitions,
			               IDIFContext context) {
		StringBuffer buttonsString  = new StringBuffer();
		boolean      isSubmitForm   = false;

		// An empty map yields the "yesno" set. isSubmitForm then stays false, so no handler is
		// generated and no issue is reported.
		if (buttonDefinitions.isEmpty()) {
			buttonsString.append("yesno");
		}
		else {
			// Example: {"ok" -> title "OK", "cancel" -> title "Cancel"} produces
			// "ok:OK,cancel:Cancel". A null button definition throws NullPointerException below.
			for (Map.Entry<String, WindowButtonDefinition> button : buttonDefinitions.entrySet()) {
				// The comma goes before every entry except the first, so the string has no leading
				// or trailing separator.
				if (buttonsString.length() != 0) {
					buttonsString.append(",");
				}
				buttonsString.append(button.getKey() + ":" + button.getValue().getTitle());
				// One non-blank submitForm anywhere in the map is enough to set the flag.
				if (StringUtils.isNotBlank(button.getValue().getSubmitForm())) {
					isSubmitForm = true;
				}
			}
		}
		// A handler is generated only when some button submits a form and no submit function
		// exists yet. An existing function is never replaced.
		if (isSubmitForm) {
			if (StringUtils.isBlank(getSubmitJSFunctionName())) {
				StringBuffer jsHandler = new StringBuffer();
				// This second pass walks the map in the same order, so the generated checks follow
				// the button order.
				for (Map.Entry<String, WindowButtonDefinition> button : buttonDefinitions.entrySet()) {
					if (StringUtils.isNotBlank(button.getValue().getSubmitForm())) {
						// Matches the clicked button by its title text, not by its map key.
						jsHandler.append((jsHandler.length() != 0 ? "else " : "") + "if (btn.text == '" + button.getValue().getTitle() + "')\n");
						// Example: title "OK", form "F1", id "d" gives if (btn.text == 'OK')
						// submitF1(function(){extvar_funcd.close();}); The close call is passed as
						// a callback to the submit function.
						jsHandler.append("  submit" + button.getValue().getSubmitForm() + "(function(){extvar_func" + getId() + ".close();});\n");
					}
				}
				// Any button without a form submission just closes the dialog.
				jsHandler.append("else\n");
				jsHandler.append("    extvar_func" + getId() + ".close();\n");
				// The generated code is stored as the submit function. A later call with
				// submitting buttons therefore finds it non-blank and takes the branch below
				// instead of regenerating it.
				setSubmitJSFunctionName(jsHandler.toString());
			}
			else {
				// The conflict is reported only in developer mode. Otherwise the existing handler
				// is kept and nothing is reported.
				if (DIFStartupConfiguration.getDeveloperMode()) {
					// Example: stage "S" and id "d" give "dialog:S:d". A null stage ID appears as
					// "null".
					String code = "dialog:" + getStageID() + ":" + getId();
					IssueType severity = IssueType.ERROR;
					String description = "The dialog \"" + getId() + "\" has a JS handler defined and one of it's "
										+ "buttons has a formSubmit request. These settings are incompatible";
					UsageIssue issue = context.reportIssue(code, severity, description);
					if ((!DIFStartupConfiguration.getTestingMode()) &&
			    		(!DIFStartupConfiguration.getDeveloperMode())) {

						issue.setIssueSmallDescription(issue.getIssueDescription());
					}
				}
			}
		}
		// The buttons string is written last on every path, including the conflict path and the
		// empty-map case.
		setButtons(buttonsString.toString());
	}

	public boolean getAutoHeightToWindowSize() {
		return autoHeightToWindowSize;
	}

	public boolean getAutoWidthToWindowSize() {
		return autoWidthToWindowSize;
	}

	/**
	 * @return the id of the component that gets the focus when the window shows
	 */
	public String getDefaultFocus() {
		return defaultFocus;
	}

	public void setDefaultFocus(String defaultFocus) {
		this.defaultFocus = defaultFocus;
	}

	/**
	 * @return the panel container laid out inside the window, or null if there is none
	 */
	public PanelContainerDefinition getPanelContainerDefinition() {
		return panelContainerDefinition;
	}

	/**
	 * @param create whether to create the panel container when there is none
	 * @return the panel container laid out inside the window
	 */
	public PanelContainerDefinition getPanelContainerDefinition(boolean create) {
		if (panelContainerDefinition == null && create)
			panelContainerDefinition = new PanelContainerDefinition(getId());
		return panelContainerDefinition;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public boolean isAutoResizeToContent() {
		return autoResizeToContent;
	}

	/**
	 * @param autoResizeToContent whether the window resizes to fit its content
	 */
	public void setAutoResizeToContent(boolean autoResizeToContent) {
		this.autoResizeToContent = autoResizeToContent;
	}

	public boolean isAutoSizeToWindowSize() {
		return autoSizeToWindowSize;
	}

	/**
	 * @param autoSizeToWindowSize whether the window takes the browser window's size
	 */
	public void setAutoSizeToWindowSize(boolean autoSizeToWindowSize) {
		this.autoSizeToWindowSize = autoSizeToWindowSize;
	}

	public boolean isTitlePanelDeclared() {
		return titlePanelDeclared;
	}
}
