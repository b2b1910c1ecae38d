/*
 * Scans every classpath "css" resource directory once and collects theme names from files named
 * with the theme prefix and the .css suffix. The result is cached in a static field. The method is
 * synchronized, so only one thread builds the list.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import pt.bratevex.utils.inspection.ResourceUtils;
import pt.bratevex.utils.inspection.exception.ResourceNotFoundException;

@Deprecated
public class Themes {

	public static final String THEMES_PREFIX = "css_diftemplate_theme_";
	public static final String THEMES_SUFIX = ".css";
	private static List<String> themeList = null;

	public static synchronized List<String> getThemeList() {
		if (Themes.themeList == null) {
			Themes.themeList = new ArrayList<String>();

			try {
				Enumeration<URL> cssDirs = Thread.currentThread().getContextClassLoader().getResources("css");

				while (cssDirs.hasMoreElements()) {
					URL messageDir = cssDirs.nextElement();

					try {
						for (String fileName : ResourceUtils.getFilesInDir(messageDir, true)) {
							// Only file-protocol directories count, so theme files packed inside
							// archives are skipped.
							if (messageDir.getProtocol().equalsIgnoreCase("FILE") && 
		                		fileName.startsWith(THEMES_PREFIX) && 
		                		fileName.endsWith(THEMES_SUFIX)) {
		                        // For example, "css_diftemplate_theme_blue.css" yields "blue".
		                        String themeName = fileName.substring(THEMES_PREFIX.length()).replace(THEMES_SUFIX, "");

		                        if (!themeList.contains(themeName)) {
		                            themeList.add(themeName);
		                        }
		                    }
						}
					} catch (ResourceNotFoundException e) {
						// A directory that cannot be listed is reported and skipped, and the scan
						// goes on.
						e.printStackTrace();
					}
				}
			} catch (IOException e1) {
				// The list is already non-null at this point, so a failed lookup leaves an empty
				// list cached with no retry.
				e1.printStackTrace();
			}
		}

		return Themes.themeList;
	}
	
	public static void setTheme(String themeID) {
		
	}
	
}
