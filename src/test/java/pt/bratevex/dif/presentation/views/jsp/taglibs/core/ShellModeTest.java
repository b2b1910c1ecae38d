package pt.bratevex.dif.presentation.views.jsp.taglibs.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pt.bratevex.dif.presentation.HostTestSupport;

/** A mode conditional shows the body of the mode the session is in, or the "others" body. */
class ShellModeTest extends HostTestSupport {

	@BeforeAll
	static void stages() {
		register(ShellModesStage.class);
	}

	private static List<String> shown(String path) throws Exception {
		return Jsoup.parse(get(path)).select("p[id$=Content]").stream().map(p -> p.id()).collect(Collectors.toList());
	}

	@Test
	void contentFollowsTheUIModeOfTheSession() throws Exception {
		assertEquals(List.of("otherContent"), shown("page?stage=shellmodes"));
		assertEquals(List.of("htmlContent"), shown("page?stage=shellmodes&webui_mode=html"));
		// the mode stays in the session
		assertEquals(List.of("htmlContent"), shown("page?stage=shellmodes"));
		assertEquals(List.of("accessContent"), shown("page?stage=shellmodes&webui_mode=access"));
		assertEquals(List.of("otherContent"), shown("page?stage=shellmodes&webui_mode=rich"));
	}
}
