package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.model.DataSetRequestHelper;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Column;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcFieldSummary;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.AbstractMultipleRecordsGridDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.ListPickerDefinition;
import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.CommonUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.IBeanPropertyInspector;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * Definition of a grid column
 */
public class GridColumn implements IGridColumnElement {

    /**
     * Exposed as a public field as well as through its accessors. The defaults step sets it to
     * false when null.
     */
    public Boolean documentLargeViewFormat;

    /**
     * The column alignment
     */
    private String                                 align;

    private Boolean                                allowDelete;

    /**
     * Primitive, so it is never null. Neither the defaults step nor overrideFrom touches it.
     */
    private boolean                                alwaysEditable = false;

    private String                                 attribute;

    private String                                 attributeTranslation;

    private String                                 attributeTranslationNative;

    private Boolean                                clientCalculatedField;

    private String                                 codeColumnAttribute;

    /**
     * Starts as null, so a column built without defaults leaves it unset. As a result,
     * overrideFrom keeps the target's value unless the source column sets one.
     */
    private Boolean                                confirmation;

    private String                                 confirmationMessage;

    private String                                 cssClass;

    private String                                 cssClassAttribute;

    private String                                 cssClassFunction;

    private String                                 cssStyleAttribute;

    private ColumnDataType                         datatype;

    private String                                 defaultValue;

    private String                                 documentAllowedExtensions;

    private String                                 documentAllowedExtensionsAttribute;

    private Long                                   documentAllowedMaxSize;

    private String                                 documentAllowedMaxSizeAttribute;

    private Boolean                                forceUnmodifiedUpdate;

    private AbstractMultipleRecordsGridDefinition  grid;

    private String                                 height;

    private Boolean                                hidden;

    private String                                 id;

    private Long                                   minWidth;

    private Boolean                                optionsAddNull;

    private String                                 optionsAjaxEvent;

    private String                                 optionsCheckValues;

    private Class<? extends IBeanAttributesDataSet> optionsDataSetBeanClass;

    private Boolean                                optionsEditorAlwaysVisible;

    private Integer                                optionsListWidth;

    private String                                 optionsMode;
    
    /**
     * Holds the attribute name exactly as given, dots included. setAttribute keeps it in step with
     * attribute.
     */
    private String                                 originalAttribute;

    /**
     * The data request helper used
     */
    private DataSetRequestHelper                   requestHelper;

    private ListPickerDefinition                   picker;

    private Boolean                                readonly;

    private String                                 readonlyColumn;

    private String                                 renderer;

    private String                                 resizeTo;

    private Boolean                                sortable;

    private String                                 suffix;

    private String                                 summary;

    private String                                 summaryCalc;

    private String                                 summaryFormat;

    private String                                 title;

    private String                                 titleTranslation;

    private String                                 type;

    private String                                 urlFormat;

    private String                                 urlLabel;

    private Boolean                                verticalText;

    private String                                 width;

    private Boolean                                wordWrap;

    /**
     * Constructor
     */
    public GridColumn() {

        // Defaults are applied so a column built this way is ready to render without further
        // setup.
        this(true);
    }

    /**
     * Constructor
     */
    public GridColumn(Boolean applyDefaults) {

        // Passing false leaves every optional setting null, which lets overrideFrom tell "not set"
        // apart from an explicit value. The argument is unboxed, so it must not be null.
        if (applyDefaults) {
            applyDefaultValuesForMissingFields();
        }
    }
    
    /**
     * Sets the default values of all fields that are not defined
     */
    public void applyDefaultValuesForMissingFields() {

    	// Only fields that are still null are filled, so calling this again or after setters keeps
    	// explicit values. datatype is left null so getDataType can infer it. type defaults to
    	// Column.TYPE_AUTO, which getValueAsString needs to be non-null. Width defaults to the
    	// string "0".
    	this.documentLargeViewFormat = (Boolean) CommonUtils.nvl(this.documentLargeViewFormat, false);
        this.allowDelete = (Boolean) CommonUtils.nvl(this.allowDelete, false);
        this.clientCalculatedField = (Boolean) CommonUtils.nvl(this.clientCalculatedField, false);
        this.confirmation = (Boolean) CommonUtils.nvl(this.confirmation, false);
        this.optionsAddNull = (Boolean) CommonUtils.nvl(this.optionsAddNull, true);
        this.optionsEditorAlwaysVisible = (Boolean) CommonUtils.nvl(this.optionsEditorAlwaysVisible, false);
        this.type = (String) CommonUtils.nvl(this.type, Column.TYPE_AUTO);
        this.verticalText = (Boolean) CommonUtils.nvl(this.verticalText, false);
        this.wordWrap = (Boolean) CommonUtils.nvl(this.wordWrap, false);
        this.hidden = (Boolean) CommonUtils.nvl(this.hidden, false);
        this.readonly = (Boolean) CommonUtils.nvl(this.readonly, false);
        this.sortable = (Boolean) CommonUtils.nvl(this.sortable, true);
        this.width = (String) CommonUtils.nvl(this.width, "0");
        this.forceUnmodifiedUpdate = (Boolean) CommonUtils.nvl(this.forceUnmodifiedUpdate, false);
    }

    /**
     * Retrieves the column alignment
     *
     * @return A string corresponding to the column alignment
     */
    public String getAlign() {

        return this.align;
    }

    /**
     * Specifies the column alignment
     *
     * @param alignColumnToThis
     *            The column alignment
     * @return The column instance
     */
    public GridColumn setAlign(String alignColumnToThis) {

        this.align = alignColumnToThis;
        return this;
    }

    /**
     * Retrieve the name of the attribute assoicated with this column
     *
     * @return Attibute name
     */
    public String getAttribute() {

        // Never returns null, so an unset attribute reads as "". Callers can compare and
        // concatenate the result without a null check.
        if(this.attribute==null)
            return "";
        return this.attribute;
    }

