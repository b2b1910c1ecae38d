package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

import java.util.List;

import pt.bratevex.dif.utils.IObjectFormatter;
import pt.bratevex.dif.utils.ObjectFormatter;

/**
 * Help entry. Category, id, name and short description come through the constructor; the detail
 * text, link and image URLs come only through setters.
 */
public class HelpItem implements IObjectFormatter {

	private String category;
	private String detailDescription;
	private String detailImageURL;
	private String id;
	private String linkURL;
	private String name;
	private String shortDescription;
	private String smallImageURL;

	public HelpItem(String category, String id, String name, String shortDescription) {
        this.category         = category;   
		this.id               = id;
		this.name             = name;
		this.shortDescription = shortDescription;
	}
	
	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * @return the detailDescription
	 */
	public String getDetailDescription() {
		return detailDescription;
	}

	/**
	 * @param detailDescription the detailDescription to set
	 */
	public void setDetailDescription(String detailDescription) {
		this.detailDescription = detailDescription;
	}

	/**
	 * @return the detailImageURL
	 */
	public String getDetailImageURL() {
		return detailImageURL;
	}

	/**
	 * @param detailImageURL the detailImageURL to set
	 */
	public void setDetailImageURL(String detailImageURL) {
		this.detailImageURL = detailImageURL;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the linkURL
	 */
	public String getLinkURL() {
		return linkURL;
	}

	/**
	 * @param linkURL the linkURL to set
	 */
	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the shortDescription
	 */
	public String getShortDescription() {
		return shortDescription;
	}

	/**
	 * @param shortDescription the shortDescription to set
	 */
	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	/**
	 * @return the smallImageURL
	 */
	public String getSmallImageURL() {
		return smallImageURL;
	}

	/**
	 * @param smallImageURL the smallImageURL to set
	 */
	public void setSmallImageURL(String smallImageURL) {
		this.smallImageURL = smallImageURL;
	}

	/**
	 * The first four entries are always written, even when null. The four optional ones are
	 * skipped while unset. Changing a label string changes the formatted output.
	 */
	@Override
	public ObjectFormatter toObjectFormatter(ObjectFormatter.Format format,List<Object> dumpedObjects) {
		
		ObjectFormatter formatter = new ObjectFormatter(format,dumpedObjects);
		
		formatter.addItem("id"                  , id);
		formatter.addItem("Name"                , name);
		formatter.addItem("Category"            , category);
		formatter.addItem("Short Description"   , shortDescription);
		formatter.addItemIfNotNull("Detail Description" , detailDescription);
		formatter.addItemIfNotNull("Link URL"           , linkURL);
		formatter.addItemIfNotNull("Small Image URL"    , smallImageURL);
		formatter.addItemIfNotNull("Detail Image URL"   , detailImageURL);
		
		return formatter;
	}
	
	/**
	 * Returns the text formatted version of the object
	 */
	@Override
	public String toString() {
		// Passes null as the dumped-objects list.
		return this.toObjectFormatter(ObjectFormatter.Format.TEXT, null).getFormatedObject();
	}
}
