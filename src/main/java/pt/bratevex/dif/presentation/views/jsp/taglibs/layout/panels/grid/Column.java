/*
 * A JSP tag for one grid column: its attributes are kept in fields, and at the end tag they become
 * a GridColumn added to the enclosing column group. customDoEndTag fills a missing title from the
 * stage messages keyed by the attribute and builds the column through
 * initializeGridColumnFromColumn, which leaves values equal to the tag defaults unset. It then
 * hands the column to processAndAddColumn, which also publishes a document editor's upload size
 * limit in the session under MaxDocumentSize, read back by getMaxFileSizeFromSession.
 * postProcessColumn is a static helper that picks a column's options source. cleanUp returns every
 * field to its initial value.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid;

import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseProxy;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ColumnDataType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.utils.common.StringUtils;

/**
 * The tag must be nested inside a tag implementing IGridColumnGroup, since the end tag adds the
 * column to the nearest such ancestor.
 */
public class Column extends AbstractInnerDIFTag {

    public static final String SUMMARY_IF_NOT_NULL = "notNull?";

    /**
     * These are values for the type attribute. TYPE_AUTO is the default, which
     * initializeGridColumnFromColumn leaves unset, and TYPE_DOCUMENT_EDITOR is the only one this
     * class acts on.
     */
    public static final String TYPE_ACADEMIC_YEAR = "academicYear";

    public static final String TYPE_AUTO = "auto";

    public static final String TYPE_CHECK = "check";

    public static final String TYPE_CHECK_EDITOR = "checkEditor";

    public static final String TYPE_DOCUMENT = "document";

    public static final String TYPE_DOCUMENT_EDITOR = "documentEditor";

    public static final String TYPE_HIDE_CONTENT = "hiddenContent";

    public static final String TYPE_IN_BYTES = "inBytes";

    public static final String TYPE_LONG_DESCRIPTION = "longDescription";

    public static final String TYPE_TIME_MINUTE_TO_HOUR = "timeMinuteToHour";

    public static final String TYPE_URL = "url";

    private static final long serialVersionUID     = -4770632575033420846L;

    private String            align;

    private String            attribute;

    private boolean           confirmation         = false;

    private String            confirmationMessage  = null;

    private ColumnDataType    dataType             = null;

    private String            defaultValue         = null;

    private boolean           forceUnmodifiedUpdate;

    private boolean           hidden;

    private String            optionsAjaxEvent;

    /**
     * optionsAddNull, optionsEditorAlwaysVisible and wordWrap are boxed, so a setter may store
     * null, and unlessDefault then also leaves that column field unset.
     */
    private Boolean           optionsAddNull       = true;

    /**
     * Object fields without a tag default, such as optionsListWidth or documentAllowedMaxSize, are
     * copied as given, so null means unset.
     */
    private Integer           optionsListWidth;

    private Boolean           optionsEditorAlwaysVisible = false;

    private String            documentAllowedExtensions;

    private String            documentAllowedExtensionsAttribute;

    private boolean           documentLargeViewFormat = false;

    /**
     * For a document editor column, a non-null documentAllowedMaxSize replaces the configured
     * maximum that is published in the session.
     */
    private Long              documentAllowedMaxSize;

    private String            documentAllowedMaxSizeAttribute;

    private String            optionsCheckValues;

    private boolean           readonly;

    private boolean           sortable             = true;

    private String            suffix;

    private String            summary;

    private String            summaryCalc;

    private String            summaryFormat;

    private String            title;

    private String            type                 = Column.TYPE_AUTO;

    private String            urlFormat;

    private String            urlLabel;

    /**
     * The width is text, and the default "0" is sent as unset.
     */
    private String            width                = "0";

    private Boolean           wordWrap             = false;

    /**
     * Tag handlers may be reused between tags, so each field goes back to its initializer value
     * here. A new field needs its reset added too, or a later tag would inherit its value.
     */
    @Override
    protected void cleanUp() {

        super.cleanUp();

        align = null;
        attribute = null;
        confirmation = false;
        confirmationMessage = null;
        defaultValue = null;
        hidden = false;
        optionsAjaxEvent = null;
        optionsAddNull = true;
        optionsListWidth = null;
        documentLargeViewFormat = false;
        documentAllowedExtensions = null;
        documentAllowedExtensionsAttribute = null;
        documentAllowedMaxSize = null;
        documentAllowedMaxSizeAttribute = null;
        optionsCheckValues = null;
        readonly = false;
        sortable = true;
        suffix = null;
        summary = null;
        summaryCalc = null;
        summaryFormat = null;
        title = null;
        dataType = null;
        type = Column.TYPE_AUTO;
        urlFormat = null;
        urlLabel = null;
        width = "0";
        wordWrap = false;
        forceUnmodifiedUpdate = false;
        optionsEditorAlwaysVisible = false;
    }