    /**
     * Specify the name of the attribute assoicated with this column
     *
     * @param attribute
     *            Attribute name
     * @return The column instance
     */
    public GridColumn setAttribute(String attribute) {

        if (attribute != null) {
            // Dots become underscores in the stored name, e.g. "person.name" becomes
            // "person_name", while originalAttribute keeps the dotted path. Every lookup in this
            // class uses the underscored form: reading values, the default title, datatype
            // inference and the group column match. A null argument leaves both fields unchanged.
            this.attribute = attribute.replaceAll("\\.", "_");
            this.originalAttribute = attribute;
        }

        return this;
    }

    /**
     * @return the attributeTranslation
     */
    public String getAttributeTranslation() {

        return this.attributeTranslation;
    }

    /**
     * @param attributeTranslation
     *            the attributeTranslation to set
     */
    public void setAttributeTranslation(String attributeTranslation) {

        this.attributeTranslation = attributeTranslation;
    }

    /**
     * @return the attributeTranslationNative
     */
    public String getAttributeTranslationNative() {

        return this.attributeTranslationNative;
    }

    /**
     * @param attributeTranslationNative
     *            the attributeTranslationNative to set
     */
    public void setAttributeTranslationNative(String attributeTranslationNative) {

        this.attributeTranslationNative = attributeTranslationNative;
    }

    /**
     * Returns the calculated field summary implementation class
     *
     * @return Calculated field summary implementation (null is none specified)
     */
    public ICalcFieldSummary getCalcFieldSummaryImplementation() {

        // No summaryCalc means no summary implementation. Otherwise the name is resolved in the
        // IoC registry as an ICalcFieldSummary implementation id on every call.
        if (getSummaryCalc() == null) {
            return null;
        }

        return DIFIoCRegistry.getRegistry().getImplementation(ICalcFieldSummary.class, getSummaryCalc());
    }

    /**
     * The javascript field calculations for this grid column (currently always empty)
     *
     * @return The calculated field javascript code
     */
    public String getClientJSForCalculatedField() {

        // Always the empty string; no calculation script is produced for a column here.
        return "";
    }

    /**
     * @return the codeColumnAttribute
     */
    public String getCodeColumnAttribute() {

        return this.codeColumnAttribute;
    }

    /**
     * @param codeColumnAttribute
     *            the codeColumnAttribute to set
     */
    public void setCodeColumnAttribute(String codeColumnAttribute) {

        this.codeColumnAttribute = codeColumnAttribute;
    }

    /**
     * The confirmation message, used when the delete icon is displayed
     *
     * @return Confirmation message
     */
    public String getConfirmationMessage() {

        return this.confirmationMessage;
    }

    /**
     * Set the confirmation message, used when the delete icon is displayed
     *
     * @param message
     *            Message
     * @return Grid column instance
     */
    public GridColumn setConfirmationMessage(String message) {

        this.confirmationMessage = message;
        return this;
    }

    /**
     * CSS class
     *
     * @return String
     */
    public String getCssClass() {

        return this.cssClass;
    }

    /**
     * @param cssClass
     *            the cssClass to set
     */
    public void setCssClass(String cssClass) {

        this.cssClass = cssClass;
    }

    /**
     * @return the cssClassAttribute
     */
    public String getCssClassAttribute() {

        return this.cssClassAttribute;
    }

    /**
     * @param cssClassAttribute
     *            the cssClassAttribute to set
     */
    public void setCssClassAttribute(String cssClassAttribute) {

        this.cssClassAttribute = cssClassAttribute;
    }

    /**
     * @return the cssClassFunction
     */
    public String getCssClassFunction() {

        return this.cssClassFunction;
    }

    /**
     * @param cssClassFunction
     *            the cssClassFunction to set
     */
    public void setCssClassFunction(String cssClassFunction) {

        this.cssClassFunction = cssClassFunction;
    }

    /**
     * @return the cssStyleAttribute
     */
    public String getCssStyleAttribute() {

        return this.cssStyleAttribute;
    }

    /**
     * @param cssStyleAttribute
     *            the cssStyleAttribute to set
     */
    public void setCssStyleAttribute(String cssStyleAttribute) {

        this.cssStyleAttribute = cssStyleAttribute;
    }

    /**
     * Retrieve the column datatype
     *
     * @return Column datatype
     */
    public ColumnDataType getDataType() {

        /*
         * If the column type is not defined yet
         */
        if (this.datatype == null) {
            /*
             * Url
             */
            if (Column.TYPE_URL.equalsIgnoreCase(this.getType()) || this.getOptionsAjaxEvent() != null) {

                // URL columns and columns with an options ajax event are always STRING. This early
                // return does not cache the result, so it follows later changes to type or
                // optionsAjaxEvent.
                return ColumnDataType.STRING;

            } else {
                /*
                 * If the grid is available
                 */
                if (this.getGrid() != null) {
                    /*
                     * If the data source is an ajax event
                     */
                    if (this.getGrid().getAjaxEvent() != null) {
                        /*
                         * If the JSON response object is defined and is the right type
                         */
                        IJSONResponse response = this.getGrid().getJSONResponseObject();

                        // Only a dataset-backed JSON response exposes a bean class that can be
                        // inspected. Any other response type falls back to STRING.
                        if (response instanceof JSONResponseDataSetGrid) {
                            JSONResponseDataSetGrid<? extends IBeanAttributes> responseDatasetGrid = (JSONResponseDataSetGrid<? extends IBeanAttributes>) response;

                            /*
                             * If the dataset was previously retrieved
                             */
                            IDataSet<? extends IBeanAttributes> dataSet = responseDatasetGrid.getDataSet();

                            IBeanAttributes beanInstance = null;
                            if (dataSet != null) {
                                // A fresh instance from the dataset stands in for the row type.
                                // Without a dataset, or if it yields no instance, the type is
                                // STRING.
                                beanInstance = dataSet.newDataInstance();
                            }
                            try {
                                if (beanInstance == null) {
                                    this.datatype = ColumnDataType.STRING;
                                } else {
                                    // The attribute's class is read by reflection from the bean
                                    // class. A missing field or a class that cannot be loaded
                                    // falls back to STRING instead of failing the render.
                                    this.datatype = ColumnDataType.getDataTypeForClass(BeanInspector.getAttributeClass(beanInstance.getClass(), getAttribute()));
                                }
                            } catch (SecurityException e) {
                                this.datatype = ColumnDataType.STRING;
                            } catch (NoSuchFieldException e) {
                                this.datatype = ColumnDataType.STRING;
                            } catch (ClassNotFoundException e) {
                                this.datatype = ColumnDataType.STRING;
                            }
                        } else {
                            /*
                             * By default type is String
                             */
                            this.datatype = ColumnDataType.STRING;
                        }
                    }
                    /*
                     * Direct data (list)
                     */
                    else {
                        // With direct data, an absent or empty list gives STRING.
                        if (this.getGrid().getDataList() == null || this.getGrid().getDataList().size() == 0) {
                            /*
                             * By default type is String
                             */
                            this.datatype = ColumnDataType.STRING;
                        } else {
                            // Only the first row is inspected. A null value there makes the column
                            // STRING even if later rows hold numbers or dates.
                            Object value = getValue(this.getGrid().getDataList().get(0));
                            if (value == null) {
                                this.datatype = ColumnDataType.STRING;
                            } else {
                                this.datatype = ColumnDataType.getDataTypeForClass(value.getClass());
                            }
                        }
                    }
                }
            }
        }

        // Once inferred, the datatype stays cached in the field even if the grid data changes
        // later. Only setDatatype or overrideFrom replace it. With no grid set, null is returned
        // and inference is tried again on the next call.
        return this.datatype;
    }

