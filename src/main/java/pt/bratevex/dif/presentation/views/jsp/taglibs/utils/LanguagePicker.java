/*
 * Provides a list picker of the application's locales. getLanguages builds, once and under the
 * class lock, a shared dataset of beans with three fields: id (the locale code), name (flag image
 * markup plus the formatted name) and nameSimple (the plain name). customDoEndTag configures the
 * dialog to load its rows from the difservicesutil:languages AJAX event and to show the chosen
 * item as nameSimple followed by the code in brackets.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.ListDataSet;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.ListPicker;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.GridColumn;
import pt.bratevex.dif.utils.templates.TemplateUtils;
import pt.bratevex.utils.common.DIFLocale;
import pt.bratevex.utils.common.LocaleUtils;
import pt.bratevex.utils.common.StringUtils;

public class LanguagePicker extends ListPicker {

  private static final long serialVersionUID = -6362623205419524335L;

  /**
   * Null until the first getLanguages call and never rebuilt afterwards, so locales or flag files
   * added later are not picked up.
   */
  private static ListDataSet<GenericBeanAttributes> cacheLanguages = null;

  /**
   * Opens the template stream only to test that it exists, then closes it at once.
   */
  private static boolean templateExists(String file) throws IOException {
    InputStream stream = TemplateUtils.getTemplateStream(file);
    if (stream == null) {
      return false;
    }
    stream.close();
    return true;
  }

  public static synchronized ListDataSet<GenericBeanAttributes> getLanguages() {
    if (cacheLanguages == null) {
      ListDataSet<GenericBeanAttributes> temp = new ListDataSet<GenericBeanAttributes>(GenericBeanAttributes.class, "id");

      for (DIFLocale locale : LocaleUtils.getLocaleList()) {
        try {
          if (StringUtils.isNotBlank(locale.getCode())) {
            // Flag fallback order is country, then code, then a spacer; a country "BR" tries
            // img/flag_br.png before img/flag_<code>.png.
            String flagImageFile = "img/flag_" + locale.getCountry().toLowerCase() + ".png";
            if (!templateExists(flagImageFile)) {
              flagImageFile = "img/flag_" + locale.getCode().toLowerCase() + ".png";
            }
            if (!templateExists(flagImageFile)) {
              flagImageFile = "img/spacer.gif";
            }

            GenericBeanAttributes localeBean = new GenericBeanAttributes();
            localeBean.setAttributeFromString("id", locale.getCode());
            localeBean.setAttributeFromString("name", "<img class='iconImage' src='" + flagImageFile + "'/> "
                + locale.getFormatedName());
            localeBean.setAttributeFromString("nameSimple", locale.getFormatedName());
            temp.insert(localeBean);
          }
        }
        catch (DataSetException e) {
          // A failure skips only that locale; the remaining locales are still added and the cache
          // is still stored.
          e.printStackTrace();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }

      cacheLanguages = temp;
    }

    return cacheLanguages;
  }

  @Override
  public void customDoEndTag() throws JspException {
    if (StringUtils.isBlank(getTitle())) {
      setTitle(getTagMessage("tituloDialog"));
    }

    setWidthIfNull(450);
    setHeightIfNull(525);
    // The security token is passed in the event's query string.
    setAjaxEvent("difservicesutil:languages?securityToken=" + getDocumentTag().getSecurityToken());

    setIdColumnVisible(true);
    setIdColumnAlign("left");
    setIdColumnSize("50px");
    setDescriptionColumnAttribute("name");
    setDescriptionColumnTitle(getTagMessage("name"));
    // The selected value shows as "Name (code)" through the hidden nameSimple column added below,
    // which keeps the flag markup out of it.
    setSelectedDescriptionTemplateToReturn("${" + "nameSimple" + "} (${id})");

    GridColumn column;

    // Hidden column with the plain language name
    column = new GridColumn();
    column.setAttribute("nameSimple");
    column.setHidden(true);
    addInnerElement(column);

    super.customDoEndTag();
  }
}