    @Override
    protected void customDoEndTag() throws JspException, IdentityManagerException, UnsupportedEncodingException {

        // Only a title that was never set falls back to the message keyed by the attribute. An
        // explicitly empty title is kept as it is.
        if (this.getTitle() == null) {

            this.setTitle(this.getStageInstance().getMessage(this.getAttribute()));
        }
        // The title is resolved first because the built column copies it.
        GridColumn column = this.initializeGridColumnFromColumn();
        // The title is set after applyDefaultValuesForMissingFields, so the header text always
        // comes from the tag.
        column.applyDefaultValuesForMissingFields();
        // A blank title is sent as &nbsp; so the header cell is never empty.
        column.setTitle(StringUtils.isBlank(this.getTitle()) ? "&nbsp;" : this.getTitle());

        // No JSON response is passed here. The tag itself supplies the session used for a document
        // editor's size limit.
        Column.processAndAddColumn(this, this.getGridTag(), this.getColumnGroupTag(), column, null);
    }

    /**
     * The tag's fields carry their defaults from their initializers and cleanUp, so there is nothing
     * left to apply.
     */
    protected void applyColumnDefaultValues() {}

    /**
     * Builds a GridColumn holding only what the tag sets apart from its defaults, so it can also
     * override a generated column (GridColumn.overrideFrom).
     */
    protected GridColumn initializeGridColumnFromColumn() {

        GridColumn column = new GridColumn(false);
        column.setAttribute(this.getAttribute());
        column.setTitle(this.getTitle());
        // Each unlessDefault call turns a value equal to the tag default into null. For example,
        // width "0" gives null while "120" stays, and sortable true gives null while false is
        // kept.
        column.setWidth(unlessDefault(this.getWidth(), "0"));
        column.setWordWrap(unlessDefault(this.getWordWrap(), false));
        column.setSortable(unlessDefault(this.isSortable(), true));
        column.setSuffix(this.getSuffix());
        column.setReadonly(unlessDefault(this.isReadonly(), false));
        column.setHidden(unlessDefault(this.isHidden(), false));
        column.setDefaultValue(this.getDefaultValue());
        column.setDatatype(this.getDataType());
        column.setType(unlessDefault(this.getType(), Column.TYPE_AUTO));
        column.setOptionsCheckValues(this.getOptionsCheckValues());
        column.setOptionsAjaxEvent(this.getOptionsAjaxEvent());
        column.setOptionsAddNull(unlessDefault(this.getOptionsAddNull(), true));
        column.setDocumentLargeViewFormat(unlessDefault(this.isDocumentLargeViewFormat(), false));
        column.setDocumentAllowedExtensions(this.getDocumentAllowedExtensions());
        column.setDocumentAllowedExtensionsAttribute(this.getDocumentAllowedExtensionsAttribute());
        column.setDocumentAllowedMaxSize(this.getDocumentAllowedMaxSize());
        column.setDocumentAllowedMaxSizeAttribute(this.getDocumentAllowedMaxSizeAttribute());
        column.setUrlLabel(this.getUrlLabel());
        column.setUrlFormat(this.getUrlFormat());
        column.setAlign(this.getAlign());
        column.setForceUnmodifiedUpdate(unlessDefault(this.isForceUnmodifiedUpdate(), false));
        column.setOptionsEditorAlwaysVisible(unlessDefault(this.getOptionsEditorAlwaysVisible(), false));
        column.setOptionsListWidth(this.getOptionsListWidth());

        // Confirmation is copied only together with a non-empty urlFormat; with confirmation set
        // but no urlFormat, the column gets none.
        if ((this.getUrlFormat() != null) && !this.getUrlFormat().equals("") && this.isConfirmation()) {

            column.setConfirmation(true);
            column.setConfirmationMessage(this.getConfirmationMessage());
        }
        column.setSummary(this.getSummary());
        column.setSummaryFormat(this.getSummaryFormat());
        column.setSummaryCalc(this.getSummaryCalc());

        return column;
    }

    /**
     * Returns null when value equals tagDefault, and value otherwise, null included. tagDefault
     * must not be null, because its equals is called.
     */
    private static <T> T unlessDefault(T value, T tagDefault) {

        return tagDefault.equals(value) ? null : value;
    }

