package pt.bratevex.dif.presentation.views.jsp.taglibs.signatureconfiguration;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.managers.impl.model.data.ConfigSignature;
import pt.bratevex.dif.dem.objects.ViewObject;

/**
 * A stage whose page picks the signature configuration 31 ("Two signers") for a contract, and offers to sign a PDF. The
 * contracts' configurations are 31 (Ana Silva, Rui Costa) and 32 "Director" (Eva Lopes); the leases' is 33 "Landlord".
 */
@StageDefinition(id = "domainsignature", name = "Signature", service = "testservice")
public class SignatureStage {

	static {
		try {
			configuration(31L, "Two signers", "contracts", "Ana Silva, Rui Costa");
			configuration(32L, "Director", "contracts", "Eva Lopes");
			configuration(33L, "Landlord", "leases", "Rosa Dias");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void configuration(Long id, String name, String businessID, String signers) throws Exception {
		ConfigSignature configuration = new ConfigSignature();
		configuration.setAttribute("id", id);
		configuration.setAttribute("name", name);
		configuration.setAttribute("businessId", businessID);
		configuration.setAttribute("signers", signers);
		ConfigSignature.getDataSetInstance().insert(configuration);
	}

	@View(target = "/domain/signature.jsp")
	protected ViewObject view;
}
