package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.panels;

import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;

/**
 * <p>
 * Describes a tree grid.
 * </p>
 * <p>
 * A tree grid is just like any other {@linkplain AbstractGridDefinition}
 * grid - but supports multi-level records.
 * </p>
 */
public abstract class TreeGridDefinition
		extends AbstractMultipleRecordsGridDefinition
		implements Cloneable {

	/**
	 * Abstract: concrete subclasses supply the grid behaviour, and this class only narrows the
	 * clone() return type.
	 */
	public TreeGridDefinition(String id, AbstractInnerDIFTag tag) {
		super(id, tag);
	}

	/**
	 * Cloning is not supported: always returns <code>null</code>.
	 */
	@Override
	public TreeGridDefinition clone() {
		// Callers of clone() must null-check the result, since no copy is made here.
		return null;
	}
}
