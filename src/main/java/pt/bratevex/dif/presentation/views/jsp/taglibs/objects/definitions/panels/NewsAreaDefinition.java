package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Settings for a news area panel. The queries supply the rows. The *FieldName properties name the
 * row attributes to read for title, body, date, image, url and description.
 */
public class NewsAreaDefinition {

	private	String						bodyFieldName;
	
	private	String						dateFieldName;
	
	private	String						descriptionFieldName;
	
	private	String						imageFieldName;
	
	/**
	 * Limits and height are stored as given, with no range or null checks. Null means no value was
	 * set.
	 */
	private	Long						maxHeadlines;
	
	private	Long						maxNews;
	
	private	Long						minHeight;
	
	/**
	 * Boxed flags. Their defaults hold only until a setter runs, and the setters accept null.
	 */
	private	Boolean						miniLayout				= false;
	
	private	String						newsTitle;
	
	/**
	 * Starts true while showHeadlines also starts true. This class stores the two flags
	 * independently and does not reconcile them.
	 */
	private	Boolean						noHeadlines				= true;
	
	private	Boolean						noImages				= false;
	
	/**
	 * Both queries stay null until set. Nothing here requires them before the getters are called.
	 */
	private	Query<IBeanAttributes>		queryHeadlines			= null;
	
	private	Query<IBeanAttributes>		queryNews				= null;
	
	private	Boolean						showHeadlines			= true;
	
	private	Boolean						showNews				= true;
	
	/**
	 * Only the title attribute has a default name. The other field names stay null until set.
	 */
	private	String						titleFieldName			= "title";
	
	private	String						urlFieldName;
	
	

	/**
	 * @return the bodyFieldName
	 */
	public String getBodyFieldName() {
	
		return bodyFieldName;
	}
	
	/**
	 * @return the dateFieldName
	 */
	public String getDateFieldName() {
	
		return dateFieldName;
	}
	
	/**
	 * @return the descriptionFieldName
	 */
	public String getDescriptionFieldName() {
	
		return descriptionFieldName;
	}
	
	/**
	 * @return the imageFieldName
	 */
	public String getImageFieldName() {
	
		return imageFieldName;
	}
	
	/**
	 * @return the maxHeadlines
	 */
	public Long getMaxHeadlines() {
	
		return maxHeadlines;
	}
	
	/**
	 * @return the maxNews
	 */
	public Long getMaxNews() {
	
		return maxNews;
	}
	
	/**
	 * @return the minHeight
	 */
	public Long getMinHeight() {
	
		return minHeight;
	}
	
	/**
	 * @return the miniLayout
	 */
	public Boolean getMiniLayout() {
	
		return miniLayout;
	}
	
	/**
	 * @return the newsTitle
	 */
	public String getNewsTitle() {
	
		return newsTitle;
	}
	
	/**
	 * @return the noHeadlines
	 */
	public Boolean getNoHeadlines() {
	
		return noHeadlines;
	}
	
	/**
	 * @return the noImages
	 */
	public Boolean getNoImages() {
	
		return noImages;
	}
	
	/**
	 * @return the queryHeadlines
	 */
	public Query<IBeanAttributes> getQueryHeadlines() {
	
		return queryHeadlines;
	}
	
	/**
	 * @return the queryNews
	 */
	public Query<IBeanAttributes> getQueryNews() {
	
		return queryNews;
	}
	
	/**
	 * @return the showHeadlines
	 */
	public Boolean getShowHeadlines() {
	
		return showHeadlines;
	}
	
	/**
	 * @return the showNews
	 */
	public Boolean getShowNews() {
	
		return showNews;
	}
	
	/**
	 * @return the titleFieldName
	 */
	public String getTitleFieldName() {
	
		return titleFieldName;
	}
	
	/**
	 * @return the urlFieldName
	 */
	public String getUrlFieldName() {
	
		return urlFieldName;
	}
	
	/**
	 * @param bodyFieldName the bodyFieldName to set
	 */
	public void setBodyFieldName(String bodyFieldName) {
	
		this.bodyFieldName = bodyFieldName;
	}
	
	/**
	 * @param dateFieldName the dateFieldName to set
	 */
	public void setDateFieldName(String dateFieldName) {
	
		this.dateFieldName = dateFieldName;
	}
	
	/**
	 * @param descriptionFieldName the descriptionFieldName to set
	 */
	public void setDescriptionFieldName(String descriptionFieldName) {
	
		this.descriptionFieldName = descriptionFieldName;
	}
	
	/**
	 * @param imageFieldName the imageFieldName to set
	 */
	public void setImageFieldName(String imageFieldName) {
	
		this.imageFieldName = imageFieldName;
	}
	
	/**
	 * @param maxHeadlines the maxHeadlines to set
	 */
	public void setMaxHeadlines(Long maxHeadlines) {
	
		this.maxHeadlines = maxHeadlines;
	}
	
	/**
	 * @param maxNews the maxNews to set
	 */
	public void setMaxNews(Long maxNews) {
	
		this.maxNews = maxNews;
	}
	
	/**
	 * @param minHeight the minHeight to set
	 */
	public void setMinHeight(Long minHeight) {
	
		this.minHeight = minHeight;
	}
	
	/**
	 * @param miniLayout the miniLayout to set
	 */
	public void setMiniLayout(Boolean miniLayout) {
	
		this.miniLayout = miniLayout;
	}
	
	/**
	 * @param newsTitle the newsTitle to set
	 */
	public void setNewsTitle(String newsTitle) {
	
		this.newsTitle = newsTitle;
	}
	
	/**
	 * @param noHeadlines the noHeadlines to set
	 */
	public void setNoHeadlines(Boolean noHeadlines) {
	
		this.noHeadlines = noHeadlines;
	}
	
	/**
	 * @param noImages the noImages to set
	 */
	public void setNoImages(Boolean noImages) {
	
		this.noImages = noImages;
	}
	
	/**
	 * @param queryHeadlines the queryHeadlines to set
	 */
	public void setQueryHeadlines(Query<IBeanAttributes> queryHeadlines) {
	
		this.queryHeadlines = queryHeadlines;
	}
	
	/**
	 * @param queryNews the queryNews to set
	 */
	public void setQueryNews(Query<IBeanAttributes> queryNews) {
	
		this.queryNews = queryNews;
	}
	
	/**
	 * @param showHeadlines the showHeadlines to set
	 */
	public void setShowHeadlines(Boolean showHeadlines) {
	
		this.showHeadlines = showHeadlines;
	}
	
	/**
	 * @param showNews the showNews to set
	 */
	public void setShowNews(Boolean showNews) {
	
		this.showNews = showNews;
	}
	
	/**
	 * @param titleFieldName the titleFieldName to set
	 */
	public void setTitleFieldName(String titleFieldName) {
	
		this.titleFieldName = titleFieldName;
	}
	
	/**
	 * @param urlFieldName the urlFieldName to set
	 */
	public void setUrlFieldName(String urlFieldName) {
	
		this.urlFieldName = urlFieldName;
	}

}
