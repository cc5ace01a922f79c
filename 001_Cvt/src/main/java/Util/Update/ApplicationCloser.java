package Util.Update;

/**
 * Interface for closing an application.
 */
public interface ApplicationCloser {

    /**
     * Closes the application.
     */
    void closeAppl();
}
