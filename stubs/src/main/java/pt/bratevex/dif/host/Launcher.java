// Stand-in for the framework's web container side: starts embedded Tomcat 9 (with its JSP engine) on 127.0.0.1
// and registers the dispatcher (the stand-in of the framework's HTTP controller), the project's ChartServlet,
// kaptcha's image servlet and the project's TLDs (found in META-INF of the class path). Before serving, it runs the
// framework's startup hooks (IDIFAPI, bound in the IoC registry) in their order().
package pt.bratevex.dif.host;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

import com.google.code.kaptcha.servlet.KaptchaServlet;

import pt.bratevex.dif.controller.http.HTTPControllerConfiguration;
import pt.bratevex.dif.dem.interfaces.IDIFAPI;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.taglibs.chart.ChartServlet;

public class Launcher {

	/**
	 * Starts the host on the given port (0 takes a free one) with the given document root.
	 */
	public static Tomcat start(String docBase, int port) throws Exception {
		System.setProperty("java.awt.headless", "true");
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(Files.createTempDirectory("dif-host").toString());
		tomcat.setHostname("127.0.0.1");
		tomcat.setPort(port);
		tomcat.getConnector().setProperty("address", "127.0.0.1");

		Context context = tomcat.addWebapp("", new File(docBase).getAbsolutePath());
		context.setParentClassLoader(Launcher.class.getClassLoader());
		context.setAllowCasualMultipartParsing(true); // uploads: multipart forms reach the dispatcher
		((StandardJarScanner) context.getJarScanner()).setScanAllDirectories(true);

		HTTPControllerConfiguration config = HTTPControllerConfiguration.getInstance();
		Tomcat.addServlet(context, "dispatcher", new DispatcherServlet());
		context.addServletMappingDecoded("/" + config.getListenerName(), "dispatcher");
		context.addServletMappingDecoded("/" + config.getListenerDocName(), "dispatcher");
		context.addServletMappingDecoded("/ajax/*", "dispatcher");
		context.addServletMappingDecoded("/ajax", "dispatcher");
		context.addServletMappingDecoded("/files/*", "dispatcher");
		context.addServletMappingDecoded("/asset/*", "dispatcher");
		Tomcat.addServlet(context, "chart", new ChartServlet());
		context.addServletMappingDecoded("/chart", "chart");
		Tomcat.addServlet(context, "kaptcha", new KaptchaServlet());
		context.addServletMappingDecoded("/kaptcha.jpg", "kaptcha");

		List<IDIFAPI> startupHooks = DIFIoCRegistry.getRegistry().getImplementations(IDIFAPI.class);
		startupHooks.sort(Comparator.comparing(IDIFAPI::order));
		for (IDIFAPI startupHook : startupHooks)
			startupHook.initialize();

		tomcat.start();
		return tomcat;
	}

	public static void main(String[] args) throws Exception {
		String docBase = args.length > 0 ? args[0] : "stubs/webapp";
		Tomcat tomcat = start(docBase, Integer.getInteger("dif.port", 8080));
		System.out.println("DIF example on http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/");
		tomcat.getServer().await();
	}
}
