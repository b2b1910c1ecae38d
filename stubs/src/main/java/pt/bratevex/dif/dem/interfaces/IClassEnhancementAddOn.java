// Stand-in for the framework core's class enhancement add-on: names the part classes whose parameters and
// events every stage instance also has.
package pt.bratevex.dif.dem.interfaces;

import java.util.List;

public interface IClassEnhancementAddOn {

	List<String> getStageInstancePartsClassNames();
}
