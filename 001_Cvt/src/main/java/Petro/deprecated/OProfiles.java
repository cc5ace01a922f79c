package Petro.deprecated;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTabProfils;

import Petro.Doc.OLogFlow;
import Petro.Doc.OLogVar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Classe qui contient les profils des flux. Il y a deux types de profils :
 * <ul>
 * <li>En fonction du temps. Les profils contiennent pour chaue flux la valeur du profil pour chaque temps
 * associé</li>
 * <li>Avec des variables. Les profils contiennent la référence de la variable et le numéro de flux.</li>
 * </ul>
 */
@Deprecated
public class OProfiles
{
    /**
     * Only one of the two representations is filled. _times and _profiles are null when the object
     * is built from variable profiles, and _varProfiles is null otherwise.
     */
    private double[] _times = null;
    private Map<OLogFlow, double[]> _profiles = null;
    
    private Map<OLogFlow, QLogTabProfils> _varProfiles = null;
    
    /**
     * Constructeur.
     * 
     * @param times Liste des temps.
     * @param profiles Equivalence flux et profil.
     */
    public OProfiles(double[] times, Map<OLogFlow, double[]> profiles)
    {
        assert (times != null);
        assert (profiles != null);
        
        _times = times;
        _profiles = profiles;
    }
    
    /**
     * Constructeur.
     * 
     * @param varProfiles Equivalence flux et profil avec variables.
     */
    public OProfiles(Map<OLogFlow, QLogTabProfils> varProfiles)
    {
        assert (varProfiles != null);
        
        _varProfiles = varProfiles;
    }
    
    /**
     * Retourne les profils, càd les valeurs à chaque temps pour les flux.
     * 
     * @return Map contenant les équivalences flux et profil.
     */
    public Map<OLogFlow, double[]> getProfileValues()
    {
        return _profiles;
    }
    
    /**
     * Retourne la liste des temps associés aux profils.
     * 
     * @return Liste des temps.
     */
    public double[] getTimes()
    {
        return _times;
    }
    
    /**
     * Retourne les variables qui définissent le profil. Ce qui change est qu'il n'y aura pas la liste des
     * temps.
     * 
     * @return Map contenant les équivalences flux et profil.
     */
    public Map<OLogFlow, QLogTabProfils> getVarProfiles()
    {
        return _varProfiles;
    }

    /**
     * 
     * @param obj Objet à tester.
     * @return Retourne vrai si égaux.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;
        
        if (obj == this)
            return true;
        
        if (!(obj instanceof OProfiles))
            return false;
        
        OProfiles src = (OProfiles)obj;
        
        // compare les temps
        boolean timesOK = Arrays.equals(_times, src._times);
        if (!timesOK)
            return false;
        
        // profils avec variables : compare les variables
        if (_profiles == null || src._profiles == null)
            return _profiles == src._profiles
                && Objects.equals(_varProfiles, src._varProfiles);
        
        // compare les profils, les tailles doivent être identiques
        assert (_profiles != null);
        assert (src._profiles != null);
        
        // With time-value profiles, the variable-based profiles (_varProfiles) are not compared.
        // Equality then depends only on times and time-value profiles.
        if (_profiles.size() != src._profiles.size())
            return false;
        
        Set<Map.Entry<OLogFlow, double[]>> entrySet = _profiles.entrySet();
        for (Map.Entry<OLogFlow, double[]> entry : entrySet)
        {
            // prend une entrée et la cherche dans le 2eme
            OLogFlow key = entry.getKey();
            
            double[] t1 = entry.getValue();
            // A key missing from src gives null here, and Arrays.equals then returns false unless
            // t1 is null too.
            double[] t2 = src._profiles.get(key);
            if (!Arrays.equals(t1, t2))
                return false;
        }
        
        return true;
    }

    /** Séparateur entre les valeurs des temps et des profils. */
    public static final String VAL_SEPARATOR = ",";

