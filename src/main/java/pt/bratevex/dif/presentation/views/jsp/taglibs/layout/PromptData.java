/*
 * JSP tag that describes a code and description prompt and, instead of writing HTML, turns its
 * attributes into a stage call. buildDefinition, the override of the AbstractComponentBuildOnStage
 * hook, packs the attributes and the processed tag body into a StageToCall for
 * PROMPT_DATA_STAGE_ID. cleanUp returns the attributes to their declared defaults after the base
 * class cleanup.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.AbstractComponentBuildOnStage;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.StageToCall;

public class PromptData extends AbstractComponentBuildOnStage {

    /**
     * Stage identifier handed to StageToCall; every prompt this tag builds targets it.
     */
    public static final String PROMPT_DATA_STAGE_ID = "PromptDataStageID";

    private static final long  serialVersionUID            = -6457565962107741697L;

    protected String           codeLabel;
    protected Boolean          codeMandatory;
    /**
     * The code width starts at 100 and cleanUp restores it to 100, while the other attributes
     * reset to null.
     */
    protected Long             codeWidth                   = 100l;
    protected IDIFContext      context;
    protected String           descLabel;
    protected Boolean          descMandatory;
    protected Long             descWidth;
    protected Boolean          hasCode;
    protected Boolean          hasDescription;
    protected String           id;
    private String             title;

    @Override
    protected StageToCall buildDefinition() {
        // Each parameter is added only when non-null, so unset attributes are left out of the
        // stage call rather than sent as null. For example, a tag with only id and title set and
        // no body yields id, title and codeWidth 100, with no innerJSCode.
        return new StageToCall(PROMPT_DATA_STAGE_ID).
                addParameterIfNotNull("id",id).
                addParameterIfNotNull("title",title).
                addParameterIfNotNull("codeLabel",codeLabel).
                addParameterIfNotNull("codeMandatory",codeMandatory).
                addParameterIfNotNull("codeWidth",codeWidth).
                addParameterIfNotNull("descLabel",descLabel).
                addParameterIfNotNull("descMandatory",descMandatory).
                addParameterIfNotNull("descWidth",descWidth).
                addParameterIfNotNull("hasCode",hasCode).
                addParameterIfNotNull("hasDescription",hasDescription).
                addParameterIfNotNull("innerJSCode", getBodyContentAsString());
    }

    @Override
    protected void cleanUp() {
        // Base cleanup runs first; then each attribute below returns to the value its declaration
        // gives.
        super.cleanUp();

        this.id             = null;
        this.codeLabel      = null;
        this.codeMandatory  = null;
        this.codeWidth      = 100l;
        this.descLabel      = null;
        this.descMandatory  = null;
        this.descWidth      = null;
        this.hasCode        = null;
        this.hasDescription = null;
        this.title          = null;
    }

    /**
     * Returns null when the tag had no body, which makes buildDefinition skip innerJSCode;
     * otherwise the raw body text goes through the inherited processJavaScriptCode before it is
     * sent.
     */
    protected String getBodyContentAsString() {
        if(bodyContent == null){
            return null;
        }
        return this.processJavaScriptCode(bodyContent.getString());
    }

    public String getCodeLabel() {
        return codeLabel;
    }

    public void setCodeLabel(String codeLabel) {
        this.codeLabel = codeLabel;
    }

    public Boolean getCodeMandatory() {
        return codeMandatory;
    }

    public void setCodeMandatory(Boolean codeMandatory) {
        this.codeMandatory = codeMandatory;
    }

    public Long getCodeWidth() {
        return codeWidth;
    }

    public void setCodeWidth(Long codeWidth) {
        this.codeWidth = codeWidth;
    }

    public IDIFContext getContext() {
        return context;
    }

    public void setContext(IDIFContext context) {
        this.context = context;
    }

    public String getDescLabel() {
        return descLabel;
    }

    public void setDescLabel(String descLabel) {
        this.descLabel = descLabel;
    }

    public Boolean getDescMandatory() {
        return descMandatory;
    }

    public void setDescMandatory(Boolean descMandatory) {
        this.descMandatory = descMandatory;
    }

    public Long getDescWidth() {
        return descWidth;
    }

    public void setDescWidth(Long descWidth) {
        this.descWidth = descWidth;
    }

    public Boolean getHasCode() {
        return hasCode;
    }

    public void setHasCode(Boolean hasCode) {
        this.hasCode = hasCode;
    }

    public Boolean getHasDescription() {
        return hasDescription;
    }

    public void setHasDescription(Boolean hasDescription) {
        this.hasDescription = hasDescription;
    }

    /**
     * Overrides the inherited id accessors so the id lives in this class's own field, which
     * cleanUp clears and buildDefinition sends.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