    /**
     * Retrieved the default value
     *
     * @return Default value
     */
    public String getDefaultValue() {

        return this.defaultValue;
    }

    /**
     * Specify a default value for the column
     *
     * @param defaultValue
     *            Default value
     * @return Column instance
     */
    public GridColumn setDefaultValue(String defaultValue) {

        this.defaultValue = defaultValue;
        return this;
    }

    /**
     * @return the documentAllowedExtensions
     */
    public String getDocumentAllowedExtensions() {

        return this.documentAllowedExtensions;
    }

    /**
     * @param documentAllowedExtensions
     *            the documentAllowedExtensions to set
     */
    public void setDocumentAllowedExtensions(String documentAllowedExtensions) {

        this.documentAllowedExtensions = documentAllowedExtensions;
    }

    /**
     * @return the documentAllowedExtensionsAttribute
     */
    public String getDocumentAllowedExtensionsAttribute() {

        return this.documentAllowedExtensionsAttribute;
    }

    /**
     * @param documentAllowedExtensionsAttribute
     *            the documentAllowedExtensionsAttribute to set
     */
    public void setDocumentAllowedExtensionsAttribute(String documentAllowedExtensionsAttribute) {

        this.documentAllowedExtensionsAttribute = documentAllowedExtensionsAttribute;
    }

    /**
     * @return the documentAllowedMaxSize
     */
    public Long getDocumentAllowedMaxSize() {

        return this.documentAllowedMaxSize;
    }

    /**
     * @param documentAllowedMaxSize
     *            the documentAllowedMaxSize to set
     */
    public void setDocumentAllowedMaxSize(Long documentAllowedMaxSize) {

        this.documentAllowedMaxSize = documentAllowedMaxSize;
    }

    /**
     * @return the documentAllowedMaxSizeAttribute
     */
    public String getDocumentAllowedMaxSizeAttribute() {

        return this.documentAllowedMaxSizeAttribute;
    }

    /**
     * @param documentAllowedMaxSizeAttribute
     *            the documentAllowedMaxSizeAttribute to set
     */
    public void setDocumentAllowedMaxSizeAttribute(String documentAllowedMaxSizeAttribute) {

        this.documentAllowedMaxSizeAttribute = documentAllowedMaxSizeAttribute;
    }

    /**
     * Element type (column)
     *
     * @see pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement#getElementType()
     */
    @Override
    public ElementType getElementType() {

        return ElementType.COLUMN;
    }

    /**
     * @return the grid this column belongs to
     */
    public AbstractMultipleRecordsGridDefinition getGrid() {

        return this.grid;
    }

    /**
     * @param grid
     *            the grid this column belongs to
     * @return Grid column instance
     */
    public GridColumn setGrid(AbstractMultipleRecordsGridDefinition grid) {

        this.grid = grid;
        return this;
    }

    /**
     * Retrieve the height of each row
     *
     * @return the height
     */
    public String getHeight() {

        return this.height;
    }

    /**
     * Specify the height of each row in this column
     *
     * @param height
     *            The new cell row height
     */
    public void setHeight(String height) {

        this.height = height;
    }

    /**
     * Retrieves the grid column id
     *
     * @return Grid column id
     */
    public String getId() {

        return this.id;
    }

    /**
     * Specify the grid column id
     *
     * @param id
     *            The grid column id
     * @return Grid column instance
     */
    public GridColumn setId(String id) {

        this.id = id;
        return this;
    }

    /**
     * Retrieves the minimum column width
     *
     * @return The column minimum width
     */
    public Long getMinWidth() {

        return this.minWidth;
    }

    /**
     * Set the minimum column width
     *
     * @param minWidth
     *            The column minimum width
     */
    public void setMinWidth(Long minWidth) {

        this.minWidth = minWidth;
    }

    /**
     * Specifies if the combo box should have an empty item
     *
     * @return Add null
     */
    public Boolean getOptionsAddNull() {

        return this.optionsAddNull;
    }

    /**
     * Allows to select if the combo box should have an empty item
     *
     * @param optionsAddNull
     *            Add null
     * @return Grid column instance
     */
    public GridColumn setOptionsAddNull(Boolean optionsAddNull) {

        this.optionsAddNull = optionsAddNull;
        return this;
    }

    /**
     * The Dataset Ajax Event Bundle ID
     *
     * @return Dataset Ajax Event Bundle ID
     */
    public String getOptionsAjaxEvent() {

        return this.optionsAjaxEvent;
    }

    /**
     * Set the Dataset Ajax Event Bundle ID
     *
     * @param optionsAjaxEvent
     *            Dataset Ajax Event Bundle ID
     * @return Grid column instance
     */
    public GridColumn setOptionsAjaxEvent(String optionsAjaxEvent) {

        this.optionsAjaxEvent = optionsAjaxEvent;
        return this;
    }

