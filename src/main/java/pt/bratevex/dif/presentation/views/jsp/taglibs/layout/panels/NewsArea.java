/*
 * Collects news-area settings from tag attributes and, at end tag, hands them to the web UI HTML
 * generator and writes its output. Setters fill the fields while the tag is processed, and
 * customDoEndTag copies every field into a fresh NewsAreaDefinition. cleanUp restores the initial
 * values so a reused tag instance does not carry over attributes from its last use. The numeric
 * limits come from the NewsConfiguration singleton rather than constants.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.presentation.config.NewsConfiguration;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.NewsAreaDefinition;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.config.ConfigurationException;

public class NewsArea extends AbstractInnerDIFTag {

	private static final long serialVersionUID = -836550075122147798L;
	/**
	 * Record field names passed to the definition; these defaults apply unless the page sets other
	 * names.
	 */
	private String titleFieldName = "title";
	private String bodyFieldName = "body";
	private String descriptionFieldName = "description";
	private String urlFieldName = "url";
	private String dateFieldName = "publishDate";
	private String imageFieldName = "imageDocumentId";	
	/**
	 * Read from NewsConfiguration when the tag is created and again on each cleanUp, so a reset
	 * takes the configured value current at that moment.
	 */
	private Long maxHeadlines                       = NewsConfiguration.getInstance().getMaxHeadlines();
	private Long maxNews                            = NewsConfiguration.getInstance().getMaxNews();
	private Long minHeight                          = NewsConfiguration.getInstance().getMinHeight();
	private String newsTitle = null;
	private Boolean miniLayout = false;
	private Boolean noImages = false;
    private Boolean noHeadlines = false;
	/**
	 * Both queries start as null and are handed to the definition unchanged.
	 */
	private Query<IBeanAttributes> queryHeadlines = null;
	private Query<IBeanAttributes> queryNews = null;	
	/**
	 * The show flags default to true while the no flags default to false; each is passed to the
	 * definition separately, so setting one does not change its counterpart.
	 */
	private Boolean showHeadlines = true;
	private Boolean showNews = true;
	
	@Override
	protected void cleanUp() {
		titleFieldName = "title";
		bodyFieldName = "body";
		descriptionFieldName = "description";
		urlFieldName = "url";
		dateFieldName = "publishDate";
		imageFieldName = "imageDocumentId";		
		maxHeadlines                       = NewsConfiguration.getInstance().getMaxHeadlines();
		maxNews                            = NewsConfiguration.getInstance().getMaxNews();
		minHeight                          = NewsConfiguration.getInstance().getMinHeight();
		newsTitle = null;
		miniLayout = false;
		noImages = false;
		noHeadlines = false;
		queryHeadlines = null;
		queryNews = null;
		showHeadlines = true;
		showNews = true;
	    super.cleanUp();
	}
	
	@Override
	protected void customDoEndTag()	throws JspException, ConfigurationException, IdentityManagerException, UnsupportedEncodingException {
		try {
		    // A new definition is built on each end tag, so nothing is shared between renders of
		    // the same instance.
		    NewsAreaDefinition definition = new NewsAreaDefinition();

		    definition.setTitleFieldName(titleFieldName);
		    definition.setBodyFieldName(bodyFieldName);
		    definition.setDescriptionFieldName(descriptionFieldName);
		    definition.setUrlFieldName(urlFieldName);
	        definition.setDateFieldName(dateFieldName);
	        definition.setImageFieldName(imageFieldName);	    
		    
	        definition.setQueryHeadlines(queryHeadlines);
	        definition.setQueryNews(queryNews);	
	        
	        definition.setShowHeadlines(showHeadlines);
	        
		    definition.setMaxHeadlines(maxHeadlines);
	        definition.setMaxNews(maxNews);
		    definition.setMinHeight(minHeight);

	        definition.setNewsTitle(newsTitle);
		    definition.setMiniLayout(miniLayout);
		    definition.setNoImages(noImages);
            definition.setNoHeadlines(noHeadlines);
		    
            definition.setShowNews(showNews);
            
            JspWriter out = this.pageContext.getOut();
            		    		   			
			// The generator receives the tag, the page context and the definition; its result is
			// written followed by a line break.
			out.println(getWebUIHTMLGenerator().getNewsArea(this, pageContext, definition).toString());
		} catch (IOException e) {
			throw new JspException(e);
		} catch (DataSetException e) {
			throw new JspException(e);
		}
	}
	
	/**
	 * The accessors below back the tag attributes; values set through them take effect at the next
	 * customDoEndTag and last until cleanUp.
	 */
	public String getBodyFieldName() {
		return bodyFieldName;
	}

	public void setBodyFieldName(String bodyFieldName) {
		this.bodyFieldName = bodyFieldName;
	}

	public String getDateFieldName() {
		return dateFieldName;
	}

	public void setDateFieldName(String dateFieldName) {
		this.dateFieldName = dateFieldName;
	}

	public String getDescriptionFieldName() {
		return descriptionFieldName;
	}

	public void setDescriptionFieldName(String descriptionFieldName) {
		this.descriptionFieldName = descriptionFieldName;
	}

	public String getImageFieldName() {
		return imageFieldName;
	}

	public void setImageFieldName(String imageFieldName) {
		this.imageFieldName = imageFieldName;
	}

	/**
	 * A limit set to null is passed to the definition as null; no default is substituted here.
	 */
	public Long getMaxHeadlines() {
		return maxHeadlines;
	}

	public void setMaxHeadlines(Long maxHeadlines) {
		this.maxHeadlines = maxHeadlines;
	}

	public Long getMaxNews() {
		return maxNews;
	}

	public void setMaxNews(Long maxNews) {
		this.maxNews = maxNews;
	}

	public Long getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(Long minHeight) {
		this.minHeight = minHeight;
	}

	public Boolean getMiniLayout() {
		return miniLayout;
	}

	public void setMiniLayout(Boolean miniLayout) {
		this.miniLayout = miniLayout;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public Boolean getNoHeadlines() {
        return noHeadlines;
    }

    public void setNoHeadlines(Boolean noHeadlines) {
        this.noHeadlines = noHeadlines;
    }

	public Boolean getNoImages() {
        return noImages;
    }

    public void setNoImages(Boolean noImages) {
        this.noImages = noImages;
    }

    /**
     * These take Query objects, not text, and the tag passes them on without running them itself.
     */
    public Query<IBeanAttributes> getQueryHeadlines() {
		return queryHeadlines;
	}

	public void setQueryHeadlines(Query<IBeanAttributes> queryHeadlines) {
		this.queryHeadlines = queryHeadlines;
	}

	public Query<IBeanAttributes> getQueryNews() {
		return queryNews;
	}

	public void setQueryNews(Query<IBeanAttributes> queryNews) {
		this.queryNews = queryNews;
	}

	public Boolean getShowHeadlines() {
        return showHeadlines;
    }

    public void setShowHeadlines(Boolean showHeadlines) {
        this.showHeadlines = showHeadlines;
    }

    public Boolean getShowNews() {
        return showNews;
    }

    public void setShowNews(Boolean showNews) {
        this.showNews = showNews;
    }

    public String getTitleFieldName() {
		return titleFieldName;
	}

	public void setTitleFieldName(String titleFieldName) {
		this.titleFieldName = titleFieldName;
	}

	public String getUrlFieldName() {
		return urlFieldName;
	}

	public void setUrlFieldName(String urlFieldName) {
		this.urlFieldName = urlFieldName;
	}


}