    /**
     * Calcule le contenu de la classe à partir de la représentation de la base à dollars.
     * 
     * @param fl Représentation à dollars.
     * @return Retourne l'objet à partir du code à dollars.
     */
    public static OProfiles computeProfiles(FormatLogicals fl)
    {
        List<Logical> logsLF = fl.getLogicals();
        
        // The presence of a single OLogVar among the logicals selects the variable format for the
        // whole text.
        boolean hasProfiledVar = false;
        for (Logical log : logsLF)
        {
            if (log instanceof OLogVar)
            {
                hasProfiledVar = true;
                break;
            }
        }
        
        if (hasProfiledVar)
            return computeProfilesVarProfiles(fl);
        else
            return computeProfilesTimeValues(fl);
    }

    /**
     * Calcule le contenu de la classe à partir de la représentation de la base à dollars. En fonction des temps et
     * valeurs.
     * 
     * @param fl Représentation à dollars.
     * @return Retourne l'objet à partir du code à dollars.
     */
    private static OProfiles computeProfilesTimeValues(FormatLogicals fl)
    {
        // récupère le champ de données
        Map<OLogFlow, double[]> values = new HashMap<OLogFlow, double[]>();
        List<Logical> logsLF = fl.getLogicals();
        String codeLF = fl.getText();
        
        // parcours des données
        String[] lines = codeLF.split("\\$");
        // The text is split on '$'. The first field holds the times and the following fields come
        // in pairs of (flow index, values). For example "0,1$3$5,6" gives times {0,1} and flow 3
        // gets {5,6}.
        if (lines.length < 3)
            return null;
        
        // gère le temps
        String timesStr = lines[0];
        double[] times = convertToDouble(timesStr);
        
        // gère les flux
        for (int i = 1; i < lines.length; i += 2)
        {
            String flowIdxStr = lines[i];
            String valuesStr = lines[i + 1];
            
            // Indices in the text are 1-based: "3" designates logical number 2 in the list.
            int flowIdx = Integer.parseInt(flowIdxStr) - 1;
            
            double[] vals = convertToDouble(valuesStr);
            assert (vals.length == times.length);
            
            values.put((OLogFlow)logsLF.get(flowIdx), vals);
        }
        
        OProfiles profiles = new OProfiles(times, values);
        
        // terminé
        return profiles;
    }
    
    /**
     * Calcule le contenu de la classe à partir de la représentation de la base à dollars. Avec les variables.
     * 
     * @param fl Représentation à dollars.
     * @return Retourne l'objet à partir du code à dollars.
     */
    private static OProfiles computeProfilesVarProfiles(FormatLogicals fl)
    {
        // récupère le champ de données
        Map<OLogFlow, QLogTabProfils> values = new HashMap<OLogFlow, QLogTabProfils>();
        List<Logical> logsLF = fl.getLogicals();
        String codeLF = fl.getText();
        
        // parcours des données
        String[] lines = codeLF.split("\\$");
        // Here the fields come in triplets starting at index 1: flow index, an ignored index,
        // variable index. Field 0 is not read.
        if (lines.length < 4)
            return null;
        
        // gère les flux
        for (int i = 1; i < lines.length; i += 3)
        {
            String flowIdxStr = lines[i];
            
            // l'index situé entre n'est pas pris en compte
            
            String varIdxStr = lines[i + 2];
            
            int flowIdx = Integer.parseInt(flowIdxStr) - 1;
            // The variable index also refers to the same list of logicals, with the same 1-based
            // convention.
            int varIdx = Integer.parseInt(varIdxStr) - 1;
            
            OLogFlow flow = (OLogFlow)logsLF.get(flowIdx);
            QLogTabProfils var = (QLogTabProfils)logsLF.get(varIdx);
            
            values.put(flow, var);
        }
        
        OProfiles profiles = new OProfiles(values);
        
        // terminé
        return profiles;
    }

    /**
     * Donne le code de la classe.
     * 
     * @param profiles Profils.
     * @return Retourne le code associé aux profils.
     */
    public static String computeCode(OProfiles profiles)
    {
        // The representation is chosen by the presence of the times, consistent with the
        // constructor used.
        if (profiles._times == null)
            return computeCodeVarProfiles(profiles);
        else
            return computeCodeTimeValue(profiles);
    }
    
