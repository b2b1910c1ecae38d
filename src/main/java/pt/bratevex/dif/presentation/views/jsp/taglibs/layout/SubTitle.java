package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.SubTitleDefinition;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * @docbegin SubTitle.doc
 * Adds an HTML h3 markup tag to the page.
 * 
 * The content of this tag is the
 * title.
 * 
 * Examples:
 * 
 * [code]
 * <og:subTitle inLogin="true">
   	Welcome to this example
   </og:subTitle>
   [/code]
 * docbegin SubTitle.doc
 * 
 *
 */
public class SubTitle extends AbstractInnerDIFTag {

	private static final long serialVersionUID = -6278658009703327341L;

	private String action2Text;
	private String action2URL;
	private String actionText;
	private String actionURL;
	/**
	 * Field defaults here must match the values restored in cleanUp.
	 */
	private boolean bottomBorder = false;
	
	private boolean bottomMargin = true;
	
	private String cssClass;
	private String description;
	private Integer innerLevel;
	private boolean showAction = true;
	private boolean topLargeSpace = false;
	private boolean topMargin = true;

	/**
	 * Returns HTML markup for the provided {@link SubTitleDefinition} object.<br/>
	 * If the content is blank, an empty String will be returned. 
	 * 
	 * @param def The {@link SubTitleDefinition} object holding the information to render
	 * @param language The language used to fetch the link's default title
	 * 
	 * @return String with the HTML markup
	 */
	public static String getSubTitleContent(SubTitleDefinition def, String language) {
		
		if( StringUtils.isNotBlank( def.getContent()) ){
			int headingNumber = 3;
			boolean withDescription = StringUtils.isNotBlank( def.getDescription() );
			
			if( def.getInnerLevel() != null ){
				// The heading level is 3 plus the inner level, so 1 gives h4 and 2 gives h5.
				headingNumber = headingNumber + def.getInnerLevel().intValue();
			}

			List<String>cssClasses = new ArrayList<String>();
			// formSubtitle always comes first; the other classes are appended in this order and
			// joined with single spaces.
			cssClasses.add( "formSubtitle" );
			if( !def.isTopMargin() ){
				cssClasses.add( "margintopzero paddingtop0" );
			}
			if( !def.isBottomMargin() ){
				cssClasses.add( "marginbottomzero paddingBottomZero" );
			}
			if( def.isTopLargeSpace() ){
				cssClasses.add( "margintop30" );
			}
			if( def.isBottomBorder() ){
				// The border class differs when a description paragraph follows the heading.
				cssClasses.add( withDescription? "titleBorderWithDescription" : "titleBorder" );
			}
			if( StringUtils.isNotBlank( def.getCssClass() ) ){
				cssClasses.add( def.getCssClass() );
			}
			String idAttribute = "";
			if( StringUtils.isNotBlank( def.getId() ) ){
				idAttribute = " id=\"" + def.getId() +"\"";
			}
			boolean hasLink = StringUtils.isNotBlank( def.getActionURL() );
			if( hasLink ){
				// With a link, the heading becomes inline-block so the links sit on the same line,
				// after the appended " |".
				cssClasses.add( "displayinlineblock rightPad5" );
			}
			// Example: content "Title" with default settings gives <h3
			// class="formSubtitle">Title</h3>.
			String result = "<h" + headingNumber + idAttribute + " class=\"" + CollectionUtils.listToSeparatedString(cssClasses, " ") + "\">" + def.getContent() + (hasLink ? " |" : "") + "</h" + headingNumber + ">";
			
			if( hasLink ){
				// A missing action text falls back to the localized "link" message.
				String title = StringUtils.nvl( def.getActionText(), getTagMessages( language ).get( "link" ) );
				String link = TagLibUtils.getLink( def.getActionURL(), null, title, title, null, null );
				
				// The second link appears only alongside the first; an action2URL without an
				// actionURL is ignored.
				if( StringUtils.isNotBlank( def.getAction2URL() ) ) {
					title = StringUtils.nvl( def.getAction2Text(), getTagMessages( language ).get( "link" ) );					
					link = link + " | " + TagLibUtils.getLink( def.getAction2URL(), null, title, title, null, null, true );
				}
					
				// The heading and its links are wrapped in one div, and the description follows
				// outside that div.
				result = "<div>" + result + link +"</div>";
			}
			
			// The description paragraph is placed after the heading, or after the wrapping div
			// when there are links.
			if( withDescription ){
				result = result + "<p class=\"titleDescription\">" + def.getDescription() + "</p>";
			}
			return result;
		}else{
			return "";
		}
	}

	/**
	 * @see AbstractDIFTag#cleanUp()
	 */
	protected void cleanUp() {
		// Resets the attributes to their field defaults so the next use of a reused tag starts
		// clean.
		super.cleanUp();

		this.description	= null;
		this.showAction		= true;
		this.actionText		= null;
		this.actionURL		= null;
		this.action2Text    = null;
		this.action2URL     = null;
		this.innerLevel     = null;
		this.topMargin		= true;
		this.bottomMargin	= true;
		this.bottomBorder   = false;
		this.topLargeSpace  = false;
		this.cssClass       = null;
	}

