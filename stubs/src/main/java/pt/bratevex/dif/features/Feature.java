// Stand-in for the framework core's feature kinds (older naming), mapped to DIFFeature.
package pt.bratevex.dif.features;

public enum Feature {
	BASE_AUTHENTICATION(DIFFeature.BASE_AUTHENTICATION);

	private final DIFFeature difFeature;

	Feature(DIFFeature difFeature) {
		this.difFeature = difFeature;
	}

	public DIFFeature getDIFFeature() {
		return difFeature;
	}
}
