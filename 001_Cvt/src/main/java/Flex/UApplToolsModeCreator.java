/*
 * Builds the Flex process tool palette. defineTool maps a string key to a new tool object and
 * falls back to Appl.defineTool for any key it does not match. fillModesWithDefaultTools registers
 * drawing tools, the generic connector, the resource blocs, the profiled bloc, the tag tool and
 * the serial link on a ToolsMode, each with a freshly created tool and its icon. fillModesProcess
 * calls it first, adds the process input and output blocs, and then lists keys with addUserTool in
 * display order. UAppl.createModes calls fillModesProcess on the process mode after adding that
 * mode.
 */
package Flex;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Bloc.ConnectorInOutPairIcon;
import Cvt.DefaultToolCreator;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.Icon.InputIcon;
import Cvt.Res.Icon.OutputIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.ToolsMode.ToolsMode;

import Flex.Doc.UToolConnectGeneric;

import Petro.Doc.Blocs.OToolBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocProcessProfiled;
import Petro.Doc.Blocs.OToolBlocRessourceCCF;
import Petro.Doc.Blocs.OToolBlocRessourceGeneric;
import Petro.Doc.Blocs.OToolBlocRessourceSpare;
import Petro.Doc.Blocs.OToolBlocRessourceTeam;
import Petro.Doc.OBlocToolGroup;
import Petro.Doc.OToolLink;
import Petro.Doc.OToolTagInput;

public class UApplToolsModeCreator
{
    /**
     * Identifiant de l'outil permettant de créer des liens.
     */
    public static final String TOOL_ID_ONELINK = "OneLink";
    public static final String TOOL_ID_LINK = "Link";
    public static final String TOOL_BLOCPI = "BlocProcessInput";
    public static final String TOOL_BLOCPO = "BlocProcessOutput";
    public static final String TOOL_BLOC_PROFILE = "BlocProfile";
    public static final String TOOL_BLOCRES_CCF = "BlocRessourceCCF";
    public static final String TOOL_BLOCRES_SPARE = "BlocRessourceSpare";
    public static final String TOOL_BLOCRES_TEAM = "BlocRessourceTeam";
    public static final String TOOL_BLOCRES_USER = "BlocRessourceUser";
    /**
     * defineTool maps this key to UToolConnectGeneric.
     */
    public static final String TOOL_CONNECTOR_GEN = "Connector";
    /**
     * defineTool maps this key to OToolLink.
     */
    public static final String TOOL_ID_SERIALLINK = "SerialLink";
    public static final String TOOL_TAG_INPUT = "TabInput";

    /**
     * Crée l'outil correspondant à la clé, sinon délègue à Appl.
     */
    protected static ToolGraph defineTool(final String key)
    {
	// Keys are compared with equals called on key, so a null key throws NullPointerException. The
	// first match returns a new tool on each call, so two calls with the same key give distinct
	// objects. Group is a literal key, not one of the constants.
	if (key.equals("Group"))
	{
	    return new OBlocToolGroup();
	}
	else
	    if (key.equals(UApplToolsModeCreator.TOOL_ID_SERIALLINK))
	    {
		return new OToolLink();

	    }
	    else
	    {
		if (key.equals(UApplToolsModeCreator.TOOL_CONNECTOR_GEN))
		{
		    return new UToolConnectGeneric();

		}
		else
		{
		    if (key.equals(UApplToolsModeCreator.TOOL_BLOCPI))
		    {
			return new OToolBlocProcessInput();
		    }
		    else
		    {
			if (key.equals(UApplToolsModeCreator.TOOL_BLOCPO))
			{
			    return new OToolBlocProcessOutput();
			}
			else
			{
			    if (key.equals(UApplToolsModeCreator.TOOL_BLOC_PROFILE))
			    {
				return new OToolBlocProcessProfiled();
			    }
			    else
			    {
				if (key.equals(UApplToolsModeCreator.TOOL_BLOCRES_CCF))
				{
				    return new OToolBlocRessourceCCF();
				}
				else
				{
				    if (key.equals(UApplToolsModeCreator.TOOL_BLOCRES_SPARE))
				    {
					return new OToolBlocRessourceSpare();
				    }
				    else
				    {
					if (key.equals(UApplToolsModeCreator.TOOL_BLOCRES_TEAM))
					{
					    return new OToolBlocRessourceTeam();
					}
					else
					{
					    if (key.equals(UApplToolsModeCreator.TOOL_BLOCRES_USER))
					    {
						return new OToolBlocRessourceGeneric();
					    }
					    else
					    {
						if (key.equals(UApplToolsModeCreator.TOOL_TAG_INPUT))
						{
						    return new OToolTagInput();
						}
						else
						    return Appl.defineTool(key);
					    }
					}
				    }
				}
			    }
			}
		    }
		}
	    }
    }

