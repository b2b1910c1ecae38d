// Stand-in for the framework core's chronometer: measures the time from its creation to end() (or to now).
package pt.bratevex.utils.common;

public class Chronometer {

	private final long start = System.currentTimeMillis();
	private Long end;

	public void end() {
		end = System.currentTimeMillis();
	}

	public Long getTimePassedInMilisecs() {
		return (end != null ? end : System.currentTimeMillis()) - start;
	}

	public String getTimePassedAsFormattedString() {
		return DateUtils.getTimePassedAsFormattedString(getTimePassedInMilisecs(), true, true);
	}
}
