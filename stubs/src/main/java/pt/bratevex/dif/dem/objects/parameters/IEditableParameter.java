// Stand-in for the framework core's editable stage parameter (settings changed at runtime by the tags).
package pt.bratevex.dif.dem.objects.parameters;

public interface IEditableParameter<T> extends IParameter<T> {

	void setParameterContext(ParameterContext parameterContext);

	void setParameterScope(ParameterScope parameterScope);

	void setRequired(boolean required);
}
