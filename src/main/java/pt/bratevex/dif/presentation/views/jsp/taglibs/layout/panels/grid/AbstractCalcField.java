/*
 * Default base for grid calculated fields. It holds the settings a grid puts on a field (DIF
 * context, plain-text and read-only flags) and the record currently being computed. It supplies
 * empty defaults for contributions and data preparation, so subclasses override only what they
 * need. The grid-aware overloads forward to the plain ones, so overriding the plain version covers
 * both. getStageLink gives subclasses an access-checked link to another stage.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.IJSONResponseGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.DIFTagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractMultipleRecordsGridDefinition;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractCalcField implements ICalcField, ICalcFieldWithDIFContext {

	private IDIFContext				context			= null;
	/**
	 * Starts as an empty map so lookups work before setCurrentRecord, which then replaces it with
	 * the caller's own map.
	 */
	private Map<String, Object>		currentRecordCalculatedValues	= new HashMap<String, Object>();
	/**
	 * Defaults are HTML output and read-only.
	 */
	private boolean					plainTextMode	= false;
	private boolean					readonly		= true;
	private IJSONResponseGrid		responseGrid	= null;
	private DIFTagExecutionContext	tagExecutionContext;

	@Override
	public IDIFContext getContext() {
		return context;
	}

	@Override
	public void setContext(IDIFContext context) {
		this.context = context;
	}

	@Override
	public List<IDocumentContribution> getContributions(IDIF2TagExecutionContext tag, String calcFieldID) throws ConfigurationException {
		// A new list is built on each call, so subclasses may add to the result without affecting
		// other fields' contributions.
		List<IDocumentContribution> contributions = new ArrayList<IDocumentContribution>();
		return contributions;
	}

	/**
	 * Same as the contributions without the grid.
	 */
	@Override
	public List<IDocumentContribution> getContributions(IDIF2TagExecutionContext tag, String calcFieldID, AbstractMultipleRecordsGridDefinition gridDefinition) throws ConfigurationException {
		return getContributions(tag, calcFieldID);
	}

	@Override
	public StringBuffer getHTMLContribution(IDIF2TagExecutionContext tagContext) throws ConfigurationException {
		return new StringBuffer();
	}

	/**
	 * Same as the HTML contribution without the grid.
	 */
	@Override
	public StringBuffer getHTMLContribution(IDIF2TagExecutionContext tagContext, AbstractMultipleRecordsGridDefinition gridDefinition) throws ConfigurationException {
		return getHTMLContribution(tagContext);
	}

	/**
	 * Values (attributes and the calculated fields computed so far) of the record being computed.
	 */
	public Map<String, Object> getCurrentRecordCalculatedValues() {
		return currentRecordCalculatedValues;
	}

	/**
	 * Set by the grid response before it computes the field for a record.
	 */
	public void setCurrentRecord(IJSONResponseGrid responseGrid, Map<String, Object> currentRecordCalculatedValues) {
		this.responseGrid = responseGrid;
		this.currentRecordCalculatedValues = currentRecordCalculatedValues;
	}

	/**
	 * The grid response the field is computed for, if any.
	 */
	public IJSONResponseGrid getResponseGrid() {
		return responseGrid;
	}

	public String getStageLink(IStageInstance originStage, String stageName, String stageParameters, String linkLabel, String linkTitle) {
		String result = null;
		// Builds a fresh execution context for the origin stage on each call and keeps it in
		// tagExecutionContext.
		tagExecutionContext = new DIFTagExecutionContext(originStage.getID(), originStage);
		// Returns null when access to stageName is denied, so callers must handle a missing link.
		// Otherwise the link carries stageParameters and the borderNone class.
		if (tagExecutionContext.hasAccessToStage(stageName)) {
			result = TagLibUtils.getLink(TagLibUtils.getStageLinkWithParameters(stageName, stageParameters), null,
					linkLabel, linkTitle, null, "class=\"borderNone\"");
		}
		return result;
	}

	@Override
	public boolean isPlainTextMode() {
		return plainTextMode;
	}

	@Override
	public void setPlainTextMode(boolean plainTextMode) {
		this.plainTextMode = plainTextMode;
	}

	@Override
	public boolean isReadonly() {
		return readonly;
	}

	@Override
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	/**
	 * Both data hooks do nothing by default; subclasses override them to work on the result list.
	 */
	@Override
	public void prepareData(List<IBeanAttributes> results) throws ConfigurationException {

	}

	@Override
	public void prepareDataObject(List<? extends Object> results) throws ConfigurationException {

	}

}
