/*
 * Turns an encoded data set request into a JSON response for a data set bean that the calling
 * stage has authorized. handleGetDataSetEvent decrypts the request into JSON and reads the bean
 * class and response type keys. It then matches the class against the stage's authorized items and
 * builds a combo box, a fixed option list or a grid response. getInstance hands out one shared
 * instance.
 */
package pt.bratevex.dif.presentation.codegen;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.dif.presentation.model.DataSetRequestHelper;

import org.json.JSONObject;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.exception.BusinessException;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.utils.IBeanAttributesDataSet;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.utils.encryption.DIFEncryptator;
import pt.bratevex.utils.common.AttributeDefinition;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class TemplateResourcesTagLib {

	/**
	 * Shared instance, created by the first getInstance call.
	 */
	private static TemplateResourcesTagLib instance = null;

	private TemplateResourcesTagLib() {

	}

	public static TemplateResourcesTagLib getInstance() {

		if (instance == null) {
			instance = new TemplateResourcesTagLib();
		}

		return instance;
	}
	
    /**
     * Returns null instead of failing when the key is absent, so optional request keys come back
     * as null.
     */
    private String get(JSONObject jsonObject, String key) {
        
        if(jsonObject.has(key)) {
            return jsonObject.getString(key);
        }else {
            return null;
        }
    }

    /**
     * Stage filters for the data set responses this class builds. The code base defines no such
     * filters, so nothing is applied.
     */
    public static void applyFilters(IJSONResponse response, IDataSet<?> dataSet, IStageInstance stageInstance) {
    }

    public IJSONResponse handleGetDataSetEvent(IStageInstance stageInstance, String dataSetEncodedRequest)
            throws IllegalAccessException, InstantiationException, BusinessException, CryptoException,
            UnsupportedEncodingException {

        // A blank or null request gives a null response, and so does a request with no bean class.
        if (StringUtils.isNotBlank(dataSetEncodedRequest)) {

            JSONObject params = null;
            try {
                // The raw string is decrypted first. Only a CryptoException from that attempt
                // triggers the URL-decoded retry, and a failure of the retry propagates to the
                // caller.
                params = new JSONObject(DIFEncryptator.getEncryptator().decrypt(dataSetEncodedRequest));
            } catch (CryptoException e) {
                // The request may still be URL encoded; retry after decoding it
                params = new JSONObject(
                        DIFEncryptator.getEncryptator().decrypt(URLDecoder.decode(dataSetEncodedRequest, "utf8")));
            }

            // All six keys are optional. Only the bean class is checked, and a missing response
            // type falls through to the grid response.
            String dataSetBeanClass = get(params, "__datasetbeanclass");
            String dataSetBeanClassResponseType = get(params, "__datasetbeanclassResponseType");
            String dataSetBeanClassField = get(params, "__datasetbeanclassField");
            String dataSetBeanClassDescriptionField = get(params, "__datasetbeanclassDescriptionField");
            String dataSetBeanClassDescriptionDetailField = get(params, "__datasetbeanclassDescriptionDetailField");
            String dataSetBeanClassOrderByField = get(params, "__datasetbeanclassOrderByField");

            if (StringUtils.isNotBlank(dataSetBeanClass)) {
                // Only bean classes listed under DataSetBundleID for this stage can be served, so
                // when none are listed every named class is refused.
                List<Class> authorizedBeans = stageInstance.getAuthorizedItems("DataSetBundleID");

                Class<IBeanAttributesDataSet> beanClass = null;

                if ((authorizedBeans == null) || authorizedBeans.isEmpty()) {
                    beanClass = null;
                } else {
                    for (Class currentBeanClass : authorizedBeans) {

                        // The canonical name is matched ignoring case and the first match wins, so
                        // "a.b.MyBean" matches a request naming "A.B.MYBEAN".
                        if (currentBeanClass.getCanonicalName().equalsIgnoreCase(dataSetBeanClass)) {
                            beanClass = currentBeanClass;
                            break;
                        }
                    }
                }

                if (beanClass != null) {

                    // Each request creates a new bean through its no-argument constructor and
                    // takes its data set.
                    IDataSet dataSet = beanClass.newInstance().getDataSet();

                    // Type names are compared ignoring case, so "combobox" selects the ComboBox
                    // response.
                    if (DataSetRequestHelper.Type.ComboBox.name().equalsIgnoreCase(dataSetBeanClassResponseType)) {
                        JSONResponseDataSetComboBox response =
                                new JSONResponseDataSetComboBox(dataSet, dataSetBeanClassDescriptionField,
                                        dataSetBeanClassDescriptionDetailField);

                        if (StringUtils.isNotBlank(dataSetBeanClassOrderByField)) {
                            response.setOrderByField(dataSetBeanClassOrderByField);
                        }

                        return response;
                    } else if (DataSetRequestHelper.Type.ComboBoxFieldOptions.name()
                            .equalsIgnoreCase(dataSetBeanClassResponseType)) {
                        JSONResponseComboBox response = new JSONResponseComboBox();

                        // The options are the fixed value list of the field named by
                        // __datasetbeanclassField, with each value used as both key and label in
                        // list order. A second bean instance supplies the definitions.
                        String attributeName = dataSetBeanClassField;
                        Map<String, String> options = new LinkedHashMap<String, String>();
                        IBeanAttributesDataSet beanClassInstance = beanClass.newInstance();
                        AttributeDefinition attribute = beanClassInstance.getDefinitions().getDefinition(attributeName);
                        for (String option : attribute.getLovFixedList()) {
                            options.put(option, option);
                        }

                        response.setRecords(options);

                        return response;
                    }

                    // Any other or missing response type gets a grid over the whole data set.
                    JSONResponseDataSetGrid response = new JSONResponseDataSetGrid(dataSet);

                    return response;

                } else {
                    // Reached when the named class is not among the authorized ones, including
                    // when none are authorized.
                    throw new BusinessException("Unauthorized Access: Given DataSet is not authorized");
                }
            }
        }

        return null;
    }

}
