// Stand-in for the framework core's IoC binder: collects the bindings (interface -> implementation class,
// optional id, singleton flag) that the modules declare. DIFIoCRegistry reads them.
package pt.bratevex.utils.ioc.modules;

import java.util.ArrayList;
import java.util.List;

public class IoCBinder {

	/** One binding; withId and asSingleton chain. */
	public static class Binding {

		private final Class<?> type;
		private final Class<?> implementation;
		private String id;
		private boolean singleton;
		private Object instance;

		Binding(Class<?> type, Class<?> implementation) {
			this.type = type;
			this.implementation = implementation;
			IoCBindingID bindingID = implementation.getAnnotation(IoCBindingID.class);
			this.id = bindingID == null ? null : bindingID.value();
		}

		public Binding withId(String id) {
			this.id = id;
			return this;
		}

		public Binding asSingleton() {
			this.singleton = true;
			return this;
		}

		public Class<?> getType() {
			return type;
		}

		public String getId() {
			return id;
		}

		/** A new instance, or the one instance of a singleton. */
		public synchronized Object getInstance() {
			if (singleton && instance != null)
				return instance;
			try {
				java.lang.reflect.Constructor<?> constructor = implementation.getDeclaredConstructor();
				constructor.setAccessible(true);
				Object newInstance = constructor.newInstance();
				if (singleton)
					instance = newInstance;
				return newInstance;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot instantiate " + implementation.getName(), e);
			}
		}
	}

	private final List<Binding> bindings = new ArrayList<>();

	public <I, C extends I> Binding bind(Class<I> type, Class<C> implementation) {
		Binding binding = new Binding(type, implementation);
		bindings.add(binding);
		return binding;
	}

	public List<Binding> getBindings() {
		return bindings;
	}
}
