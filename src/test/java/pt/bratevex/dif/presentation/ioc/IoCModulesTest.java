/*
 * Looks up each binding of the project's IoC modules in the shared DIFIoCRegistry and asserts the
 * class of the implementation it finds. A lookup by type alone checks a default binding, and a
 * lookup by type and id checks a named one. The comments inside the test group the checks by the
 * module that makes each binding. The JavaScript API checks go through WebUIJavaScriptAPI instead
 * of the registry, as its callers do.
 */
package pt.bratevex.dif.presentation.ioc;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import org.junit.jupiter.api.Test;

import pt.bratevex.dif.dataminer.definition.DashboardPersistenceNoneImpl;
import pt.bratevex.dif.dataminer.definition.IDashboardPersistence;
import pt.bratevex.dif.dataminer.definition.IIndicatorSQL;
import pt.bratevex.dif.dem.config.IEntityRegistration;
import pt.bratevex.dif.dem.interfaces.IClassEnhancementAddOn;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.assets.IAssetProvider;
import pt.bratevex.dif.presentation.assets.LanguagesAssets;
import pt.bratevex.dif.presentation.codegen.ClassEnhancementAddOnDIFTagLibCoreImpl;
import pt.bratevex.dif.presentation.ddm.session.DDMSession;
import pt.bratevex.dif.presentation.ddm.session.IDDMSession;
import pt.bratevex.dif.presentation.reports.ReportTemplateAreasProcessorChartImpl;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIHTMLGenerator;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IWebUIStyle;
import pt.bratevex.dif.presentation.views.jsp.objects.WebUIJavaScriptAPI;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.WebUIHTMLGeneratorImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.WebUIJavascriptExtImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.WebUIStyleImpl;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ext3.WebUIJavascriptExt3xImpl;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.IndicatorSQL;
import pt.bratevex.dif.reporting.engine.processors.IReportTemplateAreaProcessor;
import pt.bratevex.dif.reporting.engine.types.AreaType;
import pt.bratevex.dif.utils.extensions.ICaptcha;

/** What the project's IoC modules bind is found through the registry as its callers look it up (by type or id). */
class IoCModulesTest {

	@Test
	void eachBindingIsFoundAsItsCallersLookItUp() {
		// Every lookup uses this one registry instance, and assertInstanceOf fails if a lookup
		// returns null or an implementation of another class.
		DIFIoCRegistry registry = DIFIoCRegistry.getRegistry();
		// DIFWebUIHelpersModule
		assertInstanceOf(WebUIHTMLGeneratorImpl.class, registry.getImplementation(IWebUIHTMLGenerator.class));
		assertInstanceOf(WebUIStyleImpl.class, registry.getImplementation(IWebUIStyle.class));
		// The default API and an API asked for as Ext JS 3 resolve to different implementations,
		// so both paths are checked.
		assertInstanceOf(WebUIJavascriptExtImpl.class, WebUIJavaScriptAPI.getDefaultAPI().getAPIImpl());
		assertInstanceOf(WebUIJavascriptExt3xImpl.class, new WebUIJavaScriptAPI(WebUIJavaScriptAPI.EXTJS_3, false).getAPIImpl());
		// TagLibModule and DefaultEntitiesModule
		assertInstanceOf(CaptchaKaptchaImpl.class, registry.getImplementation(ICaptcha.class));
		// Asset providers are bound by id; LanguagesAssets is found under the id
		// "LanguagesAssets".
		assertInstanceOf(LanguagesAssets.class, registry.getImplementation(IAssetProvider.class, "LanguagesAssets"));
		// The DDM session and the dashboard persistence are default bindings, looked up by type
		// alone.
		assertInstanceOf(DDMSession.class, registry.getImplementation(IDDMSession.class));
		assertInstanceOf(DashboardPersistenceNoneImpl.class, registry.getImplementation(IDashboardPersistence.class));
		// Entity registrations are named too, and this one is found under
		// "DIFPresentationEntities".
		assertInstanceOf(EntityRegistrator.class, registry.getImplementation(IEntityRegistration.class, "DIFPresentationEntities"));
		// ReportsModule and DIFTagLibUtilitiesModule
		assertInstanceOf(ReportTemplateAreasProcessorChartImpl.class,
				registry.getImplementation(IReportTemplateAreaProcessor.class, AreaType.CHART.getDBRepresentation()));
		// IndicatorSQL is the default binding of IIndicatorSQL.
		assertInstanceOf(IndicatorSQL.class, registry.getImplementation(IIndicatorSQL.class));
		// The class enhancement add-on of the tag library core is found under the id
		// "difTagLibCore".
		assertInstanceOf(ClassEnhancementAddOnDIFTagLibCoreImpl.class, registry.getImplementation(IClassEnhancementAddOn.class, "difTagLibCore"));
	}
}
