// Stand-in for the framework core's "signpdf" stage (the PDF signing dialog's content, embedded by the sign PDF
// dialog): no document is signed; its page shows the document of the business "digitalSignatureBusinessId", the
// signers of that business's signature configurations and the personal types "listOfConfiguredPersonalTypes", with a
// sign action that calls back the dialog's "succesCallBackFunc" with the business id. A business with no signature
// configuration gives its error.
package pt.bratevex.dif.controller.stages;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.managers.impl.model.data.ConfigSignature;
import pt.bratevex.dif.dem.objects.ViewObject;

@StageDefinition(id = "signpdf", name = "Sign PDF", service = "dataproviderservice")
public class SignPDFStage extends AbstractStandInStage {

	@View(target = "/dif/stages/signPDF.jsp")
	protected ViewObject view;

	private List<ConfigSignature> configurations;

	@Execute
	public void execute() throws Exception {
		configurations = parameter("digitalSignatureBusinessId") == null ? List.of()
				: ConfigSignature.getDataSetInstance().query().equals("businessId", parameter("digitalSignatureBusinessId")).asList();
		if (configurations.isEmpty())
			error = "No document to sign for " + html(parameter("digitalSignatureBusinessId"));
	}

	/** The business id of the document; null with no configuration for it. */
	public String getBusinessID() {
		return configurations.isEmpty() ? null : html(parameter("digitalSignatureBusinessId"));
	}

	/** The sign action: a call of the dialog's callback (a JavaScript name) with the business id; none without one. */
	public String getSignAction() {
		String callback = javaScriptName("succesCallBackFunc");
		return callback == null ? "" : html(callback + "('" + StringEscapeUtils.escapeJavaScript(parameter("digitalSignatureBusinessId")) + "');");
	}

	public String getPersonalTypes() {
		return html(parameter("listOfConfiguredPersonalTypes"));
	}

	public String getSignersHTML() {
		StringBuilder signers = new StringBuilder();
		for (ConfigSignature configuration : configurations)
			signers.append(SignatureConfigurationEditorStage.signersHTML(configuration));
		return signers.toString();
	}
}
