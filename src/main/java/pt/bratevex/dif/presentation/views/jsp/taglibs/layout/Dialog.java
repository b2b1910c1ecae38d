package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IPanelContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.PanelContainerDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowButtonDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.WindowDefinition;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * A modal window suitable for providing alerts, prompts or forms.
 */
public class Dialog extends AbstractInnerDIFTag implements IPanelContainer {

	private static final long         serialVersionUID      = 1L;

	/**
	 * Dialog id. If no id is given, doStartTag fills it with a generated id. It also yields the
	 * window id, the "func"+id creator function name and the "MainPanel" panel id, so it must be
	 * set before getWindowDefinition runs.
	 */
	protected String                  id;

	/**
	 * Inner panel container definition
	 **/
	protected PanelContainerDefinition panelContainerDefinition;

	/**
	 * Indicates if the body content is not to be taken into account for the tag's output
	 **/
	protected boolean                 ignoreBodyContent     = false;

	/**
	 * Does not waste UI space with menus and window wraps
	 */
	private boolean                   cleanLayout           = false;

	/**
	 * The config setting to bind a dialog show/hide events
	 **/
	private String                    bindTo;

	/**
	 * The config object representing the buttons for the dialog.
	 **/
	private LinkedHashMap<String, WindowButtonDefinition> buttons               = new LinkedHashMap<String, WindowButtonDefinition>();

	/**
	 * Indicates if the dialog can be closed
	 */
	private boolean                   closable              = true;

	/**
	 * String representing the additional class(es) to be applied to the dialog container.
	 **/
	private String                    cssClass;

	/**
	 * The javascript code of the dialog events, by event name
	 */
	protected Map<String, String>     dialogEvents          = null;

	/**
	 * The height value
	 */
	private Integer                   height;

	/**
	 * The javascript condition that enables the dialog
	 */
	private String                    jsCondition;

	/**
	 * Indicates if the dialog has no button bar
	 */
	private boolean                   noButtons             = false;

	/**
	 * The list of javascript actions to be executed when the window gets created
	 */
	private List<String>              onRenderActions       = new ArrayList<String>();

	/**
	 * Indicating if the inner items for this Dialog should be rendered as an internal panel container
	 **/
	private boolean                   panelContainer        = false;

	/**
	 * The config setting with a valid resizable value
	 */
	private boolean                   resizable             = true;

	/**
	 * The config setting with a valid stageID
	 */
	private String                    stageID;

	/**
	 * The config setting with the string of parameters for the stage
	 */
	private String                    stageParameters;

	/**
	 * The dialog title
	 **/
	private String                    title;

	/**
	 * The dialog type
	 */
	private String                    type;

	/**
	 * The width value
	 **/
	private Integer                   width;

	/**
	 * The actual window definition instance
	 */
	private WindowDefinition          windowDefinition      = null;

	public Dialog() {
		super();

	}

	/**
	 * @param id
	 * @param text
	 * @param formToSubmit
	 */
	public void addButton(String id, String text, String formToSubmit) {

		// Buttons keep insertion order. Adding an existing id again replaces that button's text
		// and form but keeps its original position.
		this.buttons.put(id, new WindowButtonDefinition(id, text, formToSubmit));

	}

	/**
	 * @param event
	 * @param jsCode
	 */
	public void addEvent(String event, String jsCode) {

		// The map is created on first use, so customDoEndTag adds no events when none were
		// registered. A repeated event name overwrites the earlier code.
		if( this.dialogEvents == null ) {

			this.dialogEvents = new HashMap<String, String>();

		}

		this.dialogEvents.put(event, jsCode);

	}

	@Override
	public void addOnRenderAction(String actionJSCode) {

		this.onRenderActions.add(actionJSCode);

	}

	/**
	 * Adds a panel to be rendered on this layout (following the order of insertion)
	 */
	@Override
	public void addPanel(PanelDefinition panel) {

		getPanelContainerDefinition().addPanel(panel);

	}

	/**
	 * This method resets the fields of the instance to allow for reparsing on subsequent requests
	 **/
	@Override
	protected void cleanUp() {

		// Resets state so a pooled tag instance does not carry attributes into its next use.
		// Collections are replaced with new ones rather than emptied.
		super.cleanUp();
		this.bindTo = null;
		this.buttons = new LinkedHashMap<String, WindowButtonDefinition>();
		this.dialogEvents = null;
		this.id = null;
		this.jsCondition = null;
		this.panelContainer = false;
		this.panelContainerDefinition = null;
		this.resizable = true;
		this.title = null;
		this.type = null;
		this.width = null;
		this.height = null;
		this.noButtons = false;
		this.closable = true;
		this.stageID = null;
		this.stageParameters = null;
		this.cssClass = null;
		// Cleared so the next getWindowDefinition call rebuilds the definition from the new
		// attributes.
		this.windowDefinition = null;
		this.onRenderActions = new ArrayList<String>();
		this.cleanLayout = false;

	}

