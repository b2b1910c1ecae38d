package pt.bratevex.dif.presentation.views.jsp.taglibs.signatureconfiguration;

import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;

/** A stage whose form shows the signature configuration 31 read-only, and a second picker still empty. */
@StageDefinition(id = "domainsignaturerules", name = "Signature rules", service = "testservice")
public class SignatureRulesStage {

	static {
		new SignatureStage();
	}

	@View(target = "/domain/signatureRules.jsp")
	protected ViewObject view;
}
