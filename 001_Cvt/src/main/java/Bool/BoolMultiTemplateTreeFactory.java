/*
 * Leaves the inherited template tree factory unchanged except that template documents are read
 * with a BoolMultiTemplateDocReader.
 */
package Bool;

import Cvt.Util.Templates.DefaultTemplateTreeFactory;
import Cvt.Util.Templates.Tree.TemplateDocReader;

public class BoolMultiTemplateTreeFactory extends DefaultTemplateTreeFactory {

    @Override
    public TemplateDocReader createTemplateDocReader() {
        return new BoolMultiTemplateDocReader();
    }



}
