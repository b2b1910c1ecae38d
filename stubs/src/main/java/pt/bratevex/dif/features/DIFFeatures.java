// Stand-in for the framework core's feature registry: the implementations of a feature are those bound in the
// IoC registry to the feature's contract. With no active base authentication bound, the built-in local one
// (LocalBaseAuthentication) is the active one.
package pt.bratevex.dif.features;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.ioc.DIFIoCRegistry;

public class DIFFeatures {

	public static List<IDIFFeature> getImplementations(DIFFeature feature) {
		return new ArrayList<>(DIFIoCRegistry.getRegistry().getImplementations(feature.getFeatureInterface()));
	}

	public static List<IDIFFeature> getImplementations(Feature feature) {
		return getImplementations(feature.getDIFFeature());
	}

	private static final IDIFFeature LOCAL_AUTHENTICATION = new LocalBaseAuthentication();

	/** The first active implementation of the feature (for base authentication, the local one when none is). */
	public static IDIFFeature getActiveImplementation(Feature feature) {
		for (IDIFFeature implementation : getImplementations(feature))
			if (implementation.isActive())
				return implementation;
		return feature == Feature.BASE_AUTHENTICATION ? LOCAL_AUTHENTICATION : null;
	}
}
