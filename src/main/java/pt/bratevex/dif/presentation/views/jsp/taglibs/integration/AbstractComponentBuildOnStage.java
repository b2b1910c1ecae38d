package pt.bratevex.dif.presentation.views.jsp.taglibs.integration;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Grid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ComponentStageDefinition;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Generic class for rendering a Component associated with a {@link Stage}.
 * <p>
 * This should be constructed through a {@link StageToCall} object.
 * 
 */
public abstract class AbstractComponentBuildOnStage extends AbstractInnerDIFTag {

	

	private static final long serialVersionUID = -219668257753714237L;
	
	/**
	 * Records that the ancestor search already ran, so a null gridTag is not searched for again.
	 */
	private boolean gridSearched = false;

	private Grid gridTag;

	/**
	 * Construct a new {@link StageToCall} object based on this class. Returning
	 * <code>null</code> is considered an error condition. Any issues, e.g. a
	 * null value being added as a parameter should LOGGED but skipped, not
	 * returned null.
	 * 
	 */
	protected abstract StageToCall buildDefinition();
	
	/**
	 * Clears the cached lookup so a reused instance searches again from its new position in the
	 * page.
	 */
	protected void cleanUp() {
		super.cleanUp();
		this.gridSearched = false;
		this.gridTag = null;
	}

	protected void customDoEndTag() throws JspException, ConfigurationException, IdentityManagerException, UnsupportedEncodingException {

		// buildDefinition must not return null, or this line throws NullPointerException. Encoding
		// the parameters may throw UnsupportedEncodingException.
		ComponentStageDefinition definition = this.buildDefinition().toComponentDefinition();

		// Inside a Grid, the grid takes the definition and renders it. Otherwise the component is
		// written straight to the page.
		if (this.getGridTag() != null) {
			this.getGridTag().addComponentStageToRender(definition);
		}
		else {

			JspWriter out = pageContext.getOut();

			try {
				out.println(AbstractInnerDIFTag.getWebUIHTMLGenerator().getComponentStage(pageContext, this, definition));
			}
			catch (IOException exception) {
				throw new JspException("Could not write to the page!", exception);
			}
		}
	}
	
	public Grid getGridTag() {
		
		// The ancestor search runs at most once per use of the tag, even when no Grid encloses it.
		if (this.gridTag == null && !this.gridSearched) {
			this.gridTag = (Grid) this.findAncestorWithClass(this, Grid.class);
			this.gridSearched = true;
		}
		
		return this.gridTag;
	}
	
	

}
