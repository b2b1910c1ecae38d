package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import pt.bratevex.utils.common.IBeanAttributes;

/**
 * Natural ordering (compareTo) is by key, while STRING_VALUE_COMPARATOR and sortListOptions order
 * by value.
 */
public class Option<T> implements Comparable<Option<T>>  {
	
	/** The string value comparator. Orders options by value. */
	public static final Comparator<Option<String>> STRING_VALUE_COMPARATOR = new Comparator<Option<String>>() {
			public int compare(Option<String> o1, Option<String> o2) {
				return o1.getValue().compareTo(o2.getValue());
			}
		};

	/**
	 * Converts a list of IBeanAttributes to a list of options.
	 *
	 * @param list the list
	 * @param keyAttr the key attribute
	 * @param valueAttr the value attr
	 *
	 * @return the list
	 */
	public static List<Option<String>> listToOptions(List<? extends IBeanAttributes> list, String keyAttr, String valueAttr) {
		List<Option<String>> optionList = new ArrayList<Option<String>>();
		
		for (IBeanAttributes record : list) {
			// keyAttr becomes the option key and valueAttr its value; the input list order is
			// kept.
			optionList.add(new Option<String>(record.getAttributeAsString(keyAttr), record.getAttributeAsString(valueAttr)));
		}
		
		return optionList;
	}
	
	/**
	 * Maps to options.
	 *
	 * @param map the map
	 *
	 * @return the list
	 */
	public static List<Option<String>> mapToOptions(Map<String, String> map) {
		List<Option<String>> optionList = new ArrayList<Option<String>>();
		
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Result order follows the map's iteration order.
			optionList.add(new Option<String>(entry.getKey(), entry.getValue()));
		}
		
		return optionList;
	}

	/**
	 * Maps a list of values (an attribute's list of values) to options. A map entry gives its key and
	 * value; any other item is both the key and the value, as text.
	 *
	 * @param list the list of values
	 *
	 * @return the list, in the given order
	 */
	public static List<Option<String>> mapToObjectOptions(List<?> list) {
		List<Option<String>> optionList = new ArrayList<Option<String>>();

		for (Object item : list) {
			if (item instanceof Map.Entry) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
				optionList.add(new Option<String>(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())));
			} else {
				optionList.add(new Option<String>(String.valueOf(item), String.valueOf(item)));
			}
		}

		return optionList;
	}
	
	/**
	 * Sorts a given list of {@link Option}.
	 *
	 * @param options the options
	 *
	 * @return the sorted list of options
	 */
	public static List<Option<? extends Object>> sortListOptions(List<Option<? extends Object>> options) {
		// Sorts the given list in place and returns that same list.
		try {
			
			// PRIMARY strength in the default locale compares base letters only, so case and
			// accents do not change the order.
			Collator collatorInstance = Collator.getInstance();
			collatorInstance.setStrength(Collator.PRIMARY);
	
			// order according to value, alphabetically
			Collections.sort(options, new Comparator<Option<? extends Object>>() {
				public int compare(Option<? extends Object> o1, Option<? extends Object>  o2) {
					return collatorInstance.compare(o1.getValue(), o2.getValue());
				}
			});

			// order only considering the items with a specific index
			List<Option<?>> optionsWithCustomIndex = new ArrayList<Option<?>>();
			for (Option<?> opt : options) {
				if (opt.getIndex() != null) {
					int index = opt.getIndex();
	
					// Indexes are clamped into 0..size, and the clamped value is written back onto
					// the option.
					if (opt.getIndex() > options.size()) {
						index = options.size();
					} else if (opt.getIndex() < 0) {
						index = 0;
					}
					
					opt.setIndex(index);
					optionsWithCustomIndex.add(opt);
				}
			}
	
			// Placed in ascending index order; equal indexes keep their alphabetical order.
			Collections.sort(optionsWithCustomIndex, new Comparator<Option<? extends Object>>() {
				public int compare(Option<? extends Object> o1, Option<? extends Object>  o2) {
					return o1.getIndex().compareTo(o2.getIndex());
				}
			});
	
			// add items with a custom indexes to desired location on the list
			for (Option<?> opt : optionsWithCustomIndex) {
				int currentIndex = options.indexOf(opt);
				// For example, [A,B,C] with C at index 0: add gives [C,A,B,C], then the old C at
				// position 3 is removed, leaving [C,A,B].
				options.add(opt.getIndex(), opt);
				// the old entry only shifts when the copy was inserted before it
				options.remove(opt.getIndex() <= currentIndex ? currentIndex + 1 : currentIndex);
			}
		} catch (Exception e) {
			// On any exception the list is returned in whatever order it had reached.
			e.printStackTrace();
		}
		
		return options;
	}
	
	/** The description. */
	private String description;
	
	/** The image path. */
	private String imagePath;
	
	/** The index. */
	private Integer index = null;
	
	/** The key. */
	private String key;
	
	/** The value. */
	private T value;
	
	public Option(String key, T value) {
		this.key = key;
		this.value = value;
	}

	public Option(String key, T value, Integer index) {
		this.key = key;
		this.value = value;
		this.index = index;
	}

	public Option(String key, T value, String description) {
		this.key = key;
		this.value = value;
		this.description = description;
	}

	@Override
	public int compareTo(Option<T> toCompare) {
		return this.getKey().compareTo(toCompare.getKey());
	}
	
	public String getDescription() {
		return description;
	}

	public String getImagePath() {
		return imagePath;
	}

	public Integer getIndex() {
		return index;
	}

	public String getKey() {
		return key;
	}

	public T getValue() {
		return value;
	}

	public Option<T> setDescription(String description) {
		this.description = description;
		return this;
	}

	public Option<T> setImagePath(String imagePath) {
		this.imagePath = imagePath;
		return this;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public Option<T> setKey(String key) {
		this.key = key;
		return this;
	}

	public Option<T> setValue(T value) {
		this.value = value;
		return this;
	}
	
}
