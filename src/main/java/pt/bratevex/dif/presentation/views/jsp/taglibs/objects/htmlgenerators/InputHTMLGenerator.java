/*
 * Static helpers that turn form input definitions into HTML for JSP tags: help icons, file and
 * image uploads, CKEditor-based HTML editors, memo text areas and text inputs. Each method reads a
 * definition object and the tag execution context and returns markup. It also registers side
 * effects on the context's contributions, such as CSS rules and JavaScript that runs on load or on
 * an event. The editor and memo methods start from the field layout markup built by the definition
 * and swap its "<textarea>" placeholder for the final element, so they depend on that placeholder
 * being present. Several methods also change the definition itself, by rewriting its value with
 * dollar signs encoded or by recording element ids on it.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.htmlgenerators;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.dif.dem.objects.parameters.constraints.impl.ParameterConstraintMaxSizeImpl;
import pt.bratevex.dif.dem.objects.parameters.types.DocumentParameter;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.UILevel;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.CSSDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.FileUploadField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IDIF2TagExecutionContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.interfaces.IFormComponent;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.HelpItem;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.AbstractInputDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.DetailsFormDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputFileDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputHTMLEditorDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputImageDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputMemoDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputTextDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.forms.InputType;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.dif.utils.http.HttpUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * The class has no fields and every method is static, so all state lives in the definitions and
 * context passed in and in the registries they reach.
 */
public class InputHTMLGenerator {

  /**
   * Looks up the help item by id in the form's help category and returns its icon markup, or an
   * empty string when the id is null or no item is found. The icon is keyed by the definition's
   * id, while inputId is used only to check for parameter errors.
   */
  public static String getHelpIconHTML(IDIF2TagExecutionContext contextTag, AbstractInputDefinition inputDefinition, String helpItemId, String inputId) {

    if (helpItemId != null) {
      HelpItem helpItem = contextTag.getHelpItem(helpItemId, inputDefinition.getFormDefinition().getHelpCategory());
      if (helpItem != null) {
        // Both branches return the same icon markup. Only the rich client branch also registers a
        // hover tip script, and it skips the tip while the input has parameter errors.
        if (contextTag.getUILevel().equals(UILevel.RICH_CLIENT)) {
          if (!contextTag.hasParameterErrors(inputId)) {
            contextTag.getContributions().addContributions(contextTag.getWebUIJavascriptAPI().getAPIImpl().getOnHoverTip(inputDefinition.getId(),
                helpItem.getShortDescription()));
          }
          return AbstractInnerDIFTag.getWebUIHTMLGenerator().getHelpIconHTML(inputDefinition.getId(), contextTag, helpItem.getShortDescription());
        } else {
          return AbstractInnerDIFTag.getWebUIHTMLGenerator().getHelpIconHTML(inputDefinition.getId(), contextTag, helpItem.getShortDescription());
        }
      }
    }
    return "";
  }

