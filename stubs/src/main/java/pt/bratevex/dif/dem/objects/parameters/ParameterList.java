// Stand-in for the framework core's parameter list: parameters by id (looked up ignoring case).
package pt.bratevex.dif.dem.objects.parameters;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParameterList {

	private final Map<String, IParameter<?>> parameters = new LinkedHashMap<String, IParameter<?>>();

	public void addParameter(IParameter<?> parameter) {
		parameters.put(parameter.getId(), parameter);
	}

	public IParameter<?> getParameter(String id) {
		if (id == null)
			return null;
		IParameter<?> parameter = parameters.get(id);
		if (parameter == null)
			for (Map.Entry<String, IParameter<?>> entry : parameters.entrySet())
				if (entry.getKey().equalsIgnoreCase(id))
					return entry.getValue();
		return parameter;
	}

	public Map<String, IParameter<?>> getParameters() {
		return parameters;
	}
}
