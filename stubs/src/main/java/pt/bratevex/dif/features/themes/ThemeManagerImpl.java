// Stand-in for the framework core's theme manager: keeps in memory the settings of the active theme,
// parsed as properties from the theme configuration.
package pt.bratevex.dif.features.themes;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

public class ThemeManagerImpl implements IThemeManager {

	private volatile Properties activeTheme = new Properties();

	@Override
	public void setActiveThemeInstanceFromConfigs(Object configs) throws IOException {
		Properties theme = new Properties();
		if (configs != null)
			theme.load(new StringReader(configs.toString()));
		activeTheme = theme;
	}
}