    /**
     * The comma separated checkbox check/uncheck values
     *
     * @return IsCheck, isUncheck checkbox values
     */
    public String getOptionsCheckValues() {

        return this.optionsCheckValues;
    }

    /**
     * Specifies the comma separated values to be used to indicate when the checkbox should be
     * considered as true or false
     *
     * @param optionsCheckValues
     *            IsCheck, isUncheck checkbox values
     * @return Grid Column instance
     */
    public GridColumn setOptionsCheckValues(String optionsCheckValues) {

        this.optionsCheckValues = optionsCheckValues;
        return this;
    }

    /**
     * The options dataset bean class
     *
     * @return Options dataset bean class
     */
    public Class<? extends IBeanAttributesDataSet> getOptionsDataSetBeanClass() {

        return this.optionsDataSetBeanClass;
    }

    /**
     * Set the options dataset bean class
     *
     * @param optionsDataSetBeanClass
     *            Options dataset bean class
     */
    public void setOptionsDataSetBeanClass(Class<? extends IBeanAttributesDataSet> optionsDataSetBeanClass) {

        this.optionsDataSetBeanClass = optionsDataSetBeanClass;
    }

    /**
     * Always display the cell editor with an available combo box
     *
     * @return Options always visible
     */
    public Boolean getOptionsEditorAlwaysVisible() {

        return this.optionsEditorAlwaysVisible;
    }

    /**
     * Specify if the cell editor should always display the available combo box
     *
     * @param optionsEditorAlwaysVisible
     *            Options always visible
     * @return Grid column instance
     */
    public GridColumn setOptionsEditorAlwaysVisible(Boolean optionsEditorAlwaysVisible) {

        this.optionsEditorAlwaysVisible = optionsEditorAlwaysVisible;
        return this;
    }

    /**
     * Defines the combo list width for the options shown when editing the column cell
     *
     * @return Combo list width
     */
    public Integer getOptionsListWidth() {

        return this.optionsListWidth;
    }

    /**
     * Defined the combo list width for the options shown when editing the column cell
     *
     * @param optionsListWidth
     *            Combo list width
     */
    public void setOptionsListWidth(Integer optionsListWidth) {

        this.optionsListWidth = optionsListWidth;
    }

    /**
     * Mode of the combo
     *
     * @return Combo mode
     */
    public String getOptionsMode() {

        return this.optionsMode;
    }

    /**
     * Mode of the combo
     *
     * @param mode
     */
    public void setOptionsMode(String mode) {

        this.optionsMode = mode;
    }
    
    /**
     * Retrieves the original non alterable attribute name
     * @return
     */
    public String getOriginalAttribute() {

		return originalAttribute;
	}
    
    /**
     * Specifies the original non alterable attribute name
     * @param originalAttribute
     */
    public void setOriginalAttribute(String originalAttribute) {

		this.originalAttribute = originalAttribute;
	}

    /**
     * Retrieve the original request helper
     *
     * @return The request helper
     */
    public DataSetRequestHelper getOriginalRequestHelper() {

        return this.requestHelper;
    }

    /**
     * Register the original request helper
     *
     * @param requestHelper
     *            The request helper
     */
    public void setOriginalRequestHelper(DataSetRequestHelper requestHelper) {

        this.requestHelper = requestHelper;
    }

    /**
     * @return the picker
     */
    public ListPickerDefinition getPicker() {

        return this.picker;
    }

    /**
     * @param listPicker
     *            the picker to set
     */
    public void setPicker(ListPickerDefinition listPicker) {

        this.picker = listPicker;
    }

    /**
     * Retrieved the name of the column that will be used to indicate if this column value is
     * readonly
     *
     * @return Column readonly column
     */
    public String getReadonlyColumn() {

        return this.readonlyColumn;
    }

    /**
     * Specify the the column that will be used to indicate if this column value is readonly
     *
     * @param readonlyColumn
     *            Column
     */
    public void setReadonlyColumn(String readonlyColumn) {

        this.readonlyColumn = readonlyColumn;
    }

    /**
     * Retrieved the column renderer
     *
     * @return Column renderer
     */
    public String getRenderer() {

        return this.renderer;
    }

    /**
     * Specify the grid column renderer
     *
     * @param renderer
     *            column renderer
     */
    public void setRenderer(String renderer) {

        this.renderer = renderer;
    }

    /**
     * @return the resizeTo
     */
    public String getResizeTo() {

        return this.resizeTo;
    }

    /**
     * @param resizeTo
     *            the resizeTo to set
     */
    public void setResizeTo(String resizeTo) {

        this.resizeTo = resizeTo;
    }

    /**
     * Retrieve the column suffix
     *
     * @return Column suffix
     */
    public String getSuffix() {

        return this.suffix;
    }

    /**
     * Specifies the column suffix
     *
     * @param suffixToUse
     *            Column suffix
     */
    public void setSuffix(String suffixToUse) {

        this.suffix = suffixToUse;
    }

    /**
     * Retrieves the column summary mode
     *
     * @return Column summary mode
     */
    public String getSummary() {

        return this.summary;
    }

    /**
     * Specifies the column summary mode
     *
     * @param summaryMode
     *            Column summary mode
     * @return The grid column instance
     */
    public GridColumn setSummary(String summaryMode) {

        this.summary = summaryMode;
        return this;
    }

    /**
     * Retrieves the column summary calc mode (a ICalcFieldSummary implementation)
     *
     * @return Column summary calc mode
     */
    public String getSummaryCalc() {

        return this.summaryCalc;
    }

    /**
     * Specifies the column summary calc mode (a ICalcFieldSummary implementation)
     *
     * @param summaryCalc
     *            Column summary calc mode
     * @return Grid column instance
     */
    public GridColumn setSummaryCalc(String summaryCalc) {

        this.summaryCalc = summaryCalc;
        return this;
    }

    /**
     * @return Column summary format
     */
    public String getSummaryFormat() {

        return this.summaryFormat;
    }

