/*
 * Tag for one block inside an enclosing SideBySideContent tag. At end tag it copies its layout
 * attributes into a SideBySideBlockDefinition and renders the block's HTML through the web UI HTML
 * generator. It stores that HTML in both the tag and the definition, then adds the definition to
 * the enclosing tag, which writes it later; the block writes nothing itself. Used outside that
 * tag, it reports an error issue instead.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.dem.objects.issues.IssueType;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.SideBySideBlockDefinition;
import pt.bratevex.utils.config.ConfigurationException;

public class SideBySideBlock extends AbstractInnerDIFTag {

	private static final long serialVersionUID = -4695443609952190964L;

	private Long borderLeft = null;
	private Long borderRight = null;
	private String content = "";
	private String cssClass = "";
	private String maxWidth = null;
	private String minWidth = null;
	/**
	 * Side paddings default to 5; borders and widths start null.
	 */
	private Long paddingLeft = 5L;
	private Long paddingRight = 5L;
	private String width = null;
	
	
	@Override
	protected void cleanUp() {
		// Also clears the inherited id so a reused instance keeps no id from its last use; content
		// goes back to null.
		this.id = null;
		this.maxWidth = null;
		this.minWidth = null;
		this.width = "";
		this.borderLeft = null;
		this.borderRight = null;
		this.cssClass = "";
		this.paddingLeft = 5L;
		this.paddingRight = 5L;
		this.content = null;
		super.cleanUp();
	}	
	
	@Override
	protected void customDoEndTag() throws JspException,
			ConfigurationException, IdentityManagerException,
			UnsupportedEncodingException {
		
		// The definition is built from the tag and filled before rendering, since the generator
		// receives both.
		SideBySideBlockDefinition definition = new SideBySideBlockDefinition(this);		
		definition.setCssClass(this.cssClass);
		definition.setWidth(this.width);
		definition.setPaddingLeft(this.paddingLeft);
		definition.setPaddingRight(this.paddingRight);
		definition.setMaxWidth(this.maxWidth);
		definition.setBorderLeft(this.borderLeft);
		definition.setBorderRight(this.borderRight);
		definition.setMinWidth(this.minWidth);
		if (isInsideSideBySideContent()){			
			// Blocks reach the parent in the order their end tags run, which is their order in the
			// page.
			this.content = getWebUIHTMLGenerator().getSideBySideBlock(this, definition).toString();
			definition.setContent(this.content);			
			getSideBySideContentTag().addBlock(definition);
		}				
		else{
			// The issue is filed against this component's generated id; no block is added or
			// written.
			getStageInstance().getContext().reportIssue(getComponentGeneratedId(), IssueType.ERROR, "Must be used inside SideBySideContent tags");
		}			
	}

	public Long getBorderLeft() {
		return borderLeft;
	}

	public void setBorderLeft(Long borderLeft) {
		this.borderLeft = borderLeft;
	}

	public Long getBorderRight() {
		return borderRight;
	}

	public void setBorderRight(Long borderRight) {
		this.borderRight = borderRight;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(String maxWidth) {
		this.maxWidth = maxWidth;
	}

	public String getMinWidth() {
		return minWidth;
	}

	public void setMinWidth(String minWidth) {
		this.minWidth = minWidth;
	}

	public Long getPaddingLeft() {
		return paddingLeft;
	}

	public void setPaddingLeft(Long paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	public Long getPaddingRight() {
		return paddingRight;
	}

	public void setPaddingRight(Long paddingRight) {
		this.paddingRight = paddingRight;
	}
		
	/**
	 * Nearest enclosing SideBySideContent tag, or null when there is none; customDoEndTag looks it
	 * up twice, once through isInsideSideBySideContent.
	 */
	public SideBySideContent getSideBySideContentTag(){
		return findAncestorWithClass(SideBySideContent.class);
	}
	
	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public boolean isInsideSideBySideContent(){
		return getSideBySideContentTag() != null;
	}

}