	@Override
	public void customDoEndTag() throws JspException {

		// Only the rich client UI level produces output. At any other level the tag writes
		// nothing.
		if( UILevel.RICH_CLIENT.equals(getUILevel()) ) {

			String content = "";

			// Content stays "" when the body is ignored or absent. Otherwise it is trimmed.
			if( !ignoreBodyContent ) {
				if( getBodyContent() != null ) {
					content = getBodyContent().getString().trim();
				}
			}

			// Buttons, height and events are applied at the end tag because nested DialogButton
			// tags register during the body, after the window definition was built at the start
			// tag.
			getWindowDefinition().setButtons(buttons, getStageInstance().getContext());

			if( getHeight() != null ) {

				getWindowDefinition().setHeight(getHeight());

			}

			if( dialogEvents != null ) {

				for (Map.Entry<String, String> dialogEvent : dialogEvents.entrySet())
					getWindowDefinition().addEvent(dialogEvent.getKey(), dialogEvent.getValue());

			}

			JspWriter out = pageContext.getOut();
			try {
				// The panel container is used only when the flag is set and nested tags added at
				// least one panel. Otherwise only the body content is rendered.
				if( isPanelContainer() && !getPanelContainerDefinition().getInnerPanels().isEmpty() ) {
					PanelContainerDefinition mainPanel = getPanelContainerDefinition();

					// This renames the container, which was created with the bare id. Example: id
					// "dlg1" gives panel "dlg1MainPanel" and window items "dlg1MainPanelComp".
					mainPanel.setId(getId() + "MainPanel");
					getContributions().addContributions(
					    getWebUIJavascriptAPI().getAPIImpl().getPanelContainer(this, mainPanel));
					getWindowDefinition().setItems(mainPanel.getId() + "Comp");
				}

				out.print(getWebUIHTMLGenerator().getWindow(this, getWindowDefinition(), content, getBindTo(),
				    getJsCondition()));
			} catch( IOException e ) {
				e.printStackTrace();
			} catch( ConfigurationException e ) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public int doStartTag() throws JspException {

		// Reset here because cleanUp does not touch this flag.
		this.ignoreBodyContent = false;

		if( id == null ) {

			// Must run before getWindowDefinition, which copies the id into the window id and
			// function name.
			id = getDocumentTag().getComponentGeneratedId();

		}

		// Built at the start tag so nested tags such as DialogJSHandler can reach it. Attributes
		// set after this point are not copied in.
		getWindowDefinition();

		// The body is buffered so customDoEndTag can read it as the dialog content.
		return EVAL_BODY_BUFFERED;

	}

	/**
	 * @return the bindTo
	 */
	public String getBindTo() {

		return bindTo;

	}

	/**
	 * Dialogs are never bound to the parent panel
	 */
	@Override
	public Boolean getBindToParentPanel() {

		return false;

	}

	/**
	 * @return the cssClass
	 */
	public String getCssClass() {

		return cssClass;

	}

	/**
	 * @return the buttons declared for the dialog, by id
	 */
	public LinkedHashMap<String, WindowButtonDefinition> getButtons() {

		return buttons;

	}

	/**
	 * @return the height
	 */
	public Integer getHeight() {

		return height;

	}

	/**
	 * @return the id
	 */
	@Override
	public String getId() {

		return id;

	}

	/**
	 * @return the jsCondition
	 */
	public String getJsCondition() {

		return jsCondition;

	}

	@Override
	public PanelContainerDefinition getPanelContainerDefinition() {

		// Created once with the id current at that time. The clean layout settings are applied
		// only at creation.
		if( panelContainerDefinition == null ) {
			this.panelContainerDefinition = new PanelContainerDefinition(getId());
			if( isCleanLayout() ) {

				panelContainerDefinition.setBorder(false);
				panelContainerDefinition.setCssClass("backgwhite");
				panelContainerDefinition.setResizable(false);
				panelContainerDefinition.setSplit(false);
				panelContainerDefinition.setPlain(true);

			}
		}
		return panelContainerDefinition;

	}

	/**
	 * @return the resizable
	 */
	public Boolean getResizable() {

		return resizable;

	}

	@Override
	public String getStageID() {

		return stageID;

	}

	/**
	 * @return the stageParameters
	 */
	public String getStageParameters() {

		return stageParameters;

	}

	/**
	 * @return the title
	 */
	public String getTitle() {

		return title;

	}

	/**
	 * @return the type
	 */
	public String getType() {

		return type;

	}

	/**
	 * @return the width
	 */
	public Integer getWidth() {

		return width;

	}

	/**
	 * Built once from the current attributes. Later setter calls do not reach it until cleanUp
	 * clears it.
	 */
	public WindowDefinition getWindowDefinition() {

		if( windowDefinition == null ) {

			windowDefinition = new WindowDefinition();
			windowDefinition.setId(id);
			windowDefinition.setTitle(getTitle());
			windowDefinition.setCleanLayout(isCleanLayout());

			windowDefinition.setWidth(getWidth());
			windowDefinition.setType(getType());
			windowDefinition.setResizable(getResizable());
			windowDefinition.setClosable(isClosable());
			windowDefinition.setNoButtons(isNoButtons());
			windowDefinition.setStageID(getStageID());
			windowDefinition.setStageParameters(getStageParameters());
			windowDefinition.setCssClass(getCssClass());
			// Example: id "dlg1" gives "funcdlg1". A null id gives "funcnull".
			windowDefinition.setWindowCreatorJSFunctionName("func" + id);
			windowDefinition.setOnRenderActions(onRenderActions);

			if( isCleanLayout() ) {

				// nvl treats a missing body class as "", so the result then starts with a space: "
				// backgwhite cleanWindow".
				windowDefinition.setBodyCssClass(StringUtils.nvl(windowDefinition.getBodyCssClass(), "")
				    + " backgwhite cleanWindow");

			}

		}

		return windowDefinition;

	}

	/**
	 * @return the cleanLayout
	 */
	public boolean isCleanLayout() {

		return cleanLayout;

	}

	/**
	 * @return the closable
	 */
	public boolean isClosable() {

		return closable;

	}

	/**
	 * @return the noButtons
	 */
	public boolean isNoButtons() {

		return noButtons;

	}

	/**
	 * @return the panelContainer
	 */
	@Override
	public boolean isPanelContainer() {

		return panelContainer;

	}

	/**
	 * @param bindTo
	 *            the bindTo to set, as componentID:eventID
	 */
	public void setBindTo(String bindTo) {

		this.bindTo = bindTo;

	}

	/**
	 * When set to <code>true</code>, shall not use the default left nav and header menu
	 * 
	 * @param cleanLayout
	 *            the cleanLayout to set
	 */
	public void setCleanLayout(boolean cleanLayout) {

		this.cleanLayout = cleanLayout;

	}

	/**
	 * @param closable
	 *            the closable to set
	 */
	public void setClosable(boolean closable) {

		this.closable = closable;

	}

	/**
	 * @param cssClass
	 *            the cssClass to set
	 */
	public void setCssClass(String cssClass) {

		this.cssClass = cssClass;

	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(Integer height) {

		this.height = height;

	}

	/**
	 * @param id
	 *            the id to set
	 */
	@Override
	public void setId(String id) {

		this.id = id;

	}

	/**
	 * This should be a valid javascript condition to enable or disable the dialog
	 * 
	 * @param jsCondition
	 *            the jsCondition to set
	 */
	public void setJsCondition(String jsCondition) {

		this.jsCondition = jsCondition;

	}

	/**
	 * @param noButtons
	 *            the noButtons to set
	 */
	public void setNoButtons(boolean noButtons) {

		this.noButtons = noButtons;

	}

	/**
	 * @param panelContainer
	 *            the panelContainer to set
	 */
	public void setPanelContainer(boolean panelContainer) {

		this.panelContainer = panelContainer;

	}

	/**
	 * @param resizable
	 *            the resizable to set
	 */
	public void setResizable(Boolean resizable) {

		this.resizable = resizable;

	}

	/**
	 * @param stageID
	 *            the stageID to set
	 */
	public void setStageID(String stageID) {

		this.stageID = stageID;

	}

	/**
	 * @param stageParameters
	 *            the stageParameters to set
	 */
	public void setStageParameters(String stageParameters) {

		this.stageParameters = stageParameters;

	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {

		this.title = title;

	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {

		this.type = type;

	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(Integer width) {

		this.width = width;

	}

}
