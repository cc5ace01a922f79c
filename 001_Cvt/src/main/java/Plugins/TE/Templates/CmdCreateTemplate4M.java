/*
 * Builds a template with four risk matrices: the three base matrices and a French People matrix
 * whose cells use extra acceptability levels. firstdo runs the creation steps in a fixed order.
 * Acceptabilities come first because the French matrix cells reference the logMmr1, logMmr2,
 * logMMR1KO and logMisc fields filled there. The overridden createAcceptabilities gives the OK and
 * KO levels French descriptions, turns the ALARP level into MMR2 and adds three new levels. Each
 * change made in this class is run at once with firstdo and appended to _cmds.
 */
package Plugins.TE.Templates;

import Bool.Doc.LogAcceptability;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;
import Bool.Doc.MatrixIcon;
import Bool.Utils.MatrixAcceptabilityUtils;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.Bean.CvtLong;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Command to generate the 4M (sheets) template.
 */
public class CmdCreateTemplate4M extends CmdGenTemplate {
    /**
     * MMR1 acceptability.
     */
    protected LogAcceptability logMmr1;
    /**
     * MMR2 acceptability, i.e. the ALARP acceptability renamed.
     */
    protected LogAcceptability logMmr2;
    /**
     * Partially unacceptable acceptability.
     */
    protected LogAcceptability logMisc;
    /**
     * MMR1 acceptability that is not an objective.
     */
    LogAcceptability logMMR1KO;

    /**
     * Constructor of the command to build a 4M template.
     *
     * @param doc document to load the template to.
     */
    public CmdCreateTemplate4M(final Document doc)
    {
        super(doc);
    }

    /**
     * Action done on first addition of the command.
     */
    @Override
    public void firstdo()
    {
        updateOptions();

        createAttributesTE();

        // Must run before any matrix is built, since createMatricePeopleFr reads the four
        // acceptability fields set here, and they stay null until then.
        createAcceptabilities();

        createMatricePeople();
        createMatriceEnv();
        createMatriceAsset();

        // Runs after the three base matrices and before the preview, icon and cartouche steps, so
        // those later steps run with this fourth matrix already added.
        createMatricePeopleFr();

        createPreviewFromMatrices();
        createIcoFromMatrix(3);
        createCartouche();

        // Dynamic tool fields are created only when the application ID is exactly "Risk".
        if (_doc.getAppl().getID().equals("Risk"))
            createToolDynaFields();

        this.exportFile("Northwind_France_MMR_Risk_Matrix." + _doc.getExtNameDoc(),
                "Northwind + France MMR risk matrix",
                "Northwind technological risk matrices "
                + "(People, Environment, Assets) cfr. CR-GR-HSE-301 + French "
                + "regulatory technological risk matrix (People France) cfr. "
                + "Circulaire 10 mai 2010 §2.1");
    }

    // ============================= [ FUNCTIONS ] ============================