    /**
     * Construit le mode abstrait représentant le mode graphique courant.
     * <BR>
     * Cette méthode est appelée lors de la construction du mode l'application.
     * On ajoute ici tous les outils classiques (outils de dessins et souris).
     */
    public static void fillModesWithDefaultTools(final ToolsMode create)
    {
	//boîte à outils de dessins
	DefaultToolCreator.addDefaultToolsToMode(create, (ToolGroup) defineTool("Group"));

	//connecteur générique
	create.addTool(TOOL_CONNECTOR_GEN, defineTool(TOOL_CONNECTOR_GEN), "TOOL_BLOC_USER", "Diagramme.Saisie.Bloc.Gen", null, UToolConnectGeneric
		    .getIcon(ToolIcon.IconConfiguration.TOOLMODE));

	//Ajout Outils Ressource
	create.addTool(TOOL_BLOCRES_CCF, defineTool(TOOL_BLOCRES_CCF), "MENU_NET_BLOC_CCF", "Diagramme.Saisie.Ressources.CCF", null, OToolBlocRessourceCCF
		    .getIcon(ToolIcon.IconConfiguration.TOOLMODE));
	// Each addTool call passes the key, a tool built by defineTool for that same key, two string
	// keys, null and a toolbar-sized icon taken from the static getIcon of the matching tool
	// class.
	create.addTool(TOOL_BLOCRES_SPARE, defineTool(TOOL_BLOCRES_SPARE), "MENU_NET_BLOC_SPARE", "Diagramme.Saisie.Ressources.Spare", null, OToolBlocRessourceSpare
		    .getIcon(ToolIcon.IconConfiguration.TOOLMODE));
	create.addTool(TOOL_BLOCRES_TEAM, defineTool(TOOL_BLOCRES_TEAM), "MENU_NET_BLOC_TEAM", "Diagramme.Saisie.Ressources.Team", null, OToolBlocRessourceTeam
		    .getIcon(ToolIcon.IconConfiguration.TOOLMODE));
	create.addTool(TOOL_BLOCRES_USER, defineTool(TOOL_BLOCRES_USER), "TOOL_BLOC_RESOURCE_USER", "Diagramme.Saisie.Ressources.Gen", null, OToolBlocRessourceGeneric
		    .getIcon(ToolIcon.IconConfiguration.TOOLMODE));
	//bloc profilé
	create.addTool(TOOL_BLOC_PROFILE, defineTool(TOOL_BLOC_PROFILE), "TOOL_BLOC_PROFILED", "Diagramme.Saisie.Others.Profile", null, OToolBlocProcessProfiled
		    .getIcon(ToolIcon.IconConfiguration.TOOLMODE));

	//Ajout Outils d'étiquettes
	create.addTool(TOOL_TAG_INPUT, defineTool(TOOL_TAG_INPUT), "TOOL_TAG_INPUT", "Diagramme.Renvoi.Connecteurs", null, new ConnectorInOutPairIcon(
		    ApplFrame.getToolModeSize()));

	// The serial link sits alone between two separators, after the resource, profiled and tag
	// tools.
	create.addSeparator();
	//OUTIL LINK
	create.addTool(TOOL_ID_SERIALLINK, defineTool(TOOL_ID_SERIALLINK), "TOOL_ID_SERIALLINK", "Diagramme.Saisie.Conn", null, new ToolLinkIcon(ApplFrame
		    .getToolModeSize(), ApplFrame.getToolModeSize(), false, false));

	create.addSeparator();
    }

    /**
     * Construit le mode abstrait représentant le mode graphique courant.
     * <BR>
     * Cette méthode est appelée lors de la construction du mode l'application.
     * On ajoute ici tous les outils classiques (outils de dessins et souris).
     */
    public static void fillModesProcess(final ToolsMode create)
    {
	// Default tools are registered first, so the keys named by addUserTool below already have
	// tools.
	fillModesWithDefaultTools(create);

	//Blocs Process
	create.addTool(TOOL_BLOCPI, defineTool(TOOL_BLOCPI), "MENU_NET_SOURCE", "Diagramme.Saisie.Process.Input", null, new InputIcon(ApplFrame.getToolModeSize(),
		    ApplFrame.getToolModeSize(), ""));
	// The input and output icons take the toolbar size for both dimensions and an empty label.
	create.addTool(TOOL_BLOCPO, defineTool(TOOL_BLOCPO), "MENU_NET_TARGET", "Diagramme.Saisie.Process.Output", null, new OutputIcon(ApplFrame
		    .getToolModeSize(), ApplFrame.getToolModeSize(), ""));

	// From here on, the calls only list keys in the order they are added, with no new tools built.
	create.addUserTool("Select");

	create.addUserTool("Group");

	create.addUserTool(TOOL_ID_SERIALLINK);

	// A null key is passed in two places, each time between groups of keys.
	create.addUserTool((String) null);
	create.addUserTool(TOOL_CONNECTOR_GEN);

	create.addUserTool(TOOL_BLOCPI);
	create.addUserTool(TOOL_BLOCPO);
	create.addUserTool(TOOL_BLOC_PROFILE);
	// The four resource tools are passed as one array, so they form a single entry rather than
	// four separate ones.
	create.addUserTool(new String[] { TOOL_BLOCRES_TEAM, TOOL_BLOCRES_SPARE, TOOL_BLOCRES_CCF, TOOL_BLOCRES_USER });

	create.addUserTool(TOOL_TAG_INPUT);

	create.addUserTool((String) null);
	// The comment and drawing tool IDs come from DefaultToolCreator, the same class whose
	// addDefaultToolsToMode was called at the start.
	create.addUserTool(DefaultToolCreator.getDrawingCommentsID());
	create.addUserTool(DefaultToolCreator.getDrawingToolsID());

	create.addUserTool("Courbe");

    }
}
