/*
 * Registers a host stage and the inner stage it embeds, then reads the host page. The first test
 * checks that one component is drawn inline without its own html or body, that its CSS goes into
 * the host head, and that a second component of the same stage gets an empty div and a refresh
 * function that loads it by AJAX. The second test builds a component definition and checks how its
 * parameters are encoded.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ComponentStageDefinition;

/** A stage embedded in another page, at once or later through a refresh function. */
class ShellComponentTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		// Both are registered, so the host can resolve the inner stage by its id.
		register(ShellComponentHostStage.class, ShellComponentInnerStage.class);
	}

	@Test
	void componentStageIsRenderedInsideTheHostPage() throws Exception {
		String page = get("page?stage=shellcomponenthost");
		int start = page.indexOf("<div id=\"shellcomponentinnerInnerStage\">");
		// Takes the text from the first component div up to the first closing div after it, which
		// is the inline body.
		String inline = page.substring(start, page.indexOf("</div>", start));
		assertTrue(inline.contains("<p id=\"innerBody\">Hello Ana</p>"), page);
		assertFalse(inline.contains("<html") || inline.contains("<body"));
		// The component's CSS link must come before the end of the host head.
		assertTrue(page.indexOf("<link id=\"innerCSS\"") < page.indexOf("</head>"));
		// The second component of the same stage waits for its own refresh function
		assertTrue(page.contains("<div id=\"shellcomponentinnerInnerStage\"></div>"));
		// The suffix _1 marks the second component of the same stage.
		assertTrue(page.contains("refreshshellcomponentinner_1 = function(params, callback) {"));
		assertTrue(page.contains("url: 'page?stage=shellcomponentinner&&sessionpersistentstagestorageareauniqueid="));
	}

	@Test
	void stageToCallEncodesValuesAndSkipsBlankOnes() throws Exception {
		ComponentStageDefinition definition = new StageToCall("shellcomponentinner").addParameterIfNotNull("who", "Ana Luz & co")
				.addParameterIfNotNull("blank", " ").addParameterIfNotNull("none", null).toComponentDefinition();
		// The space becomes + and the ampersand %26; " " and null are both skipped, so only "who"
		// remains.
		assertEquals("who=Ana+Luz+%26+co", definition.getParameters());
		assertTrue(definition.isRenderImmediate());
		assertFalse(definition.isShowMask());
		// Without any added parameter, the definition's parameters are null and not an empty
		// string.
		assertNull(new StageToCall("shellcomponentinner").toComponentDefinition().getParameters());
	}
}
