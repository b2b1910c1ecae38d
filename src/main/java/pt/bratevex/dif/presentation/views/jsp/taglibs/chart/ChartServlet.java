/*
 * An HTTP servlet that returns a chart as a PNG image. For each request it looks up the DIF
 * session from the servlet session through a lazily resolved session manager.
 * ChartDefinitionUtility then finds the stored ChartDefinition by the "id" parameter, and the
 * optional "height" and "width" parameters override its size. ChartGenerator renders the image;
 * when it returns null, a bundled "unavailable.png" is streamed instead. POST requests are handled
 * in the same way as GET.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.chart;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jfree.chart.ChartUtilities;

import pt.bratevex.dif.controller.interfaces.IChAL;
import pt.bratevex.dif.controller.interfaces.IDIFRequest;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.exception.controller.ControllerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ChartDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.streamgenerators.ChartGenerator;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class ChartServlet extends HttpServlet {

	private static final String		CONTENT_TYPE	= "image/png; charset=ISO-8859-1";

	private static final long		serialVersionUID	= 0L;

	/**
	 * This is resolved from the IoC registry on the first call to getSessionManager, and later
	 * calls reuse the same instance.
	 */
	private static ISessionManager	sessionManager		= null;

	public static ISessionManager getSessionManager() {

		if (sessionManager == null) {
			sessionManager = DIFIoCRegistry.getRegistry().getImplementation(ISessionManager.class);
		}

		return sessionManager;

	}

	/**
	 * This is resolved from the IoC registry under the name "http" when each servlet instance is
	 * created.
	 */
	protected IChAL<HttpServletRequest, HttpServletResponse>	httpChal	= DIFIoCRegistry.getRegistry().getImplementation(IChAL.class, "http");

	/*
	 * (non-Java-doc)
	 * 
	 * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest,
	 *      HttpServletResponse)
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// Each parameter map value is a String array, which matches the casts in
		// ChartDefinitionUtility. A non-numeric height or width throws NumberFormatException.
		ChartDefinition chartDefinition = ChartDefinitionUtility.getChartDefinition(getSessionManager().getSession(HttpUtils.buildSessionId(request.getSession())), request.getParameterMap());

		// The content type is set before anything is written to the body.
		response.setContentType(CONTENT_TYPE);
		
		BufferedImage bi;
		try {
			bi = ChartGenerator.getChart(chartDefinition);
		} catch (ConfigurationException e) {
			throw new ServletException(e);
		}

		if (bi != null) {
			ChartUtilities.writeBufferedImageAsPNG(response.getOutputStream(), bi);
		} else {
			// Fall back to a placeholder image when no chart could be generated
			InputStream imageStream = ChartServlet.class.getResourceAsStream("unavailable.png");
			if (imageStream != null) {
				try {
					byte[] buffer = new byte[1024];
					int len;
					// read returns -1 at the end of the stream, which ends the loop. Each pass
					// writes only the bytes actually read.
					while ((len = imageStream.read(buffer)) > 0) {
						response.getOutputStream().write(buffer, 0, len);
					}
				} finally {
					// The stream is closed even when writing to the response fails.
					imageStream.close();
				}
			}
		}
	}

	/*
	 * (non-Java-doc)
	 * 
	 * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest,
	 *      HttpServletResponse)
	 */
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doGet(req, resp);
	}

	/**
	 * Retrieves the adapted DIF request.
	 * 
	 * @param request
	 *            The adaptable request.
	 * @return The adapted DIF request.
	 * @throws ControllerException
	 *             When fails to adapt the request.
	 */
	protected IDIFRequest getDIFRequest(HttpServletRequest request) throws ControllerException {

		// Delegates to the "http" CHAL, which adapts the servlet request into a DIF request.
		return httpChal.translateRequest(request);
	}
}
