/*
 * Holds the definition of one filter for a stats view: an id, title, description, SQL template,
 * value type, optional default value and, for list-of-values filters, where the choices come from.
 * Each shorter constructor passes a null default value to its longer twin. Three constructor
 * families fix the type to LOV and differ only by the source of choices: a dataset plus a
 * description field, a fixed key-value map, or a SQL query. Any source a constructor does not set
 * stays null, and the constructors that take an explicit type leave every source null. All fields
 * can be replaced later through setters.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.stats;

import java.util.Map;

import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.utils.common.IBeanAttributes;

public class Filter {

	/**
	 * No constructor sets this, so it stays null until setBindToProfileID is called.
	 */
	private String					bindToProfileID;
	/**
	 * Only the dataset constructor sets this, together with filterDataset; the map and query
	 * constructors leave it null.
	 */
	private String					dataSetDescField;
	private String					defaultValue;
	private String					description;
	private IDataSet<IBeanAttributes>	filterDataset;
	private String					filterSQLTemplate;
	private String					id;
	/**
	 * Set only by the map constructors; the dataset and query constructors leave it null, and
	 * nothing here copies or checks the map.
	 */
	private Map<String, String>		lovItems;
	private String					lovQuerySQL;
	private String					title;
	private FilterType				type;

	public Filter(String id, FilterType type, String title, String description, String filterSQLTemplate) {
		// Delegates with a null default value, so getDefaultValue returns null for filters built
		// this way.
		this(id, type, title, description, filterSQLTemplate, null);
    }
    
    public Filter(String id, FilterType type, String title, String description, String filterSQLTemplate, String defaultValue) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.description = description;
        this.filterSQLTemplate = filterSQLTemplate;
        this.defaultValue = defaultValue;
    }

    /**
     * Dataset-backed LOV filter with no default value; the six-argument form it calls sets the
     * type to LOV whatever the caller expects.
     */
    public Filter(String id, String title, String description, String filterSQLTemplate, IDataSet<IBeanAttributes> filterDataset, String dataSetDescField) {
		this(id, title, description, filterSQLTemplate, filterDataset, dataSetDescField, null);
	}

	public Filter(String id, String title, String description, String filterSQLTemplate, IDataSet<IBeanAttributes> filterDataset, String dataSetDescField, String defaultValue) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.type = FilterType.LOV;
		this.filterSQLTemplate = filterSQLTemplate;
		this.filterDataset = filterDataset;
		this.dataSetDescField = dataSetDescField;
		this.defaultValue = defaultValue;
    }
    
    public Filter(String id, String title, String description, String filterSQLTemplate, Map<String, String> lovItems) {
        this(id, title, description, filterSQLTemplate, lovItems, null);
    }

    public Filter(String id, String title, String description, String filterSQLTemplate, Map<String, String> lovItems, String defaultValue) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.type = FilterType.LOV;
        this.filterSQLTemplate = filterSQLTemplate;
        this.lovItems = lovItems;
        this.lovQuerySQL = null;
        this.defaultValue = defaultValue;
    }
	
	public Filter(String id, String title, String description, String filterSQLTemplate, String lovQuerySQL) {
		this(id, title, description, filterSQLTemplate, lovQuerySQL, null);
	}

	public Filter(String id, String title, String description, String filterSQLTemplate, String lovQuerySQL, String defaultValue) {
        this.id             = id;
		this.title          = title;
		this.description    = description;
		this.type           = FilterType.LOV;
		this.filterSQLTemplate = filterSQLTemplate;
		this.lovQuerySQL    = lovQuerySQL;
        this.defaultValue   = defaultValue;
    }

	public String getBindToProfileID() {
		return bindToProfileID;
	}

	public String getDataSetDescField() {
		return dataSetDescField;
	}

    public String getDefaultValue() {
        return defaultValue;
    }

	public String getDescription() {
		return description;
	}

	public IDataSet<IBeanAttributes> getFilterDataset() {
		return filterDataset;
	}

	public String getFilterSQLTemplate() {
		return filterSQLTemplate;
	}

	public String getId() {
		return id;
	}

	public Map<String, String> getLovItems() {
		return lovItems;
    }
    
    public String getLovQuerySQL() {
		return lovQuerySQL;
    }

    
	public String getTitle() {
		return title;
	}

	public FilterType getType() {
		return type;
	}

	/**
	 * Returns the instance so it can be chained onto a constructor, for example new
	 * Filter(...).setBindToProfileID("p"); the other setters return void and cannot be chained.
	 */
	public Filter setBindToProfileID(String bindToProfileID) {
		this.bindToProfileID = bindToProfileID;
		return this;
    }
    
    
	public void setDataSetDescField(String dataSetDescField) {
		this.dataSetDescField = dataSetDescField;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

	public void setDescription(String description) {
		this.description = description;
    }
	
	public void setFilterDataset(IDataSet<IBeanAttributes> filterDataset) {
		this.filterDataset = filterDataset;
    }

	public void setFilterSQLTemplate(String filterSQLTemplate) {
		this.filterSQLTemplate = filterSQLTemplate;
    }
	
	public void setId(String id) {
		this.id = id;
    }

	public void setLovItems(Map<String, String> lovItems) {
		this.lovItems = lovItems;
    }
    
    public void setLovQuerySQL(String lovQuerySQL) {
		this.lovQuerySQL = lovQuerySQL;
    }
	
	public void setTitle(String title) {
		this.title = title;
    }

	/**
	 * Nothing ties the type to the list sources, so a filter built as LOV and then set to TEXT
	 * keeps any lovItems, query or dataset it already had.
	 */
	public void setType(FilterType type) {
		this.type = type;
	}
}
