package Cvt.Bloc;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogNodes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogNode;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * <p>
 * Interface de base pour les conect.
 * </p>
 */
public abstract class LogConnect extends LogNode
{
    /** Value of convergence ratio for and operator. KofN. */
    public static final String PROP_KOON = "KofN";

    /**
     * Constructeur.
     */
    public LogConnect()
    {
        setProperty("AutoName", new CvtBool(true));
    }

    /**
     * @see Cvt.Logical.LogNode#writeExternalXML(Util.IO.IndentWriter)
     */
    @Override
    public void writeExternalXML(IndentWriter out) throws IOException
    {
        out.write("<conex");
        writeAttributXML(out);
        out.write("/>");
    }

    /**
     * @see Cvt.Logical.Logical#getExport()
     */
    @Override
    public String getExport()
    {
        String name = (String)getProperty("Name");
        if ((name == null) || (name.trim().length() == 0)) {
            // Unlike LogBloc, an empty name is a normal case here and silently falls back to the
            // export ID.
            name = getExportID();
        }
        return name;
    }

    /**
     * @see Cvt.Logical.LogNode#getBaseName()
     */
    @Override
    public String getBaseName()
    {
        return BASENAME_C;
    }

    /** Identify the connect. */
    public static final String BASENAME_C = "C";

    /**
     * @return Les actions globales de tous les connects.
     */
    public static GlobalActionType getGlobalAction()
    {
        return _globalAction;
    }

    // --------------------------------------
    //    Fonction Statiques pour le typage
    //    ---------------------------------
    // --------------------------------------
    protected static GlobalActionType _globalAction = new GlobalActionTypeForLogNodes(21);

    /**
     * @see Cvt.Logical.Logical#getDataType()
     */
    @Override
    public int getDataType()
    {
        return DataTypes.CONNECTORS;
    }

    /** @see #getConvergence() */
    public static final int CONVERGENT = 0;

    /** @see #getConvergence() */
    public static final int DIVERGENT = 1;

    /** @see #getConvergence() */
    public static final int IDENTITE = 2;

    /** @see #getConvergence() */
    public static final int N_N = 3;

    /**
     * @return Le type de convergence global du connect selon le nombre de liens
     *         précédents et suivants :
     *         <ul>
     *         <li>DIVERGENT si un prev et plus d'un next
     *         <li>CONVERGENT si plus d'un prev et un next
     *         <li>IDENTITE si un prev et un next
     *         <li>N_N sinon
     *         </ul>
     */
    public int getConvergence()
    {
        int countPrev = getCountPrev();
        int countNext = getCountNext();
        // The checks go from most specific to least. Counts of 0 on either side, and many-to-many,
        // give N_N. For example, 1 prev and 3 next gives DIVERGENT, and 2 prev and 1 next gives
        // CONVERGENT.
        if (countPrev == 1 && countNext > 1) {
            return DIVERGENT;
        }
        if (countPrev > 1 && countNext == 1) {
            return CONVERGENT;
        }
        if (countPrev == 1 && countNext == 1) {
            return IDENTITE;
        }
        return N_N;
    }

}
