package Cvt.Util.Templates;

import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;

import Util.Swing.TransferableWithIcon;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

import javax.swing.Icon;

/**
 * Allows to drop nodes from the JTree to another element.
 */
public class TemplateDndTransferable implements TransferableWithIcon
{

    // -------------------------------------------------------------
    // Attributes
    // -------------------------------------------------------------

    /**
     * Mime type for the template data flavor
     */
    public static String mimeType =
            DataFlavor.javaJVMLocalObjectMimeType + ";class=" + TemplateDndTransferable.class.getName();

    /**
     * Data Flavor used to move template nodes across the application.
     */
    public static DataFlavor templateFlavor = new DataFlavor(TemplateDndTransferable.class, mimeType);

    /**
     * The only flavor offered; it is a JVM-local object flavor, so the node list passes by
     * reference and works only within this application.
     */
    private DataFlavor[] _dataFlavor = {TemplateDndTransferable.templateFlavor};

    /**
     * templates to move
     */
    private List<TemplateTreeNodeDoc> _templates;

    // -------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------

    /**
     * This is the constructor, it will create a transferable that can move several nodes at the same time.
     *
     * @param templates Nodes to move
     */
    public TemplateDndTransferable(final List<TemplateTreeNodeDoc> templates)
    {
        _templates = templates;
    }

    // -------------------------------------------------------------
    // Methods.
    // -------------------------------------------------------------

    /*
     * 
     * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
     */
    @Override
    public DataFlavor[] getTransferDataFlavors()
    {
        return _dataFlavor;
    }

    /*
     * 
     * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
     */
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        // Uses equals while getTransferData uses match, so the two checks may differ for flavors
        // with extra parameters.
        return flavor.equals(templateFlavor);
    }

    /*
     * 
     * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
     */
    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
    {
        // Hands out the same list given to the constructor, so changes to it by either side are
        // visible to the other.
        if(flavor.match(TemplateDndTransferable.templateFlavor))
            return _templates;

        throw new UnsupportedFlavorException(flavor);
    }

    /*
     * 
     * @see Util.Swing.TransferableWithIcon#getCursor()
     */
    @Override
    public Icon getCursor()
    {
        // A cursor icon is shown only for a single template; zero, several or a null list give
        // none.
        if((_templates != null) && (_templates.size() == 1))
            return _templates.get(0).getDisplayedIcon();
        return null;
    }
}
