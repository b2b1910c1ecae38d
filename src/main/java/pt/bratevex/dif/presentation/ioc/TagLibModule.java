/*
 * Binds the presentation-layer services: the captcha check, the languages asset provider, the DDM
 * session and the dashboard persistence.
 */
package pt.bratevex.dif.presentation.ioc;

import pt.bratevex.dif.dataminer.definition.DashboardPersistenceNoneImpl;
import pt.bratevex.dif.dataminer.definition.IDashboardPersistence;
import pt.bratevex.dif.presentation.ddm.session.DDMSession;
import pt.bratevex.dif.presentation.ddm.session.IDDMSession;
import pt.bratevex.dif.presentation.assets.IAssetProvider;
import pt.bratevex.dif.presentation.assets.LanguagesAssets;
import pt.bratevex.dif.utils.extensions.ICaptcha;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class TagLibModule implements IIoCModule {
    @Override
    public void configure(IoCBinder binder) {
	
	binder.bind(ICaptcha.class, CaptchaKaptchaImpl.class);
	// The named id lets this asset provider be requested as "LanguagesAssets" among other
	// IAssetProvider bindings.
	binder.bind(IAssetProvider.class, LanguagesAssets.class).withId("LanguagesAssets");
	binder.bind(IDDMSession.class, DDMSession.class);
	// Only this binding is marked singleton, so all callers share one dashboard persistence
	// instance.
	binder.bind(IDashboardPersistence.class, DashboardPersistenceNoneImpl.class).asSingleton();
    }
}
