// Stand-in for the framework core's HTTP channel adapter (IoC id "http"): builds the DIF request of an HTTP
// request: parameters (the files of a multipart form as documents), stage ("stage"), modes ("ajax_mode", "component_mode", "template_mode", "popup_mode",
// "help_mode" = true), attribute "originalRequest", client, REST action (the HTTP method; PUT/DELETE are REST
// calls) and the DIF session of the HTTP session (language changed by the "language" parameter, the UI modes by
// the "webui_mode", "webui_compat_mode", "webui_debug_mode" and "webui_ide_mode" parameters).
package pt.bratevex.dif.controller.http;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import pt.bratevex.dif.controller.interfaces.DIFRequest;
import pt.bratevex.dif.controller.interfaces.DIFSession;
import pt.bratevex.dif.controller.interfaces.IChAL;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.controller.security.managers.SessionManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.http.HttpUtils;

public class HTTPChAL implements IChAL<HttpServletRequest, HttpServletResponse> {

	private static boolean isTrue(HttpServletRequest request, String name) {
		return "true".equalsIgnoreCase(request.getParameter(name));
	}

	@Override
	public IDIFRequest translateRequest(HttpServletRequest request) {
		DIFRequest difRequest = new DIFRequest();

		for (Map.Entry<String, String[]> parameter : request.getParameterMap().entrySet())
			difRequest.addRawParameter(parameter.getKey(), String.join(",", parameter.getValue()));
		// The files of a multipart form (an upload) are given as documents, not yet stored in the repository
		if (request.getContentType() != null && request.getContentType().toLowerCase().startsWith("multipart/form-data"))
			try {
				for (Part part : request.getParts())
					if (part.getSubmittedFileName() != null && part.getSize() > 0) {
						DocumentRepositoryEntry document = new DocumentRepositoryEntry();
						document.setName(part.getSubmittedFileName());
						document.setFileName(part.getSubmittedFileName());
						document.setMimeType(part.getContentType());
						document.setBytes(part.getInputStream().readAllBytes());
						difRequest.addRawParameter(part.getName(), document);
					}
			} catch (IOException | ServletException e) {
				throw new IllegalStateException("Cannot read the uploaded files", e);
			}

		difRequest.setStage(request.getParameter("stage"));
		difRequest.addAttribute("originalRequest", request);
		difRequest.setClient(new WebBrowserInfo(request));
		difRequest.setAjaxMode(isTrue(request, "ajax_mode"));
		difRequest.setComponentMode(isTrue(request, "component_mode"));
		difRequest.setTemplateMode(isTrue(request, "template_mode"));
		difRequest.setPopupMode(isTrue(request, "popup_mode"));
		difRequest.setHelpMode(isTrue(request, "help_mode"));

		RESTAction action;
		try {
			action = RESTAction.valueOf(request.getMethod().toUpperCase());
		} catch (IllegalArgumentException e) {
			action = RESTAction.GET;
		}
		difRequest.setRestAction(action);
		difRequest.setRestCall(action == RESTAction.PUT || action == RESTAction.DELETE);

		SessionManager sessionManager = (SessionManager) DIFIoCRegistry.getRegistry().getImplementation(ISessionManager.class);
		DIFSession session = sessionManager.createSession(String.valueOf(HttpUtils.buildSessionId(request.getSession(true))));
		if (request.getParameter("language") != null && !request.getParameter("language").trim().isEmpty())
			session.setLanguage(request.getParameter("language").trim());
		// The UI preference links (webui_mode=access|html|rich, the others on|off) are kept in the session
		for (String mode : new String[] {"webui_mode", "webui_compat_mode", "webui_debug_mode", "webui_ide_mode"})
			if (request.getParameter(mode) != null)
				session.addAttribute(mode, request.getParameter(mode));
		difRequest.setSession(session);

		return difRequest;
	}
}
