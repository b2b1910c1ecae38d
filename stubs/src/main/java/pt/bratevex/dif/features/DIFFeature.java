// Stand-in for the framework core's feature kinds, each with the contract its implementations have.
package pt.bratevex.dif.features;

public enum DIFFeature {
	ALTERNATIVE_AUTHENTICATION(IDIFFeatureAlternativeAuthentication.class),
	BASE_AUTHENTICATION(IDIFFeatureBaseAuthentication.class);

	private final Class<? extends IDIFFeature> featureInterface;

	DIFFeature(Class<? extends IDIFFeature> featureInterface) {
		this.featureInterface = featureInterface;
	}

	public Class<? extends IDIFFeature> getFeatureInterface() {
		return featureInterface;
	}
}
