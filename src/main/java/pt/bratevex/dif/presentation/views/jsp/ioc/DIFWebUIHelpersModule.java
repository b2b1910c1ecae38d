/*
 * Binds the web UI helper interfaces to their implementations: one HTML generator, one style
 * provider, and two JavaScript implementations of the same interface that are told apart only by
 * id.
 */
package pt.bratevex.dif.presentation.views.jsp.ioc;

import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIJavascript;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIStyle;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.WebUIHTMLGeneratorImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.WebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.WebUIStyleImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ext3.WebUIJavascriptExt3xImpl;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class DIFWebUIHelpersModule implements IIoCModule {

	public DIFWebUIHelpersModule() {

	}

	public void configure(IoCBinder binder) {
		
		binder.bind(IWebUIHTMLGenerator.class, WebUIHTMLGeneratorImpl.class);
			
		// "extjs3" and "extjs4" match WebUIJavaScriptAPI.EXTJS_3 and EXTJS_4, and getAPIImpl
		// passes the apiID as the id when it asks the registry for IWebUIJavascript, so these ids
		// choose between the two bindings.
		binder.bind(IWebUIJavascript.class, WebUIJavascriptExt3xImpl.class).withId("extjs3");
		
		binder.bind(IWebUIJavascript.class, WebUIJavascriptExtImpl.class).withId("extjs4");
		
		binder.bind(IWebUIStyle.class, WebUIStyleImpl.class);

	}

}
