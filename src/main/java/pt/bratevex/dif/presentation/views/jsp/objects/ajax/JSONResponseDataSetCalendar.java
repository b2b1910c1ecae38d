/*
 * Adapts a dataset grid response to a calendar widget. The constructor replaces the output field
 * list with fixed calendar field names, and each setColumnMappingFor method binds one of those
 * names to a dataset column by registering a calculated field under the calendar name. When no
 * calculated field exists yet for the column, start and end dates are written as ISO 8601 strings
 * with a time zone offset, and other columns go out through a plain ValueOf.
 */
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;

import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ValueOf;
import pt.bratevex.utils.common.BeanInspector;
import pt.bratevex.utils.common.IBeanAttributes;

public class JSONResponseDataSetCalendar <T extends IBeanAttributes> extends AbstractJSONResponseDataSetGrid<T> {

  /**
   * Output field names of the response; every one of them is listed in the constructor and filled
   * by the matching setColumnMappingFor method.
   */
  public final static String FIELD_NAME_FOR_CALENDAR_ID = "cal_id";
  
  public final static String FIELD_NAME_FOR_DURATION_ID = "duration";
  
  public final static String FIELD_NAME_FOR_END_DATE = "end_dt";
  
  public final static String FIELD_NAME_FOR_EVENT_ID = "evt_id";
  
  public final static String FIELD_NAME_FOR_IS_ALL_DAY = "all_day";
  
  public final static String FIELD_NAME_FOR_LOCATION = "location";
  
  public final static String FIELD_NAME_FOR_NOTES = "full_desc";
  
  public final static String FIELD_NAME_FOR_REMINDER = "reminder";
  
  public final static String FIELD_NAME_FOR_START_DATE = "start_dt";
  
  public final static String FIELD_NAME_FOR_TITLE = "evt_title";
  
  public final static String FIELD_NAME_FOR_URL = "link_url";
  
  /**
   * Constructor with dataset
   * @param dataSet
   */
  public JSONResponseDataSetCalendar(IDataSet<T> dataSet) {
    
    super(dataSet);
   
    ArrayList<String> fieldsList = new ArrayList<String>();
    
    // Default required field name mappings
    fieldsList.add(FIELD_NAME_FOR_CALENDAR_ID);
    fieldsList.add(FIELD_NAME_FOR_DURATION_ID);
    fieldsList.add(FIELD_NAME_FOR_END_DATE);
    fieldsList.add(FIELD_NAME_FOR_EVENT_ID);
    fieldsList.add(FIELD_NAME_FOR_IS_ALL_DAY);
    fieldsList.add(FIELD_NAME_FOR_LOCATION);
    fieldsList.add(FIELD_NAME_FOR_NOTES);
    fieldsList.add(FIELD_NAME_FOR_REMINDER);
    fieldsList.add(FIELD_NAME_FOR_START_DATE);
    fieldsList.add(FIELD_NAME_FOR_TITLE);
    fieldsList.add(FIELD_NAME_FOR_URL);
    
    // Overwrites the inherited field list, so the output carries exactly these eleven calendar
    // names and none of the grid's own columns.
    this.fields = fieldsList.toArray(new String [fieldsList.size()]);
    
  }
  
  /**
   * If fieldName already has a calculated field, that same field is reused under the calendar
   * name, so computed values reach the calendar. Otherwise the raw column value is used; a date
   * of the start or end date columns in ISO 8601, the format ('c') in which the page reads them.
   */
  private void createCalcFieldForColumnMapping(String requiredMappingFieldName, final String fieldName) {
    
    // The lookup happens at mapping time, so a calculated field added under fieldName later is not
    // carried over to the calendar name.
    ICalcField fieldNameCalcField = getCalculatedFields().get(fieldName);
    if (fieldNameCalcField != null) {
      addCalculatedField(requiredMappingFieldName, fieldNameCalcField);
    } else if (FIELD_NAME_FOR_START_DATE.equals(requiredMappingFieldName) || FIELD_NAME_FOR_END_DATE.equals(requiredMappingFieldName)) {
      addCalculatedField(requiredMappingFieldName, new ValueOf(fieldName) {

        @Override
        public String getValue(Object record, String calcFieldID) {
          // fieldName must be final for the anonymous class to read it; IBeanAttributes records
          // are read directly, other objects through BeanInspector.
          Object value = record instanceof IBeanAttributes ? ((IBeanAttributes) record).getAttribute(fieldName) : BeanInspector.getValue(record, fieldName);
          // Only Date values get the pattern with date, time and zone offset; any other value,
          // including null, falls back to the plain ValueOf rendering.
          return value instanceof Date ? DateFormatUtils.ISO_DATETIME_TIME_ZONE_FORMAT.format((Date) value) : super.getValue(record, calcFieldID);
        }
      });
    } else { 
      // No date formatting here, so a Date column mapped to a field such as reminder goes out as
      // ValueOf renders it.
      addCalculatedField(requiredMappingFieldName, new ValueOf(fieldName));
    }
    
  }
  
  /**
   * Each setter binds one calendar field to a dataset column; to reuse a column's calculated
   * field, add that field before calling the setter.
   */
  public void setColumnMappingForCalendarId(String fieldName) {
    createCalcFieldForColumnMapping(FIELD_NAME_FOR_CALENDAR_ID, fieldName);
  }
  
  public void setColumnMappingForDuration(String fieldName) {
    createCalcFieldForColumnMapping(FIELD_NAME_FOR_DURATION_ID, fieldName);
  }
  
  public void setColumnMappingForEndDate(String fieldName) {
    createCalcFieldForColumnMapping(FIELD_NAME_FOR_END_DATE, fieldName);
  }
  
  public void setColumnMappingForEventId(String fieldName) {
    createCalcFieldForColumnMapping(FIELD_NAME_FOR_EVENT_ID, fieldName);
  }
  
  public void setColumnMappingForIsAllDay(String fieldName) {
    createCalcFieldForColumnMapping(FIELD_NAME_FOR_IS_ALL_DAY, fieldName);
  }
  
  public void setColumnMappingForLocation(String fieldName) {
    createCalcFieldForColumnMapping(FIELD_NAME_FOR_LOCATION, fieldName);
  }
  
  public void setColumnMappingForNotes(String fieldName) {
    createCalcFieldForColumnMapping(FIELD_NAME_FOR_NOTES, fieldName);
  }
  
  public void setColumnMappingForReminder(String fieldName) {
    createCalcFieldForColumnMapping(FIELD_NAME_FOR_REMINDER, fieldName);
  }
  
  /**
   * The start and end date setters are the only mappings that get ISO formatting for a Date column
   * with no calculated field.
   */
  public void setColumnMappingForStartDate(String fieldName) {
    createCalcFieldForColumnMapping(FIELD_NAME_FOR_START_DATE, fieldName);
  }
  
  public void setColumnMappingForTitle(String fieldName) {
    createCalcFieldForColumnMapping(FIELD_NAME_FOR_TITLE, fieldName);
  }
  
  public void setColumnMappingForUrl(String fieldName) {
    createCalcFieldForColumnMapping(FIELD_NAME_FOR_URL, fieldName);
  }

}