    /**
     * @param summaryFormat
     *            Column summary format
     * @return Grid column instance
     */
    public GridColumn setSummaryFormat(String summaryFormat) {

        this.summaryFormat = summaryFormat;
        return this;
    }

    /**
     * Retrieves the column title
     *
     * @return Title
     */
    @Override
    public String getTitle() {

        if (this.title == null) {
            // Without an explicit title, URL columns get an empty header.
            if (Column.TYPE_URL.equals(getType())) {
                return "";
            }
            // Other columns derive their header from the underscored attribute name, or from ""
            // when none is set.
            return StringUtils.camelCaseToString(getAttribute());
        }

        return this.title;
    }

    /**
     * Specify the title of the column
     *
     * @param title
     *            Title
     */
    @Override
    public void setTitle(String title) {

        this.title = title;
    }

    /**
     * Retrieves the column title translation
     *
     * @return Title translation
     */
    @Override
    public String getTitleTranslation() {

        return this.titleTranslation;
    }

    /**
     * Specify the column title translation
     *
     * @param titleTranslation
     *            Title
     */
    public void setTitleTranslation(String titleTranslation) {

        this.titleTranslation = titleTranslation;
    }

    /**
     * Retrieve the column type
     *
     * @return Type (auto, url, etc.)
     */
    public String getType() {

        return this.type;
    }

    /**
     * Specify the column type
     *
     * @param type
     *            Type
     * @return Grid column instance
     */
    public GridColumn setType(String type) {

        this.type = type;
        return this;
    }

    /**
     * Retrieves the url format for column url type
     *
     * @return URL pattern
     */
    public String getUrlFormat() {

        return this.urlFormat;
    }

    /**
     * Specify the URL format for column url type
     *
     * @param urlFormat
     *            URL format
     * @return Grid column instance
     */
    public GridColumn setUrlFormat(String urlFormat) {

        this.urlFormat = urlFormat;
        return this;
    }

    /**
     * Retrieves the url label column for column url type
     *
     * @return URL label attribute name
     */
    public String getUrlLabel() {

        return this.urlLabel;
    }

    /**
     * Specify the URL label column for column url type
     *
     * @param urlLabelAttribute
     *            URL label attribute name
     * @return Grid column instance
     */
    public GridColumn setUrlLabel(String urlLabelAttribute) {

        this.urlLabel = urlLabelAttribute;
        return this;
    }

    /**
     * Retrieve the column value
     *
     * @param obj
     *            Object from where to retrieve the column value
     * @return Column value
     */
    public Object getValue(Object obj) {

        // Rows that implement IBeanPropertyInspector are read through their own string accessor.
        // Other objects are read by reflection through BeanInspector. Both paths use the
        // underscored attribute name.
        if (obj instanceof IBeanPropertyInspector) {
            return ((IBeanPropertyInspector) obj).getAttributeAsString(getAttribute());
        } else {
            return BeanInspector.getValue(obj, getAttribute());
        }
    }

    /**
     * Retrieve the column value, ready to be displayed to the user (applying the correct format,
     * etc.)
     *
     * @param obj
     *            Object from where to retrieve the column value
     * @return Column value (ready to be displayed to the user)
     */
    public Object getValueAsString(Object obj) throws ConfigurationException {

        // Get the calculated field implementation
        ICalcField calcField = getGrid().getCalculatedFields().get(getId());

        Object value = null;
        // A calculated field registered under this column's id takes precedence over reading the
        // bean attribute.
        if (calcField != null) {
            // The readonly flag is pushed into the calculated field on every call, so it always
            // matches this column at the moment the row is read.
            calcField.setReadonly(isReadonly());
            value = calcField.getValue(obj, getId());
        } else {
            value = getValue(obj);
        }
        String valueStr = "";
        if (value != null) {
            valueStr = value.toString();
        }

        // The type is lowercased before the comparison, so it must not be null here. The
        // constructors that apply defaults set it to Column.TYPE_AUTO.
        if (Column.TYPE_URL.equals(getType().toLowerCase())) {
            // If the url format is defined
            if (getUrlFormat() != null && !"".equals(getUrlFormat())) {
                // A non-empty format replaces the cell value entirely. The row value only appears
                // where a placeholder asks for it.
                valueStr = getUrlFormat();

                int startField;
                // While exist something like $[anything]
                while ((startField = valueStr.indexOf("$[")) != -1) {
                    int endField = valueStr.indexOf("]", startField);
                    String fieldName = valueStr.substring(startField + 2, endField);
                    // The names "value" and "label" are matched case-insensitively. "value"
                    // resolves to the column bound to this column's own attribute, and "label" to
                    // the column named by urlLabel. Any other name is looked up as a column of the
                    // grid.
                    GridColumn fieldColumn = null;

                    // Get the corresponding field column
                    if (fieldName.equalsIgnoreCase("value")) {

                        fieldColumn = getGrid().getColumn(getAttribute());

                    } else if (fieldName.equalsIgnoreCase("label")) {

                        fieldColumn = getGrid().getColumn(getUrlLabel());

                    } else {

                        fieldColumn = getGrid().getColumn(fieldName);

                    }

                    // If the column is not defined, create it to allow obtaining it's value
                    if (fieldColumn == null) {

                        // A throwaway column with defaults applied reads the name straight from
                        // the row object. This lets placeholders refer to attributes that have no
                        // column of their own. It is used only for this lookup; nothing here adds
                        // it to the grid.
                        fieldColumn = new GridColumn();
                        fieldColumn.setGrid(this.grid);
                        fieldColumn.setAttribute(fieldName);
                    }

                    // Obtain the column value
                    String fieldValue = String.valueOf(CommonUtils.nvl(fieldColumn.getValue(obj), ""));

                    // Replace the field name with the field value
                    valueStr = valueStr.replaceFirst("\\$\\[" + fieldName + "\\]", Matcher.quoteReplacement(fieldValue));
                }

                // Create the URL link
                String[] items = valueStr.split("\\|");
                // After substitution, the text before the first "|" is the link target and the
                // text after it is the label. With no "|" the label is "link", and anything after
                // a second "|" is dropped. Example: "page?c=7|Details" gives href "page?c=7" and
                // label "Details".
                String text;

                if (items.length < 2) {
                    text = "link";
                } else {
                    text = items[1];
                }
                // Every piece is escaped after substitution, so row values holding quotes or angle
                // brackets stay inside the attribute and the link text.
                value = "<a href=\"" + escapeHtml(items[0]) + "\" alt=\"" + escapeHtml(text) + "\">" + escapeHtml(text) + "</a>";
            }
            // If the value has no "|" separated label
            else if (value == null || "".equals(valueStr) || !valueStr.contains("|")) {
                // Without a format, a value with no "|" is used whole as the link target. The
                // label falls back from urlLabel to the title to "link". Since getTitle returns ""
                // for URL columns with no explicit title, such a column shows "link".
                String text;

                if (getUrlLabel() != null && !"".equals(getUrlLabel())) {
                    text = this.getUrlLabel();
                } else if ((getTitle() == null) || ("".equals(getTitle()))) {
                    text = "link";
                } else {
                    text = getTitle();
                }
                value = "<a href=\"" + escapeHtml(valueStr) + "\" title=\"" + escapeHtml(text) + "\">" + escapeHtml(text) + "</a>";
            } else {
                // A raw value of the form "target|label" supplies both parts itself. For example,
                // "doc.pdf|Manual" gives href "doc.pdf" with label "Manual".
                String[] values = valueStr.split("\\|", -1);

                value = "<a href=\"" + escapeHtml(values[0]) + "\" title=\"" + escapeHtml(values[1]) + "\">" + escapeHtml(values[1])
                        + "</a>";
            }

        } else {
            // Return the column value (ready to be displayed) as string
            if (value == null) {
                // Columns that are not URL columns return plain text, with "" for null. Only URL
                // columns return markup, and that markup is already escaped.
                return "";
            }

            return value.toString();
        }

        // At this point value holds the generated anchor markup, not the raw row value.
        return value;
    }

