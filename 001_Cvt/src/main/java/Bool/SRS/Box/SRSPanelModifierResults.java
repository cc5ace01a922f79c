/*
 * Builds the SIL results panel of a logical: a reference-model sub-panel on top, then a SIL combo
 * and fields for RRF, PFD, PFH, MRT, proof test, components and CCF, each bound to a property of
 * the edited logical. When the logical's "resultRef" property points to another logical, each
 * control can also show a reference value computed from that logical and the current document
 * through SRSUtils. copyToCtrl reloads the controls and hooks a command register that re-runs
 * copyToCtrl when "resultRef" changes. It also decides whether the reference sub-panel is shown.
 */
package Bool.SRS.Box;

import Bool.SRS.SRSUtils;

import Cvt.Box.Modifiers.LogModifierFactory;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Box.Modifiers.WithRef.JComboLogModifierWithRef;
import Cvt.Box.Modifiers.WithRef.JTALogModifierWithRef;
import Cvt.Box.Modifiers.WithRef.JTFLogModifierStringWithRef;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import SIL.Doc.SManager;
import SIL.Doc.SSIF;
import SIL.Ihm.UI.CmdRegisterForBoxWithResfresh;
import SIL.Res.ResSIL;

import Util.DigitsFormater;
import Util.Swing.GBC;

import javax.swing.JLabel;

public class SRSPanelModifierResults extends PanelLogModifierWithDelegates {
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////
    ////     Data
    ////
    ////////////////////////////////////////////////////////////////

    private SRSPanelModifierRefResults _refModelPanel;

    /**
     * Created lazily on the first copyToCtrl and reused afterwards; it wraps this panel's command
     * register so that a change of "resultRef" made in the reference sub-panel refreshes this
     * whole panel.
     */
    private CmdRegisterForBoxWithResfresh _cmdRegisterRefPanel;

    /**
     * Sits in column 1 of the achieved-SIL row, which is why the row counter is only advanced when
     * this label is added.
     */
    private JLabel _compliantLbl;

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////
    ////     Accessors
    ////
    ////////////////////////////////////////////////////////////////

