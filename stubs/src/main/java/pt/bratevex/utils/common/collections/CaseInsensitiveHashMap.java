// Stand-in for the framework core's case-insensitive map: keys are held in lower case (so entries and key
// sets show them that way), lookups ignore case, and getCaseSensitive gives a key as it was first put.
// Keeps insertion order.
package pt.bratevex.utils.common.collections;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CaseInsensitiveHashMap<T> extends LinkedHashMap<String, T> {

	private static final long serialVersionUID = 1L;

	private final Map<String, String> originalKeys = new HashMap<String, String>();

	private static String toKey(Object key) {
		return key == null ? null : key.toString().toLowerCase(Locale.ROOT);
	}

	/** The key as it was first put, or null if absent. */
	public String getCaseSensitive(String key) {
		return originalKeys.get(toKey(key));
	}

	@Override
	public T put(String key, T value) {
		originalKeys.putIfAbsent(toKey(key), key);
		return super.put(toKey(key), value);
	}

	@Override
	public void putAll(Map<? extends String, ? extends T> map) {
		for (Map.Entry<? extends String, ? extends T> entry : map.entrySet())
			put(entry.getKey(), entry.getValue());
	}

	@Override
	public T putIfAbsent(String key, T value) {
		return containsKey(key) ? get(key) : put(key, value);
	}

	@Override
	public T get(Object key) {
		return super.get(toKey(key));
	}

	@Override
	public T getOrDefault(Object key, T defaultValue) {
		return super.getOrDefault(toKey(key), defaultValue);
	}

	@Override
	public boolean containsKey(Object key) {
		return super.containsKey(toKey(key));
	}

	@Override
	public T remove(Object key) {
		originalKeys.remove(toKey(key));
		return super.remove(toKey(key));
	}

	@Override
	public void clear() {
		originalKeys.clear();
		super.clear();
	}
}
