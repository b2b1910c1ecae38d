package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

/**
 * Allows to tell where the JavaScript should be rendered
 *
 */
public enum ScriptletScope {

	/**
	 * HEAD and BEFORE_SCRIPT_FILES_LOAD render in the header, ON_LOAD and PAGE_END in the footer.
	 */
	HEAD,
	ON_LOAD,
	PAGE_END,
	BEFORE_SCRIPT_FILES_LOAD;

}
