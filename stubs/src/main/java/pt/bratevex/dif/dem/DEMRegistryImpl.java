// Stand-in for the framework core's DEM registry: the applications, services and stages, read from their
// annotated classes. The classes listed in dif-core.properties (key DEMRegistryImpl.entities, comma list) are
// registered on first use; more are added with register(Class). Ids are kept in lower case and looked up
// ignoring case.
package pt.bratevex.dif.dem;

import java.util.Collections;
import java.util.Map;

import pt.bratevex.dif.dem.annotations.entities.ApplicationDefinition;
import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.interfaces.Application;
import pt.bratevex.dif.dem.interfaces.IApplication;
import pt.bratevex.dif.dem.interfaces.IProvider;
import pt.bratevex.dif.dem.interfaces.IService;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.interfaces.Provider;
import pt.bratevex.dif.dem.interfaces.Service;
import pt.bratevex.dif.dem.interfaces.Stage;
import pt.bratevex.dif.startup.DIFCoreProperties;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

public class DEMRegistryImpl {

	private static final String DEFAULT_ENTITIES = "pt.bratevex.dif.presentation.entities.system.SystemApplication,"
			+ "pt.bratevex.dif.presentation.entities.system.dataprovider.DataProviderService,"
			+ "pt.bratevex.dif.presentation.entities.system.dataprovider.DataProvider";

	private static final Map<String, IApplication> APPLICATIONS = Collections.synchronizedMap(new CaseInsensitiveHashMap<IApplication>());
	private static final Map<String, IProvider> PROVIDERS = Collections.synchronizedMap(new CaseInsensitiveHashMap<IProvider>());
	private static final Map<String, IService> SERVICES = Collections.synchronizedMap(new CaseInsensitiveHashMap<IService>());
	private static final Map<String, IStage> STAGES = Collections.synchronizedMap(new CaseInsensitiveHashMap<IStage>());

	private static boolean loaded = false;

	private static synchronized void load() {
		if (loaded)
			return;
		loaded = true;
		for (String className : DIFCoreProperties.get("DEMRegistryImpl.entities", DEFAULT_ENTITIES).split(",")) {
			if (className.trim().isEmpty())
				continue;
			try {
				register(Class.forName(className.trim(), true, Thread.currentThread().getContextClassLoader() != null
						? Thread.currentThread().getContextClassLoader() : DEMRegistryImpl.class.getClassLoader()));
			} catch (ClassNotFoundException | LinkageError e) {
				System.err.println("DEM registry: cannot load entity class " + className.trim() + ": " + e);
			}
		}
	}

	private static String idOf(String id, Class<?> clazz) {
		return (id == null || id.trim().isEmpty() ? clazz.getSimpleName() : id.trim()).toLowerCase();
	}

	public static IApplication getApplication(String id) {
		load();
		return id == null ? null : APPLICATIONS.get(id.toLowerCase());
	}

	/** The registered application, or one made for the id (not registered; id "application" when none is given). */
	public static IApplication getApplicationOrDefault(String id) {
		IApplication application = getApplication(id);
		String applicationID = id == null || id.trim().isEmpty() ? "application" : id.trim().toLowerCase();
		return application != null ? application : new Application(applicationID, applicationID, null, null);
	}

	/** The provider of the id (providers have no declaration: one is made and kept per id). */
	public static IProvider getProvider(String id) {
		String key = id == null || id.trim().isEmpty() ? "dif" : id.trim().toLowerCase();
		synchronized (PROVIDERS) {
			IProvider provider = PROVIDERS.get(key);
			if (provider == null) {
				provider = new Provider(key);
				PROVIDERS.put(key, provider);
			}
			return provider;
		}
	}

	public static IService getService(String id) {
		load();
		return id == null ? null : SERVICES.get(id.toLowerCase());
	}

	/** The registered service, or one made for the id (not registered). */
	public static IService getServiceOrDefault(String id) {
		IService service = getService(id);
		return service != null ? service : new Service(id, id, null, null);
	}

	public static IStage getStage(String id) {
		return id == null ? null : getStages().get(id.toLowerCase());
	}

	/** The registered stages by (lower case) id. */
	public static Map<String, IStage> getStages() {
		load();
		return STAGES;
	}

	/** Registers the application, service and/or stage the class declares by its annotations. */
	public static void register(Class<?> clazz) {
		if (clazz.isAnnotationPresent(ApplicationDefinition.class))
			registerApplication(clazz);
		if (clazz.isAnnotationPresent(ServiceDefinition.class))
			registerService(clazz);
		if (clazz.isAnnotationPresent(StageDefinition.class))
			registerStage(clazz);
	}

	public static IApplication registerApplication(Class<?> clazz) {
		ApplicationDefinition definition = clazz.getAnnotation(ApplicationDefinition.class);
		IApplication application = new Application(idOf(definition.id(), clazz), definition.name(), definition.provider(), clazz);
		APPLICATIONS.put(application.getID(), application);
		return application;
	}

	public static IService registerService(Class<?> clazz) {
		ServiceDefinition definition = clazz.getAnnotation(ServiceDefinition.class);
		IService service = new Service(idOf(null, clazz), definition.name(), definition.application(), clazz);
		SERVICES.put(service.getID(), service);
		return service;
	}

	public static IStage registerStage(Class<?> clazz) {
		StageDefinition definition = clazz.getAnnotation(StageDefinition.class);
		IStage stage = new Stage(idOf(definition.id(), clazz), definition.name(), definition.service(), clazz);
		STAGES.put(stage.getID(), stage);
		return stage;
	}
}
