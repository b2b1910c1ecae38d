/*
 * Tag that includes its body only when the current stage is read-only.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.security;

public class IfStageReadonly extends AbstractIfStageReadonly {

	private static final long	serialVersionUID	= -5155435473074197576L;

	@Override
	protected boolean mustBeReadonly() {
		return true;
	}
}
