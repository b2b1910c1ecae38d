/*
 * List-picker tag for choosing users, with default size, paging, ajax source and columns, and an
 * optional New button. When allowCreate is set and the logged-in user can access the createuser
 * stage, the create-user stage is emitted once per main document. A toolbar button is then added
 * whose script clears and opens the new-user dialog. That script also defines a global callback
 * through which the created user's id is searched for and selected in this picker. All of this
 * setup runs before ListPicker's own end-tag rendering.
 */
package pt.bratevex.dif.presentation.views.jsp.taglibs.security;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import pt.bratevex.dif.dem.Entity;
import pt.bratevex.dif.presentation.views.jsp.taglibs.integration.StageToCall;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.ListPicker;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.definitions.ButtonDefinition;
import pt.bratevex.utils.common.StringUtils;

public class UserPicker extends ListPicker {

	private static final long	serialVersionUID		= -8081949125160425371L;
	
	public static final String	CREATE_USER_STAGE_ID	= "createuser";
	
	/**
	 * Off unless the tag attribute sets it; cleanUp resets it to false.
	 */
	private boolean allowCreate;

	@Override
	protected void cleanUp() {
		super.cleanUp();
		allowCreate = false;
	}

	@Override
	public void customDoEndTag() throws JspException {

		if (StringUtils.isBlank(getTitle())) setTitle(getTagMessage("tituloDialog"));

		setWidthIfNull(600);
		setHeightIfNull(525);
		setRecordsperpage(11L);
		
		setAjaxEvent("difservicesutil:users?securityToken=" + getDocumentTag().getSecurityToken());
		setIdColumnVisible(true);
		setIdColumnTitle(getTagMessage("loginName"));
		setIdColumnSize("50");
		setDescriptionColumnAttribute("name");
		setDescriptionColumnTitle(getTagMessage("name"));

		try {
			// All three checks must pass. Short-circuiting means getUser is only called once the
			// session is known to be logged in.
			if (isAllowCreate() && getDIFSession().isLogged() && getDIFSession().getUser().canAccess(Entity.STAGE, CREATE_USER_STAGE_ID)) {
				JspWriter out = pageContext.getOut();
				StageToCall stageToCall = new StageToCall(CREATE_USER_STAGE_ID);
				// Scratch-pad key on the main document that marks the create-user stage as already
				// emitted, so several user pickers on one page render it only once.
				String inIncludedKey = "IsStageIncluded"+CREATE_USER_STAGE_ID; 
				if (!getMainDocumentTag().getScratchPad().containsKey(inIncludedKey)) {
					// Inside a grid the stage is queued on the grid for rendering; otherwise its
					// HTML is printed straight to the page.
					if(getGridTag() != null) {
						getGridTag().addComponentStageToRender(stageToCall.toComponentDefinition());
					} else {
						out.println(getWebUIHTMLGenerator().getComponentStage(pageContext, this, stageToCall.toComponentDefinition()));
					}
					getMainDocumentTag().getScratchPad().put(inIncludedKey, true);
				}

				// Script run by the New button. It defines window.parentUserListPickerOnCreate,
				// which puts a created id into this picker's search field, applies the search and
				// selects that id.
				StringBuilder js = new StringBuilder();
				js.append("window.parentUserListPickerOnCreate = function(id){\n");
				js.append("    var search = Ext.getCmp('"+getId()+"GridsearchField');\n");
				js.append("    search.setValue(id);\n");
				js.append("    applySearch"+getId()+"Grid();\n");
				// With paging set, the store is reloaded and the selection waits for the load
				// callback, so the new row is present before it is selected.
				if(getRecordsperpage() != null) {
					js.append("    " + getId()+"Grid" + "_grid.getStore().load({callback:function(){\n");
					js.append("        select"+getId()+"ActionHandler(id);\n");
					js.append("    }});\n");
				} else {
					js.append("    select"+getId()+"ActionHandler(id);\n");
				}
				js.append("};\n");

				// Calls funcnewUserDialog, then blanks the id, name, password, confirmation, email
				// and groups fields so earlier input is not shown.
				js.append("funcnewUserDialog();");
				js.append("Ext.get('userid').dom.value = null;");
				js.append("Ext.get('username').dom.value = null;");
				js.append("Ext.get('userpassword').dom.value = null;");
				js.append("Ext.get('userpasswordcheck').dom.value = null;");
				js.append("Ext.get('useremail').dom.value = null;");
				js.append("Ext.getCmp('usergroupscomp').setValue(null);");

				ButtonDefinition button = new ButtonDefinition(this.getDocumentTag().getComponentGeneratedId(), getTagMessage("new"), getTagMessage("newUser"), "addIcon", js.toString() );
				this.addToolbarAction(button);
			}
		} catch (IOException e) {
			// Write failures from printing the stage directly are rethrown as JspException.
			throw new JspException(e);
		}

		super.customDoEndTag();
	}

	public boolean isAllowCreate() {
		return allowCreate;
	}

	public void setAllowCreate(boolean allowCreate) {
		this.allowCreate = allowCreate;
	}
}
