package pt.bratevex.dif.presentation.views.jsp.taglibs.utils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractDIFTag;
import pt.bratevex.dif.presentation.views.jsp.taglibs.AbstractInnerDIFTag;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.utils.common.StringUtils;

/**
 * <p>
 * <b>Tag:</b> dif:DocumentGenerator
 * </p>
 * <p>
 * This tag will generate a link to the document with the ID specified by the "documentID" attribute.
 * </p>
 * <p>
 * <b>Attributes:</b>
 * <ul>
 * <li>id (optional): The identification of the document.</li>
 * <li>description (optional): The document description.</li>
 * <li>documentID: The identification of the document to be generated. Optional if "eventID" is specified.</li>
 * <li>eventID (optional): The requested event identification.</li>
 * <li>layout (optional): The layout of the rendered link.</li>
 * <li>message: The link label.</li>
 * <li>parameters (optional): The request parameters to be used in case of eventID usage. These parameters should be separated by ",". Each parameter is separated
 * between key=value (example: param1=value1,param2=value2)</li>
 * <li>mimetype (optional): The document mimetype.</li>
 * </ul>
 */
public class DocumentGenerator extends AbstractInnerDIFTag {

    /**
     * cleanUp resets every attribute so that a reused tag instance does not carry values over from
     * its previous use.
     */
    private static final long serialVersionUID = 1L;
    private String            description;
    private Long              documentID;
    private String            eventID;
    private String            id;
    private String            layout;
    private String            message;
    private String            mimetype;
    private String            parameters;

    @Override
    protected void cleanUp() {
        super.cleanUp();
        message = null;
        description = null;
        id = null;
        layout = null;
        parameters = null;
        mimetype = null;
        documentID = null;
        eventID = null;
    }

    @Override
    protected void customDoEndTag() throws JspException {}

    /**
     * The link is written from the start tag, so the output does not depend on the tag body.
     */
    @Override
    public int doStartTag() throws JspException {
        try {
            JspWriter out = pageContext.getOut();
            String url = "";
            // A documentID takes precedence: eventID and parameters are only used when no
            // documentID is set.
            if (getDocumentID() != null) {
                // For example, document 42 gives "<listener doc name>?docID=42".
                url = AbstractDIFTag.getHttpControllerConfig().getListenerDocName() + "?" + "docID" + "=" + getDocumentID();
                IDocumentRepositoryManager docRepository = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class);
                DocumentRepositoryEntry doc;
                try {
                    doc = docRepository.getDocument(getDocumentID());
                } catch (DocumentRepositoryException e) {
                    throw new JspException(e);
                }
                // If the repository has no such entry, the link is still rendered, using only the
                // attributes as given.
                if (doc != null) {
                    // Rendering the link also authorizes the document for the current DIF session.
                    docRepository.authorizeDocumentForCurrentSession(getDIFSession(), doc.getId());
                    // The repository's mime type always replaces a mimetype attribute, while
                    // description and message are only filled in when they were not given.
                    setMimetype(doc.getMimeType());
                    if (getDescription() == null)
                        setDescription(doc.getDescription());
                    if (getMessage() == null)
                        setMessage(doc.getName());
                }
            } else {
                String parametersString = "";
                if (StringUtils.isNotBlank(parameters)) {
                    // For example, "a=1,b=2" becomes "&a=1&b=2". Every comma turns into a
                    // separator, including commas inside values.
                    parametersString += "&" + parameters.replaceAll(",", "&");
                }
                url = getDocLink(getStageInstance().getID(), eventID, parametersString);
            }
            out.println(getWebUIHTMLGenerator().getDownload(this, getId(), url, getMessage(), getDescription(), getLayout(), null, getMimetype(), isInsideDownloadList(), null));
            return Tag.SKIP_BODY;
        } catch (IOException exception) {
            throw new JspException("Could not write to the page!", exception);
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getDocumentID() {
        return documentID;
    }

    public void setDocumentID(Long documentID) {
        this.documentID = documentID;
    }
    
    /**
     * This setter takes the String attribute form. A non-numeric or null string throws
     * NumberFormatException.
     */
    public void setDocumentID(String documentID) {
        this.documentID = new Long(documentID);
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMimetype() {
        return mimetype;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    /**
     * This is true when any enclosing tag, at any depth, is a DownloadList, not only the direct
     * parent.
     */
    public boolean isInsideDownloadList() {
        return findAncestorWithClass(this, DownloadList.class) != null;
    }
}
