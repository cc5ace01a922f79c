/*
 * Shows and edits a document's properties in a dialog with three tabs: general text fields, a
 * table of user modifications and an images panel. The caller fills the public fields, _imageList
 * and modifs before the dialog is built, because doCreate hands _imageList to the images panel and
 * copyToCtrl pushes modifs into the table panel. doCreate must run before copyToCtrl and
 * copyFromCtrl, since both use controls that only exist after it. copyFromCtrl writes the six
 * edited texts back into the public fields, where the caller reads them once the dialog is done.
 */
package Cvt.Box.DocInfo;

import Cvt.Images.DocImagesList;
import Cvt.Images.ImagesPanel;
import Cvt.ModificationMadeByUser;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.CvtJTabbedPanelEX;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Boite de dialogue des propriétés du document.
 */
public class GeneralInfoBox extends BoxDialogEX {

    /**
     * Public values exchanged with the caller: set before the dialog is shown, read after
     * copyFromCtrl. Each starts empty, so a value the caller never sets shows as a blank field.
     */
    public String name = "";
    public String version = "";
    public String pid = "";
    public String date = "";
    public String author = "";
    public String comment = "";
    /**
     * Read only once, in createPropsPanel, to fill a read-only field. It must be set before
     * doCreate, and copyFromCtrl never writes it back.
     */
    public String file = "";

    /**
     * Created in createPropsPanel. copyToCtrl and copyFromCtrl would throw NullPointerException if
     * called before doCreate.
     */
    private JTextField _name, _version, _pid, _date, _author;
    private JTextArea _comment;

    CvtJTabbedPanelEX _ctrlTab;
    private ImagesPanel _imagesPanel;
    /**
     * Must be set before doCreate, because the list is passed to ImagesPanel when that panel is
     * constructed.
     */
    public DocImagesList _imageList;
    /**
     * Passed to the modification table model by reference, so rows added, removed or edited in the
     * table change this same list without any copy back.
     */
    public List<ModificationMadeByUser> modifs;
    private ModificationsTablePanel _modifsPanel;

    public GeneralInfoBox(JFrame parent) {
        super(parent);
        setTitle(ResCvt.getString("MENU_FILE_PROPERTIES_DOC"));
    }

    @Override
    protected void doCreate() {
        setPreferredSize(new Dimension(800, 600));

        _imagesPanel = new ImagesPanel(_imageList);

        _ctrlTab = new CvtJTabbedPanelEX();
        _ctrlTab.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Tabs appear in the order they are added: general properties, then modifications, then
        // images.
        _ctrlTab.addAvailableTab(createPropsPanel());
        _ctrlTab.addAvailableTab(createModifsPanel());
        _ctrlTab.addAvailableTab(_imagesPanel);

        classicInit(_ctrlTab);
    }

    protected CvtJPanelWithTitleAndIcon createPropsPanel() {
        CvtJPanelWithTitleAndIcon props = new CvtJPanelWithTitleAndIcon();
        props.setKeyTitle("GLOBAL_GENERAL");
        props.setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));

        _name = new CvtJTextField();
        _version = new CvtJTextField();
        _pid = new CvtJTextField();
        _author = new CvtJTextField();
        _date = new CvtJTextField();
        _comment = new CvtJTextArea();

        int y = 0;

        JLabel fileLbl = new JLabel(ResCvt.getString("GLOBAL_FILE") + " : ");
        JTextField fileField = new CvtJTextField(file);
        fileField.setEditable(false);
        // The path field takes the panel's background so that it reads as a label rather than as
        // an input.
        fileField.setBackground(props.getBackground());
        // GridBagLayout splits extra width by these weights. The label column (10) gets about a
        // tenth of the spare width and the field column (90) about nine tenths.
        double r = 10.0D, l = 90.0D;
        props.add(fileLbl, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(r, 0.0D));
        props.add(fileField, new GBC(1, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(3).setWeight(l, 0.0D));
        y++;

        JLabel titleLbl = new JLabel(ResCvt.getString("DLG_DOC_PROP_NAME") + " : ");
        props.add(titleLbl, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(r, 0.0D));
        props.add(_name, new GBC(1, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(3).setWeight(l, 0.0D));
        y++;

        JLabel versionLbl = new JLabel(ResCvt.getString("DLG_DOC_PROP_VERSION") + " : ");
        props.add(versionLbl, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(r, 0.0D));
        props.add(_version, new GBC(1, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(3).setWeight(l, 0.0D));
        y++;

        JLabel pidLbl = new JLabel(ResCvt.getString("GLOBAL_PID") + " : ");
        props.add(pidLbl, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(r, 0.0D));
        props.add(_pid, new GBC(1, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(3).setWeight(l, 0.0D));
        y++;

        JLabel authorLbl = new JLabel(ResCvt.getString("GLOBAL_AUTHOR") + " : ");
        props.add(authorLbl, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(r, 0.0D));
        props.add(_author, new GBC(1, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(3).setWeight(l, 0.0D));
        y++;

        JLabel dateLbl = new JLabel(ResCvt.getString("GLOBAL_DATE") + " : ");
        props.add(dateLbl, new GBC(0, y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(r, 0.0D));
        props.add(_date, new GBC(1, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(3).setWeight(l, 0.0D));
        y++;

        JPanel commentPanel = new JPanel(new GridBagLayout());
        commentPanel.setPreferredSize(new Dimension(250, 150));
        commentPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_DESCRIPTION")));
        commentPanel.add(new JScrollPane(_comment), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100.0D, 100.0D));
        // The description box spans both columns and has weight 100 in each direction. The field
        // rows above have zero vertical weight, so this box absorbs all the extra height.
        props.add(commentPanel, new GBC(0, y, 2, 2).setAnchor(GBC.WEST).setFill(GBC.BOTH).setInsets(5, 0, 0, 0).setWeight(100.0D, 100.0D));

        return props;
    }

    private CvtJPanelWithTitleAndIcon createModifsPanel() {
        _modifsPanel = new ModificationsTablePanel();
        _modifsPanel.setKeyTitle("DLG_MODIFICATIONS_TITLE");
        // The table is built here, before the panel is returned, so that it already exists when
        // copyToCtrl calls setModifs.
        _modifsPanel.doCreate();
        return _modifsPanel;
    }

    @Override
    protected void copyToCtrl() {
        _author.setText(author);
        _comment.setText(comment);
        _version.setText(version);
        _pid.setText(pid);
        _date.setText(date);
        _name.setText(name);

        // The model keeps this list reference instead of copying it, which is why copyFromCtrl
        // does not read the modifications back.
        _modifsPanel.setModifs(modifs);
    }

    @Override
    protected void copyFromCtrl() throws DialogException {
        // No value is checked: any text, including an empty one, is stored as typed.
        author = _author.getText();
        comment = _comment.getText();
        version = _version.getText();
        pid = _pid.getText();
        date = _date.getText();
        name = _name.getText();
    }

    @Override
    public String getJavaHelpID() {
        return "AideSaisie.Properties";
    }
}
