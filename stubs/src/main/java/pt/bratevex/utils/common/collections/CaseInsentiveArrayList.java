// Stand-in for the framework core's case-insensitive list of names: contains and indexOf ignore case.
package pt.bratevex.utils.common.collections;

import java.util.ArrayList;
import java.util.Collection;

public class CaseInsentiveArrayList extends ArrayList<String> {

	private static final long serialVersionUID = 1L;

	public CaseInsentiveArrayList() {
		super();
	}

	public CaseInsentiveArrayList(Collection<String> names) {
		super(names);
	}

	@Override
	public boolean contains(Object name) {
		return indexOf(name) >= 0;
	}

	@Override
	public int indexOf(Object name) {
		for (int i = 0; i < size(); i++)
			if (get(i) == null ? name == null : name != null && get(i).equalsIgnoreCase(name.toString()))
				return i;
		return -1;
	}

	@Override
	public int lastIndexOf(Object name) {
		for (int i = size() - 1; i >= 0; i--)
			if (get(i) == null ? name == null : name != null && get(i).equalsIgnoreCase(name.toString()))
				return i;
		return -1;
	}
}
