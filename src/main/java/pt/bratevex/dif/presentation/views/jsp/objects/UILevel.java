package pt.bratevex.dif.presentation.views.jsp.objects;

/**
 * List of available user interface levels
 *
 */
public enum UILevel
{
	ACCESSIBILITY,
	RICH_CLIENT,
	STATIC_HTML
}
