/*
 * Exception type adding nothing to GrifException except a message constructor.
 */
package Cvt.Law;

import Util.Exception.GrifException;

public class LawException extends GrifException {

    public LawException(String message) {
        super(message);
    }
}
