// Stand-in for the framework core's unsupported action exception (checked): an operation the object does not offer.
package pt.bratevex.dif.exception;

public class UnsupportedAction extends Exception {

	private static final long serialVersionUID = 1L;

	public UnsupportedAction(String message) {
		super(message);
	}

	public static void throwException() throws UnsupportedAction {
		throw new UnsupportedAction("Unsupported action: " + Thread.currentThread().getStackTrace()[2].getMethodName());
	}
}