    /**
     * Adds the column to its group. Document editors publish their upload size limit in the session.
     */
    public static void processAndAddColumn(Column columnTag, Grid grid, IGridColumnGroup columnGroup, GridColumn column,
            JSONResponseProxy response) {

        // columnGroup must not be null. For a document editor, columnTag must not be null either,
        // because its session receives the limit.
        columnGroup.addInnerElement(column);

        // Every document editor column writes the same session key, so each call replaces the
        // value left by an earlier one.
        if (Column.TYPE_DOCUMENT_EDITOR.equals(column.getType())) {

            if (column.getDocumentAllowedMaxSize() == null) {

                // Without a per-column limit, the configured maximum document size is used.
                columnTag.getDIFSession().addAttribute("MaxDocumentSize", PresentationConfiguration.getInstance().getMaxDocumentSize());
            } else {

                // Kept an Integer, as the file upload calc fields write and read it
                columnTag.getDIFSession().addAttribute("MaxDocumentSize", column.getDocumentAllowedMaxSize().intValue());
            }
        }
    }

    /**
     * Wires a lookup column's options to its data set, unless it has its options AJAX event already.
     */
    public static void postProcessColumn(Grid grid, IGridColumnGroup columnGroup, GridColumn column, String optionsAjaxEvent,
            Class<? extends IBeanAttributesDataSet> optionsDataSetBeanClass, String optionsDataSetField, String optionsDataSetDescriptionField) {

        // The order of precedence is an event already on the column, then the optionsAjaxEvent
        // argument, then the data set binding. For example, a blank column event with the argument
        // "loadOptions" sets that event, while both blank binds optionsDataSetBeanClass with its
        // field and description field to the grid.
        if (StringUtils.isNotBlank(column.getOptionsAjaxEvent())) {
            return;
        }
        if (StringUtils.isNotBlank(optionsAjaxEvent)) {
            column.setOptionsAjaxEvent(optionsAjaxEvent);
        } else {
            column.setAssociatedDataSet(grid, optionsDataSetBeanClass, optionsDataSetField, optionsDataSetDescriptionField, null, null);
        }
    }

    /**
     * The upload size limit the document editor columns published in the session (see processAndAddColumn).
     */
    public static Long getMaxFileSizeFromSession(IDIFSession session, String stageID, String gridID, String columnID) {

        // A null session, or a missing or non-numeric attribute, gives null. An Integer such as
        // 5242880 stored by processAndAddColumn comes back as 5242880L.
        Object maxSize = session == null ? null : session.getAttribute("MaxDocumentSize");

        return maxSize instanceof Number ? ((Number) maxSize).longValue() : null;
    }

    public String getAlign() {

        return align;
    }

    public String getAttribute() {

        return attribute;
    }

    public IGridColumnGroup getColumnGroupTag() {

        // findAncestorWithClass returns the nearest enclosing tag of that type, or null when there
        // is none.
        return (IGridColumnGroup) this.findAncestorWithClass(this, IGridColumnGroup.class);
    }

    public String getConfirmationMessage() {

        return confirmationMessage;
    }

    public ColumnDataType getDataType() {

        return dataType;
    }

    public String getDefaultValue() {

        return defaultValue;
    }

    public String getDocumentAllowedExtensions() {

        return documentAllowedExtensions;
    }

    public String getDocumentAllowedExtensionsAttribute() {

        return documentAllowedExtensionsAttribute;
    }

    public Long getDocumentAllowedMaxSize() {

        return documentAllowedMaxSize;
    }

    public String getDocumentAllowedMaxSizeAttribute() {

        return documentAllowedMaxSizeAttribute;
    }

    /**
     * Returns null when the column is not inside a Grid tag. postProcessColumn needs a Grid for
     * its data set binding.
     */
    public Grid getGridTag() {

        return (Grid) this.findAncestorWithClass(this, Grid.class);
    }

    public Boolean getOptionsAddNull() {

        return optionsAddNull;
    }

    public String getOptionsAjaxEvent() {

        return optionsAjaxEvent;
    }

    public String getOptionsCheckValues() {

        return optionsCheckValues;
    }

    public Boolean getOptionsEditorAlwaysVisible() {

        return optionsEditorAlwaysVisible;
    }

    public Integer getOptionsListWidth() {

        return optionsListWidth;
    }

    public String getSuffix() {

        return suffix;
    }

    public String getSummary() {

        return summary;
    }

    public String getSummaryCalc() {

        return summaryCalc;
    }

    public String getSummaryFormat() {

        return summaryFormat;
    }