    /**
     * Creates the acceptabilities, including the French MMR ones.
     */
    @Override
    protected void createAcceptabilities()
    {
        // The steps below read logOK, logKO and logALARP, so the inherited acceptabilities are
        // created first.
        super.createAcceptabilities();

        // OK:
        final CmdLogChgDataProperty cmdOKDesc = new CmdLogChgDataProperty(
                this._doc, this.logOK, "Desc",
                "Le " + "risque " + "est " + "acceptable.");
        // Every property change is executed immediately and then kept in _cmds with the other
        // commands of this template.
        cmdOKDesc.firstdo();
        this._cmds.add(cmdOKDesc);
        // OK.end
        // KO:
        final CmdLogChgDataProperty cmdKODesc = new CmdLogChgDataProperty(
                this._doc, this.logKO, "Desc",
                "Le " + "risque " + "n'est " + "pas " + "acceptable.");
        cmdKODesc.firstdo();
        this._cmds.add(cmdKODesc);
        // KO.end
        // MMR2 "alias" ALARP:
        this.logMmr2 = this.logALARP;
        final CmdLogChgDataProperty cmdAlarpCol = new CmdLogChgDataProperty(
                this._doc, this.logMmr2, "Color",
                new CvtColor(new Color(0xFF, 0xFF, 0x33)));
        cmdAlarpCol.firstdo();
        this._cmds.add(cmdAlarpCol);
        final CmdLogChgDataProperty cmdAlarpName = new CmdLogChgDataProperty(
                this._doc, this.logMmr2, "Name", "MMR2");
        cmdAlarpName.firstdo();
        this._cmds.add(cmdAlarpName);
        final CmdLogChgDataProperty cmdAlarpDesc = new CmdLogChgDataProperty(
                this._doc, this.logMmr2, "Desc",
                "Mesure " + "de " + "maitrise " + "du " + "risque " + "Niveau "
                + "2");
        cmdAlarpDesc.firstdo();
        this._cmds.add(cmdAlarpDesc);
        // MMR2.end

        // New acceptabilities:
        final DataManager mng = this._doc.getLogicalManager();
        assert mng != null;

        // New levels take consecutive IDs after the last existing acceptability ID; for example,
        // with a last ID of 4, MMR1 gets 5, the MMR1 (A/Modérée) level gets 6 and "Non partiel"
        // gets 7. The prefix increment keeps any ID from being reused.
        long lastId = mng.getLastID(DataTypes.ACCEPTABILITIES);
        this.logMmr1 = new LogAcceptability();
        this.logMmr1.setProperty("ID", new CvtLong(
                ++lastId));
        this.logMmr1.setProperty("Name", "MMR1");
        this.logMmr1.setProperty("Desc",
                "Mesure de " + "maitrise " + "du " + "risque " + "Niveau "
                + "1");
        this.logMmr1.setProperty("Objectif",
                new CvtBool(true));
        this.logMmr1.setProperty("Color",
                new CvtColor(new Color(0xFF, 0xFF, 0x33)));
        final CmdLogDataAdd addMmr1 = new CmdLogDataAdd(this._doc, mng,
                this.logMmr1);
        addMmr1.firstdo();
        this._cmds.add(addMmr1);
        // Shares the MMR1 description and colour but has Objectif set to false and a distinct
        // name, so the matrix can tell the two MMR1 cases apart.
        this.logMMR1KO = new LogAcceptability();
        this.logMMR1KO.setProperty("ID",
                new CvtLong(++lastId));
        this.logMMR1KO.setProperty("Name",
                "MMR1" + " " + "(A/Modérée)");
        this.logMMR1KO.setProperty("Desc",
                "Mesure " + "de " + "maitrise " + "du " + "risque " + "Niveau "
                + "1");
        this.logMMR1KO.setProperty("Objectif",
                new CvtBool(false));
        this.logMMR1KO.setProperty("Color",
                new CvtColor(new Color(0xFF, 0xFF, 0x33)));
        final CmdLogDataAdd addKO = new CmdLogDataAdd(this._doc, mng,
                this.logMMR1KO);
        addKO.firstdo();
        this._cmds.add(addKO);
        // The partially unacceptable level is orange rather than yellow and, like MMR1, is marked
        // as an objective.
        this.logMisc = new LogAcceptability();
        this.logMisc.setProperty("ID", new CvtLong(
                ++lastId));
        this.logMisc.setProperty("Name",
                "Non partiel");
        this.logMisc.setProperty("Desc",
                "Le risque " + "est " + "partiellement " + "non acceptable.");
        this.logMisc.setProperty("Objectif",
                new CvtBool(true));
        this.logMisc.setProperty("Color",
                new CvtColor(new Color(0xFF, 0x99, 0x00)));
        final CmdLogDataAdd addMisc = new CmdLogDataAdd(this._doc, mng,
                this.logMisc);
        addMisc.firstdo();
        this._cmds.add(addMisc);
    }

    /**
     * Creates the French People matrix.
     */
    protected void createMatricePeopleFr()
    {
        final DataManager mng = this._doc.getLogicalManager();
        assert mng != null;
        // Create matrix:
        final LogMatrixModel logModel = this.initMatrice5x5();
        // Setup name, icon, unit and RiskKey:
        logModel.setProperty("Name",
                "People (France)");
        logModel.setProperty(
                "MatIcon",
                MatrixIcon.HEART);
        logModel.setProperty(
                "RiskUnit", "People");
        logModel.setProperty("Desc",
                "Fatalities, " + "irreversible " + "injuries, " + "people "
                + "affected " + "by LC1% " + "and LC50%");

        // The risk key is a RISK_KEY coefficient named "Injuries" with value 0 and an empty second
        // text.
        logModel.setRiskKey(new MatrixCoeff(logModel, 0L, "Injuries", "",
                MatrixCoeff.CoeffType.RISK_KEY));

        // Setup acceptability (5x5 cells, in order):
        final List<Logical> logs = new ArrayList<>();
        logs.add(this.logMMR1KO); // 1
        logs.add(this.logKO);
        logs.add(this.logKO);
        logs.add(this.logKO);
        logs.add(this.logKO);
        logs.add(this.logOK); // 6
        logs.add(this.logMmr2);
        logs.add(this.logKO);
        logs.add(this.logKO);
        logs.add(this.logKO);
        logs.add(this.logOK); // 11
        logs.add(this.logMmr1);
        logs.add(this.logMmr2);
        logs.add(this.logKO);
        logs.add(this.logKO);
        logs.add(this.logOK); // 16
        logs.add(this.logOK);
        logs.add(this.logMmr1);
        logs.add(this.logMmr2);
        logs.add(this.logKO);
        logs.add(this.logOK); // 21
        logs.add(this.logOK);
        logs.add(this.logMmr1);
        logs.add(this.logMmr1);
        logs.add(this.logMisc);

        // The cell list becomes a format logical, which is parented to the model before being
        // stored as its MatrixAcceptability property.
        final FormatLogicals fl = MatrixAcceptabilityUtils.createFormatLogical(
                logs);
        fl.setParent(logModel);
        logModel.setProperty(
                "MatrixAcceptability",
                fl);

        // The model is added to the data manager only after its name, icon, unit, description,
        // risk key and acceptabilities are all set.
        final CmdLogDataAdd addModel = new CmdLogDataAdd(this._doc, mng,
                logModel);
        addModel.firstdo();
        this._cmds.add(addModel);
    }
}
