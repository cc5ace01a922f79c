/*
 * Makes the template tree use Petro classes. Nodes become TemplateTreeNodePetroDoc, which reads
 * the template-type attribute, and documents are read by OTemplateDocReader, which writes that
 * attribute.
 */
package Petro.Templates;

import Cvt.Util.Templates.DefaultTemplateTreeFactory;
import Cvt.Util.Templates.Tree.TemplateDocReader;
import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;

import java.io.File;

import org.w3c.dom.Node;

public class OTemplateTreeFactory
    extends DefaultTemplateTreeFactory
{
    public OTemplateTreeFactory()
    {
        super();
    }

    public TemplateTreeNodeDoc createTemplateTreeNodeDoc(File parent,
        Node node, String defaultTemplate)
    {
        return new TemplateTreeNodePetroDoc(parent, node, defaultTemplate);
    }

    public TemplateDocReader createTemplateDocReader()
    {
        return new OTemplateDocReader();
    }
}
