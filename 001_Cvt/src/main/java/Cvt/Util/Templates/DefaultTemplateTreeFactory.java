package Cvt.Util.Templates;

import Cvt.Util.Templates.Tree.TemplateDocReader;
import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;

import java.io.File;

import org.w3c.dom.Node;

/**
 * Default factory for template tree nodes and readers, which can be overridden.
 */
public class DefaultTemplateTreeFactory {

    public TemplateTreeNodeDoc createTemplateTreeNodeDoc(File parent, Node node, String defaultTemplate) {
        return new TemplateTreeNodeDoc(parent, node, defaultTemplate);
    }

    public TemplateDocReader createTemplateDocReader() {
        return new TemplateDocReader();
    }
}
