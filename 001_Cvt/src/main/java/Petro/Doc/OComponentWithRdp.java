/*
 * Declares components tied to a Petri net prototype file, whose path is read from options under
 * category "Path" and the given key.
 */
package Petro.Doc;

import Cvt.Appl;
import Cvt.Document;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;

public interface OComponentWithRdp extends OComponent {
    public String getPetriFilePath() throws GrifException;
    default public String getPetriFilePathFromOption(String key) throws GrifException {
        return getPetriFilePathFromOption(getDoc(), key);
    }

    static public String getPetriFilePathFromOption(Document doc, String key) throws GrifException {
        OptionsToolsInterface opts;
        if(doc != null) {
            opts = doc.getDocOptions();
        } else { // doc is null
            // With assertions enabled a null document fails here; otherwise the application-wide
            // options are used instead.
            assert false; // this case should't occur
            opts = Appl.getAppl().getDocOptions();
        }
        
        String path = (String)opts.getProperty("Path", key);
        // A missing entry raises GrifException naming the key, so callers get either a non-null
        // path or an exception.
        if (path == null) {
            throw new GrifException("Prototype (Petri Net file) not found for key:"+ key);
        }
        return path;
    }
}
