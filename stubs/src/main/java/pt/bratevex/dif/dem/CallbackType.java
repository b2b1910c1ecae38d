// Stand-in for the framework core's stage callback modes.
package pt.bratevex.dif.dem;

public enum CallbackType {
	ON, OFF
}
