package Cvt.Util.Templates;

import Cvt.Appl;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;

import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.util.List;

/**
 * Utility class that allow to drop template view to another component.
 */
public class TemplateDndTargetHandler extends DropTargetAdapter
{

    /**
     * Receiver for the templates, it will handle messages that will be encountered.
     */
    private final TemplateDndReceiver _receiver;

    /**
     * This is the MIME type of uri list.
     */
    public static final String URI_LIST_MIME_TYPE = "text/uri-list";

    /**
     * Flavor which supports the "text/uri-list" mime type.
     */
    public static DataFlavor URI_LIST_FLAVOR =
            new DataFlavor(URI_LIST_MIME_TYPE + "; class=java.io.Reader; charset=Unicode", URI_LIST_MIME_TYPE);

    /**
     * Constructor.
     * @param receiver Receiver that will add templates when it received a document.
     */
    public TemplateDndTargetHandler(final TemplateDndReceiver receiver)
    {
        // The receiver is fixed for the life of the handler and gets every accepted drop.
        _receiver = receiver;
    }

    /**
     * Check if the array of DataFlavor contains a template data flavor.
     *
     * @param df DataFlavor to search for
     * @return True if one of the data flavor is a template one, false otherwise.
     */
    public static boolean containsTemplateFlavor(final DataFlavor[] df)
    {
        // Uses match, which compares only the MIME type, so a flavor with the same type but
        // different parameters still counts.
        for(final DataFlavor flavor : df)
        {
            if(flavor.match(TemplateDndTransferable.templateFlavor))
                return true;
        }
        return false;
    }

    /**
     * Get the current dropped document.
     *
     * @param tr            Transferable that contains the data which have been transferred.
     * @param receiver      Class which will receive the document.
     * @param mouseLocation Mouse location compared to the drop component.
     */
    public static void drop(final Transferable tr, final TemplateDndReceiver receiver, Point mouseLocation)
    {
        // Every failure, including a wrong list type or a receiver exception, is reported to the
        // user as a message dialog instead of propagating out of the drop.
        try
        {
            final List<TemplateTreeNodeDoc> templates =
                    (List<TemplateTreeNodeDoc>) tr.getTransferData(TemplateDndTransferable.templateFlavor);

            final GRIFMessages msgs = new GRIFMessages();
            receiver.receiveDocuments(msgs, templates, mouseLocation);
            // The message box appears only when the receiver recorded something, so a clean drop
            // stays silent.
            if(!msgs.isEmpty())
                GRIFMessagesBox.showMessages(Appl.getAppl().getFrame(), msgs);
        }
        catch(final Exception e)
        {
            CvtOptionPane.showMessageDialog(Appl.getAppl().getFrame(), e.getMessage());
        }
    }

    /*
     * @see{java.awt.dnd.DropTargetListener#drop(java.awt.dnd.DropTargetDropEvent) }
     */
    @Override
    public void drop(final DropTargetDropEvent dtde)
    {
        final Transferable tr = dtde.getTransferable();
        final DataFlavor[] df = tr.getTransferDataFlavors();
        // Drops without the template flavor are neither accepted nor rejected here and are left as
        // they arrive.
        if(TemplateDndTargetHandler.containsTemplateFlavor(df))
        {
            dtde.acceptDrop(dtde.getDropAction());
            TemplateDndTargetHandler.drop(tr, _receiver, dtde.getLocation());
            dtde.dropComplete(true);
        }
    }

}
