/*
 * Checks how TagLibUtils reads the UI level and the compat, debug and IDE flags from DIFSession
 * attributes, without a server. Each test builds its own session and changes its attributes
 * between reads.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import pt.bratevex.dif.controller.interfaces.DIFSession;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;

/** The UI modes read from the session attributes the selectors' links set. */
class ShellUIModesTest {

	@Test
	void uiLevelComesFromTheSessionAndDefaultsToRich() {
		DIFSession session = new DIFSession("shell-ui");
		// With no "webui_mode" attribute the level is RICH_CLIENT.
		assertEquals(UILevel.RICH_CLIENT, TagLibUtils.getUILevel(session));
		session.addAttribute("webui_mode", "HTML");
		assertEquals(UILevel.STATIC_HTML, TagLibUtils.getUILevel(session));
		session.addAttribute("webui_mode", "access");
		assertEquals(UILevel.ACCESSIBILITY, TagLibUtils.getUILevel(session));
		// An unrecognised value such as "mobile" falls back to RICH_CLIENT.
		session.addAttribute("webui_mode", "mobile");
		assertEquals(UILevel.RICH_CLIENT, TagLibUtils.getUILevel(session));
	}

	@Test
	void flagsAreOnOnlyWhenSetToOn() {
		DIFSession session = new DIFSession("shell-flags");
		assertFalse(TagLibUtils.getUICompat(session));
		// unset, debug follows the developer mode (off in dif-core.properties)
		assertFalse(TagLibUtils.getUIDebug(session));
		// "ON" and "on" both turn a flag on, and "OFF" turns debug off again.
		session.addAttribute("webui_compat_mode", "ON");
		session.addAttribute("webui_debug_mode", "on");
		assertTrue(TagLibUtils.getUICompat(session));
		assertTrue(TagLibUtils.getUIDebug(session));
		session.addAttribute("webui_debug_mode", "OFF");
		assertFalse(TagLibUtils.getUIDebug(session));
		// the IDE mode is kept off outside the developer mode
		session.addAttribute("webui_ide_mode", "on");
		assertFalse(TagLibUtils.getIDEMode(session));
	}
}
