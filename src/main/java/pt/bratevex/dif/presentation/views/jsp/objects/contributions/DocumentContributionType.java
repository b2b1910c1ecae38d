package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

/**
 * Enumerated type for document contribution types
 *
 */
public enum DocumentContributionType {

	/**
	 * CSSDocumentContribution.getType picks among the CSS values from its file name and media.
	 */
	CSS_ENTRY, CSS_FILE, CSS_PRINT_FILE, JS_FILE, JS_SCRIPTLET, META_TAG;
}
