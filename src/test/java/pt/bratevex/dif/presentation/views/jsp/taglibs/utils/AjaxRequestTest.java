package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.DialogStage;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.JSONResponse;

/** AJAX requests bound to elements call the stage's events, and their JSON answers. */
class AjaxRequestTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(ActionsStage.class, PrivateStage.class, DialogStage.class, MisplacedGlobalParameterStage.class);
	}

	@Test
	void requestBoundToAnElementCallsTheEventAndActsOnTheAnswer() throws Exception {
		String page = get("page?stage=layoutactions");
		String js = page.replaceAll("\\s+", " ");
		assertTrue(js.contains("greetReqfunc = function(params, extraParam){"), page);
		// default parameters: its own and the page's global ones, unless the caller gives them
		assertTrue(js.contains("if (Ext.isEmpty(params.lang)) defaultParams.lang='pt'; if (Ext.isEmpty(params.name)) defaultParams.name='Ana';"));
		assertTrue(js.contains("url: 'ajax/layoutactions/greet',"));
		// on success the body goes into the target element, with the answer's result in it; on failure the JavaScript runs
		assertTrue(page.contains("<div id=\"greetReqSuccessContent\" style=\"display: none;\">done: $result</div>"));
		assertTrue(js.contains("temp = Ext.get('greetReqSuccessContent').dom.innerHTML; temp = temp.replace(/\\$result/g,response.result); target = Ext.get('out'); target.dom.innerHTML = temp;"));
		assertTrue(js.contains("greetReqerrorHandlerFunc = function (response) { alert('failed') return false; }"));
		assertTrue(js.contains("on('click', function(e,t){greetReqfunc(e,t);});"));

		JSONObject answer = new JSONObject(get("ajax/layoutactions/greet?name=Rui"));
		assertEquals(true, answer.get("success"));
		assertEquals("Hello Rui", answer.get("message"));
		assertEquals(3, answer.get("length"));
		assertEquals(false, new JSONObject(get("ajax/layoutactions/greet")).get("success"));
		// a raw answer is sent as it is
		assertEquals("[1,2,3]", get("ajax/layoutactions/raw"));
	}

	@Test
	void navigationTakesPrecedenceAndOtherBodiesShowInAWindow() throws Exception {
		String page = get("page?stage=layoutactions");
		String move = page.substring(page.indexOf("moveReqfunc = function"), page.indexOf("failure: function (responseObj) { moveReqerrorHandlerFunc"));
		// a stage is preferred to a URL
		assertTrue(move.contains("window.location.href = 'page?stage=layoutdialogs'"), move);
		assertTrue(!move.contains("example.org/ignored"));
		// a failure with a body shows it in a window
		assertTrue(move.contains("target = Ext.get('moveReqFailureContent');"));
		assertTrue(page.contains("<div id=\"moveReqFailureContent\" style=\"display: none;\">Could not move</div>"));
		assertTrue(page.contains("contentEl: 'moveReqFailureContent',"));
	}

	@Test
	void onlyOneComponentIsRefreshedByAnAnswer() throws Exception {
		JSONResponse response = new JSONResponse(true).addRefreshComponent("first", "<b>1</b>").addRefreshComponent("second", "2");
		assertEquals("first", response.getResponse(null).get(JSONResponse.REFRESH_COMPONENT_WITH_ID));
		assertEquals("&lt;b&gt;1&lt;/b&gt;", response.getResponse(null).get(JSONResponse.REFRESH_COMPONENT_WITH_CONTENT));
	}

	@Test
	void globalParameterOutsideTheDocumentIsRefused() throws Exception {
		HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(url("page?stage=layoutmisplacedglobal"))).build());
		assertEquals(500, response.statusCode());
		assertTrue(response.body().contains("GlobalRequestParameter must be declared right after the DocumentTag!"));
	}
}
