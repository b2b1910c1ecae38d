package pt.bratevex.dif.presentation.views.jsp.objects.contributions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.math.NumberUtils;

import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.Calendar;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.IGridColumnElement;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.CalendarDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.panels.PanelAlignment;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.AbstractToolbarItemDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.StoreDefinition;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * Ext JS flavour of the web UI JavaScript contributions. It emits calendar panels built on the
 * Extensible calendar library.
 */
public class WebUIJavascriptExtImpl extends AbstractWebUIJavascriptExtImpl {

    /**
     * Returns, in order: layout CSS, the Ext libraries, the event-mapping script, the event store
     * and the panel script. The store has to be declared before the panel script that refers to
     * it.
     */
    @Override
    public List<IDocumentContribution> getCalendar(
            IDIF2TagExecutionContext tag,
            CalendarDefinition def,
            boolean render,
            Map<String, String> messages) {


        Map<String, String> calMessages = AbstractDIFTag.getTagMessages(Calendar.class, tag.getLanguage());

        // Export is offered only when it is switched on and a non-blank URL is given. The same
        // flag also makes the fixed-week nav bar visible.
        Boolean exportToICalendar = def.getExportToICalendar()
                && StringUtils.isNotBlank(def.getExportToICalendarURL());

        List<IDocumentContribution> list = new ArrayList<IDocumentContribution>();

        list.addAll(AbstractDIFTag.getWebUIStyleProvider().getCSSLayoutStyle());

        list.addAll(getExtLib(ExtDependencyLibs.ExtBaseScript, tag.getWebUIModeDescriptor()));
        list.addAll(getExtLib(ExtDependencyLibs.DiFComponents, tag.getWebUIModeDescriptor()));
        list.addAll(getExtLib(ExtDependencyLibs.Extensible, tag.getWebUIModeDescriptor()));
        // This becomes the JavaScript variable that holds the panel, e.g. id "agenda" gives
        // "extvar_agendaComp".
        def.setGeneratedElementID("extvar_" + def.getId() + "Comp");

        AbstractWebUIJavascriptExtImpl extJSJavaScriptAPIImpl = (AbstractWebUIJavascriptExtImpl) tag.getWebUIJavascriptAPI().getAPIImpl();

        StringBuffer buffer = new StringBuffer();

        buffer.append("");

        //customize used event object
        List<String> fixedMappings = CollectionUtils.toList(new String[]{"EventId", "CalendarId", "Title", "StartDate", "EndDate", "Location", "Notes", "Url", "IsAllDay", "Reminder", "readOnly", "customCellCls", "cell_color"});

        // Fixed mappings tie Extensible field names to the server's JSON keys. Start and end dates
        // are parsed with format 'c', ISO 8601.
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "EventId: " + "{name: 'EventId', mapping:'evt_id', type:'string'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "CalendarId: " + "{name: 'CalendarId', mapping: 'cal_id', type: 'string'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "Title: " + "{name: 'Title', mapping: 'evt_title'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "StartDate: " + "{name: 'Start', mapping: 'start_dt', type: 'date', dateFormat: 'c'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "EndDate: " + "{name: 'End', mapping: 'end_dt', type: 'date', dateFormat: 'c'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "Location: " + "{name: 'Location', mapping: 'location'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "Notes: " + "{name: 'Notes', mapping: 'full_desc'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "Url: " + "{name: 'Url', mapping: 'link_url'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "IsAllDay: " + "{name: 'IsAllDay', mapping: 'all_day', type: 'boolean'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "Reminder: " + "{name: 'Reminder', mapping: 'reminder'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "readOnly: " + "{name: 'readOnly', mapping: 'readOnly'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "customCellCls: " + "{name: 'customCellCls', mapping: 'customCellCls'}" + "});\n");
        buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{" + "cell_color: " + "{name: 'cell_color', mapping: 'cell_color'}" + "});\n");

        GridColumn gridCol;

        // Every inner element must be a GridColumn, or the cast throws. Columns named like a fixed
        // mapping are skipped so they cannot override it. Other columns map to a JSON key of the
        // same name, typed 'string' when no data type is set.
        for (IGridColumnElement col : def.getInnerElements()) {

            gridCol = (GridColumn) col;
            if (!fixedMappings.contains(gridCol.getAttribute())) {
                buffer.append("    Ext.apply(Extensible.calendar.data.EventMappings,{"
                        + gridCol.getAttribute()
                        + ": {name: '"
                        + gridCol.getAttribute()
                        + "', mapping: '"
                        + gridCol.getAttribute()
                        + "', type: '"
                        + (gridCol.getDataType() == null ? "string" : gridCol.getDataType().getExtJSDataType())
                        + "'}"
                        + "});\n");
            }

        }

        // Must run after all the mapping changes, so the event model picks them up.
        buffer.append("Extensible.calendar.data.EventModel.reconfigure();\n");

        JavaScriptDocumentContribution jsContribution = new JavaScriptDocumentContribution();
        jsContribution.addJavaScriptSnippet(buffer.toString());
        jsContribution.setScope(ScriptletScope.ON_LOAD);
        list.add(jsContribution);

        // The panel script below refers to this store as "extvar_" + this id.
        StoreDefinition storeDef = new StoreDefinition(def.getId() + "_event_store");

        storeDef.setAjaxloader(def.getAjaxEvent());

        // Matches the 'evt_id' key mapped to EventId above.
        storeDef.setIdField("evt_id");

        storeDef.setModelClass("Extensible.calendar.data.EventModel");

        storeDef.setParameters(def.getParameters());

        // An empty parameter list leaves base params unset. Otherwise the list is never empty, so
        // the opening brace is always written before the closing one is appended.
        if (!def.getParameters().isEmpty()) {

            String baseParams = null;

            for (RequestParameterDefinition param : def.getParameters()) {

                if (baseParams == null) {
                    // Values are escaped but names are not. E.g. a=1, b=x gives "extraParams: {a:
                    // '1', b: 'x'}".
                    baseParams = "extraParams: {" + param.getParameterName() + ": '"
                            + StringEscapeUtils.escapeJavaScript(param.getParameterValue()) + "'";
                } else {
                    baseParams += ", " + param.getParameterName() + ": '"
                            + StringEscapeUtils.escapeJavaScript(param.getParameterValue()) + "'";
                }
            }
            baseParams += "}";
            storeDef.setBaseParams(baseParams);
        }

        storeDef.setRemoteSorting(false);
        storeDef.setRemoteGroup(false);
        // Restful writes are used only when the calendar can be edited.
        storeDef.setRestfull(!def.getReadOnly());

        list.addAll(extJSJavaScriptAPIImpl.getAJAXDataStore(tag, storeDef));

        buffer = new StringBuffer();

        // Defaults to an 8 to 18 view when the hours are not set.
        Long viewStartHour = def.getStartHour() == null ? 8L : (long) def.getStartHour().intValue();
        Long viewEndHour = def.getEndHour() == null ? 18L : (long) def.getEndHour().intValue();

        // Enforces at least four visible hours, e.g. start 16 and end 17 becomes end 20.
        if (viewEndHour < viewStartHour + 4L) {//aprox min view time to show
            viewEndHour = viewStartHour + 4L;
        }

        // 24-hour time is switched on only for Portuguese.
        if ("pt".equalsIgnoreCase(tag.getLanguage())) {
            buffer.append("Extensible.Date.use24HourTime = true;\n");
        }

        buffer.append("var " + def.getGeneratedElementID() + " = Ext.create('Extensible.calendar.CalendarPanel', {\n");

        buffer.append("    eventStore: extvar_" + def.getId() + "_event_store,\n");

        buffer.append("    id: '" + def.getId() + "',\n");

        buffer.append("    readOnly: " + def.getReadOnly() + ",\n");

        buffer.append("    enableEditDetails: false,\n");

        // Weeks start on day 1, counting Sunday as 0.
        buffer.append("    startDay: 1,");

        if (!def.isBorder()) {
            buffer.append("    border: false,\n");
        }

        // Top-level calendars get an explicit height further down instead.
        if (def.getParentPanel() == null) {
            buffer.append("    manageHeight: false,\n");
        }
        // With no title, the header is hidden altogether.
        if (def.getTitle() != null && !"".equals(def.getTitle())) {
            buffer.append("    title: '" + StringEscapeUtils.escapeJavaScript(def.getTitle()) + "',\n");
        } else {
            buffer.append("    header: false,\n");
        }

        if (def.isCanCollapse()) {
            buffer.append("    collapsible: true,\n");
        }

        if (def.isCollapsed()) {
            buffer.append("    collapsed: true,\n");
        }

        // A custom CSS class replaces the base class. Padding is added only for bordered panels
        // without one.
        if (def.getCssClass() != null) {
            buffer.append("    baseCls: '" + def.getCssClass() + "',\n");
        } else if (def.isBorder()) {
            buffer.append("    bodyCls: 'padding10',\n");
        }

        // Regions apply only inside a parent panel. With no alignment, 'center' is used only when
        // the parent has more than one inner panel.
        if (def.getParentPanel() != null) {

            if (def.getAlign() == PanelAlignment.TOP) {
                buffer.append("    region: 'north',\n");
            } else if (def.getAlign() == PanelAlignment.BOTTOM) {
                buffer.append("    region: 'south',\n");
            } else if (def.getAlign() == PanelAlignment.LEFT) {
                buffer.append("    region: 'west',\n");
            } else if (def.getAlign() == PanelAlignment.RIGHT) {
                buffer.append("    region: 'east',\n");
            } else if (def.getAlign() == PanelAlignment.CENTER || (def.getParentPanel() != null && def.getParentPanel().getInnerPanels().size() > 1)) {
                buffer.append("    region: 'center',\n");
            }
        }

        // Items are comma-separated, with none before the first.
        if (def.hasToolbarItems()) {
            boolean firstButton = true;
            buffer.append("    customActions: [\n");
            for (AbstractToolbarItemDefinition action : def.getToolbarItems()) {
                if (!firstButton) {
                    buffer.append(",");
                } else {
                    firstButton = false;
                }
                buffer.append(getToolbarItemJS(action, null));
            }
            buffer.append("],\n");
        }

        // Values are written verbatim as JavaScript, so string values must carry their own quotes,
        // as with todayCls and defaultEventTitleText.
        Map<String, String> viewConfig = new HashMap<String, String>();

        // Existing events open select<id>Details, and new ranges open insert<id>Details. Both
        // functions must exist on the page.
        StringBuffer customEditor = new StringBuffer();
        customEditor.append("function(rec){\n");
        customEditor.append("   if(rec instanceof Extensible.calendar.data.EventModel){\n");
        customEditor.append("       select" + def.getId() + "Details(Ext.getCmp('" + def.getId() + "'),rec);");
        customEditor.append("   } else {\n");
        customEditor.append("       insert" + def.getId() + "Details(Ext.getCmp('" + def.getId() + "'),rec);");
        customEditor.append("   }\n");
        customEditor.append("}\n");

        if (def.getHasDetailForm()) {
            viewConfig.put("customFormEditor", customEditor.toString());
        }

        if (def.getShowMouseMenu() != null) {
            viewConfig.put("showMouseMenu", def.getShowMouseMenu().toString());
        }
        
        // Rows get taller when events as short as under 30 minutes must stay legible. This height
        // also drives the computed panel height.
        int hourHeight = 42;
        if (def.getMinEventDisplayMinutes() != null) {

            if (def.getMinEventDisplayMinutes() < 30L) {
                hourHeight = 80;
            }

            viewConfig.put("minEventDisplayMinutes", def.getMinEventDisplayMinutes().toString());
        }

        viewConfig.put("hourHeight", hourHeight + "");

        // Drag-and-drop moves in steps equal to the minimum display minutes.
        if (def.getMinEventDisplayMinutes() != null) {
            viewConfig.put("ddIncrement", def.getMinEventDisplayMinutes().toString());
        }

        viewConfig.put("enableDD", def.getDragDrop() + "");

        String componentMode = def.getMode();

        if (exportToICalendar) {
            buffer.append("    exportToICalendar: true,\n");
            buffer.append("    exportToICalendarURL: '" + StringEscapeUtils.escapeJavaScript(def.getExportToICalendarURL()) + "',\n");
        }

        if (def.getHasDetailForm()) {
            buffer.append("    customFormEditor:" + customEditor.toString() + ",");
        }

        // Fixed week shows a single week with navigation hidden. The mode is rewritten to "week"
        // so the view activated after render is "<id>-week".
        if ("fixedWeek".equals(componentMode)) {

            buffer.append("    showDayView: false,\n");
            buffer.append("    showMonthView: false,\n");
            buffer.append("    showMultiDayView: false,\n");
            buffer.append("    showMultiWeekView: false,\n");
            // The nav bar is still needed when it carries toolbar items or the export button.
            buffer.append("    showNavBar: " + (!def.getToolbarItems().isEmpty() || exportToICalendar) + ",\n");
            buffer.append("    showNavJump: false,\n");
            buffer.append("    showNavNextPrev: false,\n");
            buffer.append("    showNavToday: false,\n");
            buffer.append("    showTime: false,\n");
            buffer.append("    showTodayText: false,\n");
            buffer.append("    showWeekView: true,\n");
            buffer.append("    weekViewCfg : {\n");
            buffer.append("         firstWeekDateFormat: 'D',\n");
            buffer.append("         multiDayFirstDayFormat: 'D', \n");
            buffer.append("         multiDayMonthStartFormat: 'D' \n");
            buffer.append("    },\n");

            viewConfig.put("todayCls", "''");
            viewConfig.put("viewStartHour", viewStartHour.toString());
            viewConfig.put("viewEndHour", viewEndHour.toString());
            viewConfig.put("defaultEventTitleText", "'" + StringEscapeUtils.escapeJavaScript(StringUtils.nvl(def.getNoTitleText(), "(" + calMessages.get("noTitle") + ")")) + "'");

            componentMode = "week";
        } else if (def.isShowOnlyWeekView()) {
            buffer.append("    showDayView: false,\n");
            buffer.append("    showMonthView: false,\n");
            buffer.append("    showMultiDayView: false,\n");
            buffer.append("    showMultiWeekView: false,\n");
        }

        buffer.append("    viewConfig : {\n");

        // Each entry keeps a trailing comma, including the last one.
        for (Map.Entry<String, String> cfg : viewConfig.entrySet()) {
            buffer.append("        " + cfg.getKey() + ": " + cfg.getValue() + ",\n");
        }

        buffer.append("    },\n");

        if (def.getHeight() != null) {
            buffer.append("    height: " + def.getHeight() + ",\n");
        } else if (def.getParentPanel() == null) {

            // Height is title plus calendar header plus one row per hour. With the defaults that
            // is 37 + 53 + 10 * 42 = 510.
            int headerTitle = 37;
            int headerCalendar = 53;
            buffer.append(" height: " + (headerTitle + headerCalendar + (viewEndHour - viewStartHour) * hourHeight) + ",\n");
        }
        if (def.getWidth() != null) {
            // Plain digits are emitted as a pixel number. Anything else, such as "100%", is
            // quoted.
            if (NumberUtils.isDigits(def.getWidth())) {
                buffer.append("    width: " + def.getWidth() + ",\n");
            } else {
                buffer.append("    width: '" + def.getWidth() + "',\n");
            }
        }

        buffer.append("    exportToICalendarText: '" + calMessages.get("exportExcelTitle") + "',\n");

        buffer.append("    todayText: '" + calMessages.get("today") + "',\n");
        buffer.append("    ddCreateEventText: '" + calMessages.get("createEventFor") + " {0}',\n");
        buffer.append("    ddCopyEventText: '" + calMessages.get("copyEventTo") + " {0}',\n");
        buffer.append("    ddMoveEventText: '" + calMessages.get("moveEventTo") + " {0}',\n");
        buffer.append("    ddResizeEventText: '" + calMessages.get("updateEventTo") + " {0}',\n");
        buffer.append("    dateParamFormat: 'dd-mm-yyyy',\n");
        buffer.append("    notifyOnExceptionTitle: '" + calMessages.get("serverError") + "',\n");
        buffer.append("    notifyOnExceptionText: '" + calMessages.get("actionFailedBecause") + ":',\n");
        buffer.append("    notifyOnExceptionDefaultMessage: '" + calMessages.get("unknownError") + "',\n");
        buffer.append("    jumpToText: '" + calMessages.get("jumpTo") + ":',\n");
        buffer.append("    goText: '" + calMessages.get("go") + "',\n");
        buffer.append("    dayText: '" + calMessages.get("day") + "',\n");
        buffer.append("    multiDayText: '{0} " + calMessages.get("days") + "',\n");
        buffer.append("    weekText: '" + calMessages.get("week") + "',\n");
        buffer.append("    multiWeekText: '{0} " + calMessages.get("weeks") + "',\n");
        // Last property, so no trailing comma.
        buffer.append("    monthText: '" + calMessages.get("month") + "'\n");

        buffer.append("});\n");

        // Render, view activation and the first store load happen only when rendering into a known
        // element. The view id is "<id>-<mode>", opened at today's date.
        if (render && def.getTargetElementID() != null) {
            buffer.append(def.getGeneratedElementID() + ".render('" + def.getTargetElementID() + "');\n");
            buffer.append("Ext.getCmp('" + def.getId() + "').setActiveView('" + def.getId() + "-" + componentMode + "', new Date());\n");
            buffer.append("Ext.getCmp('" + def.getId() + "').store.load();\n");
        }

        // Read-only calendars show the event title in a message box instead of an editor.
        if (def.getReadOnly()) {

            buffer.append("Ext.getCmp('" + def.getId() + "').on('eventclick', function (view, rec) { \n");
            buffer.append("     Ext.MessageBox.show({ \n");
            buffer.append("     title: '" + calMessages.get("detail") + "',\n");
            buffer.append("     buttons: Ext.MessageBox.OK,\n");
            buffer.append("     msg: rec.data.Title,\n");
            buffer.append("     })\n");
            buffer.append("     });\n");
        } else {

            //executed after a write on the store - reloads it when an updated record comes back with another id
            buffer.append("Ext.getCmp('" + def.getId() + "').store.on('write', function (store,operation) { \n");
            buffer.append("     if (operation.action == 'update' && operation.records[0].internalId != operation.resultSet.records[0].internalId) { \n");
            buffer.append("         store.reload(); \n");
            buffer.append("     } \n");
            buffer.append("});\n");
        }

        // Masks while loading and unmasks on load or on error. Masking is skipped when the
        // component has no target element yet. The text comes from the caller's messages, not the
        // calendar's.
        buffer.append("Ext.getCmp('" + def.getId() + "').store.on('beforeload', function(){var comp = Ext.getCmp('" + def.getId() + "'); if(comp.getTargetEl()) {comp.mask('" + messages.get("loadingSchedule") + "')}});\n");
        buffer.append("Ext.getCmp('" + def.getId() + "').store.on('load', function(){var comp = Ext.getCmp('" + def.getId() + "'); if(comp.getTargetEl()) {comp.unmask()}});\n");
        buffer.append("Ext.getCmp('" + def.getId() + "').store.on('exception', function(){var comp = Ext.getCmp('" + def.getId() + "'); if(comp.getTargetEl()) {comp.unmask()}});\n");

        jsContribution = new JavaScriptDocumentContribution();
        jsContribution.addJavaScriptSnippet(buffer.toString());
        jsContribution.setScope(ScriptletScope.ON_LOAD);
        list.add(jsContribution);

        // Top-level calendars register with the layout manager and are laid out again after 500
        // ms.
        if (def.getParentPanel() == null) {
            list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "dif.LayoutManager.addPanelContainer('" + def.getId() + "');"));
            list.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, "new Ext.util.DelayedTask(function(){Ext.getCmp('" + def.getId() + "').doComponentLayout();}).delay(500);"));
        }

        return list;
    }

    @Override
    public List<IDocumentContribution> getClearFieldOnEvent(IDIF2TagExecutionContext tag, String inputID, String eventSourceID, String eventID) {

        // Empties the input's value whenever the given event fires on the source.
        return getAttachToEvent(tag.getWebUIModeDescriptor(), eventSourceID, eventID, "Ext.get('" + inputID + "').dom.value = '';");
    }

}
