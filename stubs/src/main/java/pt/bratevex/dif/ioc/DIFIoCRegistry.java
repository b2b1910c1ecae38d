// Stand-in for the framework core's IoC registry: a small map-backed registry. It runs the core stand-in
// modules, then every project module listed in META-INF/services/pt.bratevex.utils.ioc.modules.IIoCModule.
// A later binding of the same interface and id replaces an earlier one. Startup hooks (IDIFAPI) and stage
// execution interceptors, which the core finds without a module, are bound from their META-INF/services lists.
package pt.bratevex.dif.ioc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ServiceLoader;

import pt.bratevex.dif.controller.ControllerStandInModule;
import pt.bratevex.dif.controller.interceptors.IDIFInterceptorStageExecute;
import pt.bratevex.dif.dem.interfaces.IDIFAPI;
import pt.bratevex.dif.model.ModelStandInModule;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class DIFIoCRegistry {

	private static final DIFIoCRegistry REGISTRY = new DIFIoCRegistry();

	/** Bindings per interface, keyed by id ("" = no id), in binding order. */
	private final Map<Class<?>, Map<String, IoCBinder.Binding>> bindings = new LinkedHashMap<>();

	private DIFIoCRegistry() {
		IoCBinder binder = new IoCBinder();
		new CoreBaseStandInModule().configure(binder);
		new ControllerStandInModule().configure(binder);
		new ModelStandInModule().configure(binder);
		for (IIoCModule module : ServiceLoader.load(IIoCModule.class, DIFIoCRegistry.class.getClassLoader()))
			module.configure(binder);
		bindListed(binder, IDIFAPI.class);
		bindListed(binder, IDIFInterceptorStageExecute.class);
		for (IoCBinder.Binding binding : binder.getBindings()) {
			Map<String, IoCBinder.Binding> byId = bindings.computeIfAbsent(binding.getType(), k -> new LinkedHashMap<>());
			String id = Objects.toString(binding.getId(), "");
			byId.remove(id);
			byId.put(id, binding);
		}
	}

	private static <T> void bindListed(IoCBinder binder, Class<T> type) {
		ServiceLoader.load(type, DIFIoCRegistry.class.getClassLoader()).stream().forEach(provider -> binder.bind(type, provider.type()));
	}

	public static DIFIoCRegistry getRegistry() {
		return REGISTRY;
	}

	/** The implementation bound without id, else the first one bound; null if none. */
	public <T> T getImplementation(Class<T> type) {
		Map<String, IoCBinder.Binding> byId = bindings.get(type);
		if (byId == null || byId.isEmpty())
			return null;
		IoCBinder.Binding binding = byId.get("");
		return type.cast((binding != null ? binding : byId.values().iterator().next()).getInstance());
	}

	/** The implementation bound with the given id; null if none. */
	public <T> T getImplementation(Class<T> type, String id) {
		Map<String, IoCBinder.Binding> byId = bindings.get(type);
		IoCBinder.Binding binding = byId == null || id == null ? null : byId.get(id);
		return binding == null ? null : type.cast(binding.getInstance());
	}

	public <T> List<T> getImplementations(Class<T> type) {
		List<T> result = new ArrayList<>();
		for (IoCBinder.Binding binding : bindings.getOrDefault(type, Map.of()).values())
			result.add(type.cast(binding.getInstance()));
		return result;
	}
}
