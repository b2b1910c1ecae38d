package pt.bratevex.dif.presentation.codegen;

import java.io.UnsupportedEncodingException;

import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.exception.DIFException;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class StageInstanceCGTemplateTagLibCorePart {

	/**
	 * Holds the encrypted dataset request that the "_dataSetAccessEvent" AJAX handler passes on.
	 */
	@Parameter(id = "__der")
	public String						__der;
	private TemplateResourcesTagLib		templateResourcesTagLib	= null;

	@OnAJAX("_dataSetAccessEvent")
	public IJSONResponse __CG_getDataSetAccessEvent() throws DIFException, IllegalAccessException,
			InstantiationException, ClassNotFoundException, CryptoException, UnsupportedEncodingException {
		// The cast of this to IStageInstance only succeeds when this code runs as part of a stage
		// instance class.
		return getTemplateResourcesTagLib().handleGetDataSetEvent((IStageInstance) this, __der);
	}

	/**
	 * Fetches the shared singleton on first use and keeps it for later calls.
	 */
	protected TemplateResourcesTagLib getTemplateResourcesTagLib() {

		if (templateResourcesTagLib == null) {
			templateResourcesTagLib = TemplateResourcesTagLib.getInstance();
		}

		return templateResourcesTagLib;

	}
}
