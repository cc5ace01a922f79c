/*
 * Edits one modification record (date, user name, user version, software version and description)
 * in a form. The values live in private fields with getters and setters. copyToCtrl shows them in
 * the controls, and copyFromCtrl reads them back with checks on the name and date. A caller sets
 * the values, calls doCreate and copyToCtrl, then reads the getters after a successful
 * copyFromCtrl. The date is kept as epoch milliseconds and converted through one fixed text
 * pattern in both directions.
 */
package Cvt.Box.DocInfo;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ModificationPanel extends BoxDialogEXPanel {
    /**
     * One pattern, shared by all panels, both formats the date for display and parses the typed
     * text back. The pattern has no milliseconds, so a time ending in .123 seconds comes back with
     * those 123 ms dropped.
     */
    private static final DateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private JTextField _nameJTF;
    private JTextArea _descArea;
    private JTextField _dateJTF;
    private JTextField _versionUserJTF;
    private JTextField _versionSwJTF;

    /**
     * Defaults to the moment the panel is created, so a new record shows the current time until
     * setDate is called.
     */
    private Long _date = System.currentTimeMillis();
    private String _name = "";
    private String _desc = "";
    private String _versionUser = "";
    private String _versionSoftware = "";

    @Override
    public void doCreate() {
        JLabel dateLbl = new JLabel(ResCvt.getString("DLG_MODIFICATIONS_DATE"));
        _dateJTF = new CvtJTextField();
        dateLbl.setToolTipText("yyyy-MM-dd HH:mm:ss");
        _dateJTF.setToolTipText("yyyy-MM-dd HH:mm:ss");

        JLabel nameLbl = new JLabel(ResCvt.getString("GLOBAL_USER"));
        _nameJTF = new CvtJTextField();

        JLabel versionUserLbl = new JLabel(ResCvt.getString("DLG_MODIFICATIONS_USER_VERSION"));
        _versionUserJTF = new CvtJTextField();

        JLabel versionSwLbl = new JLabel(ResCvt.getString("DLG_MODIFICATIONS_SOFTWARE_VERSION"));
        _versionSwJTF = new CvtJTextField();

        _descArea = new CvtJTextArea(5, 30);
        _descArea.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("DLG_MODIFICATIONS_MODIF_DESC")));

        CvtJPanel main = new CvtJPanel();

        int y = 0;
        main.add(dateLbl, new GBC(0,y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        // y++ in the field's constraint advances the row only after the field is placed, so each
        // label and its field share one row.
        main.add(_dateJTF, new GBC(1,y++).setFill(GBC.HORIZONTAL).setInsets(5).setWeight(100, 0));;

        main.add(nameLbl, new GBC(0,y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        main.add(_nameJTF, new GBC(1,y++).setFill(GBC.HORIZONTAL).setInsets(5).setWeight(100, 0));;

        main.add(versionUserLbl, new GBC(0,y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        main.add(_versionUserJTF, new GBC(1,y++).setFill(GBC.HORIZONTAL).setInsets(5).setWeight(100, 0));;

        main.add(versionSwLbl, new GBC(0,y).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
        main.add(_versionSwJTF, new GBC(1,y++).setFill(GBC.HORIZONTAL).setInsets(5).setWeight(100, 0));;

        // The description spans both columns and carries the only vertical weight, so it takes all
        // spare height.
        main.add(_descArea, new GBC(0,y++,2,1).setFill(GBC.BOTH).setInsets(5).setWeight(100, 100));

        add(main, new GBC(0,0).setFill(GBC.BOTH));
    }

    public String getUserName() {
        return _name;
    }

    public void setUserName(String name) {
        _name = name;
    }

    public String getDesc() {
        return _desc;
    }

    public void setDesc(String desc) {
        _desc = desc;
    }

    /**
     * Unboxing cannot fail, because _date starts non-null and is only ever assigned from a long or
     * from a parsed time.
     */
    public long getDate() {
        return _date;
    }

    public void setDate(long date) {
        _date = date;
    }

    public void setVersionUser(String versionUser) {
        _versionUser = versionUser;
    }

    public String getVersionUser() {
        return _versionUser;
    }

    public void setVersionSoftware(String versionSoftware) {
        _versionSoftware = versionSoftware;
    }

    public String getVersionSoftware() {
        return _versionSoftware;
    }

    @Override
    public void onCancel() {
        //Rien de plus a faire.
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        _name = _nameJTF.getText();
        // _name is assigned before this check, so an empty name still replaces the previous value
        // when the exception is thrown. The exception carries the name field, which lets the
        // dialog point at it.
        if(_name==null || _name.isEmpty()){
            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"),_nameJTF);
        }
        try {
            // Reached only when the name is valid, so an empty name is reported first even if the
            // date is also wrong. DateFormat.parse(String) only needs the beginning of the text to
            // match, and text after a valid date is ignored.
            _date = FORMAT.parse(_dateJTF.getText()).getTime();
        } catch (ParseException error) {
            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"),_dateJTF);
        }
        // These are read only after both checks pass, so a failed check leaves the description and
        // versions unchanged.
        _desc = _descArea.getText();
        _versionUser = _versionUserJTF.getText();
        _versionSoftware = _versionSwJTF.getText();
    }

    @Override
    public void copyToCtrl() {
        _nameJTF.setText(_name);
        _descArea.setText(_desc);
        // The date is shown to whole seconds through the shared pattern, in the same form
        // copyFromCtrl expects.
        _dateJTF.setText(FORMAT.format(new Date(_date)));
        _versionUserJTF.setText(_versionUser);
        _versionSwJTF.setText(_versionSoftware);
    }
}
