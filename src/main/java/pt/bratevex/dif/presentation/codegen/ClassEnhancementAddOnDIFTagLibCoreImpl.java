/*
 * Contributes one stage instance part, the tag library core part, named by canonical class name in
 * a new list on each call.
 */
package pt.bratevex.dif.presentation.codegen;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.dem.interfaces.IClassEnhancementAddOn;

public class ClassEnhancementAddOnDIFTagLibCoreImpl implements IClassEnhancementAddOn {

	@Override
	public List<String> getStageInstancePartsClassNames() {

		List<String> parts = new ArrayList<String>();

		parts.add(StageInstanceCGTemplateTagLibCorePart.class.getCanonicalName());

		return parts;
	}
}
