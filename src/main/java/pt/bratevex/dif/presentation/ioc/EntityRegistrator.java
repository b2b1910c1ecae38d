package pt.bratevex.dif.presentation.ioc;

import pt.bratevex.dif.dem.config.IEntityRegistration;

/**
 * The entity registration of the presentation layer, bound by DefaultEntitiesModule (id "DIFPresentationEntities").
 */
public class EntityRegistrator implements IEntityRegistration {

	public EntityRegistrator() {
	}
}
