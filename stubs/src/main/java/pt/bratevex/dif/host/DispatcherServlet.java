// Stand-in for the framework's HTTP controller. For "<listener>?stage=ID" it builds the DIF request, session and
// context and the stage instance of that id, runs a submitted form's @OnSubmit and the stage's @Execute, puts the
// DIF response in the request attributes the tags read and forwards to the stage's JSP view (includes it when the
// request is itself an include: a component or a template); a page of its own joins the session's navigation
// history. A page's "workflowAction" is first executed on its workflow instance ("workflowInstanceId"); a stage
// whose @OnSubmit or @Execute throws shows the error stage ("errorstage") with the exception as its stage result
// "Exception"; a redirection keeps its parameters. "ajax/{stage}/{event}"
// (and "ajax?stage=&_event=") runs an @OnAJAX event and writes its response as JSON ("ajax/{stage}/{event}/{id}",
// as a REST store sends it, gives the "id" parameter; a String result is sent as "result"); "ajax/{stage}" runs the
// submitted form's @OnAJAXSubmit, or answers the form's parameter errors. The stage execution interceptors (IDIFInterceptorStageExecute) run before every AJAX
// event and before a form's @OnSubmit handler. "<doc listener>?docID=" sends a stored document the session was granted, "?stage=&_event=" an @OnDocument
// event's document. "asset/{name}" is served by the project's IAssetProviders. "files/{stage}/{event}" (uploads)
// runs the @OnAJAX event like "ajax/", with the uploaded files as parameters.
package pt.bratevex.dif.host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.controller.http.JSONResponseBuilder;
import pt.bratevex.dif.controller.interceptors.IDIFInterceptorStageExecute;
import pt.bratevex.dif.controller.interfaces.DIFContext;
import pt.bratevex.dif.controller.interfaces.DIFRequest;
import pt.bratevex.dif.controller.interfaces.DIFSession;
import pt.bratevex.dif.controller.interfaces.IChAL;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.controller.objects.DIFResponse;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.managers.IdentityManager;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.objects.EventType;
import pt.bratevex.dif.documents.DocumentRepositoryManagerImpl;
import pt.bratevex.dif.exception.controller.BusinessFlowException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.ajax.AbstractJSONResponseCommon;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.assets.IAsset;
import pt.bratevex.dif.presentation.assets.IAssetProvider;
import pt.bratevex.dif.presentation.documents.IDocumentResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.JSONResponse;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.dif.workflow.WorkflowManager;