    /**
     * Donne le code de la classe en fonction du temps et des valeurs.
     * 
     * @param profiles Profils.
     * @return Retourne le code associé aux profils.
     */
    public static String computeCodeTimeValue(OProfiles profiles)
    {
        StringBuffer sb = new StringBuffer();
        
        double[] times = profiles._times;
        // With no times, the code is empty even if profiles exist.
        if (times.length == 0)
            return "";
        
        Map<OLogFlow, double[]> profValues = profiles._profiles;
        sb.append(convertToString(times));
        // Times, flow number and values all share the same ',' separator. The number of values per
        // flow must therefore equal the number of times for the text to be split again.
        sb.append(VAL_SEPARATOR);
        
        // parcours des flux
        Iterator<OLogFlow> itFlow = profValues.keySet().iterator();
        while (itFlow.hasNext())
        {
            OLogFlow flow = itFlow.next();
            
            // récupère le vecteur des valeurs associé au flux
            double[] profVal = profValues.get(flow);
            
            // transforme le flux en numéro d'arc
            sb.append(flow.getExport());
            sb.append(VAL_SEPARATOR);
            
            // transforme le vecteur en chaine
            sb.append(convertToString(profVal));
            
            if (itFlow.hasNext())
                sb.append(VAL_SEPARATOR);
        }
        
        return sb.toString();
    }
    
    /**
     * Donne le code de la classe en fonction des variables.
     * 
     * @param profiles Profils.
     * @return Retourne le code associé aux profils.
     */
    private static String computeCodeVarProfiles(OProfiles profiles)
    {
        StringBuffer sb = new StringBuffer();
        
        Map<OLogFlow, QLogTabProfils> profValues = profiles._varProfiles;
        
        // parcours des flux
        Iterator<OLogFlow> itFlow = profValues.keySet().iterator();
        while (itFlow.hasNext())
        {
            OLogFlow flow = itFlow.next();
            
            // récupère la variable associée au flux
            QLogTabProfils var = profValues.get(flow);
            
            // transforme le flux en numéro d'arc
            sb.append(flow.getExport());
            // This format uses spaces and not VAL_SEPARATOR.
            sb.append(" ");
            
            // ajoute l'export de la variable
            sb.append(var.getExport());
            
            if (itFlow.hasNext())
                sb.append(" ");
        }
        
        return sb.toString();
    }

    /**
     * Transforme une chaine de caractère en valeur réelle.
     * 
     * @param valuesStr Chaine à convertir.
     * @return Retourne la représentation décimale de la chaine. Les valeurs qui ne peuvent pas être lues sont
     *         ignorées.
     */
    private static double[] convertToDouble(String valuesStr)
    {
        String[] vals = valuesStr.split(VAL_SEPARATOR);
        List<Double> values = new ArrayList<Double>();
        for (int i = 0; i < vals.length; ++i)
        {
            double v = 0;
            try
            {
                // Values that cannot be read are skipped without a placeholder. "1,x,3" gives
                // {1,3}, which shifts the following indices.
                v = Double.parseDouble(vals[i].trim());
            }
            catch (NumberFormatException e)
            {
                continue;
            }
            values.add(v);
        }
        
        double[] ret = new double[values.size()];
        for (int i = 0; i < values.size(); ++i)
        {
            ret[i] = values.get(i);
        }
        return ret;
    }
    
    /**
     * Transforme un vecteur de valeurs en chaine de caractère.
     * 
     * @param values Vecteur de réels à transformer.
     * @return Retourne une chaine séparée par des virgules.
     */
    private static String convertToString(double[] values)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < values.length; ++i)
        {
            sb.append(String.valueOf(values[i]));
            // No separator after the last value: {1.0,2.0} gives "1.0,2.0".
            if ((i + 1) < values.length)
                sb.append(VAL_SEPARATOR);
        }
        return sb.toString();
    }
}
