/*
 * Maps database table names to model bean classes and turns a bean's attribute definitions into
 * field lists, join maps and grid columns. getBeanAttributesDataSetFields is the shared core: it
 * drops Set-typed attributes, expands relations to their id fields and orders the result as ids,
 * then the description field, then the rest. buildColumnList, addAllFields and
 * addTextFilterToAllFields all build on that list, and applyNecessaryRelations uses the join map.
 * Grid columns that need option lists get encrypted ComboBox events from DataSetRequestHelper
 * after the class is authorized on the current stage. Each call creates fresh bean instances by
 * reflection, so the beans need public no-argument constructors.
 */
package model;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.ConditionOperator;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.FilterSetList;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.ColumnDataType;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.utils.HTMLTextSize;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class ModelEntityAnalizer {

	// Maps a "schema.table" name to the camel-cased model class name inside the given package
	public static String dataBaseTableToClassName(String tableWithSchema, String baseModelDataPackage) {

		// Returns null when either input is blank or the name does not split into exactly schema
		// and table; "a.b.c" and "table" both give null.
		if (StringUtils.isNotBlank(tableWithSchema) && StringUtils.isNotBlank(baseModelDataPackage)) {
			String[] tableParts = tableWithSchema.split("\\.");
			if (tableParts.length == 2) {
				String  schemaName = tableParts[0].toLowerCase();
				String  tableName  = tableParts[1].toUpperCase();

				// The prefix checks run in sequence on the upper-cased name: "x.T_TBORDERS" loses
				// "T_" and then becomes "TABLE_ORDERS", and "x.V_VWSALES" becomes "VIEW_SALES"
				// before camel-casing.
				if (tableName.startsWith("T_")) {
					tableName = tableName.substring(2);
				}
				if (tableName.startsWith("TB")) {
					tableName = tableName.replaceFirst("TB", "TABLE_");
				}
				if (tableName.startsWith("V_")) {
					tableName = tableName.substring(2);
				}
				if (tableName.startsWith("VW")) {
					tableName = tableName.replaceFirst("VW", "VIEW_");
				}
				String tableClassName = baseModelDataPackage + "." + schemaName + "." + StringUtils.toCamelCase(tableName);

				return tableClassName;
			}
		}

		return null;
	}

	public static Class<? extends IBeanAttributesDataSet> dataBaseTableToClass(String tableWithSchema, String baseModelDataPackage) throws ClassNotFoundException {

		String tableClassName = dataBaseTableToClassName(tableWithSchema, baseModelDataPackage);
		// Class.forName throws ClassNotFoundException when no class has the derived name; the
		// generic cast itself is unchecked.
		@SuppressWarnings("unchecked")
		Class<IBeanAttributesDataSet> tableClass = (Class<IBeanAttributesDataSet>) Class.forName(tableClassName);

		return tableClass;
	}

	public static IBeanAttributesDataSet dataBaseTableToClassInstance(String tableWithSchema, String baseModelDataPackage) throws IllegalAccessException, InstantiationException,
			ClassNotFoundException {

		Class<? extends IBeanAttributesDataSet> tableClass = dataBaseTableToClass(tableWithSchema, baseModelDataPackage);

		IBeanAttributesDataSet beanInstance = tableClass.newInstance();

		return beanInstance;
	}

	@SuppressWarnings("unchecked")
	public static List<BeanAttributesDataSetFieldDefinition> getBeanAttributesDataSetFields(Class<? extends IBeanAttributes> beanClass) throws IllegalAccessException,
			InstantiationException {

		// A throwaway instance is needed because definitions, id field and description field are
		// read from instance methods.
		IBeanAttributes beanObject = beanClass.newInstance();

		// Defaults for beans that are not dataset beans: id is "id" and there is no description
		// field.
		String  idAttribute        = "id";
		String  descriptionAttribute = null;
		boolean isCompositeID        = false;

		if (IBeanAttributesDataSet.class.isAssignableFrom(beanClass)) {

			IBeanAttributesDataSet beanDataSetObject = (IBeanAttributesDataSet) beanObject;
			IDataSet dataSet = beanDataSetObject.getDataSet();
			idAttribute = dataSet.getIDFieldName();
			descriptionAttribute = beanDataSetObject.getDescriptionField();
			isCompositeID        = beanDataSetObject.isCompositePK();
		}

		List<BeanAttributesDataSetFieldDefinition> idFieldsList = new ArrayList<BeanAttributesDataSetFieldDefinition>();
		BeanAttributesDataSetFieldDefinition       descriptionFieldDef = null;

    List<BeanAttributesDataSetFieldDefinition> result = new ArrayList<BeanAttributesDataSetFieldDefinition>();

		// Keys are lower-cased, so generated attribute IDs are lower case while attribute names
		// keep their declared case.
		for (Map.Entry<String, AttributeDefinition> attributeEntry : beanObject.getDefinitions().getDefinitions().entrySet()) {
			String attributeID = attributeEntry.getKey().toLowerCase();

			BeanAttributesDataSetFieldDefinition definition = new BeanAttributesDataSetFieldDefinition();

			boolean isSetOfValues = Set.class.isAssignableFrom(attributeEntry.getValue().getType());

			boolean isRelationToDataSetBean = IBeanAttributesDataSet.class.isAssignableFrom(attributeEntry.getValue().getType());

      boolean addAttribute = true;

			// Collection attributes never produce a field.
			if (isSetOfValues) {
				addAttribute = false;
			}
			else if (isRelationToDataSetBean) {
				IBeanAttributesDataSet relationObj = (IBeanAttributesDataSet) attributeEntry.getValue().getType().newInstance();

				IDataSet relationObjDataSet = relationObj.getDataSet();

				boolean isID = "id".equalsIgnoreCase(attributeID);

				boolean isRelationWithCompositeID = relationObjDataSet.isCompositeID();
				// An "id" attribute that is itself a bean marks a composite key: a String "id"
				// entry plus one required "id.<pkField>" entry per PK field are added straight to
				// the id list. This path casts the outer bean to a dataset bean to read its PK
				// fields.
				if (isID) {
          IBeanAttributesDataSet beanDataSetObject = (IBeanAttributesDataSet) beanObject;
					definition.setAttributeID("id");
					definition.setAttributeName("id");
					definition.setAttributeDefinition(relationObjDataSet.getAttributeDefinition("id"));
					definition.setRequired(true);
          definition.setAttributeType(String.class);
          idFieldsList.add(definition);
          addAttribute = false;
          IBeanAttributesDataSet idBean = (IBeanAttributesDataSet) attributeEntry.getValue().getType().newInstance();
          for (Object compositeIDField : beanDataSetObject.getPKFields()) {
            AttributeDefinition idField = idBean.getDefinitions().getDefinition(compositeIDField.toString());
            BeanAttributesDataSetFieldDefinition idFieldDefinition = new BeanAttributesDataSetFieldDefinition();
            idFieldDefinition.setAttributeID("id." + compositeIDField.toString());
            idFieldDefinition.setAttributeName("id." + idField.getName());
            idFieldDefinition.setAttributeType(idField.getType());
            idFieldDefinition.setAttributeDefinition(idField);
            idFieldDefinition.setRequired(true);
            idFieldsList.add(idFieldDefinition);
          }
				}
				else if (isRelationWithCompositeID) {
          definition.setParentAttributeID(attributeID);
          definition.setParentRelationAttributeDefinition(attributeEntry.getValue());

					definition.setAttributeID(attributeID + ".id");
					definition.setAttributeName(attributeID + ".id");
					definition.setAttributeType(String.class);

          definition.setAttributeDefinition(attributeEntry.getValue());
					definition.setRequired(attributeEntry.getValue().isMandatory());
				}
				else { // Expand Relation ID
          definition.setParentAttributeID(attributeID);
          definition.setParentRelationAttributeDefinition(attributeEntry.getValue());
					AttributeDefinition relationIDField = relationObjDataSet.getAttributeDefinition(relationObjDataSet.getIDFieldName());
					definition.setAttributeID(attributeID + "." + relationObjDataSet.getIDFieldName());
					definition.setAttributeName(attributeEntry.getValue().getName() + "." + relationIDField.getName());
					definition.setAttributeType(relationIDField.getType());
					definition.setAttributeDefinition(relationIDField);
					definition.setRequired(relationIDField.isMandatory());
				}
			}
			else {
				definition.setAttributeID(attributeID);
				definition.setAttributeName(attributeEntry.getValue().getName());
				definition.setAttributeType(attributeEntry.getValue().getType());
				definition.setAttributeDefinition(attributeEntry.getValue());
				definition.setRequired(attributeEntry.getValue().isMandatory());
			}

			if (addAttribute && definition != null) {

				// Matching is case-insensitive against the dataset's id field name; a null
				// descriptionAttribute never matches, so plain beans get no description field.
				if (definition.getAttributeID().equalsIgnoreCase(idAttribute)) {
					idFieldsList.add(definition);
				}
				else if (definition.getAttributeID().equalsIgnoreCase(descriptionAttribute)) {
					descriptionFieldDef = definition;
				}
				else {
					result.add(definition);
				}
			}

		}

		// Inserting the description at 0 before the ids keeps it right after them: ids [id],
		// description "name", rest [a, b] gives [id, name, a, b].
		if (descriptionFieldDef != null) {
      // first field after ids
			result.add(0, descriptionFieldDef);
		}

		if (!idFieldsList.isEmpty()) {
			result.addAll(0, idFieldsList);
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, JoinType> getBeanAttributesDataSetRelations(Class<? extends IBeanAttributes> beanClass, boolean onlyOuterJoins) throws IllegalAccessException, InstantiationException {

		// Produces attribute name to join type for each non-collection dataset relation except
		// "id".
		IBeanAttributes beanObject = beanClass.newInstance();

		Map<String, JoinType> result = new HashMap<String, JoinType>();

		for (Map.Entry<String, AttributeDefinition> attributeEntry : beanObject.getDefinitions().getDefinitions().entrySet()) {
			String attributeID = attributeEntry.getKey().toLowerCase();

			BeanAttributesDataSetFieldDefinition definition = new BeanAttributesDataSetFieldDefinition();

			boolean isSetOfValues = Set.class.isAssignableFrom(attributeEntry.getValue().getType());

			boolean isRelationToDataSetBean = IBeanAttributesDataSet.class.isAssignableFrom(attributeEntry.getValue().getType());

			boolean isID = "id".equalsIgnoreCase(attributeID);
			if (isID) {
				// in main class
			}
			else if (!isSetOfValues && isRelationToDataSetBean) {

				// Mandatory relations get an inner join; with onlyOuterJoins they are left out
				// entirely, while optional relations always get LEFT_OUTER_JOIN.
				if (attributeEntry.getValue().isMandatory() && !onlyOuterJoins) {
					result.put(attributeEntry.getValue().getName(), JoinType.NORMAL);
				}
				else if (!attributeEntry.getValue().isMandatory()) {
					result.put(attributeEntry.getValue().getName(), JoinType.LEFT_OUTER_JOIN);
				}

			}
		}

		return result;
	}

	public static List<AbstractInputDefinition> buildInputList(String formName, Class<? extends IBeanAttributes> beanClass) {

		return null;
	}

	/**
	 * Builds one grid column per field from getBeanAttributesDataSetFields, in that order, with
	 * check-box columns moved to the end.
	 */
	public static List<GridColumn> buildColumnList(IDIFContext context, Class<? extends IBeanAttributes> beanClass) throws InstantiationException, IllegalAccessException {

		List<GridColumn> columns = new ArrayList<GridColumn>();

		List<GridColumn> columnsLast = new ArrayList<GridColumn>();

		// Only set for dataset beans; used to hide the id column when the key is composite.
		IBeanAttributesDataSet beanInstanceDataset = null;
		if (IBeanAttributesDataSet.class.isAssignableFrom(beanClass)) {
			beanInstanceDataset = (IBeanAttributesDataSet) beanClass.newInstance();
		}

		for (BeanAttributesDataSetFieldDefinition attribute : getBeanAttributesDataSetFields(beanClass)) {

			boolean isCheckColumn = false;

			Integer desiredWidthInPX = null;

			GridColumn column = new GridColumn();

			column.setAttribute(attribute.getAttributeName());
			column.setSortable(true);
			column.setDatatype(ColumnDataType.getDataTypeForClass(attribute.getAttributeType()));
			column.setAlign(column.getDataType().getDefaultAlign());

			// The attribute's description is the preferred title, falling back to a spaced form of
			// the camel-case name.
			if (attribute.getAttributeDefinition() != null && StringUtils.isNotBlank(attribute.getAttributeDefinition().getDescription())) {
				column.setTitle(attribute.getAttributeDefinition().getDescription());
			}
			else {
				column.setTitle(StringUtils.camelCaseToString(attribute.getAttributeName()));
			}

			if (attribute.getAttributeID().equalsIgnoreCase("id")) {
				desiredWidthInPX = 70;
				column.setReadonly(true);
				if (beanInstanceDataset != null && beanInstanceDataset.isCompositePK()) {
					column.setHidden(true);
				}
			}
			else {

				// Numeric fields ending in "documentid", or described with "jrxml", get a document
				// editor and no pixel width.
				if (column.getDataType().isNumber() && (column.getAttribute().toLowerCase().endsWith("documentid") || (StringUtils.isNotBlank(attribute.getAttributeDefinition().getDescription()) && attribute.getAttributeDefinition().getDescription().toLowerCase().contains("jrxml")))) {
					column.setType("documentEditor");
				} else if (column.getDataType().isNumber() || column.getDataType() == ColumnDataType.DATE) {
					desiredWidthInPX = 70;
				} else if (column.getDataType() == ColumnDataType.DATE_TIME) {
					desiredWidthInPX = 130;
				} else if (attribute.getAttributeDefinition().getMaxSize()!=null){
					// Text width follows the max size clamped to 25..300: size 10 gives "25", 1000
					// gives "300".
					column.setWidth(Integer.toString(Math.max(25, Math.min(300, attribute.getAttributeDefinition().getMaxSize()))));
				} else {
					column.setWidth("300");
				}

				if (column.getDataType() == ColumnDataType.BOOLEAN) {
					isCheckColumn = true;
				}

				// Attributes stored as non-boolean values but shown as booleans carry their true
				// and false values as "true,false" check options.
				if (attribute.getAttributeDefinition() != null && attribute.getAttributeDefinition().isTreatAsBoolean()) {
					isCheckColumn = true;
					column.setOptionsCheckValues(attribute.getAttributeDefinition().getBooleanTrueValue() + "," + attribute.getAttributeDefinition().getBooleanFalseValue());
				}

				if (isCheckColumn) {
					column.setType("checkEditor");
					desiredWidthInPX = 70;
					column.setAlign("center");
				}

				// Components of a composite key are read-only like the id itself.
				if (attribute.getAttributeID().startsWith("id.")) {
					column.setReadonly(true);
				}
			}

			if (desiredWidthInPX != null) {
				// The title is sized against the desired width minus 15; the final width is the
				// larger of the desired width and text width plus 15, so desired 70 with text
				// width 80 gives "95px".
				HTMLTextSize textSize = HTMLTextSize.calculateSize(column.getTitle(), true, desiredWidthInPX - 15);

				column.setTitle(textSize.getText());
				column.setWidth(Math.max(desiredWidthInPX, textSize.getTextWidth() + 15) + "px");
			}
			// Check columns skip the option-list setup and are appended after all other columns.
			if (isCheckColumn) {
				columnsLast.add(column);
				continue;
			}

			// Relations with a LOV class become ComboBox columns; the class is authorized on the
			// stage before its event is built.
			if (attribute.getParentRelationAttributeDefinition() != null && attribute.getParentRelationAttributeDefinition().getLovDataClass() != null) {

				Class<IBeanAttributesDataSet> lovClass = attribute.getParentRelationAttributeDefinition().getLovDataClass();
				IBeanAttributesDataSet lovInstance = lovClass.newInstance();

				context.getStageInstance().authorizeItem("DataSetBundleID", lovClass);

				try {

					DataSetRequestHelper requestHelper = new DataSetRequestHelper(context.getStageInstance().getID(), DataSetRequestHelper.Type.ComboBox, lovClass.getCanonicalName());
					requestHelper.setDescriptionField(attribute.getParentRelationAttributeDefinition().getLovDataClassDescription());
					column.setOptionsAjaxEvent(requestHelper.getAjaxEvent());
					// Optional relations allow an empty choice.
					column.setOptionsAddNull(!attribute.isRequired());
	

					AttributeDefinition descriptionField = lovInstance.getDefinitions().getDefinition(attribute.getParentRelationAttributeDefinition().getLovDataClassDescription());
					if (descriptionField != null && descriptionField.getMaxSize() != null) {

						Integer descriptionFieldSize = descriptionField.getMaxSize(); 
						descriptionFieldSize = Math.max(descriptionFieldSize, 100);
						descriptionFieldSize = Math.min(descriptionFieldSize, 500);

						// With the size clamped to 100..500, the column width runs 50..150 and the
						// list width 200..600; size 300 gives 100 and 400, size 40 gives 50 and
						// 200.
						Integer descriptionFieldWidth = (int) (((descriptionFieldSize - 100 ) / 400.0 * 100.0) + 50);
						Integer descriptionFieldListWidth = (int) (((descriptionFieldSize - 100 ) / 400.0 * 400.0) + 200);

						column.setAlign("left");
						column.setWidth(descriptionFieldWidth.toString());
						column.setOptionsListWidth(descriptionFieldListWidth);
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (CryptoException e) {
					e.printStackTrace();
				}

			}
			else if (attribute.getParentRelationAttributeDefinition() == null || attribute.getAttributeDefinition().getListOfValues() == null) {
				if (attribute.getAttributeDefinition().getLovFixedList() != null) {

					context.getStageInstance().authorizeItem("DataSetBundleID", beanClass);

					try {
						DataSetRequestHelper requestHelper = new DataSetRequestHelper(context.getStageInstance().getID(), DataSetRequestHelper.Type.ComboBoxFieldOptions, beanClass.getCanonicalName());
						requestHelper.setField(attribute.getAttributeName());
						column.setOptionsAjaxEvent(requestHelper.getAjaxEvent());
						column.setOptionsAddNull(!attribute.isRequired());
						column.setWidth("20");
						column.setOptionsListWidth(250);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (CryptoException e) {
						e.printStackTrace();
					}

				}
			}

			columns.add(column);
		}

		columns.addAll(columnsLast);

		return columns;
	}

	/**
	 * Adds one join per entry from getBeanAttributesDataSetRelations to the response.
	 */
	public static void applyNecessaryRelations(JSONResponseDataSetGrid response, Class<? extends IBeanAttributesDataSet> tableClass, boolean onlyOuterJoins) throws InstantiationException,
			IllegalAccessException {

		// Add joins
		for (Map.Entry<String, JoinType> relation : getBeanAttributesDataSetRelations(tableClass, onlyOuterJoins).entrySet()) {
			response.addJoin(relation.getKey(), relation.getValue());
		}
	}

	/**
	 * Requests every field name from getBeanAttributesDataSetFields, in its id-first order.
	 */
	public static void addAllFields(JSONResponseDataSetGrid response, Class<? extends IBeanAttributesDataSet> tableClass) throws InstantiationException, IllegalAccessException {

		// Add Fields
		for (BeanAttributesDataSetFieldDefinition attribute : getBeanAttributesDataSetFields(tableClass)) {
			response.addField(attribute.getAttributeName());
		}
	}

	public static void addTextFilterToAllFields(JSONResponseDataSetGrid response, Class<? extends IBeanAttributesDataSet> tableClass, String filterText) throws DataSetException,
			InstantiationException, IllegalAccessException {

		// Add a text filter on every field
		boolean          filterResponse = StringUtils.isNotBlank(filterText);

		if (filterResponse) {

			FilterSetList filterSet = response.addFilterSet(ConditionOperator.OR);

			for (BeanAttributesDataSetFieldDefinition attribute : getBeanAttributesDataSetFields(tableClass)) {
				filterSet.like(attribute.getAttributeName(), filterText);
			}
		}
	}
}