public class DispatcherServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	@SuppressWarnings("unchecked")
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		req.setCharacterEncoding(HTTPControllerConfiguration.getInstance().getCharset());
		String path = req.getServletPath();

		try {
			if (path.equals("/asset")) {
				sendAsset(req, resp);
				return;
			}
			if (path.equals("/" + HTTPControllerConfiguration.getInstance().getListenerDocName()) && req.getParameter("docID") != null) {
				sendStoredDocument(req, resp);
				return;
			}

			IDIFRequest difRequest = ((IChAL<HttpServletRequest, HttpServletResponse>) DIFIoCRegistry.getRegistry()
					.getImplementation(IChAL.class, "http")).translateRequest(req);
			String stageID = difRequest.getStage();
			String eventID = req.getParameter("_event");
			boolean ajax = path.equals("/ajax") || path.equals("/files");

			if (ajax && req.getPathInfo() != null) {
				String[] parts = req.getPathInfo().substring(1).split("/");
				stageID = parts[0];
				eventID = parts.length > 1 ? parts[1] : null;
				((DIFRequest) difRequest).setStage(stageID);
				// the event of the path is the request's "_event", as for "ajax?stage=&_event=" (grids read it)
				if (eventID != null)
					((DIFRequest) difRequest).addRawParameter("_event", eventID);
				// A REST store (Ext "rest" proxy) appends the record's id: "ajax/{stage}/{event}/{id}"
				if (parts.length > 2)
					((DIFRequest) difRequest).addRawParameter("id", parts[2]);
			}
			logInOrOut(req, difRequest);

			IStage stage = stageID == null ? null : DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class).getStage(stageID);
			if (stage == null) {
				resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No stage " + stageID);
				return;
			}

			DIFContext context = new DIFContext(difRequest);
			IStageInstance stageInstance = initStageInstance(stage, context);

			String formName = stage.getID().equalsIgnoreCase(req.getParameter("_formsubmitstage")) ? req.getParameter("_formsubmitname") : null;
			Object result;
			boolean submitHandler = !ajax && eventID == null && formName != null && stageInstance.hasEvent(EventType.FORM_SUBMIT, formName);
			for (IDIFInterceptorStageExecute interceptor : DIFIoCRegistry.getRegistry().getImplementations(IDIFInterceptorStageExecute.class))
				if (ajax)
					interceptor.doBeforeAJAXRequest(context);
				else if (submitHandler)
					interceptor.doBeforeSubmitHandler(context, stageInstance.getParameterErrors());

			// A workflow action that a page posts (workflowActions tag) runs on its instance before the stage
			if (!ajax && req.getParameter("workflowAction") != null)
				WorkflowManager.getInstance().executeStateAction(context, req.getParameter("workflowAction"));

			// A form with parameter errors is not handed to its handler: the errors are the answer
			if (ajax && eventID == null && stageInstance.getParameterErrors().hasErrors())
				result = new JSONResponse(false).addItem("parameterErrors", stageInstance.getParameterErrors().getAllParameterErrors());
			else if (ajax && eventID == null)
				result = stageInstance.callEventMethod(context, EventType.FORM_SUBMIT_AJAX_REQUEST, formName);
			else if (ajax)
				result = stageInstance.callEventMethod(context, EventType.AJAX_REQUEST, eventID);
			else if (eventID != null)
				result = stageInstance.callEventMethod(context, EventType.DOCUMENT_TYPE, eventID);
			else {
				try {
					if (formName != null && stageInstance.hasEvent(EventType.FORM_SUBMIT, formName) && !stageInstance.getParameterErrors().hasErrors())
						stageInstance.callEventMethod(context, EventType.FORM_SUBMIT, formName);
					result = stageInstance.callEventMethod(context, EventType.EXECUTE, null);
				} catch (BusinessFlowException e) {
					showError(req, resp, difRequest, e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
					return;
				}
				// A page of its own (not an included component or template, nor an AJAX fragment) joins the history,
				// with the parameters of its query string other than the stage
				if (!difRequest.isComponentMode() && !difRequest.isTemplateMode() && !difRequest.isAjaxMode()) {
					String parameters = req.getQueryString() == null ? "" : req.getQueryString().replaceAll("(^|&)stage=[^&]*", "").replaceFirst("^&", "");
					((DIFSession) difRequest.getSession()).getNavigationHistory().addStage(stageID, parameters.isEmpty() ? null : parameters);
				}
			}
			stageInstance._CG_finalize(context);

			for (Map.Entry<String, String> header : context.getHTTPHeaders().entrySet())
				resp.setHeader(header.getKey(), header.getValue());

			if (ajax)
				sendJSON(context, result, resp);
			else if (eventID != null)
				sendDocument((IDocumentResponse) result, resp);
			else if (context.getRedirectTo() != null) {
				String parameters = "";
				if (context.getRedirectionParameters() != null)
					for (Map.Entry<String, Object> parameter : context.getRedirectionParameters().entrySet())
						parameters += "&" + URLEncoder.encode(parameter.getKey(), StandardCharsets.UTF_8) + "="
								+ URLEncoder.encode(Objects.toString(parameter.getValue(), ""), StandardCharsets.UTF_8);
				resp.sendRedirect(HTTPControllerConfiguration.getInstance().getListenerName() + "?stage=" + context.getRedirectTo() + parameters);
			}
			else
				forwardToView(req, resp, context, stageInstance);

		} catch (ServletException | IOException e) {
			throw e;
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	/** The login form posts _user/_pass to the login stage; "logoutparam=true" ends the session's login. */
	private void logInOrOut(HttpServletRequest req, IDIFRequest difRequest) {
		DIFSession session = (DIFSession) difRequest.getSession();
		IdentityManager identityManager = (IdentityManager) DIFIoCRegistry.getRegistry().getImplementation(IIdentityManager.class);

		if ("true".equals(req.getParameter("logoutparam")))
			session.setUser(null);
		else if ("login".equals(req.getParameter("_formsubmitname")) && req.getParameter("_user") != null
				&& identityManager.isPasswordValid(req.getParameter("_user"), req.getParameter("_pass")))
			session.setUser(identityManager.getUser(req.getParameter("_user")));
	}

	private void forwardToView(HttpServletRequest req, HttpServletResponse resp, DIFContext context, IStageInstance stageInstance)
			throws ServletException, IOException {
		DIFResponse response = new DIFResponse();
		response.setRequest(context.getRequest());
		response.setStageInstance(stageInstance);
		response.setView(context.getView());
		response.setResultMessages(context.getResultMessages());
		response.setStageResults(context.getStageResults());
		response.setHTTPHeaders(context.getHTTPHeaders());
		req.setAttribute("DIFResponseAttribute", response);
		// An included template or component keeps the main (outer) response
		if (req.getAttribute(RequestDispatcher.INCLUDE_REQUEST_URI) == null)
			req.setAttribute("mainResponseObject", response);

		if (context.getView() == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND, "Stage " + stageInstance.getID() + " has no view");
			return;
		}
		resp.setContentType("text/html; charset=" + HTTPControllerConfiguration.getInstance().getCharset());
		// A stage included in another page (component or template) is included, not forwarded to
		if (req.getAttribute(RequestDispatcher.INCLUDE_REQUEST_URI) != null)
			req.getRequestDispatcher(context.getView().getTarget()).include(req, resp);
		else
			req.getRequestDispatcher(context.getView().getTarget()).forward(req, resp);
	}

	/** A new instance of the stage, joined to the context and initialised (fields injected, parameters read). */
	private static IStageInstance initStageInstance(IStage stage, DIFContext context) {
		IStageInstance stageInstance = stage.getInstance();
		context.setStageInstance(stageInstance);
		stageInstance.setContext(context);
		stageInstance._CG_init(context);
		return stageInstance;
	}

	/** The framework's error page: the error stage, handed the exception as its stage result "Exception". */
	private void showError(HttpServletRequest req, HttpServletResponse resp, IDIFRequest difRequest, Exception exception) throws Exception {
		DIFContext context = new DIFContext(difRequest);
		IStageInstance stageInstance = initStageInstance(DIFIoCRegistry.getRegistry().getImplementation(IDEMManager.class).getStage("errorstage"), context);
		context.addStageResult("Exception", exception);
		stageInstance.callEventMethod(context, EventType.EXECUTE, null);
		forwardToView(req, resp, context, stageInstance);
	}

	private void sendJSON(DIFContext context, Object result, HttpServletResponse resp) throws Exception {
		Map<String, Object> map = null;
		if (result instanceof AbstractJSONResponseCommon)
			map = ((AbstractJSONResponseCommon) result).getResponse(context);
		else if (result instanceof IJSONResponse)
			map = ((IJSONResponse) result).getResponse(context);
		else if (result instanceof String)
			map = Map.of("result", result);

		Object raw = context.getStageResults().get("JSONRaw");
		resp.setContentType("application/json; charset=UTF-8");
		resp.getWriter().write(raw != null ? raw.toString() : map == null ? "{}" : JSONResponseBuilder.buildJSONResponse(map));
	}

	private void sendDocument(IDocumentResponse document, HttpServletResponse resp) throws Exception {
		if (document == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		for (Map.Entry<String, String> header : document.getHeaders().entrySet())
			resp.setHeader(header.getKey(), header.getValue());
		resp.setContentType(document.getDocumentType());
		if (document.getFileName() != null)
			resp.setHeader("Content-Disposition", "inline; filename=\"" + document.getFileName() + "\"");
		document.writeData(resp.getOutputStream());
	}

	@SuppressWarnings("unchecked")
	private void sendStoredDocument(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		DocumentRepositoryEntry entry = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class)
				.getDocument(Long.valueOf(req.getParameter("docID")), true);
		if (entry == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// only the documents whose links the session was given (authorizeDocumentForCurrentSession)
		IDIFSession session = ((IChAL<HttpServletRequest, HttpServletResponse>) DIFIoCRegistry.getRegistry().getImplementation(IChAL.class, "http"))
				.translateRequest(req).getSession();
		if (!DocumentRepositoryManagerImpl.isAuthorizedForSession(session, entry.getId())) {
			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		resp.setContentType(entry.getMimeType());
		resp.setHeader("Content-Disposition", "inline; filename=\"" + entry.getFileName() + "\"");
		resp.getOutputStream().write(entry.getBytes());
	}

	private void sendAsset(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String name = req.getPathInfo() == null ? "" : req.getPathInfo().substring(1);
		for (IAssetProvider provider : DIFIoCRegistry.getRegistry().getImplementations(IAssetProvider.class)) {
			IAsset asset = provider.getAssets().get(name);
			if (asset != null) {
				resp.setContentType(asset.getContentType());
				try (InputStream in = asset.getResourceStream(req, getServletContext())) {
					in.transferTo(resp.getOutputStream());
				}
				return;
			}
		}
		resp.sendError(HttpServletResponse.SC_NOT_FOUND);
	}
}
