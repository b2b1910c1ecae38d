// Stand-in for the framework core's IoC module contract: a module registers its bindings on the binder.
package pt.bratevex.utils.ioc.modules;

public interface IIoCModule {

	void configure(IoCBinder binder);
}