    /**
     * Encodes a text to be placed inside HTML content or a quoted HTML attribute
     *
     * @param text
     *            the text to encode
     * @return the encoded text
     */
    private static String escapeHtml(String text) {

        // Null becomes "", so generated anchors never contain the literal text "null".
        if (text == null) {
            return "";
        }

        StringBuilder result = new StringBuilder(text.length());
        // Escaping these five characters covers element text as well as double- or single-quoted
        // attribute values. For example, a<"b" becomes a&lt;&quot;b&quot;.
        for (char c: text.toCharArray()) {
            switch (c) {
                case '&': result.append("&amp;"); break;
                case '<': result.append("&lt;"); break;
                case '>': result.append("&gt;"); break;
                case '"': result.append("&quot;"); break;
                case '\'': result.append("&#39;"); break;
                default: result.append(c);
            }
        }

        return result.toString();
    }

    /**
     * Retrieve the column width
     *
     * @return Column width
     */
    public String getWidth() {

        return this.width;
    }

    /**
     * Specify the column width
     *
     * @param width
     *            Column width
     * @return Grid column instance
     */
    public GridColumn setWidth(String width) {

        this.width = width;
        return this;
    }

    /**
     * Indicates if the column should wrap the cell content
     *
     * @return Word wrap
     */
    public Boolean getWordWrap() {

        return this.wordWrap;
    }

    /**
     * Determine if the column word wraps
     *
     * @param wordWrap
     *            Determines if the column word wraps
     * @return Grid column instance
     */
    public GridColumn setWordWrap(Boolean wordWrap) {

        this.wordWrap = wordWrap;
        return this;
    }

    /**
     * Indicates if this column is allowed to be deleted
     *
     * @return Allow delete
     */
    public Boolean isAllowDelete() {

        return this.allowDelete;
    }

    /**
     * @return the alwaysEditable
     */
    public boolean isAlwaysEditable() {

        return alwaysEditable;
    }

    /**
     * @param alwaysEditable
     *            the alwaysEditable to set
     */
    public void setAlwaysEditable(boolean alwaysEditable) {

        this.alwaysEditable = alwaysEditable;
    }

    /**
     * Indicates if this is a client calculated field
     *
     * @return Column client calculated field
     */
    public Boolean isClientCalculatedField() {

        return this.clientCalculatedField;
    }

    /**
     * Indicates if this column should ask for confirmation before deleting it
     *
     * @return Confirmation
     */
    public Boolean isConfirmation() {

        return this.confirmation;
    }

    /**
     * @return the documentLargeViewFormat
     */
    public Boolean isDocumentLargeViewFormat() {

        return this.documentLargeViewFormat;
    }

    /**
     * Indicates if this column is mandatory on returned JSON from updates
     *
     * @return Force unmodified update
     */
    public Boolean isForceUnmodifiedUpdate() {

        return this.forceUnmodifiedUpdate;
    }

    /**
     * Indicates if this column is configured as a group column
     * @return Group column
     */
	public Boolean isGroupColumn() {
		if (getAttribute() == null) {
			return false;
		}
		// Requires a grid to be set. A blank group column on the grid means no column is a group
		// column. Otherwise the match against the underscored attribute is exact and
		// case-sensitive.
		return StringUtils.isNotBlank(this.getGrid().getGroupColumn()) && this.getAttribute().equals(this.getGrid().getGroupColumn());
	}

    /**
     * Indicates if this column should not be visible
     *
     * @return Hidden
     */
    public Boolean isHidden() {

        return this.hidden;
    }

    /**
     * Indicates if this column should not be editable
     *
     * @return Readonly
     */
    public Boolean isReadonly() {

        return this.readonly;
    }

    /**
     * Indicates if this column is sortable
     *
     * @return Sortable
     */
    public Boolean isSortable() {

        return this.sortable;
    }

    public Boolean isVerticalText() {

		return this.verticalText;
	}

