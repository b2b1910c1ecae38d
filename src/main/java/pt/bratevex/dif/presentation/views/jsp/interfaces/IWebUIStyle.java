package pt.bratevex.dif.presentation.views.jsp.interfaces;

import java.util.List;

import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;

/**
 * <p>
 * Public interface that defines all WebUI related CSS procedures.
 * </p>
 * 
 */
public interface IWebUIStyle {

	/**
	 * <p>
	 * Adds an application-specific CSS contribution to include
	 * </p>
	 * 
	 * @param cssContribution the application-specific CSS contribution
	 */
	public abstract void addApplicationSpecificCSS(CSSDocumentContribution cssContribution);

	/**
	 * <p>
	 * Returns the application-specific CSS contributions to include
	 * </p>
	 */
	public abstract List<CSSDocumentContribution> getApplicationSpecificCSS();

	/**
	 * Return a CSS style block for the generic core components.
	 */
	public List<IDocumentContribution> getCSSCoreComponentsStyle();

	/**
	 * Return a CSS style block for forms
	 */
	public List<IDocumentContribution> getCSSFormStyle();

	/**
	 * Return a CSS style block for grid
	 */
	public List<IDocumentContribution> getCSSGridStyle();

	/**
	 * Return a CSS style block for the help framework-delivered popups
	 */
	public List<IDocumentContribution> getCSSHelpStyle();

	/**
	 * Return a CSS style block for the default DIF layout
	 */
	public List<IDocumentContribution> getCSSLayoutStyle();

}
