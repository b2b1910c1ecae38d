// Stand-in for the framework core's DEM application, read from a class annotated with @ApplicationDefinition.
package pt.bratevex.dif.dem.interfaces;

import pt.bratevex.dif.dem.DEMRegistryImpl;

public class Application implements IApplication {

	private final Class<?> definitionClass;
	private final String id;
	private final String name;
	private final String providerID;

	public Application(String id, String name, String providerID, Class<?> definitionClass) {
		this.id = id;
		this.name = name;
		this.providerID = providerID;
		this.definitionClass = definitionClass;
	}

	@Override
	public String getBusinessNodeName() {
		return null;
	}

	/** The annotated class (null for an application no class declares). */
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

	@Override
	public IProvider getProvider() {
		return DEMRegistryImpl.getProvider(providerID);
	}
}
