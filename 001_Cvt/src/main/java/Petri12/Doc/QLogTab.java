package Petri12.Doc;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.Swing.table.ListOfValueTablePanel;

import Moca.Computation.MocaEngineManager;

import Petri.Doc.PLogTab;

import Petri12.Res.ResPetri12;
import Petri12.Utils.EtatStatUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessageEx;
import Util.Logging.GRIFMessages;
import Util.Swing.Table.CvtDefaultTableModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.logging.Level;

import org.xml.sax.SAXParseException;

/**
 * Binding des tableaux sous forme de Logicals non
 * interprete pour comptabilite avec version logique du Petri.
 * Toutes les interpretations des contenus des proprietes sous
 * forme de chaine de caracteres seront effectuees par un SimpleObjectBinding
 *
 * \property_name Args \ListOfFormatLogicals \show \desc Initialisation
 * \property_name ArgsSimul \ListOfFloat \hide \desc Resultat simulation
 * \property_name ArgsInit \ListOfFloat \hide \desc Valeur memorisee a init du tableau
 * \property_name @ArgsSimulOrInit \ListOfFloat \hide \desc Valeur a restituer au modele 
 * (reconstruction liste et magasinage des valeurs initiales)
 */
public class QLogTab extends PLogTab implements WithEtatStat {
    /**
     * Table that keeps evaluated initial values in "ArgsInit" and simulation values in
     * "ArgsSimul", alongside the "Args" expressions.
     */
    public static final String PROP_ARGS_SIMUL = "ArgsSimul";
    public static final String PROP_ARGS_INITVAL = "ArgsInit";
    public static final String PROP_ARGS_SIMUL_OR_INIT = "@ArgsSimulOrInit";

    public QLogTab() {
        setProperty("AutoName", new CvtBool(true));
        setProperty(PROP_ARGS_INITVAL, new ArrayList<CvtNumber>());
        setProperty(PROP_ARGS_SIMUL, new ArrayList<CvtNumber>());
        EtatStatUtils.initProps(this);
    }

    @Override
    public Logical clone() {
        QLogTab clone = new QLogTab();
        clone.copy(this);
        return clone;
    }

