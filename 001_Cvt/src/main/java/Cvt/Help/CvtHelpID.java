/*
 * Holds the section ids that CvtHelp.setHelpID stores on components. CvtHelpAction looks for such
 * an id starting from the focused component and moving up through its parents, and uses its own id
 * if none is found. CvtHelp.displayHelp first tests each value as a URI. None of them has a
 * scheme, so each is read as a section id in the current module's documentation.
 */
package Cvt.Help;

/**
 * Classe regroupant les {@code String} utilises comme identifiant de la page d'aide en ligne.
 * 
 */
public abstract class CvtHelpID
{
  /**
   * HOME is the default page. CvtHelp.HELPHOME points to it, the alt F1 binding opens it, and
   * CvtHelpAction uses it when it is given only a parent.
   */
  public static final String HOME                       = "UserManual";                         // Page d'accueil

  public static final String COMPUTE                    = "Calculs";                            // Chapitre CALCULS
  public static final String OPTIONS                    = "Options";                            // Chapitre OPTIONS

  /**
   * A dotted value is one single anchor id, and CvtHelp never splits it at the dots.
   */
  public static final String DATABASE_CSV               = "datamanager.Data.csv";
  public static final String DATABASE_XLS               = "datamanager.Data.Xls";
  public static final String DATABASE_OTHER             = "datamanager.Data.Other";
  public static final String DATABASE_USE               = "datamanager.Data.Utilisation";
  public static final String RESEAU_TABLEAU             = "Reseau.Tableaux";
  public static final String RESEAU_TABLEAU_MULTI       = "Reseau.Tableaux.Multi";
  public static final String PRESENTATION_ICONSBAR      = "Presentation.Iconsbar"; 
  public static final String PRESENTATION_MENUS      = "Presentation.Menus"; 
  public static final String RESEAU_SAISIE_COMMENT      = "Reseau.Saisie.Commentaire"; 
  public static final String MODIF_GLOBAL               = "AideSaisie.ModifGlobal"; 
  public static final String AIDE_SAISIE_ALIGN          = "AideSaisie.Alignement";
  public static final String AIDE_SAISIE_GLUE           = "AideSaisie.Glue";
  public static final String AIDE_SAISIE_CONNEX         = "AideSaisie.Connex";
  public static final String AIDE_SAISIE_CCR            = "AideSaisie.CCRSansRenvoi";
  public static final String AIDE_SAISIE_CC             = "AideSaisie.CC";
  public static final String AIDE_SAISIE_PAGE_SIZE      = "AideSaisie.PageSize";
  public static final String AIDE_SAISIE_LINE           = "AideSaisie.Line";
  public static final String AIDE_SAISIE_RECTANGLE      = "AideSaisie.Rectangle";
  public static final String AIDE_SAISIE_CIRCLE         = "AideSaisie.Circle";
  public static final String AIDE_SAISIE_ELLIPSE        = "AideSaisie.Ellipse";
  public static final String AIDE_SAISIE_POLYGON        = "AideSaisie.Polygon";
  public static final String AIDE_SAISIE_CROSS          = "AideSaisie.Cross";
  public static final String AIDE_SAISIE_IMAGE          = "AideSaisie.Image";
  public static final String AIDE_SAISIE_PAGE_GRP       = "Reseau.PagesGroupes";
  public static final String AIDE_SAISIE_CC_INTER_DOC   = "AideSaisie.CCInterDoc";
  public static final String AIDE_SAISIE_LOCAL_DATA      = "AideSaisie.CCRAVL";
  public static final String AIDE_SAISIE_NAVIGATE_REPORT      = "AideSaisie.Naviguer.Renvois";
  public static final String AIDE_SAISIE_PROP_IMG   = "AideSaisie.Properties";

  public static final String COURBES                    = "courbes.Courbes";
  public static final String COURBES_EDIT               = "courbes.Courbes.fenetre";
  public static final String COURBES_CA                 = "courbes.CourbesCA";

  public static final String IMPRESSION                 = "Impression";

  public static final String ENREGISTRER                = "enregistrer.Enregistrer.fichier";
  public static final String SAVE_RTF                	= "enregistrer.Enregistrer.fichier.rtf";

   public static final String RESEAU_SAISIE_DYNAFIELD    = "Saisie.ChampsDynamiques";

  /**
   * If no local HTML manual exists, displayModuleHelp opens a PDF URL built only from the language
   * and the module id. In that case none of these section ids is used.
   */
  public static final String CARESULT_BOX         = "calculs.resultats.new";
  public static final String BATCH                      = "calculs.batch";
  public static final String BATCH_AUTOMATIC            = "calculs.batch.automatic";
  
  public static final String USEMODEL           = "Model.use";
  public static final String TEMPLATE           = "Template";
  
  // Attributs
  public static final String AIDE_SAISIE_ATTRIBUTS       = "AideSaisie.Attributs";
  // Files
  public static final String AIDE_SAISIE_FILES = "AideSaisie.Fichiers";
  // Hypotheses
  public static final String AIDE_SAISIE_ASSUMPTIONS = "AideSaisie.Hypotheses";
  
  public static final String LAWS_DESC = "Lois.Lois";
  
  public static final String AIDE_ATTACH_FILE = "Aide.AttachFile";
  
  public static final String INSTALLATION_ERR_42 = "Solution.Error42";
  public static final String UPDATES = "Updates";
  
  /**
   * To add an id, add a constant here and a matching anchor in each language's manual. The French
   * or English file is picked from the application language when the help is shown.
   */
  public static final String PLUGINS = "Plugins";
}
