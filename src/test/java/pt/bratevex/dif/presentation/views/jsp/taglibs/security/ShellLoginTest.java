/*
 * Sets the login, home and feature system properties before the stages are registered, and clears
 * them after the whole class. The tests then drive the login form, the login stage's redirects and
 * the captcha check through one HTTP session. Jsoup reads the forms, so their hidden fields can be
 * sent back as they are. Each test ends logged out, or logs out explicitly, so the tests that
 * follow start anonymous.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/**
 * The login form logs a user in (users of dif-users.properties), the user's information and logout link follow,
 * and a captcha field checks the text kaptcha keeps in the session. The login stage is configured to be the test's; the
 * core's login stage (stand-in "login") sends a good login on and a wrong one back to its form.
 */
class ShellLoginTest extends HostTestSupport {

	private static final String[] SETTINGS = {"HTTPControllerConfiguration.loginStageID", "HTTPControllerConfiguration.homeStageID",
			"StageInstance.enabledFeatures"};

	@BeforeAll
	static void stages() {
		// The login and home stage both point at shelllogin, so a good login with no
		// afterloginstageid comes back to it.
		System.setProperty(SETTINGS[0], "shelllogin");
		System.setProperty(SETTINGS[1], "shelllogin");
		// The captcha field is turned on both on its own and for the signup form.
		System.setProperty(SETTINGS[2], "captcha_field_present,captcha_field_present:signup");
		register(ShellLoginStage.class, ShellCaptchaStage.class);
	}

	@AfterAll
	static void settings() {
		for (String setting : SETTINGS)
			System.clearProperty(setting);
	}

	@Test
	void loginFormLogsTheUserInAndTheLogoutLinkOut() throws Exception {
		// The page may hold other forms, so the login form is picked by its name, loginnavbar.
		Element form = Jsoup.parse(get("page?stage=shelllogin")).selectFirst("form[name=loginnavbar]");
		assertEquals("page?stage=shelllogin", form.attr("action"));
		Map<String, String> fields = new HashMap<String, String>();
		// The hidden fields are gathered into a map that later becomes the post body, so the login
		// submits exactly what the form held.
		for (Element input : form.select("input[type=hidden]"))
			fields.put(input.attr("name"), input.attr("value"));
		// Map equality means no hidden field may be added or dropped without this test noticing.
		assertEquals(Map.of("_formsubmitstage", "shelllogin", "_formsubmitname", "login", "afterloginstageid", "shelllogin"), fields);
		assertEquals(1, form.select("input[type=text][name=_user]").size());
		assertEquals(1, form.select("input[type=password][name=_pass]").size());

		fields.put("_user", "jdoe");
		fields.put("_pass", "jdoe");
		String page = post(form.attr("action"), fields);
		// The password input is gone once logged in, so its absence shows the page switched to the
		// user view.
		assertFalse(page.contains("name=\"_pass\""), page);
		assertTrue(page.contains("<p>jdoe</p>\n<p>users</p>"));
		// The logout link also carries redirectstageid=shellmenu, which must appear in the href as
		// written.
		String logout = "page?stage=shelllogin&logoutparam=true&redirectstageid=shellmenu";
		assertTrue(page.contains("<a tabindex=\"1\" class=\"bye\" title=") && page.contains("href=\"" + logout + "\""));

		// Following the link logs out: the login form comes back and the user name disappears.
		page = get(logout);
		assertTrue(page.contains("name=\"_pass\"") && !page.contains("jdoe"), page);
	}

	@Test
	void loginStageGoesOnAfterAGoodLoginAndComesBackWithItsErrorAfterAWrongOne() throws Exception {
		// Copied into a HashMap because Map.of is immutable and the fields are changed below. The
		// password "x" is wrong for jdoe.
		Map<String, String> fields = new HashMap<String, String>(Map.of("_formsubmitstage", "login", "_formsubmitname", "login", "_user", "jdoe", "_pass", "x"));
		String page = post("page?stage=login", fields);
		// A failed login stays on the login stage with its error heading and a fresh password
		// field.
		assertTrue(page.contains("<h4>Autenticação falhou</h4><p>Utilizador ou palavra-chave errados.</p>") && page.contains("name=\"_pass\""), page);

		fields.put("_pass", "jdoe");
		// With no afterloginstageid, the good login redirects to shelllogin, which stages() set as
		// both the login and home stage.
		assertEquals("page?stage=shelllogin", login(fields));
		fields.put("afterloginstageid", "shellcaptcha");
		// A given afterloginstageid wins over that default.
		assertEquals("page?stage=shellcaptcha", login(fields));
		get("page?stage=login&logoutparam=true");
	}

	/** Where the login stage sends the browser after the login form's post. */
	private static String login(Map<String, String> fields) throws Exception {
		// The body is joined as key=value pairs without encoding, so the values given here must
		// not hold &, = or other characters that need escaping.
		String body = fields.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
		// Goes through send rather than post, so the raw answer, with its status and Location
		// header, can be read.
		HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create(url("page?stage=login"))).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build());
		// Only a 302 counts as going on; the body is shown if another status comes back.
		assertEquals(302, response.statusCode(), response.body());
		// Gives null if the answer has no Location header.
		return response.headers().firstValue("Location").orElse(null);
	}

	@Test
	void captchaFieldChecksTheTextKaptchaKeepsInTheSession() throws Exception {
		// The page is fetched first, and its HTML is read only after the empty-answer post below.
		String html = get("page?stage=shellcaptcha");
		// before any image the session holds no text, and an empty answer does not match it
		String unseen = post("page?stage=shellcaptcha", Map.of("_formsubmitstage", "shellcaptcha", "_formsubmitname", "signup", "captchaValue", ""));
		assertFalse(unseen.contains("captcha accepted"), unseen);
		// the form's field list and its required check name the field as its input is named
		assertTrue(html.contains("name=\"_formfieldnames\" value=\"captchaValue\"") && html.contains("formFieldName: 'captchaValue'"), html);
		Element captcha = Jsoup.parse(html).getElementById("captchaValue");
		assertEquals("text", captcha.attr("type"));
		String image = captcha.parent().selectFirst("img").attr("src");
		// The image URL starts with kaptcha.jpg?uid=, and the request below fetches it as a JPEG.
		assertTrue(image.startsWith("kaptcha.jpg?uid="), image);
		HttpResponse<String> jpeg = send(HttpRequest.newBuilder(URI.create(url(image))).build());
		assertEquals(200, jpeg.statusCode());
		assertEquals("image/jpeg", jpeg.headers().firstValue("Content-Type").orElse(""));

		Map<String, String> submit = new HashMap<String, String>(Map.of("_formsubmitstage", "shellcaptcha", "_formsubmitname", "signup"));
		submit.put("captchaValue", "not the text");
		String refused = post("page?stage=shellcaptcha", submit);
		// A wrong answer is stopped by the field check before signup runs, so its refusal message
		// never appears.
		assertFalse(refused.contains("captcha refused"), "the submit handler does not run");
		// Instead, the page carries the field's validation message aimed at captchaValue.
		assertTrue(refused.contains("target: 'captchaValue',\n            text: 'O texto não corresponde à imagem',"), refused);

		get("shell/captchaText.jsp?text=w8x2p");
		// The request on the line before put w8x2p in the session, so this answer matches and
		// signup runs.
		submit.put("captchaValue", "w8x2p");
		assertTrue(post("page?stage=shellcaptcha", submit).contains("<p>captcha accepted</p>"));
	}
}