    protected Logical getRef() {
        // Null when no logical is set or it has no "resultRef" property; the displayRef overrides
        // of all three control classes rely on this null to hide reference values.
        if (_log == null) return null;
        if (_log.getFLProperty("resultRef") == null) return null;
        return _log.getFLProperty("resultRef").getFirstLogical();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////
    ////     Build
    ////
    ////////////////////////////////////////////////////////////////

    @Override
	public void doCreate() {
        // The reference sub-panel is both registered as a delegate modifier and laid out in row 0,
        // spanning both columns with wide side insets.
        _refModelPanel = new SRSPanelModifierRefResults();
        addModifier(_refModelPanel);

        LogModifierFactory factory = new LogModifierFactory(this);

        int y = 0;

        add(_refModelPanel, new GBC(0, y++, 2, 1).setAnchor(GBC.CENTER).setFill(GBC.NONE).setWeight(100, 0).setInsets(10, 50, 10, 50));

        // The combo offers SIL 0 to 4 as strings, and the reference value goes through
        // String.valueOf so it has the same form as the items; for example, a computed SIL of 2
        // becomes "2".
        factory.addWithLbl(this, new JCBOLogWithRef<String>("acquiredSil", new String[]{"0", "1", "2", "3", "4",}) {
            @Override
            public Object getRefValue() {
                Document doc = getDoc();
                Logical ref = getRef();
                return String.valueOf(SRSUtils.getSIL(doc, SRSUtils.getCA(doc, ref), ref));
            }
        }, "DLG_SIF_ACHIEVEDVALUE", "DLG_SIF_ACHIEVEDVALUE_TOOLTIP", 0, y);
        // Placed in column 1 of the same row as the SIL combo; y is only incremented after this
        // add.
        _compliantLbl = new JLabel(" ");
        add(_compliantLbl, new GBC(1, y++).setWeight(100, 0).setAnchor(GBC.WEST));


        // RRF, PFD, PFH and MRT reference values are numbers computed for the reference logical
        // and its CA, then rendered with the document's digits formatter.
        factory.addWithLbl(this, new JTFWithRef("acquiredRRF") {
            @Override
            public String getRefValue() {
                Document doc = getDoc();
                Logical ref = getRef();
                return getDF().format(SRSUtils.getRRF(doc, SRSUtils.getCA(doc, ref), ref));
            }
        }, "SRS_RRF_ACQUIRED", "SRS_RRF_DESC", 0, y++);

        factory.addWithLbl(this, new JTFWithRef("acquiredPFD") {
            @Override
            public String getRefValue() {
                Document doc = getDoc();
                Logical ref = getRef();
                return getDF().format(SRSUtils.getPFD(doc, SRSUtils.getCA(doc, ref), ref));
            }
        }, "SRS_PFD", "SRS_PFD_DESC", 0, y++);

        factory.addWithLbl(this, new JTFWithRef("acquiredPFH") {
            @Override
            public String getRefValue() {
                Document doc = getDoc();
                Logical ref = getRef();
                return getDF().format(SRSUtils.getPFH(doc, SRSUtils.getCA(doc, ref), ref));
            }
        }, "SRS_PFH", "SRS_PFH_DESC", 0, y++);

        factory.addWithLbl(this, new JTFWithRef("mrt") {
            @Override
            public String getRefValue() {
                Document doc = getDoc();
                Logical ref = getRef();
                return getDF().format(SRSUtils.getMRT(doc, SRSUtils.getCA(doc, ref), ref));
            }
        }, "SRS_MRT", "SRS_MRT_DESC", 0, y++);


        // Text areas of 5, 5 and 10 rows show reference texts built by SRSUtils instead of a
        // stored property.
        factory.addWithLbl(this, new JTAWithRef("prooftest", 5) {
            @Override
            public String getRefValue() {
                return SRSUtils.getProofTest(getDoc(), getRef());
            }
        }, "SRS_PROOFTEST", "SRS_PROOFTEST_DESC", 0, y++);

        factory.addWithLbl(this, new JTAWithRef("compSys", 5) {
            @Override
            public String getRefValue() {
                return SRSUtils.getComponents(getDoc(), getRef());
            }
        }, "SRS_COMPONENTSYSTEMS", "SRS_COMPONENTSYSTEMS_DESC", 0, y++);

        // Last row, so y is not advanced after it.
        factory.addWithLbl(this, new JTAWithRef("ccfList", 10) {
            @Override
            public String getRefValue() {
                return SRSUtils.getCCF(getDoc(), getRef());
            }
        }, "SRS_CCF", "SRS_CCF_DESC", 0, y);

        // Called only after every control and the reference sub-panel have been added.
        doCreateModifiers();

    }

    @Override
	public void copyToCtrl() {
        super.copyToCtrl();
        // Built once, so repeated refreshes hand the sub-panel the same register instead of a new
        // wrapper each time.
        if (_cmdRegisterRefPanel == null) {
            _cmdRegisterRefPanel = new CmdRegisterForBoxWithResfresh(_cmdRegister) {
                @Override
                public void refreshParameter(String propKey) {
                    // Only a change of "resultRef" reloads the controls, since every reference
                    // value depends on which logical it points to.
                    if ("resultRef".equals(propKey)) SRSPanelModifierResults.this.copyToCtrl();
                }
            };
        }
        _refModelPanel.setCmdRegister(_cmdRegisterRefPanel);
        ////
        //// Les refs modeles ne doivent pas apparaitre si pas de composant et CCF derriere.
        DataManager mng = _log.getDoc().getLogicalManager();
        // The sizes are combined with &=, so the flag stays true only when the document has no
        // gates, no SSIFs and no blocs; for example, 0 gates, 3 SSIFs and 0 blocs gives false.
        boolean noModelInDoc = (mng.size(DataTypes.GATES) == 0);
        noModelInDoc &= (mng.size(DataTypes.SSIFS) == 0);
        noModelInDoc &= mng.size(DataTypes.BLOCS) == 0;
        ////
        //// Pas de modèles pour les doc SIL
        boolean isSILDoc = (mng instanceof SManager);
        ////
        //// Pour les SIF référencées
        boolean withSIFRef = false;
        FormatLogicals fl = _log.getFLProperty("resultRef");
        // A reference that is an SSIF whose SRS is this very logical points back to its own owner;
        // that case also hides the sub-panel.
        if (fl != null && fl.getFirstLogical() != null && fl.getFirstLogical() instanceof SSIF) {
            SSIF sif = (SSIF) fl.getFirstLogical();
            withSIFRef = sif.getSRS() == _log;
        }
        // Hidden as soon as any one of the three conditions holds.
        _refModelPanel.setVisible(!(noModelInDoc || isSILDoc || withSIFRef));

    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////
    ////     Overriding
    ////
    ////////////////////////////////////////////////////////////////

    @Override
    public String getTitle() {
        return ResSIL.getString("DLG_SIF_SIL");
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////
    ////     Implementations
    ////
    ////////////////////////////////////////////////////////////////

    private Document getDoc() {
        // Reads the document through the data manager, whereas copyToCtrl reaches it through the
        // logical.
        return _mng.getDoc();
    }

    private DigitsFormater getDF() {
        // The formatter comes from the document options and is applied to all four numeric
        // reference values.
        return this.getDoc().getDocOptions().getFormater();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////
    ////     Protected Classes
    ////
    ////////////////////////////////////////////////////////////////

    protected class JTFWithRef extends JTFLogModifierStringWithRef {
        public JTFWithRef(String prop, int nbCols) {
            super(prop);
            // A column count of 0 or less keeps the field's default width; the one-argument
            // constructor passes 0.
            if (nbCols > 0) setColumns(nbCols);
        }

        public JTFWithRef(String prop) {
            this(prop, 0);
        }

        @Override
        public boolean displayRef() {
            return getRef() != null;
        }

        /**
         * Default reference value reads the same property from the reference logical and casts it
         * to String; the anonymous subclasses in doCreate replace it with computed values.
         */
        @Override
        public String getRefValue() {
            return (String) getRef().getProperty(getProperty());
        }

        /**
         * Editability follows the panel's modifiable state rather than a per-field setting.
         */
        @Override
        public boolean isEditable() {
            return isModifiable();
        }


    }

    protected class JTAWithRef extends JTALogModifierWithRef {
        public JTAWithRef(String prop, int nbRows) {
            super(prop, nbRows);
        }

        @Override
        public boolean displayRef() {
            return getRef() != null;
        }

        @Override
        public String getRefValue() {
            return (String) getRef().getProperty(getProperty());
        }

        @Override
        public boolean isEditable() {
            return isModifiable();
        }
    }

    protected class JCBOLogWithRef<T> extends JComboLogModifierWithRef<T> {
        public JCBOLogWithRef(String prop, T[] values) {
            super(prop, values);
        }

        @Override
        public boolean displayRef() {
            return getRef() != null;
        }

        @Override
        public Object getRefValue() {
            // Unlike the text variants, returns the raw property value without a cast, read
            // through the _property field.
            return getRef().getProperty(_property);
        }

        @Override
        public boolean isEnabled() {
            return isModifiable();
        }
    }


}
