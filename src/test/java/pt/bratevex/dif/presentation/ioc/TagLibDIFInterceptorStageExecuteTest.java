/*
 * Registers a stage with an "order" form, a submit handler and two AJAX events, then calls it over
 * HTTP. The shared cookie session is one caller; a fresh HttpClient, which carries no cookies,
 * acts as another session. A lock is taken either through the stage's own "lock" event or through
 * the built-in "__lockform" event. The tests check that a submit or POST naming a lock runs only
 * for the session holding it, and a refusal shows as HTTP 500 with InvalidAccessException in the
 * body. Each test uses its own lock id (::1, ::2, ::3), so a lock taken in one test cannot affect
 * another.
 */
package pt.bratevex.dif.presentation.ioc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.FormController;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.JSONResponse;

/**
 * The interceptor: a form submit, or an AJAX call other than GET, that names a form lock
 * ("_formLockUniqueName") runs only when this session holds that lock. A form that asks for a lock gets its lock status,
 * and every stage answers the lock events its buttons call.
 */
class TagLibDIFInterceptorStageExecuteTest extends HostTestSupport {

	@StageDefinition(id = "coreformlock", name = "Order", service = "coreservice")
	public static class OrderStage {

		@Context
		protected IDIFContext context;

		@Parameter(linkToForm = "order")
		protected String item;

		@Parameter
		protected String formID;

		@View(target = "/core/formLock.jsp")
		protected ViewObject view;

		@OnSubmit("order")
		public void order() {
			// This message text is what the successful submit test looks for in the returned page.
			context.addResultMessage("info", "Order", "Ordered " + item);
		}

		@OnAJAX("save")
		public JSONResponse save() {
			return new JSONResponse(true, "Saved");
		}

		/** Takes the lock of the form for this session, as the form's lock action does. */
		@OnAJAX("lock")
		public JSONResponse lock() {
			// Locks the form named by the request parameter formID for the calling session.
			FormController.getController().lockForm(context.getSession(), formID);
			return new JSONResponse(true);
		}
	}

	@BeforeAll
	static void stages() {
		register(OrderStage.class);
	}

	/**
	 * The hidden fields name the stage and form being submitted, as a real form post would, and
	 * add the lock name the interceptor checks.
	 */
	private static Map<String, String> submit(String lock) {
		return Map.of("_formsubmitstage", "coreformlock", "_formsubmitname", "order", "item", "tea", "_formLockUniqueName", lock);
	}

	/**
	 * Values are appended as they are, without URL encoding, unlike HostTestSupport.post. The
	 * request is built apart from any client, so it can be sent either with the shared session or
	 * with a client that has no cookies.
	 */
	private static HttpRequest postRequest(String path, Map<String, String> form) {
		StringBuilder body = new StringBuilder();
		form.forEach((key, value) -> body.append(body.length() == 0 ? "" : "&").append(key).append('=').append(value));
		return HttpRequest.newBuilder(URI.create(url(path))).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
	}

	/**
	 * A refusal is an HTTP 500 whose body names InvalidAccessException.
	 */
	private static void assertRefused(HttpResponse<String> response) {
		assertEquals(500, response.statusCode());
		assertTrue(response.body().contains("InvalidAccessException"), response.body());
	}

	@Test
	void submitNamingALockNobodyHoldsIsRefused() throws Exception {
		// No test ever takes lock ::1, so no session holds it.
		assertRefused(send(postRequest("page?stage=coreformlock", submit("coreformlock:order::1"))));
	}

	@Test
	void submitRunsOnlyForTheSessionHoldingTheLock() throws Exception {
		get("ajax/coreformlock/lock?formID=coreformlock:order::2");
		assertTrue(post("page?stage=coreformlock", submit("coreformlock:order::2")).contains("Ordered tea"));

		// A new HttpClient has no cookies, so it counts as another session and is refused even
		// though the lock exists.
		HttpResponse<String> otherSession = HttpClient.newHttpClient().send(postRequest("page?stage=coreformlock", submit("coreformlock:order::2")),
				HttpResponse.BodyHandlers.ofString());
		assertRefused(otherSession);
	}

	@Test
	void ajaxCallsOtherThanGetAreChecked() throws Exception {
		// No session holds lock ::3, yet the GET runs because GET is not checked; the same call as
		// a POST is refused.
		String event = "ajax/coreformlock/save?_formLockUniqueName=coreformlock:order::3";
		assertTrue(get(event).contains("\"message\":\"Saved\""));
		assertRefused(send(postRequest(event, Map.of())));
	}

	@Test
	void formAsksForALockThatTheStagesLockEventsTakeAndGiveBack() throws Exception {
		String page = get("page?stage=coreformlock");
		// The rendered form starts unlocked and carries a hidden lock name that ends in "::".
		assertTrue(page.contains("<div id=\"orderUnlocked\" class=\"formUnLocked\">"), page);
		assertTrue(page.contains("<input type=\"hidden\" name=\"_formLockUniqueName\" value=\"coreformlock:order::\"/>"));

		Map<String, String> lock = Map.of("formName", "order", "__formUniqueID", "coreformlock:order::");
		// Before anyone locks the form, the __getFormLock answer has no "result" field.
		assertFalse(post("ajax/coreformlock/__getFormLock", lock).contains("result"));
		// __lockform takes the lock for this session and reports lockedForMe as true.
		assertTrue(new JSONObject(post("ajax/coreformlock/__lockform", lock)).getJSONObject("result").getBoolean("lockedForMe"));
		// Another session that asks about the same lock gets a result with lockedForMe false.
		String otherSession = HttpClient.newHttpClient().send(postRequest("ajax/coreformlock/__getFormLock", lock), HttpResponse.BodyHandlers.ofString()).body();
		assertFalse(new JSONObject(otherSession).getJSONObject("result").getBoolean("lockedForMe"), otherSession);
		// After __unlockform the status goes back to the answer without "result" that an unlocked
		// form gives.
		post("ajax/coreformlock/__unlockform", lock);
		assertFalse(post("ajax/coreformlock/__getFormLock", lock).contains("result"));
	}
}
