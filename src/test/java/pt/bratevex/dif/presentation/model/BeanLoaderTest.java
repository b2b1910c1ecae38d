/*
 * Registers a stage whose AJAX events load a Colour through BeanLoader from the request's
 * parameters, then checks over HTTP which record each lookup returned. The stage reads the request
 * through its injected context, so every lookup depends on the query string of the call that
 * reached it. The nested stage is registered once before all tests, and the tests call its hosted
 * AJAX paths with get. A second test checks the country list CountryList returns and that clearing
 * one returned list leaves a later call's list full.
 */
package pt.bratevex.dif.presentation.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.JSONResponse;

/**
 * A stage loads the bean a request names by its id ("id" or another parameter) with BeanLoader; CountryList
 * gives the list of countries.
 */
class BeanLoaderTest extends HostTestSupport {

	@StageDefinition(id = "corebeanloader", name = "Bean loader", service = "coreservice")
	public static class BeanLoaderStage {

		@Context
		protected IDIFContext context;

		private static Object name(Colour colour) {
			// A missing bean is written as JSON null instead of a name, so a lookup that finds
			// nothing makes the assertEquals on that key fail rather than throw here.
			return colour == null ? JSONObject.NULL : colour.getAttribute("name");
		}

		@OnAJAX("colour")
		public JSONResponse colour() throws Exception {
			// The first lookup takes the key from the default "id" parameter and the second from
			// the "colourID" parameter; with id=2&colourID=3 they give Blue and Amber from
			// Colour.RECORDS.
			return new JSONResponse(true).addItem("byId", name(BeanLoader.load(context, Colour.class)))
					.addItem("byColourID", name(BeanLoader.load(context, Colour.class, "colourID")));
		}

		@OnAJAX("colourByQuery")
		public JSONResponse colourByQuery() throws Exception {
			return new JSONResponse(true).addItem("bean", name(BeanLoader.loadWithEagerRelations(context, Colour.class).getBean()));
		}
	}

	@BeforeAll
	static void stages() {
		register(BeanLoaderStage.class);
	}

	@Test
	void stageLoadsTheBeanTheRequestNames() throws Exception {
		// The two parameters point at different records, so matching names prove each lookup read
		// its own parameter.
		JSONObject json = new JSONObject(get("ajax/corebeanloader/colour?id=2&colourID=3"));
		assertEquals("Blue", json.get("byId"));
		assertEquals("Amber", json.get("byColourID"));

		// id=1 is Red in Colour.RECORDS, so the eager-relations lookup also keys on "id".
		assertEquals("Red", new JSONObject(get("ajax/corebeanloader/colourByQuery?id=1")).get("bean"));
	}

	@Test
	void countryListHoldsTheCountriesAndEachCallItsOwnList() {
		List<Country> countries = CountryList.getCountyList().getCountries();
		Country portugal = countries.stream().filter(country -> "PT".equals(country.getIso())).findFirst().get();
		assertEquals("PRT", portugal.getIso3());
		assertEquals("620", portugal.getCodigo());
		assertEquals("Portugal", portugal.getNome());

		// After the list is cleared, a new call must still return more than 200 countries, so the
		// clear touched only this caller's list.
		countries.clear();
		assertTrue(CountryList.getCountyList().getCountries().size() > 200);
	}
}
