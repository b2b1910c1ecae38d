// Stand-in for the framework core's controller/DEM IoC bindings: binds the in-memory DEM, message, parameter,
// custom form, identity, authorization and session managers, the in-memory data miner and report services,
// and the HTTP channel adapter (id "http").
package pt.bratevex.dif.controller;

import pt.bratevex.dif.controller.http.HTTPChAL;
import pt.bratevex.dif.controller.interfaces.IChAL;
import pt.bratevex.dif.controller.security.managers.AuthorizationManager;
import pt.bratevex.dif.controller.security.managers.IAuthorizationManager;
import pt.bratevex.dif.controller.security.managers.IIdentityManager;
import pt.bratevex.dif.controller.security.managers.ISessionManager;
import pt.bratevex.dif.controller.security.managers.IdentityManager;
import pt.bratevex.dif.controller.security.managers.SessionManager;
import pt.bratevex.dif.dem.managers.CustomFormManager;
import pt.bratevex.dif.dem.managers.DEMManager;
import pt.bratevex.dif.dem.managers.ICustomFormManager;
import pt.bratevex.dif.dem.managers.IDEMManager;
import pt.bratevex.dif.dem.managers.IMessageManager;
import pt.bratevex.dif.dem.managers.IParameterManager;
import pt.bratevex.dif.dem.managers.MessageManager;
import pt.bratevex.dif.dem.managers.ParameterManager;
import pt.bratevex.dif.dem.managers.impl.model.DDMService;
import pt.bratevex.dif.dem.managers.impl.model.IDDMService;
import pt.bratevex.dif.dem.managers.impl.model.IReportManagerService;
import pt.bratevex.dif.dem.managers.impl.model.ReportManagerService;
import pt.bratevex.utils.ioc.modules.IIoCModule;
import pt.bratevex.utils.ioc.modules.IoCBinder;

public class ControllerStandInModule implements IIoCModule {

	@Override
	public void configure(IoCBinder binder) {
		binder.bind(IDEMManager.class, DEMManager.class).asSingleton();
		binder.bind(IMessageManager.class, MessageManager.class).asSingleton();
		binder.bind(IParameterManager.class, ParameterManager.class).asSingleton();
		binder.bind(ICustomFormManager.class, CustomFormManager.class).asSingleton();
		binder.bind(IIdentityManager.class, IdentityManager.class).asSingleton();
		binder.bind(IAuthorizationManager.class, AuthorizationManager.class).asSingleton();
		binder.bind(ISessionManager.class, SessionManager.class).asSingleton();
		binder.bind(IDDMService.class, DDMService.class).asSingleton();
		binder.bind(IReportManagerService.class, ReportManagerService.class).asSingleton();
		binder.bind(IChAL.class, HTTPChAL.class).withId("http").asSingleton();
	}
}
