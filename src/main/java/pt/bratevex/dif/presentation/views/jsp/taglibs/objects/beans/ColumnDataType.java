/*
 * Lists the value types a column can hold. Each type maps to a default text alignment and to an
 * ExtJS grid data type name.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

public enum ColumnDataType {
	
	BOOLEAN,
	DATE,
	DATE_TIME,
	DOUBLE,
	INTEGER,
	MONEY,
	MONEY_IF_NOT_NULL,
	MONEY_EURO,
	MONEY_US,
	PERCENTAGE,
	STRING;
	
	public static ColumnDataType getDataType(String attributeType) {
		// The input is uppercased, so "date_time" gives DATE_TIME; an unknown name makes valueOf
		// throw IllegalArgumentException.
		return ColumnDataType.valueOf(attributeType.toUpperCase());
	}
	
	public static ColumnDataType getDataTypeForClass(Class<?> attributeType) {
		// Classes are compared exactly, so Timestamp reaches DATE_TIME rather than DATE, while
		// other Date subclasses such as java.sql.Date fall through to STRING.
		if (attributeType == int.class || attributeType == short.class || attributeType == long.class || attributeType == byte.class || attributeType == Integer.class || attributeType == Short.class || attributeType == Long.class || attributeType == Byte.class) {
			return INTEGER;
		} else if (attributeType == float.class || attributeType == double.class || attributeType == Float.class || attributeType == Double.class || attributeType == BigDecimal.class) {
			return DOUBLE;
		} else if (attributeType == boolean.class || attributeType == Boolean.class) {
			return BOOLEAN;
		} else if (attributeType == Date.class) {
			return DATE;
		} else if (attributeType == Timestamp.class) {
			return DATE_TIME;
		} else
			return STRING;
	}
	
	/**
	 * MONEY_IF_NOT_NULL and STRING fall to the default and align left.
	 */
	public String getDefaultAlign() {
        switch (this) {
            case DOUBLE:
            case INTEGER:
            case MONEY:
            case MONEY_US:
            case MONEY_EURO:
            case PERCENTAGE:
                return "right";
            case DATE:
            case DATE_TIME:
            case BOOLEAN:
                return "center";
            default:
                return "left";
        }
    }
	
	/**
	 * MONEY_IF_NOT_NULL is not listed, so it returns null.
	 */
	public String getExtJSDataType() {
        switch (this) {
            case DOUBLE:
            case MONEY:
            case MONEY_US:
            case MONEY_EURO:
            case PERCENTAGE:
                return "float";
            case INTEGER:
                return "int";
            case DATE:
            case DATE_TIME:
                return "date";
            case BOOLEAN:
                return "boolean";
            case STRING:
                return "string";
            default:
                return null;
        }
    }
	
	/**
	 * PERCENTAGE and MONEY_IF_NOT_NULL are not counted here, although PERCENTAGE aligns right and
	 * maps to float.
	 */
	public boolean isNumber() {
		return this == INTEGER || this == DOUBLE || this == MONEY || this == MONEY_US || this == MONEY_EURO;
	}
}
