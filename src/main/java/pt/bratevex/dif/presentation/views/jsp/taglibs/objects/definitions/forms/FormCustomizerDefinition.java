package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms;

/**
 * Plain holder of form customisation settings: business id, stage id, form name, title,
 * description and CSS class. It has no defaults and no checks, so every value is null until set.
 */
public class FormCustomizerDefinition {
    
    private String businessID;
    
    private String cssClass;
    
    private String description;
    
    private String formName;

    private String id;
    
    private String stageID;
    
    private String title;

    /**
     * @return the businessID
     */
    public String getBusinessID() {
    
        return businessID;
    }

    /**
     * @return the cssClass
     */
    public String getCssClass() {
    
        return cssClass;
    }

    /**
     * @return the description
     */
    public String getDescription() {
    
        return description;
    }

    /**
     * @return the formName
     */
    public String getFormName() {
    
        return formName;
    }

    /**
     * @return the stageID
     */
    public String getStageID() {
    
        return stageID;
    }

    /**
     * @return the title
     */
    public String getTitle() {
    
        return title;
    }

    /**
     * @param businessID the businessID to set
     */
    public void setBusinessID(String businessID) {
    
        this.businessID = businessID;
    }

    /**
     * @param cssClass the cssClass to set
     */
    public void setCssClass(String cssClass) {
    
        this.cssClass = cssClass;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
    
        this.description = description;
    }

    /**
     * @param formName the formName to set
     */
    public void setFormName(String formName) {
    
        this.formName = formName;
    }

    /**
     * @param stageID the stageID to set
     */
    public void setStageID(String stageID) {
    
        this.stageID = stageID;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
    
        this.title = title;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
