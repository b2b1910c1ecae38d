/*
 * Describes a combo-box form input and renders it through the shared web UI HTML generator,
 * linking master and child combos on the same page. They meet through the tag's scratch pad. In
 * before-content, a master with connectTo adds itself to a list under mastercombo:<childId> and
 * stores a render control under mastercomboControl:<ownId>. In after-content, a child reads that
 * list and its masters' controls, so a master's before-content must run before its children's
 * after-content. After-content also adds auto-submit to the onChange code and, on rich-client
 * pages, registers an on-load script bound to the combo's select event.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.presentation.model.DataSetRequestHelper;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.MasterComboUIRenderControl;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class InputComboDefinition extends AbstractInputDefinition {

    /**
     * Render controls of this combo's masters. They are added in after-content, one per master, in
     * the order of the master list read from the scratch pad. An entry is null for a master whose
     * before-content did not run first.
     */
    private final List<MasterComboUIRenderControl> masterComboControls = new ArrayList<MasterComboUIRenderControl>();
    private Boolean                                addNull             = false;
    private String                                 ajaxEvent;
    private Boolean                                autocomplete        = null;
    /**
     * Request parameters given to the combo's data request. The tag constructor seeds it from the
     * global request parameters.
     */
    private Map<String, String>                    baseParams          = new HashMap<String, String>();
    private String                                 connectByField;
    private String                                 connectTo;
    /**
     * Starts at 0 and is lowered by one each time a child combo collects this combo as a master. A
     * master of two children ends at -2.
     */
    private Integer                                contributionOrder   = 0;
    private boolean                                convertJSONToOptions= false;
    private String                                 cssClass;
    private String                                 editListOfValueWithID = null;
    private String                                 emptyText;

    /**
     * Stays null until addEventToList is first called, so callers of getEventsList must handle
     * null.
     */
    private Map<String, String>                    eventsList          = null;
    private String                                 fields;
    private boolean                                forceLocalDatasource;
    private boolean                                forGridColumn;
    private String                                 listContent;
    private Integer                                listWidth;
    private String                                 loadEvent           = null;
    /**
     * In after-content this is replaced by the list held in the scratch pad. The list is then
     * shared with the scratch pad, not copied.
     */
    private List<InputComboDefinition>             masterCombos        = new ArrayList<InputComboDefinition>();

    private Integer                                minHeight           = null;
    private boolean                                multiSelect         = false;
    private List<Option<? extends Object>>         options;
    private String                                 optionsperpage;
    /**
     * Set once getOptions has sorted the current list, so later calls skip the sort.
     */
    private boolean                                optionsSorted       = false;
    private DataSetRequestHelper                   originalRequestHelper;
    private final List<RequestParameterDefinition> parameters          = new ArrayList<RequestParameterDefinition>();
    private Boolean                                showDescription     = false;
    private Boolean                                sortOptions         = true;
    private String                                 valign;
    private Integer                                width;

    /**
     * A combo with no tag, so no global request parameters in its base parameters.
     */
    public InputComboDefinition(IFormDefinition formDefinition) {
        super(formDefinition);
    }

    /**
     * Copies every global request parameter of the tag into the base parameters. A LITERAL
     * parameter has its value wrapped in single quotes, so LITERAL abc becomes 'abc'. Any other
     * type keeps its raw value. A later parameter with the same name overwrites an earlier one.
     */
    public InputComboDefinition(IDIF2TagExecutionContext tag, IFormDefinition formDefinition) {
        super(formDefinition);
        for (RequestParameterDefinition parameter : tag.getGlobalRequestParams().values()) {
            getBaseParams().put(
                parameter.getParameterName(),
                ((parameter.getType() != null && parameter.getType().equals(RequestParameterType.LITERAL)) ? "'" + parameter.getParameterValue() + "'"
                        : parameter.getParameterValue()));
        }
    }

    /**
     * The handler map is created on first use. Registering the same event again replaces its
     * earlier handler.
     */
    public void addEventToList(String event, String jsHandler) {
        if (eventsList == null) {
            eventsList = new HashMap<String, String>();
        }

        eventsList.put(event, jsHandler);
    }

    public void addMasterCombo(InputComboDefinition masterCombo) {
        masterCombos.add(masterCombo);
    }

    public void addMasterComboControl(MasterComboUIRenderControl masterComboControl) {
        masterComboControls.add(masterComboControl);
    }

    /**
     * Builds on-load script that looks up the Ext component <id>comp and runs the onChange code on
     * its select event. For id city this gives var citytoOnChange = Ext.getCmp("citycomp")
     * followed by citytoOnChange.on("select", ...).
     */
    public String buildOnchange() {
        StringBuffer snippetOnChange = new StringBuffer();
        snippetOnChange.append("var " + getId() + "toOnChange = Ext.getCmp(\"" + getId() + "comp\");\n");
        snippetOnChange.append(getId() + "toOnChange.on(\"select\", function() {" + getOnChange() + "});\n  ");
        return snippetOnChange.toString();
    }

    @Override
    public String generateSpecificHTMLAfterContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) throws ConfigurationException {

        // Dependent-trigger script is generated before the markup in every case, even when the
        // combo or form is read-only.
        generateParameterRuleDependentTriggerJS(parentTag, getParameter(), getId(), getInputType());

        StringBuffer buffer = new StringBuffer();
        if (!isReadonly() && !form.isReadonly()) {
            // Holds the masters that registered for this id in their before-content. It is null
            // when no combo names this one in connectTo.
            List<InputComboDefinition> masterCombos = (List<InputComboDefinition>) parentTag.getScratchPad().get("mastercombo:" + getId());
            if (masterCombos != null) {
                setMasterCombos(masterCombos);

                for (InputComboDefinition masterCombo : masterCombos) {
                    // The control is stored under the master's id in
                    // generateSpecificHTMLBeforeContent. A master not seen in before-content yields
                    // null here.
                    addMasterComboControl((MasterComboUIRenderControl) parentTag.getScratchPad().get("mastercomboControl:" + masterCombo.getId()));
                    // Each master this child collects moves one step earlier in contribution
                    // order.
                    masterCombo.setContributionOrder(masterCombo.getContributionOrder() - 1);
                }
            }
            // An optional parameter outside a filter form gets an empty choice through addNull. A
            // required parameter, or any combo on a filter form, leaves addNull as set.
            if (getParameter() != null && !getParameter().isRequired() && !form.isFilterForm()) {
                setAddNull(true);
            }

            // getCombo receives this definition after masters, controls and addNull are set, so
            // those must be filled in before this call.
            buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getCombo(parentTag, form, this));

        } else {
            // Read-only rendering replaces the combo with a text input made for the combo,
            // suffixed RO. A hidden field carries the combo's value under the combo's own id.
            InputTextDefinition inputTextDefinition = TagLibUtils.getTextInputForReadonlyComboInput(parentTag, this, "RO");
            inputTextDefinition.setInnerComponentContent(getInnerComponentContent());
            buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getFormHiddenField(getId(), getValue()));
            buffer.append(AbstractDIFTag.getWebUIHTMLGenerator().getInputText(parentTag, form, inputTextDefinition));
        }

        // Submit script for auto-submit. When the form's onsubmit handler returns a defined value,
        // the form submits only if a second call returns a truthy value. Otherwise it submits
        // directly.
        StringBuffer onchangeWithSubmit = new StringBuffer();
        onchangeWithSubmit.append("if(Ext.isDefined(document.forms." + form.getName() + ".onsubmit())){\n");
        onchangeWithSubmit.append("  if(document.forms." + form.getName() + ".onsubmit()){ \n");
        onchangeWithSubmit.append("      document.forms." + form.getName() + ".submit();\n");
        onchangeWithSubmit.append("  }\n");
        onchangeWithSubmit.append("} else {\n");
        onchangeWithSubmit.append("      document.forms." + form.getName() + ".submit();\n");
        onchangeWithSubmit.append("}\n");

        // append autosubmit at the end of onchage function
        if (getAutoSubmit() && !StringUtils.isEmpty(getOnChange()))
            setOnChange(getOnChange() + "; " + onchangeWithSubmit.toString());
        else if (getAutoSubmit())
            setOnChange(onchangeWithSubmit.toString());

        // The select-event hook is added only for editable combos with non-empty onChange on
        // rich-client pages. Other UI levels get no script from this block.
        if (!isReadonly() && !form.isReadonly() && getOnChange() != null && !"".equals(getOnChange()) && UILevel.RICH_CLIENT.equals(parentTag.getUILevel())) {

            setOnChange(getOnChange());

            JavaScriptDocumentContribution onChangeContribution = new JavaScriptDocumentContribution();
            onChangeContribution.addJavaScriptSnippet(buildOnchange());
            onChangeContribution.setScope(ScriptletScope.ON_LOAD);
            // Order 10 in the on-load scope.
            onChangeContribution.setOrder(10);
            parentTag.getContributions().addContribution(onChangeContribution);

        }

        // Rule action script is generated last, after the markup and onChange hook, in both
        // editable and read-only cases.
        generateParameterRuleActionJS(parentTag, getParameter(), getInputType());

        return buffer.toString();
    }

    @Override
    public String generateSpecificHTMLBeforeContent(IDIF2TagExecutionContext parentTag, IFormComponent form, boolean insideFormText) {

        // Only editable combos with a non-empty connectTo register as masters. connectTo is a
        // comma-separated list of child ids, split without trimming. For "a,b" the keys are
        // mastercombo:a and mastercombo:b, while "a, b" gives a key with a leading space.
        if (!isReadonly() && !form.isReadonly() && getConnectTo() != null && !"".equals(getConnectTo())) {
            String[] childIDs = getConnectTo().split(",");

            for (String childID : childIDs) {
                // The put returns the list already stored for the child while briefly holding
                // this. The put below puts the list back with this appended.
                List<InputComboDefinition> childMastersDefinitions = (List<InputComboDefinition>) parentTag.getScratchPad().put(
                    "mastercombo:" + childID, this);

                if (childMastersDefinitions == null) {
                    childMastersDefinitions = new ArrayList<InputComboDefinition>();
                }

                childMastersDefinitions.add(this);

                parentTag.getScratchPad().put("mastercombo:" + childID, childMastersDefinitions);
            }

            // Stored under this combo's own id so each child can collect it in
            // generateSpecificHTMLAfterContent.
            parentTag.getScratchPad().put("mastercomboControl:" + getId(), new MasterComboUIRenderControl(parentTag, getId(), childIDs));
        }

        // Before-content writes nothing to the page; its only effect is the scratch pad state
        // above.
        return "";
    }

    public Boolean getAddNull() {
        return addNull;
    }

    public void setAddNull(Boolean addNull) {
        this.addNull = addNull;
    }

    public String getAjaxEvent() {
        return ajaxEvent;
    }

    public void setAjaxEvent(String ajaxEvent) {
        this.ajaxEvent = ajaxEvent;
    }

    public Boolean getAutocomplete() {
        return autocomplete;
    }

    public void setAutocomplete(Boolean autocomplete) {
        this.autocomplete = autocomplete;
    }

    public Map<String, String> getBaseParams() {
        return baseParams;
    }

    public void setBaseParams(Map<String, String> baseParams) {
        this.baseParams = baseParams;
    }

    public String getConnectByField() {
        return connectByField;
    }

    public void setConnectByField(String connectByField) {
        this.connectByField = connectByField;
    }

    public String getConnectTo() {
        return connectTo;
    }

    public void setConnectTo(String connectTo) {
        this.connectTo = connectTo;
    }

    public Integer getContributionOrder() {
        return contributionOrder;
    }

    public void setContributionOrder(Integer contributionOrder) {
        this.contributionOrder = contributionOrder;
    }

    @Override
    public String getCssClass() {
        return cssClass;
    }

    @Override
    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    public String getEditListOfValueWithID() {
        return editListOfValueWithID;
    }

    public void setEditListOfValueWithID(String editListOfValueWithID) {
        this.editListOfValueWithID = editListOfValueWithID;
    }

    public String getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public Map<String, String> getEventsList() {
        return eventsList;
    }

    public void setEventsList(Map<String, String> eventsList) {
        this.eventsList = eventsList;
    }

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    @Override
    public InputType getInputType() {
        return InputType.COMBOBOX;
    }

    public String getListContent() {
        return listContent;
    }

    public void setListContent(String listContent) {
        this.listContent = listContent;
    }

    /**
     * Falls back to getWidth when no list width is set. For an editable combo with no width this
     * is 150; for a read-only one it is null.
     */
    public Integer getListWidth() {
        return listWidth == null ? getWidth() : listWidth;
    }

    public void setListWidth(Integer listWidth) {
        this.listWidth = listWidth;
    }

    public String getLoadEvent() {
        return loadEvent;
    }

    public void setLoadEvent(String loadEvent) {
        this.loadEvent = loadEvent;
    }

    public List<MasterComboUIRenderControl> getMasterComboControls() {
        return masterComboControls;
    }

    public List<InputComboDefinition> getMasterCombos() {
        return masterCombos;
    }

    public void setMasterCombos(List<InputComboDefinition> masterCombos) {
        this.masterCombos = masterCombos;
    }

    public Integer getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(Integer minHeight) {
    	this.minHeight = minHeight;
	}

    /**
     * Sorts lazily on the first read when sortOptions is null or true. The sorted list replaces
     * the field, and the flag stops later reads from sorting again. A null options list is
     * returned as null.
     */
    public List<Option<? extends Object>> getOptions() {
        //Sort options if needed
        if (options != null && (getSortOptions() == null || getSortOptions()) && !optionsSorted) {
            options = Option.sortListOptions(options);
            optionsSorted = true;
        }

        return options;
    }

    public void setOptions(List<Option<? extends Object>> options) {
        this.options = options;
    }

    public String getOptionsperpage() {
        return optionsperpage;
    }

    public void setOptionsperpage(String optionsperpage) {
        this.optionsperpage = optionsperpage;
    }

    public Boolean getShowDescription() {
        return showDescription;
    }

    public void setShowDescription(Boolean showDescription) {
        this.showDescription = showDescription;
    }

    public Boolean getSortOptions() {
        return sortOptions;
    }

    public void setSortOptions(Boolean sortOptions) {
        this.sortOptions = sortOptions;
    }

    public String getValign() {
        return valign;
    }

    public void setValign(String valign) {
        this.valign = valign;
    }

    /**
     * An editable combo with no width reports 150. A read-only one reports the stored value, which
     * may be null.
     */
    public Integer getWidth() {
        if (width == null && !isReadonly()) {
            return 150;
        }
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

	public boolean isConvertJSONToOptions() {
		return convertJSONToOptions;
	}

	public void setConvertJSONToOptions(boolean convertJSONToOptions) {
		this.convertJSONToOptions = convertJSONToOptions;
	}


	public boolean isForceLocalDatasource() {
		return forceLocalDatasource;
	}


	public void setForceLocalDatasource(boolean forceLocalDatasource) {
		this.forceLocalDatasource = forceLocalDatasource;
	}


	public boolean isMultiSelect() {
		return multiSelect;
	}


	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}


    /**
     * The request (data set and field) the combo's options come from.
     */
    public DataSetRequestHelper getOriginalRequestHelper() {
        return originalRequestHelper;
    }

    public void setOriginalRequestHelper(DataSetRequestHelper originalRequestHelper) {
        this.originalRequestHelper = originalRequestHelper;
    }

    /**
     * Request parameters sent with the combo's AJAX event.
     */
    public List<RequestParameterDefinition> getParameters() {
        return parameters;
    }

    /**
     * Whether the combo is a grid column's editor.
     */
    public boolean isForGridColumn() {
        return forGridColumn;
    }

    public void setForGridColumn(boolean forGridColumn) {
        this.forGridColumn = forGridColumn;
    }
}
