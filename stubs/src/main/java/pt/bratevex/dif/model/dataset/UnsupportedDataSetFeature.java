// Stand-in for the framework core's exception for a feature a data set does not offer.
package pt.bratevex.dif.model.dataset;

public class UnsupportedDataSetFeature extends DataSetException {

	private static final long serialVersionUID = 1L;

	public UnsupportedDataSetFeature() {
		super("Feature not supported by this data set");
	}

	public UnsupportedDataSetFeature(String message) {
		super(message);
	}
}
