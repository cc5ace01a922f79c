/*
 * Converts each error collected by an Albizia error handler into a GRIF message, in the handler's
 * order, so Albizia problems reach the common error reporting.
 */
package Bool.Computation;

import Util.Logging.DefaultGRIFMessage;
import Util.Logging.GRIFMessages;

import com.total.albizia.api.AlbiError;
import com.total.albizia.api.AlbiErrorHandler;
import com.total.albizia.api.AlbiErrorParser;

import java.util.logging.Level;

public class AlbiziaMessages extends GRIFMessages {

    public AlbiziaMessages(AlbiErrorHandler albiErrorHandler) {
        for (AlbiError err : albiErrorHandler) {
            // Warnings stay warnings and anything else becomes SEVERE; parser errors also carry
            // their position as "locator:line".
            DefaultGRIFMessage grifMsg = new DefaultGRIFMessage((err.isWarning()) ? Level.WARNING : Level.SEVERE,
                    err.getMessag());
            grifMsg.setOrigin("Albizia");
            if (err instanceof AlbiErrorParser) {
                AlbiErrorParser parsingError = (AlbiErrorParser) err;
                grifMsg.setLocalisation(parsingError.getLocator() + ":" + parsingError.getLine());
            }
            addMessage(grifMsg);
        }
    }

}
