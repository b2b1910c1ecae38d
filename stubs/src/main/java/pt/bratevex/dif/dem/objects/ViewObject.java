// Stand-in for the framework core's view: the JSP a stage response is rendered with (target path).
package pt.bratevex.dif.dem.objects;

public class ViewObject {

	private final String target;

	public ViewObject(String target) {
		this.target = target;
	}

	public String getTarget() {
		return target;
	}

	@Override
	public String toString() {
		return target;
	}
}
