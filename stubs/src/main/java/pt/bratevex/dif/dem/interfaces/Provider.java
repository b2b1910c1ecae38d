// Stand-in for the framework core's DEM provider: id and name (the provider attribute of an application).
package pt.bratevex.dif.dem.interfaces;

public class Provider implements IProvider {

	private final String id;

	public Provider(String id) {
		this.id = id;
	}

	@Override
	public String getBusinessNodeName() {
		return null;
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	public String getName() {
		return id;
	}
}
