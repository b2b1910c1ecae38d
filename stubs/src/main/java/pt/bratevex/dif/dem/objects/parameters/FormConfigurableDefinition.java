// Stand-in for the framework core's form configurable settings of a parameter (what a user may customize).
package pt.bratevex.dif.dem.objects.parameters;

public class FormConfigurableDefinition {

	private final Boolean canEditMandatory;
	private final Boolean canEditReadOnly;
	private final Boolean canEditText;

	public FormConfigurableDefinition(Boolean canEditMandatory, Boolean canEditReadOnly, Boolean canEditText) {
		this.canEditMandatory = canEditMandatory;
		this.canEditReadOnly = canEditReadOnly;
		this.canEditText = canEditText;
	}

	public Boolean isCanEditMandatory() {
		return canEditMandatory;
	}

	public Boolean isCanEditReadOnly() {
		return canEditReadOnly;
	}

	public Boolean isCanEditText() {
		return canEditText;
	}
}
