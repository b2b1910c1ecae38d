package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

/**
 * What each line of a combo box list shows: the value, the description, or both. Compared by name with the
 * listContent attribute.
 */
public enum ListContent {
	DESCRIPTION,
	VALUE,
	VALUE_DESCRIPTION
}
