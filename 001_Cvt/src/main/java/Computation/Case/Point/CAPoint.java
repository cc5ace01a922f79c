/*
 * Describes a computed result point as a row of columns indexed from 0 up to size() minus one,
 * each with a value, a value class, a display name, a script name and a unit.
 */
package Computation.Case.Point;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.CvtUnit;

/**
 * Interface d'un point de resultat d'un calcul
 */
public interface CAPoint {
    
    public abstract Object getValue(int num, OptionsToolsInterface options);
    public int size ();
    public Class getColumnClass(int i);
    public String getColumnName(int column, OptionsToolsInterface options);
    String getScriptName(int column);
    public CvtUnit getUnit(int idx);
    public int getBorneInfIdx ();
    public int getBorneSupIdx ();
    public boolean hasIncertitude (int idx);
}
