// Stand-in for the framework core's "maxfilesize" constraint: an uploaded document has at most maxSize MB
// (checked on the server; the browser cannot see the size of the chosen file name).
package pt.bratevex.dif.dem.objects.parameters.constraints.impl;

import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;

public class ParameterConstraintMaxFileSizeImpl extends AbstractParameterConstraint {

	private final Integer maxSize;

	public ParameterConstraintMaxFileSizeImpl(Integer maxSize) {
		super("maxfilesize", String.valueOf(maxSize));
		this.maxSize = maxSize;
	}

	@Override
	public String getJavaScriptValidationCondition(Object inputDefinition) {
		return "true";
	}

	public Integer getMaxSize() {
		return maxSize;
	}

	@Override
	public boolean validate(Object value) {
		if (value instanceof DocumentRepositoryEntry && ((DocumentRepositoryEntry) value).getBytes() != null)
			return ((DocumentRepositoryEntry) value).getBytes().length <= maxSize * 1024L * 1024L;
		return true;
	}
}
