package Torsalio.Doc;

/**
 * Logical with a reliable property
 */
public interface WithReliable {

    /**
     * Name of the "reliable" property
     */
    String PROP_RELIABLE = "Reliable";

} // WithReliable
