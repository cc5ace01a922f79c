package Util.Bean;

/**
 * Interface forcant un comportement prédéfini pour une class complexe au niveau du clonage. <br>
 * <br>
 *
 */
public interface CvtCloneable extends Cloneable {
    /**
     * Narrows Object.clone to public so callers can clone without reflection.
     */
    public Object clone();
}
