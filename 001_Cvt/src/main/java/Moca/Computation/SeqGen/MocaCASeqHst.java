/*
 * Holds one history's identifier, seed and ER time; each field starts at a sentinel, -1 or NaN,
 * until its setter is called.
 */
package Moca.Computation.SeqGen;

public class MocaCASeqHst {
    
    private long _hstID = -1;
    private double _seed = Double.NaN;
    private double _ERTime = Double.NaN;

    public long getHstID() {
        return _hstID;
    }

    public void setHstID(long hstID) {
        this._hstID = hstID;
    }

    public double getSeed() {
        return _seed;
    }

    public void setSeed(double seed) {
        this._seed = seed;
    }

    public double getERTime() {
        return _ERTime;
    }

    public void setERTime(double eRTime) {
        this._ERTime = eRTime;
    }
    
}
