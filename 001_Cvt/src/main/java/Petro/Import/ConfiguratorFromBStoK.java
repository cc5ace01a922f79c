package Petro.Import;

import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;

import Petro.Doc.OLogFlow;
import Petro.Doc.PetroManager;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class for the import configurators: it holds the target document, its PetroManager and the
 * message sink.
 */
public abstract class ConfiguratorFromBStoK {

    protected Document _doc;

    protected PetroManager _mng;

    protected GRIFMessages _msgs;

    protected ConfiguratorFromBStoK(Document doc, GRIFMessages msgs) {
        _doc = doc;
        // The document's logical manager must be a PetroManager, or this cast fails.
        _mng = (PetroManager) _doc.getLogicalManager();
        _msgs = msgs;
    }

    protected static final String MTTR_INFINI = String.valueOf(Double.MAX_VALUE);

    protected static final Double MU_INFINI = 0.0;

    protected void configureLog(Logical log, Map<String, Object> properties) {
        log.setDocOnly(_doc);
        log.setProperty("$Create", new CvtLong(getProp(log, properties, "$Create")));
        log.setProperty("ID", new CvtLong(getProp(log, properties, "ID")));
        String name = (String) getProp(log, properties, "Name");
        // A missing or empty name falls back to the export ID, so every logical has a name.
        if (name == null || name.isEmpty()) {
            name = log.getExportID();
        }
        log.setProperty("Name", name);
        log.setProperty("AutoName", new CvtBool(getProp(log, properties, "AutoName")));
        log.setProperty("Desc", getProp(log, properties, "Desc") == null ? "" : getProp(log, properties, "Desc"));
        // Runs after the name and AutoName are set, since the automatic name depends on both.
        log.updateAutoname();
    }

    protected static void addToManager(DataManager mng, Logical log) {
        // The table must be named before it is registered, which is why callers set Name first.
        assert log.getProperty("Name") != null;
        log.setDoc(mng.getDoc());
        // The new ID is one above the highest ID already used for that data type, so for example
        // 12 gives 13.
        log.setProperty("ID", new CvtLong(mng.getLastID(log.getDataType()) + 1L));
        mng.addLogical(log);
    }

    protected abstract Map<String, String> getProtoProperties(Logical log);

    protected Object getProp(Logical log, Map<String, Object> properties, String propName) {
        if (propName == null) {
            return null;
        }
        Map<String, String> protoProps = getProtoProperties(log);
        if (protoProps != null) {
            String namesInProto = protoProps.get(propName);
            if (namesInProto != null) {
                // A prototype mapping wins, and its value is returned without getting a parent.
                return properties.get(namesInProto);
            }
        }
        Object prop = properties.get(propName);
        if (prop instanceof FormatLogicals) {
            ((FormatLogicals) prop).setParent(log);
        }
        return properties.get(propName);
    }

    protected static String getExportName(Logical log, String propName) {
        StringBuilder code = new StringBuilder("");
        code.append(log.getExport());
        code.append("_");
        code.append(propName);
        return code.toString();
    }

    /**
     * Permet de rcuperer la valeur d'un taux de d'une loi Exponentielle. Si la
     * loi n'est pas une Exponentielle on retourne null.
     *
     * @param log : element pour lequel on recupre le log (pour l'instantiation
     *            des connecteurs de formule)
     * @param law : loi contnant, ventuellement, la rfrence au taux
     *            derpration
     * @param invers : si false => retourne la valeur du taux sinon retourne la
     *            valeur de l'inverse du taux (utile pour le MTBF)
     * @return la valeur du taux d'opration ou FormatLogicals solt l'inverse de
     * cette valeur si invers vaut true.
     */
    protected FormatLogicals getExponentialRateFromLaw(Logical log, Law law, boolean invers) {
        // Only the law with ID 5 and its parameter with ID 8 are read; with invers a value of 4
        // gives "0.25".
        if (law.getID() == 5) {
            Param rate = law.getParamWithID(8);
            String rateTxt;
            if (rate instanceof ParamValue) {
                if (invers) {
                    rateTxt = String.valueOf(1D / rate.getDoubleValue(null));
                } else {
                    rateTxt = String.valueOf(rate.getDoubleValue(null));
                }
            } else {
                // A named parameter keeps its formula text, and the inverse is written as "1.0
                // /(text)" rather than computed.
                rateTxt = ((ParamNamed) rate).getBaseText();
                if (invers) {
                    rateTxt = "1.0 /(" + rateTxt + ")";
                }
            }
            return new FormatLogicals(rateTxt);
        }
        return null;
    }

    /**
     * Construit une table de profils telle que l'import BStoK l'attend: les
     * colonnes sont les flux (on a ainsi le flux en entte de colonne).
     *
     * @param log : l'objet associ au profil (source des formules)
     * @param properties : ensemble des proprits de l'objet selon formalisme
     * BStoK
     * @param propKey : cl de la proprit
     * @return la table de profils
     */
    protected QLogTabProfils createProfils(Logical log, Map<String, Object> properties, String propKey) {
        // crer un UID pour ce profil
        long id = _mng.getLastID(DataTypes.TABS_PROFIL) + 1L;

        // Cration et initialisation de la table de profil
        QLogTabProfils tab = new QLogTabProfils(ProfilsType.FLOWS);
        tab.setProperty("ID", new CvtLong(id));

        List<FormatLogicals> colNames = new ArrayList<FormatLogicals>();
        // The first column name is empty and is followed by one column per flow; 3 flows give a
        // colcount of 4.
        colNames.add(new FormatLogicals(""));
        Iterator it = _mng.iterator(DataTypes.PETRO_FLOW);
        while (it.hasNext()) {
            OLogFlow flow = (OLogFlow) it.next();
            FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(flow, null);
            colNames.add(fl);
        }
        tab.setProperty("colcount", new CvtLong(colNames.size()));
        tab.setProperty("colnames", colNames);

        List<FormatLogicals> args = (List<FormatLogicals>) tab.getProperty("Args");
        // The Args list is taken from the table, added to, and set again: it holds 0.0 followed by
        // the imported property value.
        args.add(new FormatLogicals("0.0"));
        args.add((FormatLogicals) getProp(log, properties, propKey));
        tab.setProperty("Args", args);

        return tab;
    }
}
