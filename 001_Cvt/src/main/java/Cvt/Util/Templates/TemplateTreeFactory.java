/*
 * Gives a single shared factory that forwards creation of template document nodes and template
 * document readers to the implementation obtained from Appl.getAppl() when the class is
 * initialized.
 */
package Cvt.Util.Templates;

import Cvt.Appl;
import Cvt.Util.Templates.Tree.TemplateDocReader;
import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;

import java.io.File;

import org.w3c.dom.Node;

/*
  Delegates the creation of template tree objects to the factory
  implementation provided by the application.
 */

public class TemplateTreeFactory
{
  /**
   * Created eagerly when the class loads, so Appl.getAppl() must already return the application by
   * then.
   */
  private static TemplateTreeFactory __instance = new TemplateTreeFactory();

  public static TemplateTreeFactory getInstance()
  {
    return __instance;
  }

  private final DefaultTemplateTreeFactory _impl;

  private TemplateTreeFactory()
  {
    _impl = Appl.getAppl().getTemplateTreeFactoryImpl();
  }

  public TemplateTreeNodeDoc createTemplateTreeNodeDoc(File parent, Node node, String defaultTemplate)
  {
    return _impl.createTemplateTreeNodeDoc(parent, node, defaultTemplate);
  }

  public TemplateDocReader createTemplateDocReader()
  {
    return _impl.createTemplateDocReader();
  }
}
