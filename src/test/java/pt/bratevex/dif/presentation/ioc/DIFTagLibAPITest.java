package pt.bratevex.dif.presentation.ioc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Properties;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.dem.managers.impl.model.data.Theme;
import pt.bratevex.dif.features.themes.IThemeManager;
import pt.bratevex.dif.features.themes.ThemeManagerImpl;
import pt.bratevex.dif.host.Launcher;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.config.PresentationConfiguration;

/**
 * When the host starts, the startup hook DIFTagLibAPI makes the theme record of the setting "themeID" the active
 * theme; without the setting or the record the active theme stays as it was. (The setting and the theme manager's
 * state are reached by reflection: the configuration is read from presentation.properties, and nothing in the tree
 * reads the active theme back.)
 */
class DIFTagLibAPITest {

	private static final IThemeManager THEME_MANAGER = DIFIoCRegistry.getRegistry().getImplementation(IThemeManager.class);

	private static String configuredThemeID;

	private static Properties presentationSettings() throws Exception {
		Field properties = PresentationConfiguration.class.getDeclaredField("properties");
		properties.setAccessible(true);
		return (Properties) properties.get(PresentationConfiguration.getInstance());
	}

	private static void setThemeID(String themeID) throws Exception {
		if (themeID == null)
			presentationSettings().remove("themeID");
		else
			presentationSettings().setProperty("themeID", themeID);
	}

	private static Properties activeTheme() throws Exception {
		Field activeTheme = ThemeManagerImpl.class.getDeclaredField("activeTheme");
		activeTheme.setAccessible(true);
		return (Properties) activeTheme.get(THEME_MANAGER);
	}

	@BeforeAll
	static void themeRecord() throws Exception {
		configuredThemeID = presentationSettings().getProperty("themeID");
		Theme theme = new Theme();
		theme.setAttribute("id", 71L);
		theme.setAttribute("configuration", "baseColor=teal");
		Theme.getDataSetInstance().insert(theme);
	}

	@AfterAll
	static void restoreSetting() throws Exception {
		setThemeID(configuredThemeID);
	}

	@BeforeEach
	void noActiveTheme() throws Exception {
		THEME_MANAGER.setActiveThemeInstanceFromConfigs(null);
	}

	@Test
	void hostStartAppliesTheConfiguredTheme() throws Exception {
		setThemeID("71");
		Tomcat host = Launcher.start("src/test/webapp", 0);
		try {
			assertEquals("teal", activeTheme().getProperty("baseColor"));
		} finally {
			host.stop();
			host.destroy();
		}
	}

	@Test
	void withoutSettingOrRecordTheActiveThemeStays() throws Exception {
		setThemeID("72");
		new DIFTagLibAPI().initialize();
		assertTrue(activeTheme().isEmpty());

		setThemeID(null);
		new DIFTagLibAPI().initialize();
		assertTrue(activeTheme().isEmpty());
	}
}
