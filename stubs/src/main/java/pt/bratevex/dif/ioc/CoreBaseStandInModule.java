// Stand-in for the framework core's own IoC bindings of the base services: configurations, theme manager
// and content manager.
package pt.bratevex.dif.ioc;

import pt.bratevex.dif.features.themes.IThemeManager;
import pt.bratevex.dif.features.themes.ThemeManagerImpl;
import pt.bratevex.dif.utils.extensions.cms.ContentManagerImpl;
import pt.bratevex.dif.utils.extensions.cms.IContentManager;
import pt.bratevex.utils.config.ConfigurationsImpl;
import pt.bratevex.utils.config.IConfigurations;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class CoreBaseStandInModule implements IIoCModule {

	@Override
	public void configure(IoCBinder binder) {
		binder.bind(IConfigurations.class, ConfigurationsImpl.class).asSingleton();
		binder.bind(IThemeManager.class, ThemeManagerImpl.class).asSingleton();
		binder.bind(IContentManager.class, ContentManagerImpl.class).asSingleton();
	}
}