	/**
	 * @see AbstractInnerDIFTag#customDoEndTag()
	 * @see #getSubTitleContent(SubTitleDefinition, String)
	 */
	protected void customDoEndTag() throws JspException, ConfigurationException, IdentityManagerException, UnsupportedEncodingException {

		// A missing body counts as empty, and a blank body writes nothing at all.
		String content = getBodyContent() == null ? "" : this.getBodyContent().getString();
		
		if ( StringUtils.isNotBlank(content) ) {
			JspWriter out = pageContext.getOut();
			try {
				
				SubTitleDefinition def = new SubTitleDefinition();
				def.setId(getId());
				def.setContent(content);
				def.setDescription(getDescription());
				def.setTopMargin(isTopMargin());
				def.setBottomMargin(isBottomMargin());
				def.setBottomBorder(isBottomBorder());
				def.setTopLargeSpace(isTopLargeSpace());
				def.setCssClass(getCssClass());
				def.setInnerLevel(getInnerLevel());
				
				// When showAction is false, the action URLs never reach the definition, so no
				// links render even if they were set.
				if( this.isShowAction() ){
					def.setActionURL(getActionURL());
					def.setActionText(getActionText());
					def.setAction2URL(getAction2URL());
					def.setAction2Text(getAction2Text());
					
				}
				
				// The page language selects the fallback link text.
				content = getSubTitleContent( def, getLanguage() );
				
				out.println( content );
				
			}
			catch (IOException e) {
				throw new JspException(e);
			}
		}
	}

	
	public String getAction2Text() {
		return action2Text;
	}

	
	public void setAction2Text(String action2Text) {
		this.action2Text = action2Text;
	}

	
	public String getAction2URL() {
		return action2URL;
	}

	
	public void setAction2URL(String action2url) {
		action2URL = action2url;
	}

	public String getActionText() {
		return actionText;
	}

	/**
	 * docbegin setActionText.doc
	 * Text to be shown for the link to be shown next to 
	 * the subtitle text.
	 * Default is "Link"
	 * docend
	 * @param actionText
	 */
	public void setActionText(String actionText) {
		this.actionText = actionText;
	}

	public String getActionURL() {
		return actionURL;
	}

	/**
	 * docbegin setActionURL.doc
	 * URL to be linked to a link to be shown next to 
	 * the subtitle text.
	 * docend
	 * @param actionURL
	 */
	public void setActionURL(String actionURL) {
		this.actionURL = actionURL;
	}


	
	public String getCssClass() {
		return cssClass;
	}


	
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}


	
	public String getDescription() {
		return description;
	}


	
	public void setDescription(String description) {
		this.description = description;
	}


	
	public Integer getInnerLevel() {
		return innerLevel;
	}

	/**
	 * Sets the inner level of the subtitle, which means its importance.
	 * The Integer number will be added to the number 3 to compose the Hx tag used for this
	 * subtitle.<br/>
	 * For instance, if the value is 0, the Hx tag will be 3. If it is1, the Hx tag will be 4, and so on.
	 * 
	 * @param innerLevel The level of importance of the subtitle.
	 */
	public void setInnerLevel(Integer innerLevel) {
		this.innerLevel = innerLevel;
	}

	/**
	 * Is the small border, below the H tag, going to be show
	 * @return boolean
	 */
	public boolean isBottomBorder() {
		return bottomBorder;
	}

	/**
	 * Defines if a small border, below the H tag, is to be show
	 * 
	 * @param bottomBorder Default is <code>FALSE</code>
	 */
	public void setBottomBorder(boolean bottomBorder) {
		this.bottomBorder = bottomBorder;
	}

	
	/**
	 * Is the bottom margin under this subtitle going to be kept
	 * @return boolean
	 */
	public boolean isBottomMargin() {
		return bottomMargin;
	}

	/**
	 * Defines if the extra bottom margin is shown in this subtitle
	 * 
	 * @param bottomMargin Default is <code>true</code>
	 * 
	 */
	public void setBottomMargin(boolean bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	
	public boolean isShowAction() {
		return showAction;
	}

	/**
	 * Allows providing a link to be shown next to the subtitle.
	 * docend
	 * @param showAction
	 */
	public void setShowAction(boolean showAction) {
		this.showAction = showAction;
	}


	
	/**
	 * Is the top margin extra large?
	 */
	public boolean isTopLargeSpace() {
		return topLargeSpace;
	}

	/**
	 * Adds a extra large top margin
	 * @param topLargeSpace Default is <code>false</code>
	 */
	public void setTopLargeSpace(boolean topLargeSpace) {
		this.topLargeSpace = topLargeSpace;
	}

	public boolean isTopMargin() {
		return topMargin;
	}

	/**
	 * Defines if the top margin is kept; <code>false</code> removes it
	 * @param topMargin Default is <code>true</code>
	 * 
	 */
	public void setTopMargin(boolean topMargin) {
		this.topMargin = topMargin;
	}

}