  /**
   * Builds the upload markup in order: a file input when the field is editable, a hidden field
   * with the current document id, an optional image preview or download link with a delete
   * control, and a clear link when there is no document.
   */
  public static StringBuffer getInputFileHTML(IDIF2TagExecutionContext tag, InputFileDefinition inputFileDefinition) throws ParameterException {
    
    String readonly = "";
    String mimeTypes = "";

    StringBuffer input = new StringBuffer();
    DocumentRepositoryEntry docEntry = null;
    // An explicit doc entry id on the definition takes priority over the request parameter. If the
    // repository lookup throws, the trace is printed and docEntry stays null, so the output falls
    // through to the no-document branch with the clear link.
    if (inputFileDefinition.getDocEntryId() != null) {
      IDocumentRepositoryManager docRepository = DIFIoCRegistry.getRegistry().getImplementation(
          IDocumentRepositoryManager.class);
      try {
        docEntry = docRepository.getDocument(inputFileDefinition.getDocEntryId());
      } catch (DocumentRepositoryException e) {
        e.printStackTrace();
      }
    } else {
      if (tag.getParameter(inputFileDefinition.getId()) != null) {
        // Relies on the parameter registered under the input id being a DocumentParameter whose
        // value in the stage context is a DocumentRepositoryEntry; any other type fails the casts
        // with ClassCastException.
        DocumentParameter docParameter = (DocumentParameter) tag.getParameter(inputFileDefinition.getId());
        docEntry = (DocumentRepositoryEntry) docParameter.getValue(tag.getStageInstance().getContext());
      }
    }

    if (!inputFileDefinition.isReadonly()) {
      // The accept attribute is emitted only for a non-null, non-empty value, e.g. "image/png"
      // gives accept="image/png".
      if (inputFileDefinition.getMimeTypes() != null && !("".equals(inputFileDefinition.getMimeTypes()))) {
        mimeTypes = " accept=\"" + inputFileDefinition.getMimeTypes() + "\"";
      }
      StringBuffer css = new StringBuffer();
      if (inputFileDefinition.getWidth() != null) {
        // For width "200" this registers a CSS contribution named "inputWidth200" with the rule
        // ".inputWidth200 {width:200px;}" and adds the class inputWidth200 to the file input.
        CSSDocumentContribution contrib = new CSSDocumentContribution("inputWidth" + inputFileDefinition.getWidth());
        contrib.addClass(".inputWidth" + inputFileDefinition.getWidth() + " {width:" + inputFileDefinition.getWidth() + "px;}");
        tag.getContributions().addContribution(contrib);
        if (css.length() != 0) {
          css.append(" ");
        }
        css.append(" inputWidth" + inputFileDefinition.getWidth());
      }
      // The tabindex attribute is left out entirely when the definition asks for no tab index.
      input.append("<input class=\"valign " + css + "\"" + " type=\"file\"" + " name=\""
          + inputFileDefinition.getId() + "\"" + " id=\"" + inputFileDefinition.getId()
          + "\"" + readonly
          + (inputFileDefinition.isNoTabIndex() ? "" : " tabindex=\"" + inputFileDefinition.getTabIndex() + "\"")
          + mimeTypes + "/>");

    }

    if (docEntry != null && docEntry.getId() != null) {
      // The hidden "<id>_docid" field sends the existing document id back with the form, so the
      // stored document can be identified even when no new file is chosen.
      input.append("<input name=\"" + inputFileDefinition.getId() + "_docid\" value=\"" + docEntry.getId() + "\" type=\"hidden\"/>");

      if (inputFileDefinition.getShowPreview() || inputFileDefinition.isReadonly()) {
        // The preview and delete controls are skipped when the request already carries a
        // "<id>_delete" parameter, meaning a delete was submitted for this field.
        boolean wasDeleteRequested = tag.getDIFRequest().getParameter(inputFileDefinition.getId() + "_delete") != null;
        if (!wasDeleteRequested) {

          IDocumentRepositoryManager docRepository = DIFIoCRegistry.getRegistry().getImplementation(
              IDocumentRepositoryManager.class);

          String docURL = AbstractDIFTag.getHttpControllerConfig().getListenerDocName() + "?" + "docID" + "="
              + docEntry.getId();

          // Grants the current session access to this document id, which is the id that the docID
          // URL built above points to for the preview or download.
          docRepository.authorizeDocumentForCurrentSession(tag.getDIFSession(), docEntry.getId());
          if (inputFileDefinition.getInputType() == InputType.IMAGE) {
            input.append("<img id=\"" + inputFileDefinition.getId() + "_preview\" class=\"imagePreview\" src=\"" + docURL + "\"/>");
            // The cast assumes that only InputImageDefinition instances report InputType.IMAGE.
            InputImageDefinition imageDef = ((InputImageDefinition) inputFileDefinition);
            if (imageDef.getResizeTo() != null) {
              // A hidden "<id>_resize" field carries the resize target along with the image.
              input.append("<input name=\"" + imageDef.getId() + "_resize\" value=\""
                  + imageDef.getResizeTo() + "\" type=\"hidden\"/>");
            }
          } else {
            input.append(AbstractDIFTag.getWebUIHTMLGenerator().getDownload(tag, inputFileDefinition.getId() + "File", docURL,
                docEntry.getName(), docEntry.getDescription(), "minimal", "downloadInline", docEntry.getMimeType(), false, null));
          }
          // The delete control needs the field to be both deletable and editable. It is a link
          // plus a hidden "<id>_delete" field, and the JavaScript API binds the two together.
          if (inputFileDefinition.getAllowDelete() && !inputFileDefinition.isReadonly()) {
            input.append("<a id=\"" + inputFileDefinition.getId() + "_deleteLink\" " + " href=\"#\" class=\"deleteUploadFile\">"
                + AbstractDIFTag.getTagMessages(FileUploadField.class, tag.getLanguage()).get("delete") + "</a>");
            input.append("<input id=\"" + inputFileDefinition.getId() + "_delete\" name=\"" + inputFileDefinition.getId()
                + "_delete\" type=\"hidden\"/>");
            tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl()
                .getFileUploadDeleteBind(tag, inputFileDefinition));
          }
        }
      }
    }

