package Plugins.TE.Templates;

import Cvt.Document;

/**
 * Command to generate the 3M sheets.
 */
public class CmdCreateTemplate3M extends CmdGenTemplate {
    /**
     * Constructor.
     *
     * @param doc document.
     */
    public CmdCreateTemplate3M(final Document doc)
    {
        super(doc);
    }

    /**
     * Action done on first addition of the command.
     * Note most of this functional is based on the parent class
     * {@see Plugins.TE.Templates.CmdGenTemplate}.
     */
    @Override
    public void firstdo()
    {
        // Options are read before anything else so every later step builds the template from the
        // current settings.
        updateOptions();

        createAttributesTE();

        createAcceptabilities();

        createMatricePeople();
        createMatriceEnv();
        createMatriceAsset();

        // The preview and icon are built from the matrices just created, so this must follow the
        // three matrix calls.
        createPreviewFromMatrices();
        createIcoFromMatrix(0);
        createCartouche();

        // Dynamic tool fields are added only when the host application ID is exactly "Risk".
        if (_doc.getAppl().getID().equals("Risk"))
            createToolDynaFields();

        this.exportFile("Northwind_Risk_Matrix." + _doc.getExtNameDoc(),
                "Northwind risk matrix",
                "Northwind technological risk matrices "
                + "(People, Environment, Assets) cfr. Company Rule CR-GR-HSE-301");
    }
}
