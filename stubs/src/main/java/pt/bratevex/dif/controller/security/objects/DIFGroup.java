// Stand-in for the framework core's user group (also a user's profile), as the identity settings give it.
package pt.bratevex.dif.controller.security.objects;

public class DIFGroup {

	private final String id;
	private final String name;
	private final String description;

	public DIFGroup(String id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}
}
