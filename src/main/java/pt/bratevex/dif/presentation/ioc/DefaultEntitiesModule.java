/*
 * Binds two interfaces to implementations in the IoC binder: entity registration as a named
 * singleton, and captcha support.
 */
package pt.bratevex.dif.presentation.ioc;

import pt.bratevex.dif.dem.config.IEntityRegistration;
import pt.bratevex.dif.utils.extensions.ICaptcha;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class DefaultEntitiesModule implements IIoCModule {

	@Override
	public void configure(IoCBinder binder) {
		binder.bind(IEntityRegistration.class, EntityRegistrator.class).withId("DIFPresentationEntities").asSingleton();
		// No id or singleton scope is set here, unlike the entity registration binding above.
		binder.bind(ICaptcha.class, CaptchaKaptchaImpl.class);
	}
}
