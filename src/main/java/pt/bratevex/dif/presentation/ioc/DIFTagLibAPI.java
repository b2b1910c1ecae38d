/*
 * At startup, looks up the configured theme ID and, when both the ID and its Theme are non-null,
 * passes that theme's configuration to the registered IThemeManager to set the active theme; order
 * reports 1.
 */
package pt.bratevex.dif.presentation.ioc;

import java.io.IOException;

import pt.bratevex.dif.dem.interfaces.IDIFAPI;
import pt.bratevex.dif.dem.managers.impl.model.data.Theme;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.features.themes.IThemeManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.config.PresentationConfiguration;

public class DIFTagLibAPI implements IDIFAPI {

	@Override
	public void initialize() throws InternalFrameworkException {
	
		Long themeID = PresentationConfiguration.getInstance().getThemeID();
		
		// A missing ID or unresolved theme leaves initialization doing nothing.
		if (themeID != null){
			Theme theme = Theme.getInstance(themeID);
			
			if (theme != null){
				IThemeManager themeManager = DIFIoCRegistry.getRegistry().getImplementation(IThemeManager.class);
				
				try {
					themeManager.setActiveThemeInstanceFromConfigs(theme.getConfiguration());
				} catch (IOException e) {
					// The theme manager's IOException is wrapped so initialize throws only its
					// declared InternalFrameworkException.
					throw new InternalFrameworkException(e, null);
				}
			}
		}
	
	}

	@Override
	public Integer order() {
		return 1;
	}

}
