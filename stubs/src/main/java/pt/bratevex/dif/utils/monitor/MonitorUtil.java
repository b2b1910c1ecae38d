// Stand-in for the framework core's application monitoring hook: the page header and footer snippets of a
// browser timing agent. The stand-in runs no monitoring agent, so there is nothing to add to pages.
package pt.bratevex.dif.utils.monitor;

public class MonitorUtil {

	public static String getBrowserTimingHeader() {
		return "";
	}

	public static String getBrowserTimingFooter() {
		return "";
	}
}
