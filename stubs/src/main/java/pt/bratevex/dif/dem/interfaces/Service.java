// Stand-in for the framework core's DEM service, read from a class annotated with @ServiceDefinition.
package pt.bratevex.dif.dem.interfaces;

import pt.bratevex.dif.dem.DEMRegistryImpl;

public class Service implements IService {

	private final String applicationID;
	private final Class<?> definitionClass;
	private final String id;
	private final String name;

	public Service(String id, String name, String applicationID, Class<?> definitionClass) {
		this.id = id;
		this.name = name;
		this.applicationID = applicationID;
		this.definitionClass = definitionClass;
	}

	@Override
	public IApplication getApplication() {
		return DEMRegistryImpl.getApplicationOrDefault(applicationID);
	}

	@Override
	public String getBusinessNodeName() {
		return null;
	}

	/** The annotated class (null for a service no class declares). */
	public Class<?> getDefinitionClass() {
		return definitionClass;
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}
}