    @Override
    public void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        EtatStatUtils.writeAttributXML(this, out);
    }

    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(attMap, helper);
        if (helper.getDocType().equals("PDoc"))
            return;
        EtatStatUtils.readExternalXML(this, attMap, helper);
    }
    
        /* ----------- PROPRIETE DE SIMULATION : MANIP EQUIPEMENT -----------*/

    /** cache de la taille du tableau temporaire */
    int _simulSize = 0;
    public static final String SCRIPT_SIMULATED_VALUES = "values";

    /**
     * The list is resized before the cached size is updated, so the asserts in the getters and
     * setters hold for every index below the new size.
     */
    public void setSimulSize(int size) {
        ensureSimulSize(size);
        _simulSize = size;
    }

    public void setSimulValue(int idx, double value) {
        assert idx >= 0 && idx < _simulSize;
        getLstProperty(PROP_ARGS_SIMUL, CvtNumber.class).get(idx).setValue(value);
    }

    public double getSimulValue(int idx) {
        assert idx >= 0 && idx < _simulSize;
        return getLstProperty(PROP_ARGS_SIMUL, CvtNumber.class).get(idx).Float();
    }

    public int getSimulSize() {
        return _simulSize;
    }

    /**
     * ajuster la taille du tableau temporaire de facon a atteindre taille demandee
     */
    private void ensureSimulSize(int size) {
        // Growing adds 0.0 entries at the end and shrinking drops entries from the end; for
        // example, lists of 5 sized to 3 keep entries 0 to 2.
        List<CvtNumber> argsSimul = getLstProperty(PROP_ARGS_SIMUL, CvtNumber.class);
        // agrandir
        if (size > argsSimul.size()) {
            int missing = size - argsSimul.size();
            for (int i = 0; i < missing; i++) {
                argsSimul.add(new CvtFloat(0.0));
            }
        }
        // retrecir
        else {
            while (argsSimul.size() > size) {
                argsSimul.remove(argsSimul.size() - 1);
            }
        }
    }
    
        @Override
    public Object getProperty(String key) {
        // For a constant table ("@TabCst"), the simulation list is the init list itself, so
        // simulation writes land in "ArgsInit".
        if (PROP_ARGS_SIMUL.equals(key) && getBoolProperty("@TabCst")) {
            return getProperty(PROP_ARGS_INITVAL);
        }
        else if(PROP_ARGS_SIMUL_OR_INIT.equals(key)) {
            // With no document, application or mode, the init values are returned.
            ToolsMode mode = _doc == null ? null : _doc.getAppl() == null ? null : _doc.getAppl().getCurrentMode();
            if(mode != null && mode.isMode(_doc, "simul")) {
                return getProperty(PROP_ARGS_SIMUL);
            }
            else {
                return getProperty(PROP_ARGS_INITVAL);
            }
        }
        return super.getProperty(key);
    }

    public List<CvtNumber> getArgsSimul() {
        return getLstProperty(QLogTab.PROP_ARGS_SIMUL, CvtNumber.class);
    }

    /**Dans le cas d'un tableau de taille constante, dependant d'autres proprietes non constante
     * il faut surveiller si elles changeront les proprietes dependantes
     * @param logChg logical modifie
     */
    @Override
    public boolean updateData(Logical logChg) {
        // In simulation mode the simulation values are kept, and nothing is re-evaluated.
        ToolsMode mode = _doc.getAppl().getCurrentMode();
        if (mode.isMode(_doc, "simul")) {
            //Dans le cas ou l'on est en mode simul, on garde toujours les valeurs de simulation
            return false;
        }
        List<FormatLogicals> args = getLstProperty("Args", FormatLogicals.class);
        List<CvtNumber> argsInit = getLstProperty(QLogTab.PROP_ARGS_INITVAL, CvtNumber.class);

        // Init values are recomputed only while "Args" and "ArgsInit" have the same length, since
        // modifyValues writes by index.
        if (args.size() != argsInit.size()) {
            //tailles differentes : rien a mettre a jour ici
            return false;
        }

        DataManager mng = _doc.getLogicalManager();
        EvaluateHelper evaluator = mng.getEvaluateHelper();

        boolean modified = false;
        boolean updateParents = true;
        double[] newVals = new double[args.size()];
        for (int i = 0; i < args.size(); i++) {
            FormatLogicals fl = args.get(i);
            newVals[i] = argsInit.get(i).Float();
            // Soit c'est moi-meme, soit c'est une liste contenant le logical
            if(logChg == this || (fl.getLogicals() != null && fl.getLogicals().contains(logChg))) {
                //on detache c'est plus des logicals.
                if(fl.withDetach()) {
                    // Detached arguments and failed evaluations are stored as NaN and do not fire
                    // the parents' update.
                    newVals[i] = Double.NaN;
                    modified = true;
                    updateParents = false;
                }
                else try {
                    //recalcul complet de la nouvelle valeur d'init
                    newVals[i] = evaluator.evaluate(fl);

                    //On evite de modifier si pas necessaire
                    CvtNumber oldSimul = argsInit.get(i);
                    // An unchanged value does not mark the table modified, so the parents' update
                    // and the change events are skipped.
                    if (oldSimul.Float() != newVals[i]) {
                        modified = true;
                    }
                } 
                catch (GrifException e) {
                    //on cree une evaluation nan dans ce cas.
                    newVals[i] = Double.NaN;
                    modified = true;
                    updateParents = false;
                }
            }
        }
        if (modified) {
            modifyValues(newVals);
            //on evite l'update de tous les liens si l'objet n'est pas vraiment modifie
            if(updateParents)
                fireParentsUpdateData();
            return true;
        }
        return false;
    }

    private void modifyValues(double[] newVals) {
        List<CvtNumber> argsInit = getLstProperty(QLogTab.PROP_ARGS_INITVAL, CvtNumber.class);

        DataManager mng = _doc.getLogicalManager();
        // The write is wrapped between willBeModified and modified on one event, so listeners see
        // all the new values as one change.
        LogEvent evt = new LogEvent(this, true);
        mng.willBeModified(evt);
        for (int i = 0; i < newVals.length; i++) {
            CvtNumber oldSimul = argsInit.get(i);
            oldSimul.setValue(newVals[i]);
        }
        mng.modified(evt);
    }

    /**methode utilitaire pour creer la liste des valeurs initiales
     * par evaluation des arguments.
     */
    public List<CvtNumber> createNewInitValueList(List<FormatLogicals> args, EvaluateHelper evaluator, final GRIFMessages msgs) {
        // Returns one number per argument, typed by the "Domain" property; a failed evaluation
        // adds a SEVERE message and stores NaN, so the result always has the same length as args.
        List<CvtNumber> newInits = new ArrayList<>();
        CvtDomain dom = (CvtDomain)getProperty("Domain");
        for (int i = 0; i < args.size(); i++) {
            FormatLogicals lf = args.get(i);
            double value = Double.NaN;
            try {
                value = evaluator.evaluate(lf);
            }
            catch (GrifException e) {
                msgs.addMessage(new GRIFMessageEx(Level.SEVERE, lf, null, e.getMessage()));
            }
            CvtNumber init = CvtNumber.createDefaultNumber(dom);
            init.setValue(value);
            newInits.add(init);
        }
        return newInits;
    }
    
    /**
     * verification locale a l'objet
     */
    @Override
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
        boolean isCorrect = super.isCorrect(mess, opts);
        List<FormatLogicals> args = getLstProperty("Args", FormatLogicals.class);
        String desc = ResPetri12.getString("DLG_EDIT_TAB");
        // &= keeps checking every argument, so all errors are reported, not just the first.
        for(FormatLogicals arg : args)
            isCorrect &= FormatLogicals.isCorrect(this, mess, opts, arg, desc, false, false);
        return isCorrect;
    }


    /** --------------- INTERFACE WITHETATSTAT ---------------- */

    /** renvoyer existence de point observation */
    @Override
    public boolean withGRIFEtatStat() {
        return EtatStatUtils.withGRIFEtatStat(this);
    }

    @Override
    public void printESToMoca(OptionsToolsInterface opts, Appendable out) throws IOException {
        boolean obs = getBoolProperty("Observed");
        // Unobserved tables export nothing; otherwise there is one MOCA statistic per cell.
        if (!obs) return;

        for (int row = 0; row < getRowCount(); row++)
        for (int col = 0; col < getColumnCount(); col++) {
            printESToMoca(opts, out, row, col, isMultipleDimension());
        }
    }

    private void printESToMoca(OptionsToolsInterface opts, Appendable out, int rowIndex, int colIndex, boolean withMultipleCols) throws IOException {
        // on colle avec le nom de la propriete le numéro de ligne et eventuellement le numéro de colonne
        StringBuilder name = new StringBuilder();
        // The name is one-based, for example Name "T" at row 0, column 1 gives "T_1_2", or "T_1"
        // when there is a single dimension.
        name.append(getProperty("Name"));
        name.append('_');
        name.append(rowIndex + 1);
        if (withMultipleCols) {
            name.append('_');
            name.append(colIndex + 1);
        }
        String nameInMoca = MocaEngineManager.quote(name.toString());

        out.append("  ES: ");
        out.append(nameInMoca);
        out.append(" = ");
        // nom du Petri avec [rowIdx] ou [rowIdx,colIdx]
        StringBuilder define = new StringBuilder();
        // The definition indexes the table one-based, for example T[1,2].
        define.append(MocaEngineManager.quote((String)getProperty("Name")));
        define.append('[');
        define.append(rowIndex + 1);
        if (withMultipleCols) {
            define.append(',');
            define.append(colIndex + 1);
        }
        define.append(']');
        out.append(define.toString());

        EtatStatUtils.printESOptionsToMoca(opts, this, out);
    }

    /**
     * Imprimer caracteristiques d'histogramme au format XML
     */
    @Override
    public void printHistoFormatXML(Appendable out) throws IOException {
        EtatStatUtils.printHistoFormatXML(this, out);
    }

    /**
     * Recuperer un tableur à l'affichage
     */
    public String getTabUserFriendlyExport(boolean simulationValues, final int limit) {
        List<FormatLogicals> newCols;
        int colCount;

        // Simulation values or argument expressions are used as the cells; column names and counts
        // come from the same properties in both cases.
        if(simulationValues) {
            List<CvtNumber> newArgs = getArgsSimul();
            newCols = (getLstProperty("colnames", FormatLogicals.class));
            colCount = getLongProperty("colcount").intValue();
            return getTabUserFriendlyExport(newArgs, newCols, colCount, limit);
        }
        else {
            List<FormatLogicals> newArgs = getLstProperty("Args", FormatLogicals.class);
            newCols = (getLstProperty("colnames", FormatLogicals.class));
            colCount = getLongProperty("colcount").intValue();
            return getTabUserFriendlyExport(newArgs, newCols, colCount, limit);
        }
    }
    
    public CvtDefaultTableModel getTableModel(BiFunction<Integer, Object, Object> valueMapper) {
        List<FormatLogicals> args = getLstProperty("Args", FormatLogicals.class);
        List<FormatLogicals> cols = (getLstProperty("colnames", FormatLogicals.class));
        int colCount = getLongProperty("colcount").intValue();
        // makeRows gets the number of column names, not "colcount"; the assert only checks that
        // the two agree.
        assert colCount == cols.size();
        List<List<Object>> datas = ListOfValueTablePanel.makeRows(args, cols.size(), false, -1, valueMapper);
        List<Object> columns = new ArrayList<>();
        for(FormatLogicals fl : cols)
            columns.add(fl.toString());
        
        return new CvtDefaultTableModel(datas, columns);
    }
}
