/*
 * Registers one language asset per JavaScript library the message manager knows, keyed by library
 * name plus "_lang", so library "grid" gets the key "grid_lang".
 */
package pt.bratevex.dif.presentation.assets;

import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.presentation.views.jsp.objects.ComponentsMessageManager;

public class LanguagesAssets implements IAssetProvider {

	@Override
	public Map<String, IAsset> getAssets() {
		Map<String, IAsset> retval = new HashMap<String, IAsset>();

		for (String libName : ComponentsMessageManager.getJsLibs().keySet()) {
			retval.put(libName + "_lang", new JSLanguageAsset(libName));
		}

		return retval;
	}

}
