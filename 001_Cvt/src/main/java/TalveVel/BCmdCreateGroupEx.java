package TalveVel;

import TalveVel.Doc.BToolTagInput;
import TalveVel.Doc.BToolTagOutput;

import Cvt.Bloc.ToolBLink;
import Cvt.Bloc.ToolTagInput;
import Cvt.Bloc.ToolTagOutput;
import Cvt.Cmd.CmdCreateGroupEx;
import Cvt.Document;
import Cvt.Graphic.ToolLink;

/**
 * la commande pour créer un page groupe dans talvevel
 */

public class BCmdCreateGroupEx extends CmdCreateGroupEx {
    /**
     * A null base name is passed on unchanged to the base command.
     */
    public BCmdCreateGroupEx(Document doc) {
        this(doc, null);
    }

    public BCmdCreateGroupEx(Document doc, String baseName) {
        super(doc, baseName);
    }

    /**
     * These overrides make group pages created by this command use the TalveVel tag and link tools
     * instead of the base ones.
     */
    protected ToolTagOutput createTagOutPut() {
        return new BToolTagOutput();
    }

    protected ToolTagInput createTagInPut() {
        return new BToolTagInput();
    }

    /**
     * Retourne un outil de lien specifique au module
     *
     * @return Le nouveau lien cree
     */
    protected ToolLink createLink() {
        return new ToolBLink();
    }
}
