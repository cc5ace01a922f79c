package Cvt.Util.Templates;

import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.awt.Point;
import java.util.List;

/**
 * This is the interface that class that want to receive templates should implement.
 */
public interface TemplateDndReceiver
{
    /**
     * Can receive collected templates.
     * @param msg GRIFMessage for this drop
     * @param templates Templates that needs to be received
     * @param mouseLocation Location of the mouse when drop
     * @throws GrifException Exception.
     */
    public void receiveDocuments(GRIFMessages msg, List<TemplateTreeNodeDoc> templates,
                                 Point mouseLocation) throws GrifException;
}
