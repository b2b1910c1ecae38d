package pt.bratevex.dif.presentation.views.jsp.objects;

/**
 * Different types of ContentEditor presentation
 *
 */
public enum ContentEditorPresentationType
{
	EDIT,
	PREVIEW
}
