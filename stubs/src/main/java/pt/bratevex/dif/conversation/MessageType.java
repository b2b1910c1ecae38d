// Stand-in for the framework core's conversation message types. The stand-in knows no typed messages: a type
// id reads as itself and has no image.
package pt.bratevex.dif.conversation;

public class MessageType {

	public static String fromId(Object id) {
		return id == null ? null : id.toString();
	}

	public static String getImage(Object id) {
		return null;
	}
}
