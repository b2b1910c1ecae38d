package pt.bratevex.dif.presentation.views.jsp.taglibs;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.servlet.jsp.JspException;

import pt.bratevex.dif.controller.objects.SessionPersistentStageStorageArea;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.dem.interfaces.IStage;
import pt.bratevex.dif.presentation.views.jsp.interfaces.IDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.DocumentContributions;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.JavaScriptDocumentContribution;
import pt.bratevex.dif.presentation.views.jsp.objects.contributions.ScriptletScope;
import pt.bratevex.dif.presentation.views.jsp.taglibs.core.Document;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.Grid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ComponentStageDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterDefinition;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.RequestParameterType;
import pt.bratevex.utils.common.StringUtils;

/**
 * Abstract version of custom tags that generate inner code of the parent document tag.
 * Apart from the inherited behavior, this class can buffer the document's contributions,
 * putting them back in place only when flushContributions() is called, while maintaining
 * the ones that the parent document tag already had.
 */
public abstract class AbstractInnerDIFTag extends AbstractDIFTag {

    private static final long serialVersionUID = 2942615850818983754L;

    private DocumentContributions previousContributions;

    /**
     * Creates a new instance of this class.
     */
    public AbstractInnerDIFTag() {
    }

    /**
     * Will remove the parent document's contributions from the scripting context and save them for later
     * insertion of this tag's contributions
     */
    protected void bufferInnerContributions() {
	Document document = getDocumentTag();
	// bufferInnerContributions must run before any flushContributions call, because flushing
	// merges into the contributions saved here.
	previousContributions = document.getContributions();
	// From here on, contributions from inner tags collect in this fresh container, apart from the
	// document's earlier ones.
	document.setContributions(new DocumentContributions(getStageInstance().getContext(), getWebUIJavascriptAPI()));
    }

    /**
     * Will add the given contributions and the ones buffered on the document
     * to the previously saved contributions and restore them on the document.
     * @param contributions 
     */
    protected void flushContributions(DocumentContributions contributions) {
	Document document = getDocumentTag();
	DocumentContributions bufferedContributions = document.getContributions();
	// Order matters: the given contributions go in first, then whatever the inner tags added while
	// buffering.
	previousContributions.addContributions(contributions);
	previousContributions.addContributions(bufferedContributions);
	// Puts the document's original contributions back, now extended with both sets.
	document.setContributions(previousContributions);
    }
    
    /**
     * Wraps a single contribution so it follows the same merge path as the other overloads.
     */
    protected void flushContributions(IDocumentContribution contribution) {
    	
    	DocumentContributions contributions = new DocumentContributions(getStageInstance().getContext(), getWebUIJavascriptAPI());
        contributions.addContribution(contribution);
        
        flushContributions(contributions);
    }
    
    protected void flushContributions(List<IDocumentContribution> contributionList) {
    	DocumentContributions contributions = new DocumentContributions(getStageInstance().getContext(), getWebUIJavascriptAPI());
        contributions.addContributions(contributionList);
        
        flushContributions(contributions);
    }

    /**
     * Renders the component stage and adds it to the main content area of the page.
     */
    public void addComponentStage(ComponentStageDefinition definition) throws JspException, UnsupportedEncodingException {
    	addToMainContentPageArea(getWebUIHTMLGenerator().getComponentStage(pageContext, this, definition));
    }

    /**
     * Adds HTML to the main content area of the page, printed after the main document's content.
     */
    public void addToMainContentPageArea(String html) {
    	getMainDocumentTag().addToMainContentPageArea(html);
    }

    /**
     * Nearest enclosing Grid tag, or null if there is none.
     */
    public Grid getGridTag() {
    	return (Grid) this.findAncestorWithClass(this, Grid.class);
    }

    /**
     * Whether the feature is enabled for the current stage.
     */
    public boolean hasAccessToFeature(String featureID) {
    	return getStageInstance().isFeatureEnabled(featureID);
    }

    public Document getMainDocumentTag() {

    	// In component or template mode the main document is the one stored on the request, not
    	// this tag's own document.
    	if (isComponentMode() || isTemplateMode()) {
    		return (Document) pageContext.getRequest().getAttribute("mainDocumentObject");
    	} else {
    		return getDocumentTag();
    	}
    }

    /**
     * Unregistered stages are always refused, and so is every stage when there is no DIF session.
     */
    public boolean hasAccessToStage(IStage stage) {
    	
    	if (!stage.isRegistered()) {
    		return false;
    	}
    	
    	if (getDIFSession() != null) {

    	    IDIFUser user = getDIFSession().getUser();
    	    // A logged user decides by their own permissions; without one, only public access
    	    // counts.
    	    if(user!=null){
    	        return user.canAccess(stage);
    	    } 
                    

            return getAuthorizationManager().hasAccessPublic(stage);
    	}
    	return false;
    }
    
    protected void initializeSessionPersistentStageStorageArea() {
        
    	SessionPersistentStageStorageArea storage = getStageInstance().getContext().getSessionPersistentStageStorageArea();
    	String storageID = storage.getSessionUniqueID();
    	
    	// With a blank storage ID nothing is registered and no script is added.
    	if (StringUtils.isNotBlank(storageID)) {
    		
            // The storage is kept in the session under its unique ID, and that ID is published as
            // a request parameter, a global request parameter and a browser sessionStorage entry.
            getDIFSession().addAttribute(storageID, storage);
            getDIFRequest().addParameter("SessionPersistentStageStorageAreaUniqueID", storageID);
            getDocumentTag().addGlobalRequestParam(new RequestParameterDefinition("SessionPersistentStageStorageAreaUniqueID", storageID, RequestParameterType.LITERAL));
            
            StringBuffer script = new StringBuffer();
            
            script.append("sessionStorage.setItem('SessionPersistentStageStorageAreaUniqueID', '" + storageID + "');\n");
            
            getDocumentTag().getContributions().addContribution(new JavaScriptDocumentContribution(ScriptletScope.HEAD, script.toString()).setUniqueID("storageAreaInitialization"));
    	}
    	
    	
    }
}
