package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import java.io.IOException;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import pt.bratevex.dif.presentation.config.PresentationConfiguration;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.utils.common.StringUtils;

/**
 * Renders the link that switches between the responsive (mobile) and the desktop UI modes
 */
public class ResponsiveUIModeSelector extends AbstractInnerDIFTag {

	/**
	 * serialization id
	 */
	private static final long serialVersionUID = -8229715118283982543L;
	
	/**
	 * The class that will be rendered into the HTML
	 */
	private String cssClass;

	@Override
	protected void customDoEndTag() throws JspException {
		// Nothing to do here for the moment
	}

	@Override
	public int doStartTag() throws JspException {
		// Only shows if responsive UI is enabled or a mode was selected in the session
		boolean hasModeSelectedInSession = getDIFSession().getAttribute("responsive_ui_mode") != null;
		// The selector is shown only when the configuration enables the responsive UI or the
		// session already holds a chosen mode.
		if ((hasModeSelectedInSession) || PresentationConfiguration.getInstance().getResponsiveUI()){
			// Loads the tag messages
			Map<String, String> messages = getTagMessages();
			// Generate the entire HTML
			JspWriter out = pageContext.getOut();
			String cssClass = getCssClass();
			if (hasModeSelectedInSession){
				// For example, "bar" becomes "bar responsiveModeSelected".
				cssClass = (cssClass == null ? "" : cssClass + " ") + "responsiveModeSelected";
			}
			try{
				if (StringUtils.isNotBlank(cssClass)){
					out.print("<div class=\""+cssClass+"\">");
				}
				Object modeParameterInSession = getDIFSession().getAttribute("responsive_ui_mode");
				// Boolean(String) is true only for "true", ignoring case, so any other stored
				// value counts as desktop mode forced.
				boolean isDesktopModeForced = (modeParameterInSession == null ? false : !(new Boolean(StringUtils.toStringOrNull(modeParameterInSession))));
				out.print("<a " + getTabIndexAttribute() + " href=\"" + getHttpControllerConfig().getListenerName() + "?stage=" + getMainResponse().getStageInstance().getID() + "&" + "responsive_ui_mode" + "=");
					// The link always offers the opposite mode: mobile (true) when desktop is
					// forced, desktop (false) otherwise.
					if (isDesktopModeForced){
						out.print("true\">" + messages.get("mobileMode") + "</a>");
					} else {
						out.print("false\">" + messages.get("desktopMode") + "</a>");
					}
				if (StringUtils.isNotBlank(cssClass)){
					out.println("</div>");
				}else{
					out.println();
				}
			} catch (IOException exception) {
				throw new JspException("Could not write to the page!", exception);
			}
		}
		return Tag.SKIP_BODY;
	}

	/**
	 * @return the cssClass
	 */
	public String getCssClass() {
		return cssClass;
	}

	/**
	 * @param cssClass the cssClass to set
	 */
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

}