    // When no document exists and the field is editable, a clear link is added, and a click on
    // "<id>_clearLink" empties the field through the registered event script.
    if (docEntry == null && !inputFileDefinition.isReadonly()) {
      input.append("<a id=\"" + inputFileDefinition.getId() + "_clearLink\" " + " href=\"#\" class=\"deleteUploadFile\">"
          + AbstractDIFTag.getTagMessages(FileUploadField.class, tag.getLanguage()).get("clear") + "</a>");
      tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getClearFieldOnEvent(tag, inputFileDefinition.getId(),
          inputFileDefinition.getId() + "_clearLink", "click"));
    }

    return input;
  }
  
  /**
   * Renders a rich text field. Editable mode puts a named textarea holding the escaped value in
   * place of the layout's placeholder and, on rich clients, registers the CKEditor script.
   * Read-only mode swaps the placeholder for a div holding the raw value.
   */
  public static String getInputHTMLEditor(IDIF2TagExecutionContext tag, IFormComponent formComponent, InputHTMLEditorDefinition htmlEditor,
      DetailsFormDefinition parentDetailsForm) {
    
    String buffer = htmlEditor.getHTMLInFormLayoutForField(tag, formComponent, htmlEditor.getId(),
        htmlEditor.getLabelHTML(tag, htmlEditor.getId(), htmlEditor.getLabel(), htmlEditor.getGroupLabel(), htmlEditor.getLabelWidth(),
            htmlEditor.getLabelCSSClass()), "<textarea>", htmlEditor.getInnerComponentContent(), htmlEditor.getGroupLabel());

    // --------------------------
    // Substitute dollar signs
    // In extjs htmleditor the value of the input is wrapped with the simple template - so the dollar signs do
    // not have to be replaced - in CKEDITOR the value is inputed directly in the layout and the $ signs are replaced
    // --------------------------
    htmlEditor.setValue(htmlEditor.getValue().replaceAll("\\$", "&#36;"));

    // The field counts as editable only when neither the field nor its form is read-only.
    if (!htmlEditor.isReadonly() && !htmlEditor.getFormDefinition().isReadonly()) {

      if (tag.getUILevel() == UILevel.RICH_CLIENT) {

        List<IDocumentContribution> contribs = new ArrayList<IDocumentContribution>();

        // The editor script URL carries the application version as a query value, and the same
        // value is added to the custom config URL below.
        contribs.add(new JavaScriptDocumentContribution("ckEditor", "js/ckeditor/ckeditor.js?v="
            + HttpUtils.getVersion()));

        StringBuffer jsCode = new StringBuffer();

        boolean isInsideDetailsForm = parentDetailsForm != null;

        // Inside a dialog that is not a details form, each "show" event calls the render function
        // only when CKEDITOR has no instance for this id yet, so showing the dialog again does not
        // build a second editor.
        if (formComponent.isInsideDialog() && !formComponent.isDetailsForm()) {
          formComponent.getDialog().addEvent(
              "show",
              "function(){\n    if (!Ext.isDefined(CKEDITOR.instances." + htmlEditor.getId() + "))\n"
                  + "        renderHtmlEditor" + htmlEditor.getId() + "();\n" + "}");
        }

        // Inside a details form or a dialog, or when renderImmediate is explicitly false, the
        // CKEDITOR.replace call is wrapped in a global renderHtmlEditor<id> function instead of
        // running on load. A null renderImmediate counts as immediate. The same condition closes
        // the function further down, so the two checks must stay identical.
        if (isInsideDetailsForm || formComponent.isInsideDialog()
            || (htmlEditor.getRenderImmediate() != null && !htmlEditor.getRenderImmediate())) {

          jsCode.append("renderHtmlEditor" + htmlEditor.getId() + " = function(){\n");
        }

        jsCode.append("CKEDITOR.replace( '" + htmlEditor.getId() + "', {\n");
        jsCode.append("    customConfig: 'config.js?v=" + HttpUtils.getVersion() + "',\n");
        if (htmlEditor.getBasicToolbar() != null && htmlEditor.getBasicToolbar()) {
          jsCode.append("    toolbar: 'Basic',\n");
        }
        jsCode.append("    language: '" + tag.getLanguage() + "',\n");
        jsCode.append("    skin: 'bootstrapck',\n");
        jsCode.append("    extraPlugins: 'wordcount,tableresize,templates',\n");
        // A numeric width is written as a bare number and any other width as a quoted string, e.g.
        // "300" gives width: 300 while "80%" gives width: '80%'.
        if (StringUtils.isNotBlank(htmlEditor.getWidth())) {
          if (StringUtils.isNumeric(htmlEditor.getWidth()))
            jsCode.append("    width: " + htmlEditor.getWidth() + ",\n");
          else
            jsCode.append("    width: '" + htmlEditor.getWidth() + "',\n");
        }
        if (htmlEditor.getHeight() != null)
          jsCode.append("    height: " + htmlEditor.getHeight() + ",\n");
        jsCode.append("    wordcount: {\n");
        jsCode.append("        showWordCount: true,\n");
        jsCode.append("        showCharCount: true,\n");
        jsCode.append("        countSpacesAsChars: true,\n");
        // The "maxsize" constraint on the bound parameter takes precedence over the definition's
        // maxLength. When neither exists, no maxCharCount entry is written.
        if (htmlEditor.getParameter() != null && htmlEditor.getParameter().getConstraints().get("maxsize") != null) {
          ParameterConstraintMaxSizeImpl maxSizeConstraint = (ParameterConstraintMaxSizeImpl) htmlEditor.getParameter()
              .getConstraints().get("maxsize");
          jsCode.append("        maxCharCount: " + maxSizeConstraint.getMaxSize() + "\n");
        } else if (htmlEditor.getMaxLength() != null) {
          jsCode.append("        maxCharCount: " + htmlEditor.getMaxLength() + "\n");
        }
        jsCode.append("    }\n");
        jsCode.append("});\n");

        if (isInsideDetailsForm || formComponent.isInsideDialog()
            || (htmlEditor.getRenderImmediate() != null && !htmlEditor.getRenderImmediate())) {

          // Relies on parentDetailsForm being non-null whenever the component is a details form.
          // For a details form shown in a window, the window component "<gridId>DetailsWindowComp"
          // is laid out again and centred after a 500 ms delay.
          if (formComponent.isDetailsForm() && "window".equals(parentDetailsForm.getFormPosition())) {
            jsCode.append("new Ext.util.DelayedTask(function(){\n");
            jsCode.append("    Ext.getCmp('" + formComponent.getGrid().getId() + "DetailsWindowComp').doComponentLayout();\n");
            jsCode.append("    Ext.getCmp('" + formComponent.getGrid().getId() + "DetailsWindowComp').center();\n");
            jsCode.append("}).delay(500);\n");

          }

          jsCode.append("}");

        }

        // The whole script, wrapped or not, is registered to run on load together with the
        // CKEditor library contribution.
        contribs.add(new JavaScriptDocumentContribution(ScriptletScope.ON_LOAD, jsCode.toString(), 1000));
        tag.getContributions().addContributions(contribs);

      }

      // The lazy ".*?" matches only the placeholder's opening tag, and only the first occurrence
      // is replaced. quoteReplacement stops backslashes and dollar signs in the escaped value from
      // being read as group references.
      buffer = buffer.replaceFirst("<textarea.*?>", "<textarea name=\"" + htmlEditor.getId() + "\" id=\"" + htmlEditor.getId() + "\"" + ">"
          + Matcher.quoteReplacement(StringEscapeUtils.escapeHtml(htmlEditor.getValue().replace("\\&#36;", "&#36;"))) + "</textarea>");

    } else {
      // A plain replace of the exact "<textarea>" text puts in a div with id "<id>Readonly" that
      // holds the value with dollar signs encoded but no HTML escaping.
      buffer = buffer.replace(
          "<textarea>",
          "<div class=\"inputnormaltextarea inputreadonly\" id=\"" + htmlEditor.getId() + "Readonly\"" + ">"
              + htmlEditor.getValue() + "</div>");
    }

    return buffer;
  }
  
  /**
   * Renders a multi-line field in one of three forms. Rich mode on a rich client gives hidden
   * content plus an editor container and a hidden input. A plain editable field gives a textarea
   * with attributes. Read-only gives a div with escaped text.
   */
  public static String getInputMemoHTML(IDIF2TagExecutionContext tag, IFormComponent formComponent,
      InputMemoDefinition memo) {
    String buffer = memo.getHTMLInFormLayoutForField(tag, formComponent, memo.getId(),
        memo.getLabelHTML(tag, memo.getId(), memo.getLabel(), memo.getGroupLabel(), memo.getLabelWidth(), memo.getLabelCSSClass()),
        "<textarea>", memo.getInnerComponentContent(), memo.getGroupLabel());
    // --------------------------
    // Substitute dollar signs
    // In extjs htmleditor the value of the input is wrapped with the simple template - so the dollar signs do
    // not have to be replaced - in CKEDITOR the value is inputed directly in the layout and the $ signs are replaced
    // --------------------------
    String textValue = StringEscapeUtils.escapeHtml(memo.getValue()).replaceAll("\\$", "&#36;");
    // textValue above escapes HTML before encoding dollar signs, so its &#36; entities are not
    // escaped again. The stored value is encoded here without any HTML escaping, and the rich mode
    // markup and the hidden input use it.
    memo.setValue(memo.getValue().replaceAll("\\$", "&#36;"));
    if (!memo.isReadonly() && !memo.getFormDefinition().isReadonly()) {
      if (tag.getUILevel() == UILevel.RICH_CLIENT && memo.isRichMode()) {

        // Registers the editor script from the JavaScript API and records the two Ext component
        // ids "<id>_editor" and "<id>_2" on the definition.
        tag.getContributions().addContributions(tag.getWebUIJavascriptAPI().getAPIImpl().getHTMLEditor(tag, memo));
        memo.addExtComponentId(memo.getId() + "_editor");
        memo.addExtComponentId(memo.getId() + "_2");
        // Build the editor when the parent window is activated, or on page load when there is no parent window
        if (memo.getParentWindowDefinition() != null) {
          // With a parent window, the build function func_<id> is called on every activation of
          // that window, not only the first one.
          memo.getParentWindowDefinition().addEvent("activate", "function(){ if(func_" + memo.getId() + "){ func_" + memo.getId() + "()}}");
        } else {
          JavaScriptDocumentContribution contrib = new JavaScriptDocumentContribution();
          contrib.setScope(ScriptletScope.ON_LOAD);
          contrib.addJavaScriptSnippet("if(func_" + memo.getId() + "){ func_" + memo.getId() + "()};");
          tag.getContributions().addContribution(contrib);
        }

        // The opening tag is replaced by a hidden div "<id>Content" that holds the value without
        // HTML escaping, followed by an empty "memoField" div that carries the field id.
        buffer = buffer.replaceFirst("<textarea.*?>", "<div class=\"x-hidden x-hide-display\" id=\"" + memo.getId() + "Content\"" + ">"
            + Matcher.quoteReplacement(memo.getValue().replace("\\&#36;", "&#36;")) + "</div>" + "<div class=\"memoField\" " + "id=\"" + memo.getId() + "\"" + "></div>");

        // The submitted value travels in a hidden input named after the memo id, escaped for use
        // inside the attribute.
        buffer += "<input id='" + memo.getId() + "Hidden' type='hidden' name='" + memo.getId() + "' value=\""
            + StringEscapeUtils.escapeHtml(memo.getValue()) + "\"/>";
      } else {
        String size = "";

        // We want either one of cols and rows to show as possible values
        if (memo.getCols() != null) {
          // cols and rows are independent, so either, both or neither may appear; cols 40 and rows
          // 5 give ' cols="40" rows="5"'.
          size += " cols=\"" + memo.getCols() + "\"";
        }
        if (memo.getRows() != null) {
          size += " rows=\"" + memo.getRows() + "\"";
        }

        // A width of 300 gives ' style="width: 300px;" ', and a null width adds nothing.
        String width = (memo.getWidth() != null) ? " style=\"width: " + memo.getWidth() + "px;\" " : "";

        if ("poll".equals(memo.getFormContainerLayout())) {
          // "(<textarea.*?)>" keeps any attributes already on the placeholder through $1 and
          // appends name, placeholder, id, tabindex, size and width. The placeholder text is not
          // quote-escaped, so its dollar signs are encoded as &#36; to keep them out of the group
          // reference syntax.
          buffer = buffer
              .replaceFirst("(<textarea.*?)>", "$1 name=\"" + memo.getId() + "\" "
                  + ((memo.getPlaceHolder() != null && !"".equals(memo.getPlaceHolder())) ? (" placeholder=\"" + StringEscapeUtils
                      .escapeHtml(memo.getPlaceHolder()).replaceAll("\\$", "&#36;")) + "\" " : "") + " id=\""
                  + memo.getId() + "\"" + tag.getTabIndexAttribute(!memo.isNoTabIndex()) + size + width + ">" + Matcher.quoteReplacement(textValue.replace("\\&#36;", "&#36;"))
                  + "</textarea>");
        } else {
          buffer = buffer
              .replaceFirst("(<textarea.*?)>", "$1 name=\"" + memo.getId() + "\" "
                  + ((memo.getPlaceHolder() != null && !"".equals(memo.getPlaceHolder())) ? (" placeholder=\"" + StringEscapeUtils
                      .escapeHtml(memo.getPlaceHolder()).replaceAll("\\$", "&#36;")) + "\" " : "") + " id=\""
                  + memo.getId() + "\"" + tag.getTabIndexAttribute(!memo.isNoTabIndex()) + size + width + ">" + Matcher.quoteReplacement(textValue.replace("\\&#36;", "&#36;"))
                  + "</textarea>");
        }
        // Records the field id as an HTML input id on the definition, which only happens for the
        // plain textarea form.
        memo.addHtmlInputId(memo.getId());
      }
    } else { 
      // Read-only text is shown escaped, but escaped "<br />" tags are turned back into real line
      // breaks, so "a&lt;br /&gt;b" shows on two lines.
      buffer = buffer.replace("<textarea>",
        "<div class=\"inputnormaltextarea inputreadonly\" id=\"" + memo.getId() + "\"" + ">" + textValue.replace("&lt;br /&gt;", "<br />") + "</div>");
    }

    return buffer;
  }
  
  /**
   * Renders a single-line input, optionally wrapped with a suffix span. Simple text, or a field in
   * the layout-only dummy form, is rendered as a plain div instead.
   */
  public static StringBuffer getInputTextHTML(IDIF2TagExecutionContext contextTag, InputTextDefinition inputTextDefinition) {
    
    StringBuffer input = new StringBuffer();
    StringBuffer css = new StringBuffer();
    StringBuffer cssWidth = new StringBuffer();

    if (inputTextDefinition.getCssClass() != null) {
      css.append(inputTextDefinition.getCssClass());
    }

    // For width "120" this registers the ".inputWidth120 {width:120px;}" rule, while the class
    // name is held in cssWidth and placed later on either the input or the suffix wrapper.
    if (inputTextDefinition.getWidth() != null && inputTextDefinition.getWidth().length() > 0) {
      CSSDocumentContribution contrib = new CSSDocumentContribution("inputWidth" + inputTextDefinition.getWidth());
      contrib.addClass(".inputWidth" + inputTextDefinition.getWidth() + " {width:" + inputTextDefinition.getWidth() + "px;}");
      contextTag.getContributions().addContribution(contrib);
      if (css.length() != 0) {
        css.append(" ");
      }
      cssWidth.append(" inputWidth" + inputTextDefinition.getWidth());
    }

    // A null form definition still gets real input markup; only simple text or the form named
    // "DummyFormForLayoutManagerOnly" falls to the div branch.
    if (!inputTextDefinition.isSimpleText() && (inputTextDefinition.getFormDefinition() == null || !"DummyFormForLayoutManagerOnly".equals(inputTextDefinition.getFormDefinition().getName()))) {
      boolean hasSuffix = StringUtils.isNotBlank(inputTextDefinition.getSuffix());
      // A null value becomes an empty value attribute, and any value is HTML-escaped.
      String valueElement =  " value=\"" + StringEscapeUtils.escapeHtml(StringUtils.nvl(inputTextDefinition.getValue(), ""))  + "\"";
      // Hidden takes priority over confidential, so a field that is both renders as type "hidden".
      String type = inputTextDefinition.isHidden() ? "hidden" : (inputTextDefinition.isConfidential() ? "password" : "text");
      String readonly = "";
      String sizeAttr = "";

      // Read-only on either the field or its form adds the readonly attribute and the
      // inputnormaltext class.
      if (inputTextDefinition.isReadonly()
          || (inputTextDefinition.getFormDefinition() != null && inputTextDefinition.getFormDefinition().isReadonly())) {
        readonly = " readonly=\"true\"";
        if (css.length() != 0)
          css.append(" ");
        css.append("inputnormaltext");
      } 
      if (inputTextDefinition.getSize() != null) {
        // A size of 10 becomes maxlength="10", which limits typed characters and not the visual
        // width.
        sizeAttr = " maxlength=\"" + inputTextDefinition.getSize() + "\"";
      }
      // Inputs bound to a numeric parameter get the alignRight class.
      if (inputTextDefinition.getParameter() != null && inputTextDefinition.getParameter().isNumeric()) {
        if (css.length() != 0)
          css.append(" ");
        css.append(" alignRight");
      }

      if (inputTextDefinition.getGroupLabel() && ("tabular".equals(inputTextDefinition.getFormContainerLayout()))) {
        css.append(" mainindentInputs");
      }

      // With a suffix, the width class goes on the wrapper div instead of the input, so the input
      // and the suffix share that width.
      if (!hasSuffix)
        css.append(cssWidth);

      // From here css holds the full class attribute text, or stays empty so that no class
      // attribute is written.
      if (css.length() > 0) {
        StringBuffer temp = new StringBuffer();
        temp.append(" class=\"");
        temp.append(css.toString());
        temp.append("\"");

        css = temp;
      }
      if (hasSuffix) {
        // The wrapper div id "<id>ContainerSuffixDiv" is recorded on the definition, and the div
        // is closed after the suffix span below.
        input.append(" <div class=\"inputWithSuffix" + cssWidth.toString() + "\" id=\"" + inputTextDefinition.getId() + "ContainerSuffixDiv\">");
        inputTextDefinition.addHtmlElementId(inputTextDefinition.getId() + "ContainerSuffixDiv");
      }

      input.append("<input type=\"" + type + "\"" + " name=\"" + inputTextDefinition.getId() + "\"" + " id=\"" + inputTextDefinition.getId()
          + "\"" + ((inputTextDefinition.getPlaceHolder() != null && !"".equals(inputTextDefinition.getPlaceHolder())) ? (" placeholder=\"" + StringEscapeUtils
          .escapeHtml(inputTextDefinition.getPlaceHolder())) + "\" " : "")
          + readonly + valueElement + sizeAttr
          + (inputTextDefinition.isNoTabIndex() ? "" : " tabindex=\"" + inputTextDefinition.getTabIndex() + "\"") + css.toString() + "/>");

      inputTextDefinition.addHtmlInputId(inputTextDefinition.getId());

      if (hasSuffix) {
        input.append(" <span class=\"valign inputSuffix" + (inputTextDefinition.getSuffixCssClass() == null ? "" : " " + inputTextDefinition.getSuffixCssClass()) + "\">" + inputTextDefinition.getSuffix() + "</span></div>");
      }
    } else {
      // The div takes the field id and the collected classes, and its value is inserted as is,
      // without escaping.
      input.append("<div  id=\"" + inputTextDefinition.getId() + "\"");
      input.append(css.length() > 0 ? (" class=\"" + css + "\" ") : "");
      input.append(">" + inputTextDefinition.getValue() + "</div>");
    }

    return input;
  }
  
}
