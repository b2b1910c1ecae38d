/*
 * Holds the display settings one model bean applies to its list of values. These cover extra grid
 * columns placed before or after the default ones, a description field and a detail column, a
 * display template, the ID column's visibility and width, and a sort field and direction. Callers
 * chain the fluent methods, each of which returns this, and readers then fetch the result through
 * the getters. Each added column is resolved against a fresh instance of the model bean through
 * ModelEntityAnalyzer. Dotted names are followed into related beans by building a temporary
 * customization for the related type.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.form;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.model.ModelEntityAnalyzer;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class LOVCustomizeDefinition {
	
	/**
	 * Instantiated through its no-argument constructor every time a column is added or the
	 * code-and-description template is built, so the class needs an accessible one.
	 */
	private final Class<? extends IBeanAttributesDataSet>	modelBean;
	private List<GridColumn>						additionalColumnsEnd;
	private List<GridColumn>						additionalColumnsStart;
	private String									descriptionDetailsColumn;
	private String 									descriptionField;
	private String                                  displayTemplate;
	private boolean                                 hideID;
	private String                                  idWidth;
	private SortMode 		                        sortDirection;
	private String									sortField;

	public LOVCustomizeDefinition(Class<? extends IBeanAttributesDataSet> modelBean) {
		// Both lists start empty and keep insertion order. Columns added to the start are held
		// apart from those added to the end.
		additionalColumnsEnd = new ArrayList<GridColumn>();
		additionalColumnsStart = new ArrayList<GridColumn>();
		hideID = false;
		idWidth = null;
		this.modelBean = modelBean;
	}
	
	/**
	 * Appends after the default columns, keeping the title and translation produced by the column
	 * analysis.
	 */
	public LOVCustomizeDefinition addColumn(String columnName) {
		return addColumn(columnName, false, null, null);
	}
	
	public LOVCustomizeDefinition addColumn(String columnName, String title, String titleTranslation) {
		return addColumn(columnName, false, title, titleTranslation);
	}
	
	/**
	 * The only public overload that overrides the column type. The type is applied only when it is
	 * not blank.
	 */
	public LOVCustomizeDefinition addColumn(String columnName, String type) {
		return addColumn(null, columnName, false, null, null, type);
	}

	/**
	 * Asks the analyzer for the columns of exactly the one named attribute and takes the result
	 * only when it holds exactly one column. Otherwise a dotted name is tried as a relation path,
	 * and any other name adds nothing, without an error. Checked failures from instantiation,
	 * analysis or the data set are rethrown wrapped in a RuntimeException.
	 */
	private LOVCustomizeDefinition addColumn(String columnPrefix, String columnName, boolean start, String title,
			String titleTranslation, String type) {
		GridColumn newColumn = new GridColumn();
		
		IBeanAttributesDataSet beanInstance;
		try {
			
			beanInstance = modelBean.newInstance();
			List<GridColumn> columns = ModelEntityAnalyzer.buildColumnList(null, modelBean, beanInstance.getDataSet(), false, columnName, null, null, null);
			if (columns != null && columns.size() == 1) {
				newColumn = columns.get(0);
				if (StringUtils.isNotBlank(columnPrefix)) {
					newColumn.setAttribute(columnPrefix + "." + newColumn.getAttribute());
				}
				// A blank type is ignored. Title and translation are replaced only when non-null,
				// so an empty string does override the analysed title.
				if (StringUtils.isNotBlank(type))
					newColumn.setType(type);
				if (title != null)
					newColumn.setTitle(title);
				if (titleTranslation != null)
					newColumn.setTitleTranslation(titleTranslation);
				if (start)
					additionalColumnsStart.add(newColumn);
				else
					additionalColumnsEnd.add(newColumn);
			}
			else if (columnName.contains(".")) {
				// relation path: resolve the column through the related bean
				String[] parts = columnName.split("\\.", 2);
				// The split limit of 2 keeps the rest of the path whole, so
				// "customer.address.city" becomes "customer" and "address.city". The recursive
				// call then handles the deeper levels one relation at a time.
				AttributeDefinition relationDef = beanInstance.getDefinitions().getDefinition(parts[0]);
				// Only a relation whose declared type is a bean is followed. An unknown first
				// segment or a plain attribute adds nothing.
				if (relationDef != null && IBeanAttributes.class.isAssignableFrom(relationDef.getType())) {
					LOVCustomizeDefinition relationLOV = new LOVCustomizeDefinition((Class<? extends IBeanAttributesDataSet>) beanInstance.getDefinitions().getDefinition(parts[0]).getType());
					// The nested call always adds to the related customization's end list,
					// whatever start is, so the column is read back from there. Placement into
					// this object's start or end list happens below.
					relationLOV.addColumn(null, parts[1], false, title, titleTranslation, type);
					if (!relationLOV.getAdditionalColumnsEnd().isEmpty()) {
						GridColumn relationColumn = relationLOV.getAdditionalColumnsEnd().get(0);
						// The related column's attribute is relative to the related bean, so the
						// relation name is prepended. For example, relation "customer" and
						// attribute "city" give "customer.city", and each level of recursion adds
						// one more segment on the way back.
						relationColumn.setAttribute(parts[0] + "." + relationColumn.getAttribute());
						if (start)
							additionalColumnsStart.add(relationColumn);
						else
							additionalColumnsEnd.add(relationColumn);
					}
				}
			}
			
			
		} catch (InstantiationException | IllegalAccessException | NoSuchFieldException | DataSetException e) {
			throw new RuntimeException(e); 
		}
		return this;
	}

	private LOVCustomizeDefinition addColumn(String columnName, boolean start, String title, String titleTranslation) {
		return addColumn(null, columnName, start, title, titleTranslation, null);
	}

	public LOVCustomizeDefinition addColumnToStart(String columnName) {
		return addColumn(columnName, true, null, null);
	}
	
	public LOVCustomizeDefinition addColumnToStart(String columnName, String title, String titleTranslation) {
		return addColumn(columnName, true, title, titleTranslation);
	}

	/**
	 * Only stores the name; nothing is checked against the bean here.
	 */
	public LOVCustomizeDefinition addDescriptionDetailsColumn(String descriptionColumnName) {
		this.descriptionDetailsColumn = descriptionColumnName;
		return this;
	}

	public List<GridColumn> getAdditionalColumnsEnd() {
		return additionalColumnsEnd;
	}

	public List<GridColumn> getAdditionalColumnsStart() {
		return additionalColumnsStart;
	}

	public String getDescriptionDetailsColumn() {
		return descriptionDetailsColumn;
	}
	
	public String getDescriptionField() {
		return descriptionField;
	}
	
	public LOVCustomizeDefinition setDescriptionField(String descriptionField) {
		this.descriptionField = descriptionField;
		return this;
	}
	
	public String getDisplayTemplate() {
		return displayTemplate;
	}

	public LOVCustomizeDefinition setDisplayTemplate(String displayTemplate) {
		this.displayTemplate = displayTemplate;
		return this;
	}

	public String getIdWidth() {
		return idWidth;
	}

	/**
	 * Table column width to be used in LOV display.
	 * @param idWidth
	 */
	public void setIdWidth(String idWidth) {
		this.idWidth = idWidth;
	}

	public SortMode getSortDirection() {
		return sortDirection;
	}

	public String getSortField() {
		return sortField;
	}

	public LOVCustomizeDefinition hideID() {
		hideID = true;
		return this;
	}

	public boolean isHideID() {
		return hideID;
	}

	/**
	 * Writes the same field as setIdWidth; only this variant returns this for chaining.
	 */
	public LOVCustomizeDefinition setIDWidth(String idWidth) {
		this.idWidth = idWidth;
		return this;
	}

	/**
	 * Builds a template of the form "${id}-${description}" from the data set's ID field name and
	 * the bean's description field. For example, ID field "code" and description "name" give
	 * "${code}-${name}". Any template set earlier is replaced.
	 */
	public LOVCustomizeDefinition showCodeAndDescription() {
		IBeanAttributesDataSet<?> beanInstance;
		try {
			beanInstance = modelBean.newInstance();
			displayTemplate = "${" + beanInstance.getDataSet().getIDFieldName() + "}" + "-" + "${" + beanInstance.getDescriptionField() + "}";
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	/**
	 * Uses ascending order by default.
	 */
	public LOVCustomizeDefinition sortBy(String sortField) {
		return sortBy(sortField, SortMode.ASCENDING);
	}

	/**
	 * Both fields are overwritten, so only the last sort requested is kept. A null direction is
	 * stored as given.
	 */
	public LOVCustomizeDefinition sortBy(String sortField, SortMode sortDirection) {
		this.sortField = sortField;
		this.sortDirection = sortDirection;
		return this;
	}

}
