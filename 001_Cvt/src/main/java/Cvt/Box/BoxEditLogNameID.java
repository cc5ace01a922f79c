package Cvt.Box;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Bean.CvtLong;
import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJTextField;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import lombok.Generated;
import lombok.Getter;
import lombok.Setter;

public class BoxEditLogNameID extends BoxDialogEX {
    protected JTextField ctrlID;
    protected JTextField ctrlName;   // userfield to change properties Name
    protected JCheckBox ctrlAutomaticName;
    protected JPanel automaticNamePanel;
    protected boolean updateDeselectName = true;

    @Getter @Setter private long id;
    @Getter @Setter private String name;
    @Getter @Setter private boolean autoName;
    @Setter protected Logical log;
    @Setter protected DataManager mng;
    /** Pour les classes dérivées qui n'ont pas d'ID */
    protected boolean verifyID;

    public BoxEditLogNameID(Window parent) {
        super(parent);
        verifyID = true;
    }

    /** Modification du titre de la boite pour
     *  1) correspondre avec le type de donnée (boitier, CB, ...)
     *  2) mettre le nom proposé de façon à avertir que le nom va changer
     */
    protected void updateTitle() {
        String title;
        if ( mng!=null && log!=null) {
            int type = log.getDataType();
            String typeName = mng.getTypeName(type);
            title = ResCvt.msgFormat("DLG_EDIT_TITLE_MF",  typeName, ctrlName.getText());
        }
        else {
            title = ResCvt.msgFormat("DLG_EDIT_TITLE_SIMPLE_MF", ctrlName.getText());
        }
        super.setTitle(title);
    }

    @Override
    protected void copyToCtrl() {
        assert mng!=null;
        assert log!=null;
        if( ctrlID!=null)
            ctrlID.setText(Long.toString(id));
        if( ctrlName!=null)
            ctrlName.setText(name);
        if ( ctrlAutomaticName!=null)
            ctrlAutomaticName.setSelected(autoName);
    }

    @Override
    protected void copyFromCtrl() throws DialogException {
        assert mng!=null;
        assert log!=null;
        int dataType = log.getDataType();

        // Si pas de ID, jamais de controle
        if( ctrlName==null || ctrlID==null)
            return;

        // Name
        name = ctrlName.getText();
        {
            GRIFMessages msgs = new GRIFMessages();
            if ( !mng.verifyName(msgs, dataType, name) )
                throw new DialogException(msgs, ctrlName);
        }

        // ID
        id = checkID();

        // Name
        if( ctrlAutomaticName!=null)
            autoName = ctrlAutomaticName.isSelected();
        else
            autoName = false;

        // Un nom saisi manuellement ne doit pas avoir la forme d'un nom de base
        if( !autoName && log.isBaseName(name, new CvtLong(-1L) )) {
            throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_NAME_WITH_BASENAME"), ctrlName);
        }

        // Paste : j'intégre un controle de conflit de nom
        boolean checkPaste = (Boolean)mng.getDoc().getAppl().getApplOptions().getProperty( "Paste", "Nonameconflict");
        if ( checkPaste)
            checkNoNameConflict(id, name);
    }

    /** Vérification de la validité de l'ID global (entier strictement positif) */
    public long checkID() throws DialogException {
        long lID = -1L;
        if( verifyID) {
            try {
                lID = Long.parseLong(ctrlID.getText());
                if ( lID<=0)
                    throw new NumberFormatException();
            } 
            catch( NumberFormatException e) { // exception générée par Long.parseLong 
                throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_ID_ERROR"), ctrlID);
            }
        }
        return lID;
    }

    /** Le nom et l'ID ne doivent pas déjà exister
     *  excepté s'il s'agit du logique qui est en train d'être édité
     */
    private void checkNoNameConflict( long lID, String lname) throws DialogException {
        int dataType = log.getDataType();
        if ( !lname.equals(log.getProperty("Name"))) {
            Logical found = mng.findByNamespace( dataType, lname);
            if ( found!=null && found!=log) {
                // Check ok mais concerne une autre data
                throw new DialogException(ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"), ctrlName);
            } 
        }
        if ( verifyID && lID != log.getLongProperty("ID").longValue()) {
            Logical found = mng.findByIdspace( dataType, new CvtLong(lID));
            if ( found!=null) {
                // Check ok mais concerne une autre data
                throw new DialogException(ResCvt.getString("VERIFY_DATA_ID_ALREADY_EXISTS"), ctrlID);
            }
        }
    }

    protected JComponent createPanel() {
        return createNameIDPanel(new GridLayout(2,2));
    }

    protected JComponent createNameIDPanel( GridLayout layout) {
        createCtrlComponents();
        JPanel lbl = new JPanel(layout );
        lbl.setBorder(BorderFactory.createEmptyBorder( 0, 0, 0, 0));

        lbl.add( new JLabel(ResCvt.getString("GLOBAL_NUMBER")));
        lbl.add( ctrlID);

        lbl.add( automaticNamePanel);
        lbl.add( ctrlName);

        return lbl;
    }

    protected void updateName(){
        if ( ctrlAutomaticName.isSelected()) {
            updateDeselectName = false;
            ctrlName.setText(generateAutoName());
            updateDeselectName = true;
            updateTitle();
        }
    }

    protected void createCtrlComponents() {
        ctrlID = new CvtJTextField();
        ctrlID.getDocument().addDocumentListener( new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {updateName();}
            @Override
            public void insertUpdate(DocumentEvent e) {updateName();}
            @Override
            public void changedUpdate(DocumentEvent e) {updateName();}
        });

        ctrlName = new CvtJTextField();
        ctrlName.getDocument().addDocumentListener( new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {deselect();}
            @Override
            public void insertUpdate(DocumentEvent e) {deselect();}
            @Override
            public void changedUpdate(DocumentEvent e) {deselect();}
            public void deselect() {
                if( updateDeselectName ) {
                    ctrlAutomaticName.setSelected(false);
                    updateTitle();
                }
            }
        });

        ctrlAutomaticName = new JCheckBox(ResCvt.getString("GLOBAL_AUTOMATIC"));
        ctrlAutomaticName.addItemListener((ItemEvent e) -> {
            if ( ctrlAutomaticName.isSelected()) {
                updateDeselectName = false;
                ctrlName.setText(generateAutoName());
                updateDeselectName = true;
                updateTitle();
            }
        });

        automaticNamePanel = new JPanel( new FlowLayout(FlowLayout.LEFT,0,0));
        automaticNamePanel.add( new JLabel(ResCvt.getString("GLOBAL_NAME") + " ("));
        automaticNamePanel.add( ctrlAutomaticName);
        automaticNamePanel.add( new JLabel(" )"));
    }

    /** Fold back to default name = basename + IDGlobal */
    protected String generateAutoName() {
        return log.getBaseName() + ctrlID.getText();
    }

    static public BoxEditLogNameID create( Window win) {
        return new BoxEditLogNameID(win);
    }

    @Override
    protected void doCreate() {
        classicInit( createPanel());
    }

    @Generated
    public JTextField getCtrlName() {
        return ctrlName;
    }
}
