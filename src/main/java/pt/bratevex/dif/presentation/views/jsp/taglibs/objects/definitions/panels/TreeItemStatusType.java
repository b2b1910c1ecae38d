package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

/**
 * Value indicator status of a {@linkplain TreeItemDefinition}.
 */
public enum TreeItemStatusType {
	/**
	 * Declaration order is INFO, INVALID, VALID, and ordinal() and compareTo() follow that order.
	 */
	INFO,
    INVALID,
    VALID;
}