    /**
     * Allows to override with all specified column settings
     *
     * @param gridColumn
     *            Grid column setting to override with
     */
    public void overrideFrom(GridColumn gridColumn) {

        // Title
        setTitle((String) CommonUtils.nvl(gridColumn.title, this.title));
        // Width
        setWidth((String) CommonUtils.nvl(gridColumn.width, this.width));
        // Type
        setType((String) CommonUtils.nvl(gridColumn.type, this.type));
        // Min Width
        setMinWidth((Long) CommonUtils.nvl(gridColumn.minWidth, this.minWidth));
        // WordWrap
        setWordWrap((Boolean) CommonUtils.nvl(gridColumn.wordWrap, this.wordWrap));
        // Sortable
        setSortable((Boolean) CommonUtils.nvl(gridColumn.sortable, this.sortable));
        // Suffix
        setSuffix((String) CommonUtils.nvl(gridColumn.suffix, this.suffix));
        // Readonly
        setReadonly((Boolean) CommonUtils.nvl(gridColumn.readonly, this.readonly));
        // Readonly Column
        setReadonlyColumn((String) CommonUtils.nvl(gridColumn.readonlyColumn, this.readonlyColumn));
        // Hidden
        setHidden((Boolean) CommonUtils.nvl(gridColumn.hidden, this.hidden));
        // Default value
        setDefaultValue((String) CommonUtils.nvl(gridColumn.defaultValue, this.defaultValue));
        // Datatype
        setDatatype((ColumnDataType) CommonUtils.nvl(gridColumn.datatype, this.datatype));
        // Options mode
        setOptionsMode((String) CommonUtils.nvl(gridColumn.optionsMode, this.optionsMode));
        // Options check values
        setOptionsCheckValues((String) CommonUtils.nvl(gridColumn.optionsCheckValues, this.optionsCheckValues));
        // Options ajax event
        setOptionsAjaxEvent((String) CommonUtils.nvl(gridColumn.optionsAjaxEvent, this.optionsAjaxEvent));
        // Options add null
        setOptionsAddNull((Boolean) CommonUtils.nvl(gridColumn.optionsAddNull, this.optionsAddNull));
        // Document large view format
        setDocumentLargeViewFormat((Boolean) CommonUtils.nvl(gridColumn.documentLargeViewFormat, this.documentLargeViewFormat));
        // Document allowed extensions
        setDocumentAllowedExtensions((String) CommonUtils.nvl(gridColumn.documentAllowedExtensions, this.documentAllowedExtensions));
        // Document allowed extensions attribute
        setDocumentAllowedExtensionsAttribute((String) CommonUtils.nvl(gridColumn.documentAllowedExtensionsAttribute, this.documentAllowedExtensionsAttribute));
        // Document allowed max size
        setDocumentAllowedMaxSize((Long) CommonUtils.nvl(gridColumn.documentAllowedMaxSize, this.documentAllowedMaxSize));
        // Document allowed max size attribute
        setDocumentAllowedMaxSizeAttribute((String) CommonUtils.nvl(gridColumn.documentAllowedMaxSizeAttribute, this.documentAllowedMaxSizeAttribute));
        // URL Label
        setUrlLabel((String) CommonUtils.nvl(gridColumn.urlLabel, this.urlLabel));
        // URL Format
        setUrlFormat((String) CommonUtils.nvl(gridColumn.urlFormat, this.urlFormat));
        // Align
        setAlign((String) CommonUtils.nvl(gridColumn.align, this.align));
        // Force full update
        setForceUnmodifiedUpdate((Boolean) CommonUtils.nvl(gridColumn.forceUnmodifiedUpdate, this.forceUnmodifiedUpdate));
        // Options Editor Always Visible
        setOptionsEditorAlwaysVisible((Boolean) CommonUtils.nvl(gridColumn.optionsEditorAlwaysVisible, this.optionsEditorAlwaysVisible));
        // Options List Width
        setOptionsListWidth((Integer) CommonUtils.nvl(gridColumn.optionsListWidth, this.optionsListWidth));
        // List Picker
        setPicker((ListPickerDefinition) CommonUtils.nvl(gridColumn.picker, this.picker));
        // Code column attribute
        setCodeColumnAttribute((String) CommonUtils.nvl(gridColumn.codeColumnAttribute, this.codeColumnAttribute));
        // Delete allowed
        setAllowDelete((Boolean) CommonUtils.nvl(gridColumn.allowDelete, this.allowDelete));
        // URL Format
        setUrlFormat((String) CommonUtils.nvl(gridColumn.urlFormat, this.urlFormat));
        // URL Label
        setUrlLabel((String) CommonUtils.nvl(gridColumn.urlLabel, this.urlLabel));
        // Need confirmation on deletion
        setConfirmation((Boolean) CommonUtils.nvl(gridColumn.confirmation, this.confirmation));
        // Deletion confirmation message
        setConfirmationMessage((String) CommonUtils.nvl(gridColumn.confirmationMessage, this.confirmationMessage));
        // Column summary mode
        setSummary((String) CommonUtils.nvl(gridColumn.summary, this.summary));
        // Column summary format
        setSummaryFormat((String) CommonUtils.nvl(gridColumn.summaryFormat, this.summaryFormat));
        // Column summary calc implementation
        setSummaryCalc((String) CommonUtils.nvl(gridColumn.summaryCalc, this.summaryCalc));
        // Column vertical text
        setVerticalText((Boolean) CommonUtils.nvl(gridColumn.verticalText, this.verticalText));
        // Column renderer
        setRenderer((String) CommonUtils.nvl(gridColumn.renderer, this.renderer));
    }

    /**
     * @param allowDelete
     *            the allowDelete to set
     */
    public void setAllowDelete(Boolean allowDelete) {

        this.allowDelete = allowDelete;
    }

    /**
     * Associates the options dataset to this grid column
     *
     * @param tag
     *            The dif object tag
     * @param optionsDataSetBeanClass
     *            Options bean dataset class
     * @param optionsDataSetField
     *            Option field to be set
     */
    public void setAssociatedDataSet(AbstractInnerDIFTag tag, Class<? extends IBeanAttributesDataSet> optionsDataSetBeanClass, String optionsDataSetField) {

        // Delegates with no description, detail or order-by fields.
        setAssociatedDataSet(tag, optionsDataSetBeanClass, optionsDataSetField, null, null, null);
    }

