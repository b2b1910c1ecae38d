/*
 * Checks the DataProvider stage twice: over HTTP, by reading the "result" array of its languages
 * event, and in the test's own process, by looking the stage up in the DEM manager taken from the
 * IoC registry.
 */
package pt.bratevex.dif.presentation.entities.system.dataprovider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.dem.interfaces.IService;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.HostTestSupport;

/** The DataProvider stage of the system application answers its AJAX events under ajax/dataprovider/. */
class DataProviderTest extends HostTestSupport {

	@Test
	void languagesEventListsTheLanguagesOffered() throws Exception {
		// The order is pt then en, and each entry's "k" holds the language code.
		JSONArray languages = new JSONObject(get("ajax/dataprovider/languages")).getJSONArray("result");
		assertEquals(2, languages.length());
		assertEquals("pt", languages.getJSONObject(0).get("k"));
		assertEquals("en", languages.getJSONObject(1).get("k"));
	}

	@Test
	void dataProviderIsAStageOfTheSystemApplication() {
		// The stage's service and that service's application are both checked by id.
		IService service = DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class).getStage("dataprovider").getService();
		assertEquals("dataproviderservice", service.getID());
		assertEquals("system", service.getApplication().getID());
	}
}
