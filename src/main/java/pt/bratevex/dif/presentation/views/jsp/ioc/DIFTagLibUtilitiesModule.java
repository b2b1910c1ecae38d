/*
 * Registers two IoC bindings: IndicatorSQL as the implementation of IIndicatorSQL, and the
 * tag-library core class-enhancement add-on for IClassEnhancementAddOn, under id "difTagLibCore"
 * and as a singleton.
 */
package pt.bratevex.dif.presentation.views.jsp.ioc;

import pt.bratevex.dif.dataminer.definition.IIndicatorSQL;
import pt.bratevex.dif.dem.interfaces.IClassEnhancementAddOn;
import pt.bratevex.dif.presentation.codegen.ClassEnhancementAddOnDIFTagLibCoreImpl;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats.IndicatorSQL;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class DIFTagLibUtilitiesModule implements IIoCModule {

	public DIFTagLibUtilitiesModule() {

	}

	public void configure(IoCBinder binder) {
		binder.bind(IIndicatorSQL.class, IndicatorSQL.class);
		
		//DEM
		binder.bind(IClassEnhancementAddOn.class, ClassEnhancementAddOnDIFTagLibCoreImpl.class).withId("difTagLibCore").asSingleton();

	}

}
