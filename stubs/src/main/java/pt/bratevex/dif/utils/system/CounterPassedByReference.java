// Stand-in for the framework core's counter handed along recursive calls (e.g. to count tree items).
package pt.bratevex.dif.utils.system;

public class CounterPassedByReference {

	private long total = 0;

	/** Adds one to the total. */
	public void increment() {
		total++;
	}

	public long getTotal() {
		return total;
	}
}
