package Cvt.Util.Templates;

import Cvt.Images.DocImage;
import Cvt.Res.ResCvt;
import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtSplitPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import org.apache.batik.swing.JSVGCanvas;

/***
 * Panel used to display the template detail
 */
public class TemplateDisplayPanel extends CvtJPanel
{
    // ==================== Attributes ====================

    /**
     * Displays the name of the template
     */
    private JTextField _nameJTF;

    /**
     * Displays the file location of the template
     */
    private JTextField _fileJTF;

    /**
     * Description of the template
     */
    private CvtJTextArea _descArea;

    /**
     * Document panel used to display the preview of the template
     */
    private JSVGCanvas _imgPanel;


    // -------------------------------------------------------------
    // Constants.
    // -------------------------------------------------------------

    /**
     * Width of the preview.
     */
    private static final int PREVIEW_WIDTH = 600;

    /**
     * Height of the preview.
     */
    private static final int PREVIEW_HEIGHT = 425;


    // ==================== Constructor ====================

    /**
     * Create an empty panel
     */
    public TemplateDisplayPanel()
    {
        super();
    }


    /**
     * Create a panel with the selected layout manager
     *
     * @param layout Layout manager used for the panel
     */
    public TemplateDisplayPanel(LayoutManager layout)
    {
        super(layout);
    }


    // ==================== Methods ====================


    /**
     * Initialise the panel with the preview panel for the template
     */
    public void init()
    {
        // Must run before copyFromNode, which dereferences every field created here.
        JLabel fileLbl = new JLabel(ResCvt.getString("DLG_TEMPLATE_FILE_LOCATION"));
        _fileJTF = new CvtJTextField();
        // All fields are read-only because this panel only displays a template, it never edits
        // one.
        _fileJTF.setEditable(false);

        JLabel nameLbl = new JLabel(ResCvt.getString("DLG_TEMPLATE_CREATE_NAME"));
        _nameJTF = new CvtJTextField();
        _nameJTF.setEditable(false);

        _descArea = new CvtJTextArea();
        _descArea.setEditable(false);

        // Create a subpanel for the description
        JPanel descPanel = new CvtJPanel();
        descPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_TEMPLATE_CREATE_DESC")));
        // The scroll pane keeps a long description from growing the panel instead of scrolling.
        descPanel.add(new JScrollPane(_descArea), new GBC(0, 0).setFill(GBC.BOTH).setInsets(2));

        // Display name and description
        JPanel top = new CvtJPanel();
        top.add(fileLbl, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5, 2, 2, 2));
        top.add(_fileJTF, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 2, 2, 2));
        top.add(nameLbl, new GBC(0, 1).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5, 2, 2, 2));
        top.add(_nameJTF, new GBC(1, 1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 2, 2, 2));
        // Only the description row takes vertical weight, so extra height in the top half goes to
        // it rather than to the single-line fields.
        top.add(descPanel, new GBC(0, 2, 2, 1).setFill(GBC.BOTH).setInsets(2).setWeight(100, 100));

        // Create the preview panel
        JPanel imgContainer = new CvtJPanel();
        _imgPanel = new JSVGCanvas();
        imgContainer.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_PREVIEW")));
        imgContainer.add(_imgPanel, new GBC(0, 0).setFill(GBC.BOTH));

        // Create a split panel, details on top and preview below
        CvtSplitPane split = new CvtSplitPane(JSplitPane.VERTICAL_SPLIT, top, imgContainer);
        // Gives the detail half 200 pixels initially; the preview gets the rest of the split.
        split.setDividerLocation(200);
        add(split, new GBC(0, 0).setWeight(100, 100).setInsets(0).setFill(GBC.BOTH));
    }


    /**
     * Copy the value from the treenode to the display
     */
    protected void copyFromNode(TemplateTreeNodeDoc aNode)
    {
        // The node must not be null; fields are set straight from it.
        assert aNode != null;

        _fileJTF.setText(aNode.getFileAbsolutePath());
        // The tooltip repeats the path so it can be read in full when the field is too narrow.
        _fileJTF.setToolTipText(aNode.getFileAbsolutePath());
        _nameJTF.setText(aNode.getName());
        _descArea.setText(aNode.getComment());

        // Prepare the preview of the doc
        DocImage previewImg = aNode.getPreview();
        // With no preview, or no SVG document in it, the canvas is cleared so the previously
        // selected template's image is not shown.
        org.w3c.dom.Document docDom = null;
        if(previewImg != null)
        {
            docDom = previewImg.getImageSVG();
        }
        _imgPanel.setDocument(docDom);
        // Confine the size for the image.
        _imgPanel.setPreferredSize(new Dimension(PREVIEW_WIDTH, PREVIEW_HEIGHT));
        // The preferred size is reset on every call so the canvas stays at 600 by 425 whatever the
        // loaded SVG requests.
        _imgPanel.revalidate();
        revalidate();
    }
}
