package pt.bratevex.dif.presentation.views.jsp.taglibs.signatureconfiguration;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.managers.impl.model.data.ConfigSignature;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A stage whose page picks the signature configuration 31 ("Two signers") for a contract, and offers to sign a PDF. */
@StageDefinition(id = "domainsignature", name = "Signature", service = "testservice")
public class SignatureStage {

	static {
		try {
			ConfigSignature twoSigners = new ConfigSignature();
			twoSigners.setAttribute("id", 31L);
			twoSigners.setAttribute("name", "Two signers");
			ConfigSignature.getDataSetInstance().insert(twoSigners);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@View(target = "/domain/signature.jsp")
	protected ViewObject view;
}
