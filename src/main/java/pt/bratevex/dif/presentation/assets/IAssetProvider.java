package pt.bratevex.dif.presentation.assets;

import java.util.Map;

/**
 * Provides assets by name: asset/&lt;name&gt; is served by the asset registered under that name.
 */
public interface IAssetProvider {

	public Map<String, IAsset> getAssets();
}
