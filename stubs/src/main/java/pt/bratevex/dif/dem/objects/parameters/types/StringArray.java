// Stand-in for the framework core's string array parameter value: the items of a comma separated list (trimmed,
// blanks skipped).
package pt.bratevex.dif.dem.objects.parameters.types;

import java.util.ArrayList;

public class StringArray extends ArrayList<String> {

	private static final long serialVersionUID = 1L;

	public StringArray(String commaSeparatedValues) {
		if (commaSeparatedValues != null)
			for (String value : commaSeparatedValues.split(","))
				if (!value.trim().isEmpty())
					add(value.trim());
	}
}
