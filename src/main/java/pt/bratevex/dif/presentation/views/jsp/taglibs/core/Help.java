package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.HelpItem;

/**
 * Registers one help item for the current stage at start and writes nothing to the page.
 */
public class Help extends AbstractInnerDIFTag {

	private static final long	serialVersionUID = 7371384497909020457L;

	/**
	 * The category in which this help falls.
	 */
	private String category;

	/**
	 * A name for this help.
	 */	
	private String description;
	
	/**
	 * A more detailed description
	 */
	private String detail;
	
	/**
	 * Has to be the id for the stage variable that supplies the name to the help
	 */
	private String id;
	
	/**
	 * The image to appear at the item
	 */
	private String image;
	
	/**
	 * A more detailed image (to show up upon zoom or other user action)
	 */
	private String largeImage;
	
	/**
	 * A url that is related to this help
	 */
	private String url;

	
	protected void customDoEndTag() throws JspException {}

	/**
	 * 
	 * @see pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag#doStartTag()
	 */
	public int doStartTag() throws JspException {
		
		HelpItem item = new HelpItem(
				getCategory(),
				getId(),
				null,
				getDescription()
		);

        // When the stage has a message for the id, that message becomes the item name; otherwise
        // the constructor's value is kept.
        String message = getStageInstance().getMessage(getId());
        if (message != null) {
            item.setName(
                    message
            );
        }

		item.setDetailDescription(
				getDetail()
		);
		
		item.setLinkURL(getUrl());
		item.setSmallImageURL(getImage());
		item.setDetailImageURL(getLargeImage());
		
		// The item is added even when id, description or other attributes are null.
		addHelpItem(item);

		return SKIP_BODY;

	}
	
	/**
	 * @return the category
	 */
	public String getCategory() {

		// Category is resolved in this order: the explicit attribute, then the enclosing form
		// component's help category, then the stage name. For example, inside a form with no help
		// category on stage "Login", the category is "Login".
		if (category == null) {

			IFormComponent	formTag = getFormComponent();
			
			if (	formTag == null )		
				return getStageInstance().getName();
			
			else {
				
				String	formTagCategory = formTag.getHelpCategory();
				
				if (formTagCategory == null)
					formTagCategory = getStageInstance().getName();
						
				return formTagCategory;
					
			}
				
		}
		else
			return this.category;
	}

	/**
	 * @return the Description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the detail
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * This method will look up the nearest enclosing form component 
	 * @return the enclosing form component, or null if there is none
	 */
	public IFormComponent getFormComponent() {
		
		// This walks up the enclosing tags and returns null when no form component encloses this
		// tag.
		return (IFormComponent)findAncestorWithClass(
				this, 
				IFormComponent.class 
		);
	
	}
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * @return the image
	 */
	public String getImage() {
		return image;
	}

	/**
	 * @return the largeImage
	 */
	public String getLargeImage() {
		return largeImage;
	}	
	
	/**
	 * A url related to this help
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	
	/**
	 * @param description the Description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * @param detail the detail to set
	 */
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param image the image to set
	 */
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * @param largeImage the largeImage to set
	 */
	public void setLargeImage(String largeImage) {
		this.largeImage = largeImage;
	}
	
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
}
