package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AlertDefinition;

/**
 * Emits an alert only for the rich-client UI level; other levels render nothing for this tag.
 */
public class AlertPopup extends AbstractInnerDIFTag {

	public static final String ERROR = "error";
    public static final String INFO	= "info";

	private static final long serialVersionUID = 4979537232899047542L;
	private String cssClass;
    private String description;
    private String id;
    private Long timeout;
    private String title;
    /**
     * Defaults to INFO when the page gives no type; cleanUp restores this default rather than
     * null.
     */
    private String type = INFO;

    @Override
    protected void cleanUp(){

        super.cleanUp();

        this.cssClass = null;
        this.description = null;
        this.id = null;
        this.timeout = null;
        this.title = null;
        this.type = INFO;

    }

    @Override
    protected void customDoEndTag() throws JspException {

        // The alert script is only produced under RICH_CLIENT. The CSS added in doStartTag is
        // still contributed at every level.
        if (UILevel.RICH_CLIENT.equals(getUILevel())){

        	AlertDefinition alert = new AlertDefinition(getId(), getTitle(), getType());
        	alert.setCssClass(getCssClass());
        	alert.setDescription(getDescription());
        	// The timeout may be null when the attribute is not set, and is passed through as is.
        	alert.setTimeout(getTimeout());

        	getContributions().addContributions(getWebUIJavascriptAPI().getAPIImpl().getAlert(this, alert));

        }

    }

    @Override
  	public int doStartTag() throws JspException {

  		// The layout stylesheet is registered on the enclosing document before the body is
  		// evaluated, whatever UI level is active.
  		getDocumentTag().getContributions().addContributions( Document.getWebUIStyleProvider().getCSSLayoutStyle());

  		// The body is buffered and not written out directly.
  		return BodyTagSupport.EVAL_BODY_BUFFERED;

  	}

    /**
     * Gets the cssClass
     * @return The cssClass
     *
     */
    public String getCssClass(){

    	return this.cssClass;

    }

    /**
     * Gets the description
     * @return The description
     *
     */
    public String getDescription(){

    	return this.description;

    }

    /**
     * Gets the id
     * @return The id
     *
     */
    public String getId(){

    	return this.id;

    }

    /**
     * Gets the timeout
     * @return The timeout
     *
     */
    public Long getTimeout(){

    	return this.timeout;

    }

    /**
     * Gets the title
     * @return The title
     *
     */
    public String getTitle(){

    	return this.title;

    }


    /**
     * Gets the type
     * @return The type
     *
     */
    public String getType(){

    	return this.type;

    }

    /**
     * Sets the cssClass
     * @param cssClass The cssClass to set
     *
     */
    public void setCssClass(String cssClass){

    	this.cssClass = cssClass;

    }

    /**
     * Sets the description
     * @param description The description to set
     *
     */
    public void setDescription(String description){

    	this.description = description;

    }

    /**
     * Sets the id
     * @param id The id to set
     *
     */
    public void setId(String id){

    	this.id = id;

    }

    /**
     * Sets the timeout
     * @param timeout The timeout to set
     *
     */
    public void setTimeout(Long timeout){

    	this.timeout = timeout;

    }

    /**
     * Sets the title
     * @param title The title to set
     *
     */
    public void setTitle(String title){

    	this.title = title;

    }

    /**
     * Sets the type
     * @param type The type to set
     *
     */
    public void setType(String type){

    	this.type = type;

    }

}
