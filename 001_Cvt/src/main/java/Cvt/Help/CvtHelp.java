package Cvt.Help;

import Cvt.Launcher.GRIFSetup;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Util.Appl.ApplWithDocHelp;
import Util.Appl.Application;
import Util.CvtDesktop;
import Util.File.FileUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public class CvtHelp
{
  // Constante Raccourci clavier pour aide
  public static final String SHORTCUT_HELP = "alt F1"; // ! KeyStroke.getKeyStroke accepte en parametre un String suivant les specifications de la 
                                                       // methode 'static protected KeyStroke getKeyStroke(String s)'
  public static final String SHORTCUT_HELP_CONTEXT = "F1";
  
  /**
   * Clef c=de la propriete associee a un composant permettant de retrouver la page correspondante dans l'aide en ligne.
   * La valeur associee a cette clef est le id de la balise o la page est attendue.
   */
  public static final String HELPKEY = "CVT_HELP_KEY";
  
  /**
   * Nom de la page home.
   */
  public static final String HELPHOME = CvtHelpID.HOME;
  
  // Action globale
  public static final String ACTION_HELP = "CVT_HELP";
  public static final String ACTION_HELP_CONTEXT = "CVT_HELP_CONTEXT";
  
  /**
   * Format lu par les userlevel de type basic.
   */
  public static final String USERLEVEL_BASIC = "basic;default;expert";
  
  public static final String USERLEVEL_DEFAULT = "default;expert";
  
  public static final String USERLEVEL_EXPERT = "expert";
    
  /**
   * Affiche l'aide : si la chaine est un URI absolu, la documentation est ouverte a partir de cet URI,
   * sinon la chaine est utilisee comme ID de section dans la documentation du module courant.
   * 
   * @param parent composant parent des messages d'erreur
   * @param helpID_or_docFileURI ID dans le document ou URI de la documentation
   */
  public static void displayHelp(Component parent, String helpID_or_docFileURI)
  {
    // Test s'il s'agit d'un URI
    boolean isURI = false;
    try {
      // A malformed string throws and is treated as a help ID, as is a relative URI such as
      // "Calculs".
      URI uri = new URI(helpID_or_docFileURI);
      if (uri.isAbsolute()) {
        isURI = true;
      }
    }
    catch(Exception e) {
    }
    
    if (isURI) {
      // Ouverture de la documentation a partir d'un URI
      displayURIHelp(parent, helpID_or_docFileURI);
    }
    else {
      // Ouverture de la documentation a partir d'un ID de module
      displayModuleHelp(parent, helpID_or_docFileURI);
    }
  }

  /**
   * Invoque {@link CvtDesktop#browse(String)} pour afficher la page d'aide. En cas d'echec, invoque {@link FileUtility#open(File)}
   * pour charger la page avec l'application par defaut.
   * 
   * @param parent
   * @param docFileURI
   */
  private static void displayURIHelp(Component parent, String docFileURI)
  {
    // When the browser cannot open it, only file: URIs can be opened locally; anything else fails
    // in Paths.get and shows the not-found dialog.
    if (! CvtDesktop.browse(docFileURI))
    {
      try {
        // Recuperation du fichier pointe par l'URI
        URI uri = new URI(docFileURI);
        Path path = Paths.get(uri);
        File file = path.toFile();

        FileUtility.open(file);
      }
      catch(Exception e) {
        // Affichage du message d'erreur
        Loggeur.log(e);
        String error = ResCvt.msgFormat("DLG_HELP_DOC_NOT_FOUND_MF", docFileURI);
        CvtOptionPane.showErrorDialog(parent, error);
      }
    }
  }

  private static void displayModuleHelp(Component parent, String helpID)
  {
    // Recuperation du ID de l'application courante
    Application appl = Application.getApplication();
    if (appl instanceof ApplWithDocHelp) 
    {
      // Recuperation du langage
      ApplWithDocHelp applWithHelp = (ApplWithDocHelp)appl;
      // Language 0 means French; any other value gives English.
      Locale locale = (applWithHelp.getLanguage() == 0) ? Locale.FRENCH : Locale.ENGLISH;

      
      // Recuperation fichier documentation HTLM
      File docFile = GrifDirectories.getModuleDocHTMLFile(applWithHelp.getID(), locale);
      
      // When the local HTML help is missing, the PDF is taken from the update site and helpID is
      // no longer used.
      if (docFile.exists()) {
        // Affichage documentation HTML avec le navigateur par defaut
        displayHelp(parent, docFile, helpID);
      }
      else {
        // Affichage documentation PDF a partir du site de telechargement
        String updateSiteUrl = GRIFSetup.getInstance().getProperties().getProperty("Network.UpdateWebSite", "https://download.example");
        // The language code and the lower-cased module ID pick the PDF file, for example "-fr-" +
        // id + ".pdf".
        String url = updateSiteUrl + "/public/COM/GRIF2025/Doc/grif-2025-doc-" + locale.getLanguage() + "-" + applWithHelp.getID().toLowerCase() + ".pdf";
        
        displayURIHelp(parent, url);
      }
    }
  }
  
  /**
   * Ouvre le fichier HTML donne en utilisant le navigateur par defaut.
   * 
   * @param helpID
   */
  public static void displayHelp(Component parent, File docFile, String helpID)
  {
    // The file must exist and be a regular file, not a directory.
    if (docFile != null && docFile.exists() && docFile.isFile()) 
    {
      // Un navigateur Web est associe dans le systeme a l'ouverture d'une URI ==> 
      // on va voir s'il est possible d'ouvrir la page courante d'apres le
      // ID du document
      StringBuilder urlSB = new StringBuilder();
      // The URL is wrapped in double quotes and its path is not escaped; if browsing fails, the
      // file opens without the anchor.
      urlSB.append("\"file:///");
      urlSB.append(docFile.getAbsolutePath());
      // Ajout ID section
      urlSB.append('#');
      urlSB.append(helpID);
      urlSB.append("\"");

      String url = urlSB.toString();
      if (!CvtDesktop.browse(url)) 
      {
        // Ouverture ID section impossible dans navigateur ==> ouverture fichier HTLM 
          FileUtility.open(docFile);
      }
    }
    else{
      // Fichier HTLM inexistant ou introuvable
      String error = ResCvt.msgFormat("DLG_HELP_DOC_NOT_FOUND_MF", docFile==null ? "" : docFile.getAbsoluteFile());
      CvtOptionPane.showErrorDialog(parent, error);
    }
  }
  
  
  /**
   * Ajout du mecanisme d'aide a la boite de dialogue.
   * 
   * @param jdial
   * @param helpID
   */
  public static void addHelpSystem(JDialog jdial, final String helpID)
  {
    assert(helpID != null);
    // The context binding must go first; both bindings use the whole window, so they work in any
    // focused child.
    addHelpContext(jdial.getRootPane().getActionMap(), jdial.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), jdial, helpID);
    addHelpGlobal(jdial.getRootPane().getActionMap(), jdial.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), jdial);
  }
 
  /**
   * Ajout du mecanisme d'aide a la fenetre.
   * 
   * @param frame
   * @param helpID
   */
  public static void addHelpSystem(JFrame frame, final String helpID)
  {
    assert(helpID != null);
    addHelpContext(frame.getRootPane().getActionMap(), frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), frame, helpID);
    addHelpGlobal(frame.getRootPane().getActionMap(), frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), frame);
  }
  
  /**
   * Ajout de l'aide generale (depuis la racine).
   * 
   * @param amap
   * @param imap
   * @param comp
   */
  private static void addHelpGlobal(ActionMap amap, InputMap imap, final Component comp)
  {
    // Appel de la page home
    amap.put(ACTION_HELP, new AbstractAction() {

      public void actionPerformed(ActionEvent e)
      {
        displayModuleHelp(comp, CvtHelpID.HOME);
      }      
    });
    
    // The global key always opens the home page, whatever helpID is.
    imap.put(KeyStroke.getKeyStroke(SHORTCUT_HELP), ACTION_HELP);
  }
  
  /**
   * Ajout de l'aide liee au contexte
   * 
   * @param amap
   * @param imap
   * @param comp
   * @param helpID
   */
  private static void addHelpContext(ActionMap amap, InputMap imap, final Component comp, final String helpID)
  {
    // Appel de l'aide liee au contexte courant
    amap.put(ACTION_HELP_CONTEXT, new CvtHelpAction(helpID, comp));
    
    // F1 runs the contextual action, which prefers the help key of the focused component.
    imap.put(KeyStroke.getKeyStroke(SHORTCUT_HELP_CONTEXT), ACTION_HELP_CONTEXT);
  }
  
  /**
   * Definit le id de la page a recuperer dans le document.
   * 
   */
  public static void setHelpID(JComponent jcomp, String helpID)
  {
    jcomp.putClientProperty(HELPKEY, helpID);
  }
  
  // Remplace l'ancre definie dans le fichier HTML
  private static void updateAnchorHTML(File htmlAnchorFile, String newAnchor) {
    Path path = htmlAnchorFile.toPath();
    Charset charset = StandardCharsets.ISO_8859_1;
    String content;
    try {
      content = new String(Files.readAllBytes(path), charset);
      // Rewrites the text between `let htmlAnchor = "` and `";` in ISO-8859-1; newAnchor is used
      // as the replacement, so any '$' or '\' in it is read as a group reference.
      content = content.replaceAll("(let htmlAnchor = \")(.*)\";", "$1" + newAnchor + "\";");
      Files.write(path, content.getBytes(charset));
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }
}
