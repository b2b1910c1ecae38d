// Stand-in for the framework core's browser information: browser name and vendor read from the User-Agent.
package pt.bratevex.dif.controller.http;

import javax.servlet.http.HttpServletRequest;

public class WebBrowserInfo {

	private final String name;
	private final String vendor;

	public WebBrowserInfo(HttpServletRequest request) {
		this(request == null ? null : request.getHeader("User-Agent"));
	}

	public WebBrowserInfo(String userAgent) {
		String agent = userAgent == null ? "" : userAgent;
		if (agent.contains("Edg/") || agent.contains("Edge/")) {
			name = "Microsoft Edge";
			vendor = "Microsoft";
		} else if (agent.contains("MSIE") || agent.contains("Trident/")) {
			name = "Microsoft Internet Explorer";
			vendor = "Microsoft";
		} else if (agent.contains("OPR/") || agent.contains("Opera")) {
			name = "Opera";
			vendor = "Opera";
		} else if (agent.contains("Firefox/")) {
			name = "Firefox";
			vendor = "Mozilla";
		} else if (agent.contains("Chrome/") || agent.contains("Chromium/")) {
			name = "Chrome";
			vendor = "Google";
		} else if (agent.contains("Safari/")) {
			name = "Safari";
			vendor = "Apple";
		} else {
			name = "Unknown";
			vendor = "Unknown";
		}
	}

	public String getName() {
		return name;
	}

	public String getVendor() {
		return vendor;
	}
}
