/*
 * Computes the cell contents of a grid listing the files of one file-bundle instance, choosing the
 * output by calcFieldID. "status" builds an HTML summary of upload, validation and version state.
 * "imagePreview" and "fullDesc" render the stored document. "readonly" reports whether the bundle
 * instance is closed. "documentID", "documentExtensions" and "documentMaxSize" return raw values.
 * The bundle instance is loaded once per field object, and repository entries are cached by
 * document id, so later rows reuse them. Exceptions are printed, and the cell keeps whatever it
 * had built so far.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.filebundle;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.dem.managers.impl.model.data.FileBundleFile;
import pt.bratevex.dif.dem.managers.impl.model.data.FileBundleInstance;
import pt.bratevex.dif.dem.managers.impl.model.data.FileBundleInstanceFile;
import pt.bratevex.dif.dem.objects.messages.MessageUtils;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.filebundle.FileBundleManager;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.dif.utils.identity.IdentityManagerCache;
import pt.bratevex.dif.utils.identity.UserBean;
import pt.bratevex.dif.workflow.exceptions.WorkflowException;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class FileBundleInstanceFileCalcField extends AbstractCalcField {

    /**
     * Provides the language for messages and titles, loads the bundle instance and authorizes
     * document access.
     */
    private final IDIFSession                       session;

    /**
     * Combined with FileBundleManager.canInvalidate in getValidationActions. Both must allow it
     * for the invalidate link to appear.
     */
    private boolean                                 canInvalidate                = true;

    private boolean                                 canUpload                    = true;

    /**
     * Combined with FileBundleManager.canValidate in the same way for the validate link.
     */
    private boolean                                 canValidate                  = true;

    private IDocumentRepositoryManager              docManager;

    /**
     * Per-object cache keyed by document id. A null lookup result is stored too, so a missing
     * document is not fetched again.
     */
    private Map<Long, DocumentRepositoryEntry>      documentsInRepositoryCache   = new HashMap<Long, DocumentRepositoryEntry>();

    private String                                  fileBundleFileIDPath;

    /**
     * Loaded on the first getFileBundleInstance call.
     */
    private FileBundleInstance                      fileBundleInstance           = null;

    private String                                  fileBundleInstanceID;

    /**
     * Set together with fileBundleInstance, so it holds a real answer only after
     * getFileBundleInstance has loaded the instance.
     */
    private boolean                                 isRAMInstance                = false;

    /**
     * Constructor for the calcfield
     */
    public FileBundleInstanceFileCalcField(IDIFSession session, String fileBundleInstanceID, String fileBundleFileIDPath, boolean canUpload, boolean canValidate, boolean canInvalidate) {

        this.session = session;
        this.fileBundleInstanceID = fileBundleInstanceID;
        this.fileBundleFileIDPath = fileBundleFileIDPath;
        this.canUpload = canUpload;
        this.canValidate = canValidate;
        this.canInvalidate = canInvalidate;
        // The repository manager is resolved once from the IoC registry and is used for every row.
        this.docManager = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class);

    }

    private DocumentRepositoryEntry getDocument(Long documentId) throws DocumentRepositoryException {

        // Tests containsKey instead of comparing get with null so that cached null entries are
        // honoured.
        if (!documentsInRepositoryCache.containsKey(documentId)) {
            DocumentRepositoryEntry fileInRepository = docManager.getDocument(documentId, true);
            documentsInRepositoryCache.put(documentId, fileInRepository);
            return fileInRepository;
        }
        return documentsInRepositoryCache.get(documentId);
    }

    private FileBundleInstance getFileBundleInstance() throws DataSetException, WorkflowException {

        // Lazy load. If the manager returns null, the next call tries again and also recomputes
        // isRAMInstance.
        if (fileBundleInstance == null) {
            fileBundleInstance = FileBundleManager.getInstance().getFileBundleInstance(session, fileBundleInstanceID);
            isRAMInstance = FileBundleManager.getInstance().isFileBundleInstanceRAMIdentifier(fileBundleInstanceID);
        }
        return fileBundleInstance;
    }

    @Override
    public String getOrderByField() {

        return null;
    }

    /**
     * Builds the validate/invalidate action links available for the given file instance.
     */
    public List<String> getValidationActions(FileBundleInstanceFile fileInstance, Map<String, String> messages) throws WorkflowException, DataSetException {

        List<String> actions = new ArrayList<String>();
        // A read-only field offers no actions at all and returns an empty list.
        if (!isReadonly()) {
            // This local variable shadows the field. For example, with the field true but the
            // manager refusing, no validate link is added.
            boolean canValidate = this.canValidate && FileBundleManager.getInstance().canValidate(fileInstance);
            boolean canInvalidate = this.canInvalidate && FileBundleManager.getInstance().canInvalidate(fileInstance);

            if (canValidate) {
                // The label comes from the "validate" tag message. The link only calls a
                // client-side function.
                actions.add("<a href=\"#\" onclick=\"validateFileBundleInstance();\">" + messages.get("validate") + "</a>");
            }
            if (canInvalidate) {
                actions.add("<a href=\"#\" onclick=\"invalidateFileBundleInstance();\">" + messages.get("invalidate") + "</a>");
            }
        }
        return actions;
    }

    @Override
    public String getValue(Object record, String calcFieldID) throws ConfigurationException {

        // The record must be a FileBundleInstanceFile, or the cast fails.
        FileBundleInstanceFile fileInstance = (FileBundleInstanceFile) record;
        FileBundleFile file = fileInstance.getFileBundleFile();

        // Status texts come from the tag messages of FileBundleInstanceEditorGridColumn in the
        // session's language.
        Map<String, String> messages = AbstractDIFTag.getTagMessages(FileBundleInstanceEditorGridColumn.class, this.session.getLanguage());

        String result = null;
        if ("status".equalsIgnoreCase(calcFieldID)) {
            // Each flag falls back to false when its object is null.
            boolean isUploaded = fileInstance != null && fileInstance.getDocumentId() != null;
            boolean isValid = fileInstance != null && fileInstance.isIsValid();
            boolean isInvalid = fileInstance != null && fileInstance.isIsInvalid();
            boolean isMandatory = file != null && file.isIsMandatory();
            boolean hasValidation = file != null && file.isHasValidation();
            boolean isVersioned = file != null && file.isIsVersioned();

            // Version details apply only to instances that are not RAM instances, and getting the
            // instance sets that flag. If loading fails, the error is printed and isVersioned
            // stays true.
            if (isVersioned) {
                try {
                    getFileBundleInstance();
                    // For example, a versioned file in a RAM instance shows no version line.
                    isVersioned = isVersioned && !isRAMInstance;
                }
                catch (DataSetException | WorkflowException e) {
                    e.printStackTrace();
                }
            }

            StringBuilder b = new StringBuilder();
            b.append("<div class=\"dividedArea\">");

            try {
                String userUploaded = isUploaded ? fileInstance.getUploadUserId() : null;
                if (StringUtils.isNotBlank(userUploaded)) {
                    UserBean user = IdentityManagerCache.getUsersCache(false).get(userUploaded);
                    if (user != null) {
                        // Shows the user's name, falling back to the raw id, and then to the
                        // "unknown" message.
                        userUploaded = StringUtils.nvl(StringUtils.nvl(user.getUser().getName(), userUploaded), messages.get("unknown"));
                    }
                    // Escapes even when no user was found, because the raw id may then be shown in
                    // the HTML.
                    userUploaded = StringEscapeUtils.escapeHtml(userUploaded);
                }

                // The validating user is looked up only when the file is marked valid or invalid.
                String userValidated = (isValid || isInvalid) ? fileInstance.getValidateUserId() : null;
                if (StringUtils.isNotBlank(userValidated)) {
                    UserBean user = IdentityManagerCache.getUsersCache(false).get(userValidated);
                    if (user != null) {
                        userValidated = StringUtils.nvl(StringUtils.nvl(user.getUser().getName(), userValidated), messages.get("unknown"));
                    }
                    userValidated = StringEscapeUtils.escapeHtml(userValidated);
                }

                // The branches are checked in order: not uploaded, invalidated, pending
                // validation, then any other upload. A missing optional file renders an empty
                // area.
                if (!isUploaded) {
                    if (isMandatory) {
                        b.append("<p class=\"inlineWarn\">" + messages.get("missingMandatory") + "</p>");
                    }
                }
                else if (isUploaded && hasValidation && isInvalid) {
                    // Invalidated files show the error line with any actions inline, then the
                    // upload and invalidation details.
                    b.append("<p class=\"inlineError\">" + messages.get("invalidated"));

                    List<String> actions = getValidationActions(fileInstance, messages);
                    if (!actions.isEmpty()) {
                        b.append(" | " + CollectionUtils.listToSeparatedString(actions, " | "));
                    }

                    b.append("</p>");

                    b.append("<p>" + messages.get("uploadedIn") + " " + DateUtils.simpleDateTimeToString(fileInstance.getUploadDate()) + "<br>");
                    b.append(messages.get("by") + " " + userUploaded);

                    if (isInvalid) {
                        b.append("<br/>" + messages.get("invalidatedIn") + " " + DateUtils.simpleDateTimeToString(fileInstance.getValidateDate()) + "<br/>");
                        b.append(messages.get("by") + " " + userValidated);
                    }

                    b.append("</p>");

                }
                else if (isUploaded && hasValidation && !isValid) {
                    // Reached when validation is required and the file is neither valid nor
                    // invalidated, because invalidated files were handled above.
                    b.append("<p class=\"inlineValidatingIcon\">" + messages.get("validationPending"));

                    List<String> actions = getValidationActions(fileInstance, messages);
                    if (!actions.isEmpty()) {
                        b.append(" | " + CollectionUtils.listToSeparatedString(actions, " | "));
                    }

                    b.append("</p>");

                    b.append("<p>" + messages.get("uploadedIn") + " " + DateUtils.simpleDateTimeToString(fileInstance.getUploadDate()) + "<br>");
                    b.append(messages.get("by") + " " + userUploaded);

                    if (isValid) {
                        b.append("<br/>" + messages.get("validatedIn") + " " + DateUtils.simpleDateTimeToString(fileInstance.getValidateDate()) + "<br/>");
                        b.append(messages.get("by") + " " + userValidated);
                    }

                    b.append("</p>");
                }
                else if (isUploaded) {
                    // Covers uploads that need no validation or are already valid.
                    b.append("<p class=\"inlineOK\">" + messages.get("uploadedIn") + " " + DateUtils.simpleDateTimeToString(fileInstance.getUploadDate()) + "<br/>");
                    b.append(messages.get("by") + " " + userUploaded);

                    List<String> actions = getValidationActions(fileInstance, messages);

                    // When valid, the actions follow the validator's name. Otherwise they go into
                    // a paragraph of their own by closing and reopening the tag.
                    if (isValid) {
                        b.append("<br/>" + messages.get("validatedIn") + " " + DateUtils.simpleDateTimeToString(fileInstance.getValidateDate()) + "<br/>");
                        b.append(messages.get("by") + " " + userValidated);

                        if (!actions.isEmpty()) {
                            b.append(" | " + CollectionUtils.listToSeparatedString(actions, " | "));
                        }

                    }
                    else if (!actions.isEmpty()) {
                        b.append("</p><p>" + CollectionUtils.listToSeparatedString(actions, " | "));
                    }

                    b.append("</p>");
                }

                // Show the number version of the file and the user interface to browse the old versions.
                if (isVersioned && isUploaded) {

                    b.append("<p>" + messages.get("versionNumber") + " " + fileInstance.getVersion());

                    if (!isUploaded) {
                        b.append(" (" + messages.get("wasDeleted") + ")");
                    }
                    // The title is escaped for JavaScript and then for HTML because it sits in a
                    // JS string inside an onclick attribute. "return false" stops the "#" link
                    // from navigating.
                    b.append(" | <a href=\"#\" onclick=\"openHistory(" + fileInstance.getId() + ", '"
                            + StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(fileInstance.getFileBundleFile().getTitle())) + "');return false;\">"
                            + messages.get("seeHistory") + "</a>");
                    b.append("</p>");

                }
            }
            catch (IdentityManagerException | DataSetException | WorkflowException e) {
                // The error is printed and the partial summary is kept. The closing div is still
                // appended below.
                e.printStackTrace();
            }

            b.append("</div>");
            result = b.toString();

        }

        // This is a separate if, not part of the chain above. The later chain's last branch does
        // not match "status" or "imagePreview", so their result survives.
        if ("imagePreview".equalsIgnoreCase(calcFieldID)) {
            StringBuilder b = new StringBuilder();
            try {
                DocumentRepositoryEntry fileInRepository = this.getDocument(fileInstance.getDocumentId());
                if (fileInRepository != null && fileInRepository.isImageFile()) {
                    // Grants the current session access to the document before its id is written
                    // into the image URL.
                    docManager.authorizeDocumentForCurrentSession(session, fileInRepository.getId());
                    b.append("<a onclick=\"dif.Util.showImagePreview(this, this.firstChild);\"><img src=\"doc/" + fileInRepository.getId() + "\"/></a>");
                }
            }
            catch (DocumentRepositoryException e) {
                e.printStackTrace();
                // The exception message becomes the cell text.
                b.append(e.getMessage());
            }

            result = b.toString();
        }

        // Only non-image documents get a description. Images are handled by "imagePreview".
        if ("fullDesc".equalsIgnoreCase(calcFieldID)) {
            StringBuilder b = new StringBuilder();

            try {
                DocumentRepositoryEntry fileInRepository = this.getDocument(fileInstance.getDocumentId());
                if (fileInRepository != null && !fileInRepository.isImageFile()) {

                    // Prefers the instance's own title and falls back to the bundle file's title.
                    // The translation is resolved the same way.
                    String title = StringUtils.nvl(fileInstance.getTitle(), fileInstance.getFileBundleFile() == null ? null : fileInstance.getFileBundleFile().getTitle());
                    String titleTranslation = StringUtils.nvl(fileInstance.getTitleTranslation(), fileInstance.getFileBundleFile() == null ? null : fileInstance.getFileBundleFile()
                            .getTitleTranslation());
                    String titleDescription = MessageUtils.getTranslation(this.session.getLanguage(), title, titleTranslation);

                    if (StringUtils.isNotBlank(titleDescription)) {
                        b.append("<b>" + StringEscapeUtils.escapeHtml(titleDescription) + "</b>");
                        b.append(" | ");
                    }

                    if (fileInRepository == null) {
                        b.append(messages.get("notUploaded"));
                    }
                    else {
                        // The download markup comes from the shared web UI generator using the
                        // "oneLineLayout" layout.
                        b.append(AbstractDIFTag.getWebUIHTMLGenerator().getDownload(fileInRepository, "oneLineLayout", true, false));
                    }
                }
            }
            catch (DocumentRepositoryException | UnsupportedEncodingException | CryptoException | InternalFrameworkException e) {
                e.printStackTrace();
                b.append(e.getMessage());
            }

            result = b.toString();
        }
        else if ("readonly".equalsIgnoreCase(calcFieldID)) {
            boolean readOnly = false;
            try {
                // The cell is read-only when the bundle instance is no longer open. This returns
                // at once, bypassing result.
                readOnly = !this.getFileBundleInstance().isIsOpen();
                return Boolean.toString(readOnly);
            }
            catch (DataSetException | WorkflowException e) {
                e.printStackTrace();
                // If the instance cannot be loaded, the cell is reported as read-only.
                return Boolean.toString(true);
            }
        }
        else if (fileInstance != null) {
            if ("documentID".equalsIgnoreCase(calcFieldID)) {
                result = StringUtils.toStringOrNull(fileInstance.getDocumentId());
            }
            else if ("documentExtensions".equalsIgnoreCase(calcFieldID) && file != null && file.getFileType() != null) {
                // Returns null unless the bundle file and its file type are both present.
                result = file.getFileType().getMimeTypes();
            }
            else if ("documentMaxSize".equalsIgnoreCase(calcFieldID) && file != null && file.getFileType() != null) {
                result = StringUtils.toStringOrNull(file.getFileType().getMaxFileSize());
            }
        }

        return result;
    }

}
