/*
 * Tag that includes its body only when the current stage is not read-only.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.security;

public class IfStageNotReadonly extends AbstractIfStageReadonly {

	private static final long	serialVersionUID	= 998522341038827587L;

	@Override
	protected boolean mustBeReadonly() {
		return false;
	}
}
