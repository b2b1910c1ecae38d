/*
 * Stage instance part that answers AJAX events. The data set access event is handed to the shared
 * template resources tag library, and three events lock, unlock or read a form's lock through the
 * form controller. Each handler casts this object to IStageInstance, so it only works as part of a
 * stage instance class. The handlers read their input from the public parameter fields.
 */
package pt.bratevex.dif.presentation.codegen;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.exception.DIFException;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.FormController;
import pt.bratevex.dif.presentation.views.jsp.taglibs.form.controller.FormLock;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.JSONResponse;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class StageInstanceCGTemplateTagLibCorePart {

	/**
	 * The encoded data set request that the data set access handler passes on for decoding.
	 */
	@Parameter(id = "__der")
	public String						__der;

	/**
	 * The unique identifier of the form that the form lock AJAX handlers lock, unlock or read.
	 */
	@Parameter(id = "__formUniqueID")
	public String						__formUniqueID;
	/**
	 * Set by getTemplateResourcesTagLib on first use.
	 */
	private TemplateResourcesTagLib		templateResourcesTagLib	= null;

	@OnAJAX("_dataSetAccessEvent")
	public IJSONResponse __CG_getDataSetAccessEvent() throws DIFException, IllegalAccessException,
			InstantiationException, ClassNotFoundException, CryptoException, UnsupportedEncodingException {
		return getTemplateResourcesTagLib().handleGetDataSetEvent((IStageInstance) this, __der);
	}

	@OnAJAX("__lockform")
	public JSONResponse __CG_lockForm() {
		// Answers with whatever lock the controller returns for this session's lock attempt, in
		// the same shape as a lock read.
		return getFormLockResponse(FormController.getController().lockForm(((IStageInstance) this).getContext().getSession(), __formUniqueID));
	}

	@OnAJAX("__unlockform")
	public JSONResponse __CG_unlockForm() {
		// Always answers success, because the outcome of the unlock is not reported.
		FormController.getController().unlockForm(((IStageInstance) this).getContext().getSession(), __formUniqueID);
		return new JSONResponse(true);
	}

	@OnAJAX("__getFormLock")
	public JSONResponse __CG_getFormLock() {
		// Reads the lock by form ID only, and lockedForMe in the response tells the caller whether
		// this session holds it.
		return getFormLockResponse(FormController.getController().getFormLock(__formUniqueID));
	}

	/**
	 * The form's lock as its lock status shows it (user, time since locked, held by this session), in "result"; no
	 * result when the form is not locked.
	 */
	protected JSONResponse getFormLockResponse(FormLock lock) {
		JSONResponse response = new JSONResponse(true);

		if (lock != null) {
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("userName", lock.getUserName());
			result.put("accessTime", lock.getAccessTime());
			result.put("lockedForMe", lock.isSameSession(((IStageInstance) this).getContext()));
			response.addItem("result", result);
		}

		return response;
	}

	protected TemplateResourcesTagLib getTemplateResourcesTagLib() {

		// A null field means the singleton has not been fetched yet.
		if (templateResourcesTagLib == null) {
			templateResourcesTagLib = TemplateResourcesTagLib.getInstance();
		}

		return templateResourcesTagLib;

	}
}
