/*
 * Base JSP tag for grids: it collects configuration attributes, toolbar items, footnotes and
 * component stages to render. For grids refreshed by an AJAX event, it keeps their calculated
 * fields in a GridDefinitionForStage stored in the session-persistent stage storage area. The
 * storage key is "GridDefinitionforStageSessionID|" plus "stageID:eventID". On a later request,
 * the static lookups rebuild that key from the current stage and its "_event" parameter and add
 * the stored fields' contributions. addCalcField needs ajaxEvent set first. At the end of the tag,
 * the definition is stored again and placed in the document scratchpad.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.objects.SessionPersistentStageStorageArea;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFootnoteContainer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IToolbar;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Tabs;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.FootnoteBean;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ComponentStageDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forstage.GridDefinitionForStage;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.managers.FootnotesManager;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.IRequestParameterReceiver;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractGridTag extends AbstractInnerDIFTag implements IFootnoteContainer, IToolbar, IRequestParameterReceiver {

	/**
	 * Key prefix; the full key appends "|" and the qualified AJAX event. For example, stage "S1"
	 * and event "load" give "GridDefinitionforStageSessionID|S1:load".
	 */
	private static final String			 GRID_DEFINITION_FOR_STAGE_SESSION_ID = "GridDefinitionforStageSessionID";


	private static final long			 serialVersionUID = 264296946373985600L;
	protected String					 ajaxEvent		  = null;
	protected String					 cssClass		  = null;
	protected String					 groupColumn	  = null;
	protected String					 groupDir		  = null;
	protected String					 id				  = null;
	/**
	 * Both render flags default to true and are restored to true in cleanUp.
	 */
	protected boolean					 renderInnerContentOnTopPanel	   = true;
	protected Boolean					 renderOnTopPanel				   = true;
	/**
	 * Created lazily by getFootnotesManager, so read it through that getter rather than the field.
	 */
	protected FootnotesManager			 theFootnotesManager			   = null;
	protected String					 title							   = null;
	protected List<AbstractToolbarItemDefinition>	 toolbarActions			   = new ArrayList<AbstractToolbarItemDefinition>();
	protected List<ComponentStageDefinition> 		 componentStagesToRender = new ArrayList<ComponentStageDefinition>();
	private String						 groupColumnOrderAttribute			   = null;
	/**
	 * Created lazily by getDefinitionForStage for the current tag use and dropped in cleanUp.
	 */
	private GridDefinitionForStage	     gridDefinitionForStage				   = null;

	/**
	 * Adds the contributions of the calc fields stored in session for the current AJAX event to the given tag.
	 */
	public static void addCalcFieldInSessionForGridContributions(String ajaxEvent, IDIF2TagExecutionContext tag) throws ConfigurationException{
		GridDefinitionForStage gridDefinitionForStage = null;
		// Nothing is added when no definition is stored for this request's stage and event.
		gridDefinitionForStage = AbstractGridTag.getGridDefinitionForStageFromView(tag.getStageInstance().getContext());
		if (gridDefinitionForStage != null) {
			if (!gridDefinitionForStage.getCalcFields().isEmpty()){
				// For each Calc Field, call the ICalcField.getContributions and add them to the tag
				for(Map.Entry<String, ICalcField> calcFieldEntry : gridDefinitionForStage.getCalcFields().entrySet()){
					// The map key is passed as the calc field id, the same id given earlier to
					// addCalcField.
					tag.getContributions().addContributions(calcFieldEntry.getValue().getContributions(tag, calcFieldEntry.getKey()));
				}
			}
		}
	}

	public static GridDefinitionForStage getGridDefinitionForStageFromView(IDIFContext context) {
		GridDefinitionForStage definitionForStage = null;
		// stageID comes from the context and eventID from the "_event" request parameter. A blank
		// event leaves ajaxEvent null, so the overload below returns null.
		String stageID = context.getStage();
		IDIFRequest request = context.getRequest();
		context.getSession();
		String eventID = StringUtils.toStringOrNull(request.getParameter("_event"));
		String ajaxEvent = null;
		if (StringUtils.isNotBlank(eventID)){
			// Same "stage:event" shape that
			// addGridDefinitionForStageToSessionPersistentStageStorageArea builds when storing.
			ajaxEvent = stageID+":"+eventID;
		}
		definitionForStage = getGridDefinitionForStageFromView(context, ajaxEvent);
		return definitionForStage;
	}

	public static GridDefinitionForStage getGridDefinitionForStageFromView(IDIFContext context, String ajaxEvent) {
		GridDefinitionForStage definitionForStage = null;
		// Returns null when there is no storage area or the event is blank; otherwise the stored
		// object is cast to GridDefinitionForStage.
		if (context.hasSessionPersistentStageStorageArea()
				&& (StringUtils.isNotBlank(ajaxEvent))) {
			SessionPersistentStageStorageArea storageArea = context.getSessionPersistentStageStorageArea();
			definitionForStage = (GridDefinitionForStage) storageArea.get(GRID_DEFINITION_FOR_STAGE_SESSION_ID+"|"+ajaxEvent);
		}
		return definitionForStage;
	}

	public void addCalcField(String calcFieldID, ICalcField calcField) {
		// The storage area is prepared before the definition is fetched, and the definition is
		// stored again after the put. A calc field id already present is replaced.
		// getDefinitionForStage throws if ajaxEvent is blank.
		initializeSessionPersistentStageStorageArea();
		GridDefinitionForStage defForStage = getDefinitionForStage();
		defForStage.getCalcFields().put(calcFieldID, calcField);
		addGridDefinitionForStageToSessionPersistentStageStorageArea();
		// Debug output lists the storage id, the whole storage content and the definition's calc
		// fields.
		if (DIFLogger.getLogger().isDebugEnabled()) {
			SessionPersistentStageStorageArea storage = getStageInstance().getContext().getSessionPersistentStageStorageArea();
			String storageID = storage.getSessionUniqueID();
			DIFLogger.getLogger().debug("  => Added calcField to storageID: " + storageID);
			DIFLogger.getLogger().debug("  => Storage #" + storageID + " content:\n      - " + CollectionUtils.keyValueMapToString(storage, "\n      - " , " = "));
			DIFLogger.getLogger().debug("  => Added calcField to GridDefinition Object: " + defForStage.toString());
			DIFLogger.getLogger().debug("  => GridDefinition Object calc field list:\n      - " + CollectionUtils.keyValueMapToString(defForStage.getCalcFields(), "\n      - " , " = "));
		}
	}

	public void addComponentStageToRender(ComponentStageDefinition definition)
	{
		componentStagesToRender.add(definition);
	}

	@Override
	public void addFootnote(FootnoteBean footnote)
	{
		getFootnotesManager().addFootnote(footnote);
	}

	private void addGridDefinitionForStageToSessionPersistentStageStorageArea() {
		// Skipped when the tag has no AJAX event or the context has no storage area.
		if (StringUtils.isNotBlank(getAjaxEvent()) && getStageInstance().getContext().hasSessionPersistentStageStorageArea()){
			String parsedAjaxEvent = getAjaxEvent();
			// An event without a colon is qualified with the stage id, so "load" on stage "S1"
			// becomes "S1:load", while "S2:load" is kept as given. This must match the key the
			// static lookups rebuild.
			if (!parsedAjaxEvent.contains(":")){
				parsedAjaxEvent = getStageInstance().getID() + ":" + parsedAjaxEvent;
			}
			// Each call overwrites the entry under that key with the current definition.
			getStageInstance().getContext().getSessionPersistentStageStorageArea().put(GRID_DEFINITION_FOR_STAGE_SESSION_ID+"|"+parsedAjaxEvent, getDefinitionForStage());
		}
	}

	@Override
	public void addRequestParameter(RequestParameterDefinition requestParameterDefinition)
	{
		this.getDefinition().addRequestParameter(requestParameterDefinition);
	}

	@Override
	public void addToolbarAction(AbstractToolbarItemDefinition action)
	{
		this.toolbarActions.add(action);
	}

	@Override
	public void addToolbarActions(List<AbstractToolbarItemDefinition> actions)
	{
		// Goes through addToolbarAction for each item, so overriding that method also covers bulk
		// adds.
		for (AbstractToolbarItemDefinition action : actions)
		{
			this.addToolbarAction(action);
		}
	}

	@Override
	protected void cleanUp()
	{
		// Restores defaults so a reused tag instance carries no state from its last use. The lists
		// are replaced rather than cleared, so a list earlier returned by getToolbarItems or
		// passed to setToolbarItems is left intact.
		super.cleanUp();

		this.ajaxEvent = null;
		this.groupColumn = null;
		this.groupDir = null;
		this.id = null;
		this.renderInnerContentOnTopPanel = true;
		this.renderOnTopPanel = true;
		this.theFootnotesManager = null;
		this.title = null;
		this.toolbarActions = new ArrayList<AbstractToolbarItemDefinition>();
		this.componentStagesToRender = new ArrayList<ComponentStageDefinition>();
		this.groupColumnOrderAttribute = null;
		this.cssClass = null;
		this.gridDefinitionForStage = null;
	}

	@Override
	public void clearAllFootnotes()
	{
		getFootnotesManager().clearAllFootnotes();
	}

	@Override
	public void clearToolbarActions()
	{
		this.toolbarActions.clear();
	}

	@Override
	public boolean containsFootnote(String id)
	{
		return getFootnotesManager().containsFootnote(id);
	}

	@Override
	protected void customDoEndTag() throws JspException
	{
		// Just a normal page write
		JspWriter out = pageContext.getOut();

		try
		{
			// Writes each component stage's HTML in the order it was added; an IOException ends
			// the tag with a JspException.
			for (ComponentStageDefinition innerComponentStageDefinition : componentStagesToRender)
				out.println(AbstractInnerDIFTag.getWebUIHTMLGenerator().getComponentStage(pageContext, this, innerComponentStageDefinition));
		}
		catch (IOException exception)
		{
			throw new JspException("Could not write to the page!", exception);
		}

		// Register to scratchpad
		getDocumentTag().getScratchPad().put(this.getId() + "Definition", getDefinition());
		// Runs after the scratchpad entry, keyed by tag id plus "Definition", and stores the
		// definition for stage again when an AJAX event is set.
		addGridDefinitionForStageToSessionPersistentStageStorageArea();
	}

	public String getAjaxEvent()
	{
		return ajaxEvent;
	}

	public void setAjaxEvent(String ajaxEvent)
	{
		this.ajaxEvent = ajaxEvent;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public abstract AbstractGridDefinition getDefinition();

	protected GridDefinitionForStage getDefinitionForStage(){
		// Calc fields are supported only when an AJAX event is set, since the event forms the
		// storage key.
		if (StringUtils.isBlank(getAjaxEvent()))
			throw new UnsupportedOperationException("Cannot add calc fields from view columns for Grids that do not use AJAX Events!");
		if (gridDefinitionForStage == null) {
			gridDefinitionForStage = new GridDefinitionForStage();
		}
		return gridDefinitionForStage;
	}

	@Override
	public FootnoteBean getFootnote(String id)
	{
		return getFootnotesManager().getFootnote(id);
	}

	@Override
	public int getFootnoteSequenceNumber()
	{
		return getFootnotesManager().getFootnoteSequenceNumber();
	}

	@Override
	public List<FootnoteBean> getFootnotesList()
	{
		return getFootnotesManager().getFootnotesList();
	}

	public FootnotesManager getFootnotesManager()
	{
		// Created on first use; every footnote method delegates to it.
		if (theFootnotesManager == null)
			theFootnotesManager = new FootnotesManager();

		return theFootnotesManager;
	}

	public String getGroupColumn()
	{
		return groupColumn;
	}

	public void setGroupColumn(String groupColumn)
	{
		// Dots become underscores, so "person.name" is kept as "person_name". A null argument
		// throws NullPointerException.
		groupColumn = groupColumn.replaceAll("\\.", "_");
		this.groupColumn = groupColumn;
	}

	public String getGroupColumnOrderAttribute()
	{
		return groupColumnOrderAttribute;
	}

	public void setGroupColumnOrderAttribute(String groupColumnOrderAttribute)
	{
		this.groupColumnOrderAttribute = groupColumnOrderAttribute;
	}

	public String getGroupDir()
	{
		return groupDir;
	}

	public void setGroupDir(String groupDir)
	{
		this.groupDir = groupDir;
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public void setId(String id)
	{
		this.id = id;
	}

	public Boolean getRenderOnTopPanel()
	{
		return renderOnTopPanel;
	}

	public void setRenderOnTopPanel(Boolean renderOnTopPanel)
	{
		this.renderOnTopPanel = renderOnTopPanel;
	}

	public Tabs getTabsContainerTag()
	{
		// Searched on each call rather than cached; null when the grid is not inside a Tabs tag.
		return (Tabs) findAncestorWithClass(this, Tabs.class);
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	@Override
	public List<AbstractToolbarItemDefinition> getToolbarItems()
	{
		return this.toolbarActions;
	}

	@Override
	public void setToolbarItems(List<AbstractToolbarItemDefinition> actions)
	{
		// Keeps the given list itself, so later addToolbarAction calls append to the caller's
		// list.
		this.toolbarActions = actions;
	}

	@Override
	public boolean hasFootnotes()
	{
		return getFootnotesManager().hasFootnotes();
	}

	@Override
	public boolean hasToolbarItems()
	{
		return !toolbarActions.isEmpty();
	}

	public boolean isInsideTabs()
	{
		return getTabsContainerTag() != null;
	}

	public boolean isRenderInnerContentOnTopPanel() {
		return renderInnerContentOnTopPanel;
	}

	public void setRenderInnerContentOnTopPanel(boolean renderInnerContentOnTopPanel) {
		this.renderInnerContentOnTopPanel = renderInnerContentOnTopPanel;
	}
}