    public String getTitle() {

        return title;
    }

    public String getType() {

        return type;
    }

    public String getUrlFormat() {

        return urlFormat;
    }

    public String getUrlLabel() {

        return urlLabel;
    }

    public String getWidth() {

        return width;
    }

    public Boolean getWordWrap() {

        return wordWrap;
    }

    public boolean isConfirmation() {

        return confirmation;
    }

    public boolean isDocumentLargeViewFormat() {

        return documentLargeViewFormat;
    }

    public boolean isForceUnmodifiedUpdate() {

        return forceUnmodifiedUpdate;
    }

    public boolean isHidden() {

        return hidden;
    }

    public boolean isReadonly() {

        return readonly;
    }

    public boolean isSortable() {

        return sortable;
    }

    public void setAlign(String align) {

        this.align = align;
    }

    public void setAttribute(String attribute) {

        // Dots become underscores, so "person.name" is stored as "person_name"; replaceAll takes a
        // regex, hence the escaped dot. This stored form is also the message key for the default
        // title. A null argument throws.
        this.attribute = attribute.replaceAll("\\.", "_");
    }

    public void setConfirmation(boolean confirmation) {

        this.confirmation = confirmation;
    }

    public void setConfirmationMessage(String confirmationMessage) {

        this.confirmationMessage = confirmationMessage;
    }

    public void setDataType(ColumnDataType dataType) {

        this.dataType = dataType;
    }

    public void setDefaultValue(String defaultValue) {

        this.defaultValue = defaultValue;
    }

    public void setDocumentAllowedExtensions(String documentAllowedExtensions) {

        this.documentAllowedExtensions = documentAllowedExtensions;
    }

    public void setDocumentAllowedExtensionsAttribute(String documentAllowedExtensionsAttribute) {

        this.documentAllowedExtensionsAttribute = documentAllowedExtensionsAttribute;
    }

    public void setDocumentAllowedMaxSize(Long documentAllowedMaxSize) {

        this.documentAllowedMaxSize = documentAllowedMaxSize;
    }

    public void setDocumentAllowedMaxSizeAttribute(String documentAllowedMaxSizeAttribute) {

        this.documentAllowedMaxSizeAttribute = documentAllowedMaxSizeAttribute;
    }

    public void setDocumentLargeViewFormat(boolean documentLargeViewFormat) {

        this.documentLargeViewFormat = documentLargeViewFormat;
    }

    public void setForceUnmodifiedUpdate(boolean forceUnmodifiedUpdate) {

        this.forceUnmodifiedUpdate = forceUnmodifiedUpdate;
    }

    public void setHidden(boolean hidden) {

        this.hidden = hidden;
    }

    @Override
    public void setId(String id) {

        // The ID gets the same dot-to-underscore change as the attribute; for example, "a.b"
        // becomes "a_b".
        super.setId(id.replaceAll("\\.", "_"));
    }

    public void setOptionsAddNull(Boolean optionsAddNull) {

        this.optionsAddNull = optionsAddNull;
    }

    public void setOptionsAjaxEvent(String optionsAjaxEvent) {

        this.optionsAjaxEvent = optionsAjaxEvent;
    }

    public void setOptionsCheckValues(String optionsCheckValues) {

        this.optionsCheckValues = optionsCheckValues;
    }

    public void setOptionsEditorAlwaysVisible(Boolean optionsEditorAlwaysVisible) {

        this.optionsEditorAlwaysVisible = optionsEditorAlwaysVisible;
    }

    public void setOptionsListWidth(Integer optionsListWidth) {

        this.optionsListWidth = optionsListWidth;
    }

    public void setReadonly(boolean readonly) {

        this.readonly = readonly;
    }

    public void setSortable(boolean sortable) {

        this.sortable = sortable;
    }

    public void setSuffix(String suffix) {

        this.suffix = suffix;
    }

    public void setSummary(String summary) {

        this.summary = summary;
    }

    public void setSummaryCalc(String summaryCalc) {

        this.summaryCalc = summaryCalc;
    }

    public void setSummaryFormat(String summaryFormat) {

        this.summaryFormat = summaryFormat;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public void setType(String type) {

        this.type = type;
    }

    public void setUrlFormat(String urlFormat) {

        this.urlFormat = urlFormat;
    }

    public void setUrlLabel(String urlLabel) {

        this.urlLabel = urlLabel;
    }

    public void setWidth(String width) {

        this.width = width;
    }

    public void setWordWrap(Boolean wordWrap) {

        this.wordWrap = wordWrap;
    }
}
