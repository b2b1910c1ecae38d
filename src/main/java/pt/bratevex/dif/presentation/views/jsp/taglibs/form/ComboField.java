package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.io.UnsupportedEncodingException;
import java.util.List;

import pt.bratevex.dif.presentation.model.DataSetRequestHelper;

import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ListContent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AlertDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputComboDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.utils.IRequestParameterReceiver;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * @tagdef <p>
 *         <b>When to use?</b> <br>
 *         Use this tag when you need to select one or multiple values.
 *         </p>
 *         <p>
 *         <b>How it behaves?</b> <br>
 *         A <b>Combo Field</b> tag renders a field where the user can only
 *         choose values from a list of possibilities.
 *         </p>
 *         <p>
 *         <b>Remarks</b> <br>
 *         Combo boxes can be filled from a finite value list, or from a
 *         datasource through an ajax request (autocomplete). <br>
 *         Child chained combo boxes must use AJAX data.<br>
 *         </p>
 */
public class ComboField extends AbstractFormInput<InputComboDefinition>
        implements IRequestParameterReceiver {

    /**
     * This method is used to parameterize requests send by this tag.
     * 
     * @param requestParameterDefinition
     */
    @Override
    public void addRequestParameter(
            RequestParameterDefinition requestParameterDefinition) {

        // Literal values are wrapped in single quotes so they reach the request as string
        // literals, e.g. abc becomes 'abc'; any other parameter type is stored exactly as given.
        String value;
        // If this is a literal, add the quotation marks to it
        if (requestParameterDefinition.getType().equals(
                RequestParameterType.LITERAL))
            value = "\'" + requestParameterDefinition.getParameterValue()
                    + "\'";
        else
            value = requestParameterDefinition.getParameterValue();

        // and add the request parameter
        getInputDefinition().getBaseParams().put(
                requestParameterDefinition.getParameterName(), value);
    }

    private static final long serialVersionUID = -2751479590351514744L;

    /**
     * Text displayed by default when no values are selected. If no
     * empty text is set, the translated tag message "nullValue" is used.
     */
    private String                                                                                     emptyText;

    /**
     * <strong>only if</strong> dataSetBeanClass is set
     * <p>
     * The description field of the combo box.
     */
    protected String dataSetDescriptionField = null;

    /**
     * <strong>only if</strong> dataSetBeanClass is set
     * <p>
     * The OrderBy field.
     */
    protected String dataSetOrderByField = null;

    /**
     * <strong>only if</strong> dataSetBeanClass is set
     * <p>
     * The Description Detail field name.
     */
    protected String dataSetDescriptionDetailField = null;

    /**
     * The bean's class used as datasource.
     */
    private Class<? extends IBeanAttributesDataSet<? extends IBeanAttributes>> dataSetBeanClass;

    /**
     * Adds an empty option before all others when true; defaults to false.
     */
    private Boolean                                                                                    addNull                            = false;

    /**
     * Set directly or built from dataSetBeanClass during definition generation; a value without
     * ':' is prefixed with the stage ID there.
     */
    private String                                                                                     ajaxEvent;

    /**
     * Enables the remote search while typing in the field.
     */
    private Boolean                                                                                    autocomplete                       = null;

    /**
     * The name of a related comboBox field used to filter this one.
     */
    private String                                                                                     connectByField;

    /**
     * The name(s) of one (or more) related combo-box field(s) this combo is
     * connected to.
     */
    private String                                                                                     connectTo;

    private String                                                                                     cssClass;

    private String                                                                                     editListOfValueWithID;
    private String                                                                                     fields;
    /**
     * Defaults to the value-description layout.
     */
    private String listContent = ListContent.VALUE_DESCRIPTION
            .toString();
    private Integer listWidth;

    /**
     * The minimum height of the combo.
     */
    private Integer minHeight = null;

    /**
     * Enables select of multiple values from the list.
     */
    private Boolean multiSelect;

    /**
     * Fixed option list; the setter and customClone keep the same list reference rather than a
     * copy.
     */
    private java.util.List<Option<? extends Object>>                              options;
    /**
     * The number of options per page. For AJAX data it must be
     * <code>25</code>.
     */
    private String                                                                optionsperpage;

    /**
     * Show the description detail for the combo box option.
     */
    private Boolean                                                               showDescription                    = false;

    /**
     * Sorts the options of the combo-box. Default is false.
     */
    private Boolean                                                               sortOptions                        = false;
    private String                                                                valign;

    private Integer                                                               width;

    /**
     * Not set by tag attributes: it is recomputed on each definition generation and turns off the
     * remote-search tip in getTip.
     */
    private boolean                                                               forceLocalDatasource;


    /**
     * Resets attributes to their initial values, except listContent, which is set to null rather
     * than its declared default.
     */
    @Override
    protected void customCleanUp() {
        dataSetBeanClass = null;
        addNull = false;
        ajaxEvent = null;
        autocomplete = null;
        connectByField = null;
        connectTo = null;
        emptyText = null;
        fields = null;
        forceLocalDatasource = false;
        listWidth = null;
        options = null;
        optionsperpage = null;
        valign = null;
        width = null;
        showDescription = false;
        minHeight = null;
        listContent = null;
        editListOfValueWithID = null;
        sortOptions = false;
    }


    /**
     * Copies attribute values onto the given instance; the options list is shared between both
     * tags.
     */
    @Override
    protected Object customClone(Object instance) {

        ComboField clone = (ComboField) instance;

        clone.addNull = addNull;
        clone.ajaxEvent = ajaxEvent;
        clone.autocomplete = autocomplete;
        clone.connectByField = connectByField;
        clone.connectTo = connectTo;
        clone.emptyText = emptyText;
        clone.fields = fields;
        clone.listWidth = listWidth;
        clone.options = options;
        clone.optionsperpage = optionsperpage;
        clone.valign = valign;
        clone.width = width;
        clone.minHeight = minHeight;
        clone.listContent = listContent;
        clone.sortOptions = sortOptions;

        return clone;

    }


    /**
     * The steps run in this order because the dataset step may replace ajaxEvent. Stage prefixing
     * and forceLocalDatasource must see the final value.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected InputComboDefinition generateInputDefinition() {
        // Some validation that is impossible to do by dependence (circular
        // reference)
        if (StringUtils.isBlank(getAjaxEvent())) {
            // Entries under "mastercombo:<id>" mark this combo as a chained child. Without an AJAX
            // event it cannot be refilled, so an error is reported.
            List<InputComboDefinition> masterCombos = (List<InputComboDefinition>) getDocumentTag().getScratchPad()
                    .get("mastercombo:" + getId());
            // Cancel this operation in this case
            if (masterCombos != null && !masterCombos.isEmpty()) {
                getStageInstance().getContext().reportIssue(
                        getComponentGeneratedId(),
                        IssueType.ERROR,
                        "Must use AJAX data for child Chained ComboBoxes (comboBox \""
                                + getId() + "\").");
                // The list is emptied in place, so anything else reading the same scratch-pad
                // entry sees no master combos.
                masterCombos.clear();

            }
        }

        // If dataset class is set, build the ajaxEvent
        if (getDataSetBeanClass() != null) {
            // Authorizes the bean class under "DataSetBundleID" before the AJAX event that refers
            // to it is built.
            authorizeItem("DataSetBundleID", getDataSetBeanClass());
            try {

                DataSetRequestHelper requestHelper;

                requestHelper = new DataSetRequestHelper(
                        getStageInstance().getID(), DataSetRequestHelper.Type.ComboBox,
                        getDataSetBeanClass());

                requestHelper.setDescriptionField(getDataSetDescriptionField());
                requestHelper
                        .setDescriptionDetailField(getDataSetDescriptionDetailField());
                requestHelper.setOrderByField(getDataSetOrderByField());
                // Overwrites any ajaxEvent given as an attribute. On an encoding or crypto failure
                // an error issue is reported, and ajaxEvent keeps its previous value.
                setAjaxEvent(requestHelper.getAjaxEvent());

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                reportDataSetIssue(e);
            } catch (CryptoException e) {
                e.printStackTrace();
                reportDataSetIssue(e);
            }
        }

        InputComboDefinition instance = new InputComboDefinition(this,
                getFormDefinition());
        instance.setAddNull(getAddNull());

        instance.setAutocomplete(getAutocomplete());
        instance.setConnectByField(getConnectByField());
        instance.setConnectTo(getConnectTo());

        instance.setEmptyText(getEmptyText());
        instance.setFields(getFields());

        instance.setListWidth(getListWidth());
        instance.setOptions(getOptions());
        instance.setOptionsperpage(getOptionsperpage());
        instance.setValign(getValign());
        instance.setWidth(getWidth());
        // The detail text is also shown whenever a description detail field is configured, even if
        // showDescription is false.
        instance.setShowDescription(getShowDescription()
                || StringUtils.isNotBlank(getDataSetDescriptionDetailField()));
        // An unset multiSelect counts as single selection.
        instance.setMultiSelect(getMultiSelect() == null ? false
                : getMultiSelect().booleanValue());
        instance.setMinHeight(getMinHeight());
        instance.setListContent(getListContent());
        instance.setCssClass(getCssClass());
        instance.setEditListOfValueWithID(getEditListOfValueWithID());

        // Short event names are qualified with the stage ID, e.g. "getData" on stage "S1" becomes
        // "S1:getData". Names already containing ':' and null pass through unchanged.
        if (getAjaxEvent() != null && !getAjaxEvent().contains(":")) {
            instance.setAjaxEvent(getStageInstance().getID() + ":"
                    + getAjaxEvent());
        } else {
            instance.setAjaxEvent(getAjaxEvent());
        }

        // True only when there is an AJAX event and the enclosing form tag is a DetailsForm.
        setForceLocalDatasource(getAjaxEvent() != null && getFormTag() != null
                && getFormTag() instanceof DetailsForm);

        // Only a blank value or "25" (after trimming) is accepted, so " 25 " passes and "50" logs
        // an error. The value is still passed to the definition either way.
        if (!StringUtils.isBlank(instance.getOptionsperpage()) && !instance.getOptionsperpage().trim().equals("25")) {
            DIFLogger
                    .getLogger()
                    .error("[ComboField] Id: "
                            + getId()
                            + " Stage: "
                            + getStageID()
                            + " | The optionsPerPage cannot be used for AJAX data in comboField. It must be 25.");
        }

        instance.setSortOptions(getSortOptions());

        return instance;
    }


    private void reportDataSetIssue(Exception e) {
        getStageInstance().getContext().reportIssue(
                getComponentGeneratedId(),
                IssueType.ERROR,
                "Could not build the AJAX data source event for comboBox \""
                        + getId() + "\": " + e.getMessage());
    }


    public String getAjaxEvent() {
        return ajaxEvent;
    }


    public Boolean getAutocomplete() {
        return autocomplete;
    }


    public String getConnectByField() {
        return connectByField;
    }


    public String getConnectTo() {
        return connectTo;
    }


    public String getCssClass() {
        return cssClass;
    }


    public Class<? extends IBeanAttributesDataSet<? extends IBeanAttributes>> getDataSetBeanClass() {
        return dataSetBeanClass;
    }


    /**
     * The Description Detail field name.
     * 
     */
    public String getDataSetDescriptionDetailField() {
        return dataSetDescriptionDetailField;
    }


    public String getDataSetDescriptionField() {
        return dataSetDescriptionField;
    }


    /**
     * The OrderBy field.
     * 
     * @return
     */
    public String getDataSetOrderByField() {
        return dataSetOrderByField;
    }


    public String getEditListOfValueWithID() {
        return editListOfValueWithID;
    }


    /**
     * With no emptyText set, the translated tag message "nullValue" is returned.
     */
    public String getEmptyText() {
        if (emptyText == null)
            return getTagMessages(ComboField.class).get("nullValue");
        else
            return emptyText;
    }


    public String getFields() {
        if (fields == null) {
            // With no fields set, the default column list "k,v,d" is returned.
            return "k,v,d";
        } else {
            return fields;
        }
    }


    public String getListContent() {
        return listContent;
    }


    public Integer getListWidth() {
        return listWidth;
    }


    public Integer getMinHeight() {
        return minHeight;
    }


    public Boolean getMultiSelect() {
        return multiSelect;
    }


    /**
     * The list of the possible values.
     * 
     */
    public List<Option<? extends Object>> getOptions() {
        return options;
    }


    public String getOptionsperpage() {
        return optionsperpage;
    }


    /**
     * Show the description detail for the combo box option.
     * 
     */
    public Boolean getShowDescription() {
        return showDescription;
    }


    /**
     * true to sort the options, false otherwise.
     * 
     * @return
     */
    public Boolean getSortOptions() {
        return sortOptions;
    }


    /**
     * The message in the tooltip if a help button is present.
     * 
     */
    @Override
    public String getTip() {

        // An empty tip means no tip at all and is returned as null. Automatic tips are produced
        // only for an editable rich-client combo with no tip of its own.
        if ("".equals(super.getTip())) {
            return null;
        } else if (!this.isReadonly()
                && !this.getFormComponent().isReadonly() && super.getTip() == null
                && this.getUILevel().equals(UILevel.RICH_CLIENT)) {

            if (this.getMultiSelect() != null && this.getMultiSelect()) {
                // Registers a help alert that shows for 60000 ms (60 s) and must be confirmed. Its
                // trigger function name must match the showMultiSelectHelp call in the returned
                // link.
                getContributions()
                        .addContributions(
                                this.getWebUIJavascriptAPI()
                                        .getAPIImpl()
                                        .getAlert(
                                                this,
                                                new AlertDefinition(
                                                        this.getComponentGeneratedId(),
                                                        this.getTagMessage("multiSelectTip"),
                                                        "info")
                                                        .setDescription(
                                                                this.getTagMessage("multiSelectTipHelpText"))
                                                        .setTimeout(
                                                                Long.valueOf(60000L))
                                                        .setRequireConfirm(
                                                                true)
                                                        .setTriggerFunctionName(
                                                                "showMultiSelectHelp")));
                return "<a href='javascript:showMultiSelectHelp()'>"
                        + this.getTagMessages().get("multiSelectTip") + "</a>";
            } else if (ajaxEvent != null && !isForceLocalDatasource()
                    && (getAutocomplete() == null || getAutocomplete())) {
                return this.getTagMessages().get("remoteTip");
            }

            return super.getTip();

        } else {
            return super.getTip();
        }
    }


    public String getValign() {
        return valign;
    }


    public Integer getWidth() {
        return width;
    }


    /**
     * Adds an empty option before all other options.
     * 
     */
    public Boolean getAddNull() {
        return addNull;
    }


    /**
     * @param addNull
     *            See Also: {@link #getAddNull()}
     */
    public void setAddNull(Boolean addNull) {
        this.addNull = addNull;

    }


    /**
     * Setters of this kind also update an existing input definition, so changes made after
     * generation still reach it. Setters without this step take effect only at the next
     * generation.
     */
    public void setAjaxEvent(String ajaxEvent) {
        this.ajaxEvent = ajaxEvent;
        if (inputDefinition != null)
            this.getInputDefinition().setAjaxEvent(ajaxEvent);
    }

    /**
     * @param autocomplete
     *            See Also: {@link #getAutocomplete()}
     */
    public void setAutocomplete(Boolean autocomplete) {
        this.autocomplete = autocomplete;
        if (inputDefinition != null)
            this.getInputDefinition().setAutocomplete(autocomplete);
    }


    /**
     * @param connectByField
     *            See Also: {@link #getConnectByField()}
     */
    public void setConnectByField(String connectByField) {
        this.connectByField = connectByField;
        if (inputDefinition != null)
            this.getInputDefinition().setConnectByField(connectByField);
    }


    /**
     * @param connectTo
     *            See Also: {@link #getConnectTo()}
     */
    public void setConnectTo(String connectTo) {
        this.connectTo = connectTo;
        if (inputDefinition != null)
            this.getInputDefinition().setConnectTo(connectTo);
    }


    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }


    public void setDataSetBeanClass(
            Class<? extends IBeanAttributesDataSet<? extends IBeanAttributes>> dataSetBeanClass) {
        this.dataSetBeanClass = dataSetBeanClass;
    }


    /**
     * The Description Detail field name.
     * 
     * @param dataSetDescriptionDetailField
     */
    public void setDataSetDescriptionDetailField(
            String dataSetDescriptionDetailField) {
        this.dataSetDescriptionDetailField = dataSetDescriptionDetailField;
    }


    public void setDataSetDescriptionField(String dataSetDescriptionField) {
        this.dataSetDescriptionField = dataSetDescriptionField;
    }


    public void setDataSetOrderByField(String dataSetOrderByField) {
        this.dataSetOrderByField = dataSetOrderByField;
    }


    public void setEditListOfValueWithID(String editListOfValueWithID) {
        this.editListOfValueWithID = editListOfValueWithID;
    }


    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public void setFields(String fields) {
        this.fields = fields;
        if (inputDefinition != null)
            this.getInputDefinition().setFields(fields);
    }


    public void setListContent(String listContent) {
        this.listContent = listContent;
    }


    public void setListWidth(Integer listWidth) {
        this.listWidth = listWidth;
        if (inputDefinition != null)
            this.getInputDefinition().setListWidth(listWidth);
    }


    /**
     * @param minHeight
     */
    public void setMinHeight(Integer minHeight) {
        this.minHeight = minHeight;

    }


    /**
     * @param multiSelect
     *            See Also: {@link #getMultiSelect()}
     */

    public void setMultiSelect(Boolean multiSelect) {
        this.multiSelect = multiSelect;

    }


    public void setOptions(List<Option<? extends Object>> options) {
        this.options = options;
        if (inputDefinition != null)
            this.getInputDefinition().setOptions(options);
    }


    public void setOptionsperpage(String optionsperpage) {
        this.optionsperpage = optionsperpage;
        if (inputDefinition != null)
            this.getInputDefinition().setOptionsperpage(optionsperpage);
    }


    /**
     * @param showDescription
     *            See Also: {@link #getShowDescription()}
     */
    public void setShowDescription(Boolean showDescription) {
        this.showDescription = showDescription;
    }


    /**
     * true to sort the options, false otherwise.
     * 
     * @param sortOptions
     */
    public void setSortOptions(Boolean sortOptions) {
        this.sortOptions = sortOptions;
    }


    public void setValign(String valign) {
        this.valign = valign;
    }


    public void setWidth(Integer width) {
        this.width = width;
        if (inputDefinition != null)
            this.getInputDefinition().setWidth(width);
    }


    public boolean isForceLocalDatasource() {
        return forceLocalDatasource;
    }


    public void setForceLocalDatasource(boolean forceLocalDatasource) {
        this.forceLocalDatasource = forceLocalDatasource;
    }


}
