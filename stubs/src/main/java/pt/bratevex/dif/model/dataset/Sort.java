// Stand-in for the framework core's sort definition: an attribute and a direction.
package pt.bratevex.dif.model.dataset;

public class Sort {

	private final String attribute;
	private final SortMode mode;

	public Sort(SortMode mode, String attribute) {
		this.mode = mode;
		this.attribute = attribute;
	}

	public String getAttribute() {
		return attribute;
	}

	public SortMode getMode() {
		return mode;
	}
}