    /**
     * Associates a simple combo box to this grid column, using no field, but providing a field description, further description and order by fields.
     *
     * @param tag
     *            The dif object tag
     * @param optionsDataSetBeanClass
     *            Options bean dataset class
     * @param optionsDataSetDescriptionField
     *            Option description field (label of the data option)
     * @param optionsDataSetDescriptionDetailField
     *            Option description detail field (extra text that maybe needed)
     * @param optionsDataSetOrderByField
     *            Option order by field
     */
    public void setAssociatedDataSet(AbstractInnerDIFTag tag, Class<IBeanAttributesDataSet> optionsDataSetBeanClass,
            String optionsDataSetDescriptionField, String optionsDataSetDescriptionDetailField, String optionsDataSetOrderByField) {

        // Delegates with no field, so the helper is built as a ComboBox request.
        setAssociatedDataSet(tag, optionsDataSetBeanClass, null, optionsDataSetDescriptionField, optionsDataSetDescriptionDetailField, optionsDataSetOrderByField);
    }


    /**
     * Associates the options dataset to this grid column
     *
     * @param tag
     *            The dif object tag
     * @param optionsDataSetBeanClass
     *            Options bean dataset class
     * @param optionsDataSetField
     *            Option field to be set
     * @param optionsDataSetDescriptionField
     *            Option description field (label of the data option)
     * @param optionsDataSetDescriptionDetailField
     *            Option description detail field (extra text that maybe needed)
     * @param optionsDataSetOrderByField
     *            Option order by field
     */
    public void setAssociatedDataSet(AbstractInnerDIFTag tag, Class<? extends IBeanAttributesDataSet> optionsDataSetBeanClass,
            String optionsDataSetField, String optionsDataSetDescriptionField, String optionsDataSetDescriptionDetailField,
            String optionsDataSetOrderByField) {

        // A null bean class leaves the column untouched, with no options dataset or ajax event
        // registered.
        if (optionsDataSetBeanClass != null) {

            setOptionsDataSetBeanClass(optionsDataSetBeanClass);
            // The class is stored and authorized on the tag before the helper is built. If
            // building fails below, both of these remain in place.
            tag.authorizeItem("DataSetBundleID", getOptionsDataSetBeanClass());
            try {

                // A blank field selects a plain ComboBox request. A named field selects
                // ComboBoxFieldOptions for that field.
                DataSetRequestHelper requestHelper = new DataSetRequestHelper(tag.getStageInstance().getID(), StringUtils.isBlank(
                        optionsDataSetField) ? DataSetRequestHelper.Type.ComboBox : DataSetRequestHelper.Type.ComboBoxFieldOptions,
                        optionsDataSetBeanClass);
                requestHelper.setField(optionsDataSetField);
                requestHelper.setDescriptionField(optionsDataSetDescriptionField);
                requestHelper.setDescriptionDetailField(optionsDataSetDescriptionDetailField);
                requestHelper.setOrderByField(optionsDataSetOrderByField);

                setOriginalRequestHelper(requestHelper);
                // Setting the ajax event also makes getDataType report STRING for this column.
                setOptionsAjaxEvent(requestHelper.getAjaxEvent());
            } catch (UnsupportedEncodingException e) {
                // Encoding and crypto failures are only printed. The column then keeps its bean
                // class but gets no request helper or ajax event from this call.
                e.printStackTrace();
            } catch (CryptoException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Specify the name of the attribute assoicated with this column as is (no replacement of '.'), also
     * setting it as the original attribute
     * 
     * @param originalAttribute
     *            Attribute name
     * @return The column instance
     */
    public GridColumn setAttributeRawValue(String originalAttribute) {

        // Unlike setAttribute, dots are kept and null is stored as given. With null, getAttribute
        // reports "".
        this.attribute = originalAttribute;
        this.originalAttribute = originalAttribute;

        return this;
    }


    /**
     * Type this column as a client calculated field
     *
     * @param clientCalculatedField
     *            Column flag
     * @return Grid Column instance
     */
    public GridColumn setClientCalculatedField(Boolean clientCalculatedField) {

        this.clientCalculatedField = clientCalculatedField;
        return this;
    }

    /**
     * Indicates if this column should ask for confirmation before deleting it
     *
     * @param confirmation
     *            Confirmation
     * @return Grid column instance
     */
    public GridColumn setConfirmation(Boolean confirmation) {

        this.confirmation = confirmation;
        return this;
    }

    /**
     * Override the default calculated datatype
     *
     * @param datatype
     *            datatype to set
     * @return Grid column instance
     */
    public GridColumn setDatatype(ColumnDataType datatype) {

        this.datatype = datatype;
        return this;
    }

    /**
     * @param documentLargeViewFormat
     *            the documentLargeViewFormat to set
     */
    public void setDocumentLargeViewFormat(Boolean documentLargeViewFormat) {

        this.documentLargeViewFormat = documentLargeViewFormat;
    }

    /**
     * Force this column to be included in JSON update
     *
     * @param forceUnmodifiedUpdate
     *            Force the update
     * @return Grid column instance
     */
    public GridColumn setForceUnmodifiedUpdate(Boolean forceUnmodifiedUpdate) {

        this.forceUnmodifiedUpdate = forceUnmodifiedUpdate;
        return this;
    }

    /**
     * Indicate if the column is not visible
     *
     * @param hidden
     *            Hidden
     * @return Grid column instance
     */
    public GridColumn setHidden(Boolean hidden) {

        this.hidden = hidden;
        return this;
    }

    /**
     * Indicates if the column is not editable
     *
     * @param readonly
     *            Readonly
     * @return Grid column instance
     */
    public GridColumn setReadonly(Boolean readonly) {

        this.readonly = readonly;
        return this;
    }

    /**
     * Determines if the column is sortable
     *
     * @param sortable
     *            Sortable
     * @return Grid column instance
     */
    public GridColumn setSortable(Boolean sortable) {

        this.sortable = sortable;
        return this;
    }

    public void setVerticalText(Boolean verticalText) {

		this.verticalText = verticalText;
	}

}
