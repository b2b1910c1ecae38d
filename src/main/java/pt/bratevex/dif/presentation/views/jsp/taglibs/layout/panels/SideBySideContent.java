/*
 * Container tag that gathers the block definitions its nested SideBySideBlock tags add through
 * addBlock during their own end tags. At its end tag it passes its id, CSS class, single-line flag
 * and the gathered list to the web UI HTML generator and writes the result. Because nested tags
 * finish first, the list is complete when customDoEndTag runs.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.SideBySideBlockDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels.SideBySideContentDefinition;
import pt.bratevex.utils.config.ConfigurationException;

public class SideBySideContent extends AbstractInnerDIFTag {

	private static final long serialVersionUID = -4695443609952190964L;

	private String cssClass = ""; 
	private ArrayList<SideBySideBlockDefinition> sideBySideBlockDefinitions = new ArrayList<SideBySideBlockDefinition>();
	private Boolean singleLineContent = false;
	
	/**
	 * Appends in call order; duplicates are kept.
	 */
	public void addBlock(SideBySideBlockDefinition block){
		this.sideBySideBlockDefinitions.add(block);
	}	
	
	@Override
	protected void cleanUp() {
		this.cssClass = "";
		// A new list rather than clear(), so the list handed to the last definition is not
		// emptied.
		this.sideBySideBlockDefinitions = new ArrayList<SideBySideBlockDefinition>();
		this.singleLineContent = false;
		super.cleanUp();
	}
	
	@Override
	protected void customDoEndTag() throws JspException, ConfigurationException,
			IdentityManagerException, UnsupportedEncodingException {
						
		try {			
			SideBySideContentDefinition definition = new SideBySideContentDefinition(this.id);
			definition.setCssClass(this.cssClass);
			definition.setSingleLineContent(this.singleLineContent);
			// The list itself is passed, not a copy.
			definition.setSideBySideBlockDefinitions(this.sideBySideBlockDefinitions);						
			
			JspWriter out = this.pageContext.getOut();
			
			out.println(getWebUIHTMLGenerator().getSideBySideContent(this, definition).toString());						
			
		} catch (IOException e) {
			// IO and data set failures are rethrown as JspException.
			throw new JspException(e);
		} catch (DataSetException e) {
			throw new JspException(e);
		}
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public ArrayList<SideBySideBlockDefinition> getSideBySideBlockDefinitions() {
		return sideBySideBlockDefinitions;
	}

	/**
	 * Replaces the whole list; blocks added before this call are dropped from rendering.
	 */
	public void setSideBySideBlockDefinitions(
			ArrayList<SideBySideBlockDefinition> sideBySideBlockDefinitions) {
		this.sideBySideBlockDefinitions = sideBySideBlockDefinitions;
	}

	public Boolean getSingleLineContent() {
		return singleLineContent;
	}

	public void setSingleLineContent(Boolean singleLineContent) {
		this.singleLineContent = singleLineContent;
	}		

}
