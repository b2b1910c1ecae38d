/*
 * JSP tag that prints an animated page background, whose markup the web UI HTML generator builds
 * from this tag and an AnimatedBackgroundDefinition made from it. Output happens only when
 * PresentationConfiguration reports page animations enabled; otherwise the tag writes nothing.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.layout;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AnimatedBackgroundDefinition;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class AnimatedBackground extends AbstractInnerDIFTag{
	/**
	 * Default background name, set at declaration and again whenever the attribute is blank at
	 * render time.
	 */
	public static final String POLYGON_RIBBONS = "polygonRibbons";
	
	private static final long serialVersionUID = 3065795055414737407L;
	
	private String background = POLYGON_RIBBONS;

	/**
	 * @see AbstractInnerDIFTag#customDoEndTag()
	 * 
	 * <br/><br/>
	 * 
	 * @see Document#getWebUIHTMLGenerator()
	 * @see WebUIHTMLGenerator#getAnimatedBackground(AnimatedBackground, pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AnimatedBackgroundDefinition)
	 */
	protected void customDoEndTag() throws JspException, ConfigurationException, IdentityManagerException, UnsupportedEncodingException {
		
		if( PresentationConfiguration.getInstance().getPageAnimations() ){
			// A blank attribute is replaced in the field itself before the definition is built, so
			// the definition and later getBackground calls both see POLYGON_RIBBONS.
			if( StringUtils.isBlank( background ) ){
				background = POLYGON_RIBBONS;
			}

			JspWriter out = pageContext.getOut();
			try {
				// The definition is built from this tag, so it reads the background value settled
				// just above.
				out.print( this.getWebUIHTMLGenerator().getAnimatedBackground( this , new AnimatedBackgroundDefinition(this) ) );
			}
			catch (IOException e) { throw new JspException( "Could not write to the page!", e ); }
		}
		
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

}
