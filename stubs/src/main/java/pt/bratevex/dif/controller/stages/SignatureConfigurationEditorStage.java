// Stand-in for the framework core's "SignatureConfigurationEditorStage" (the signature configuration editor that the
// editor tag and the form field embed): no editor is drawn; its page shows the configuration
// "signatureConfigurationID" and its signers, or else the configurations of the business
// "SignatureConfigurationBusinessID" (all without one), each with a link that chooses it for the form field "field".
// It defines the functions the field's links call: refreshSignatureConfiguration(id, field, edit),
// selectSignatureConfiguration(field) and clearSignatureConfiguration(field, emptyText). An unknown configuration gives
// its error.
package pt.bratevex.dif.controller.stages;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.managers.impl.model.data.ConfigSignature;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.utils.common.StringUtils;

@StageDefinition(id = "SignatureConfigurationEditorStage", name = "Signature configuration editor", service = "dataproviderservice")
public class SignatureConfigurationEditorStage extends AbstractStandInStage {

	@View(target = "/dif/stages/signatureConfigurationEditor.jsp")
	protected ViewObject view;

	private ConfigSignature configuration;

	/** The signers of the configuration, one item each. */
	static String signersHTML(ConfigSignature configuration) {
		StringBuilder signers = new StringBuilder();
		for (String signer : StringUtils.nvl(configuration.getSigners(), "").split(","))
			if (!signer.trim().isEmpty())
				signers.append("<li>" + html(signer.trim()) + "</li>");
		return signers.toString();
	}

	@Execute
	public void execute() {
		if (parameter("signatureConfigurationID") == null)
			return;
		configuration = ConfigSignature.getInstance(parameterAsLong("signatureConfigurationID"));
		if (configuration == null)
			error = "No signature configuration " + html(parameter("signatureConfigurationID"));
	}

	public String getConfigurationName() {
		return configuration == null ? null : html(configuration.getName());
	}

	public String getSignersHTML() {
		return configuration == null ? "" : signersHTML(configuration);
	}

	/** Without a configuration: those of the business (all without one), with their choose links when a field is given. */
	public String getConfigurationsHTML() throws Exception {
		if (parameter("signatureConfigurationID") != null)
			return "";
		StringBuilder configurations = new StringBuilder();
		Query<ConfigSignature> query = ConfigSignature.getDataSetInstance().query();
		if (parameter("SignatureConfigurationBusinessID") != null)
			query.equals("businessId", parameter("SignatureConfigurationBusinessID"));
		String field = parameter("field") != null && parameter("field").matches("[\\w-]+") ? parameter("field") : null;
		for (ConfigSignature candidate : query.asList())
			configurations.append("<li>" + (field == null ? html(candidate.getName())
					: "<a href=\"#\" onclick=\"javascript:chooseSignatureConfiguration('" + field + "', " + candidate.getId() + ", '"
							+ html(candidate.getName()).replace("'", "\\'") + "');return false;\">" + html(candidate.getName()) + "</a>")
					+ "</li>");
		return configurations.toString();
	}
}
