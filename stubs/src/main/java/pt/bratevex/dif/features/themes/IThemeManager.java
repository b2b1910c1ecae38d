// Stand-in for the framework core's theme manager contract.
package pt.bratevex.dif.features.themes;

import java.io.IOException;

public interface IThemeManager {

	/** Makes active the theme described by the given configuration (properties text). */
	void setActiveThemeInstanceFromConfigs(Object configs) throws IOException;
}
