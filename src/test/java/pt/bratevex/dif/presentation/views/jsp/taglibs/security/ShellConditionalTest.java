/*
 * Each test loads a stage page and checks which conditional body it shows. The first test turns a
 * feature on through a system property that the next test must not see. The second logs in within
 * the same session to see the private page switch from read-only to editable.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.ShellModesStage;

/** Bodies shown by feature (setting StageInstance.enabledFeatures) and by the read-only state of the stage. */
class ShellConditionalTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(ShellModesStage.class, ShellPrivateStage.class);
	}

	@AfterEach
	void features() {
		// Runs after each test so that a feature turned on by one test cannot leak into another
		// that expects it off.
		System.clearProperty("StageInstance.enabledFeatures");
	}

	@Test
	void featureDependantShowsItsBodyOnlyWhenTheFeatureIsOn() throws Exception {
		assertFalse(get("page?stage=shellmodes").contains("featureContent"));
		// The enabled features are a comma list, and shellfeature is its second item, so the body
		// appears even when the feature is not first.
		System.setProperty("StageInstance.enabledFeatures", "otherfeature,shellfeature");
		assertTrue(get("page?stage=shellmodes").contains("<p id=\"featureContent\">F</p>"));
	}

	@Test
	void stageIsReadonlyToUsersWithoutAccess() throws Exception {
		// logoutparam=true makes the request anonymous even if an earlier request logged this
		// session in.
		String page = get("page?stage=shellprivate&logoutparam=true");
		assertTrue(page.contains("<p id=\"readonly\">") && !page.contains("editable"), page);
		// The guest account comes from dif-users.properties, and posting the login form lets the
		// same session see the editable body.
		page = post("page?stage=shellprivate", Map.of("_formsubmitname", "login", "_user", "guest", "_pass", "guest"));
		assertTrue(page.contains("<p id=\"editable\">") && !page.contains("readonly"), page);
	}
}
