package Cvt.Help;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class CvtHelpAction extends GrifAbstractAction implements KeyListener
{
  private String _helpID;
  private Component _parent;
  /**
   * Instancie la classe pour le id <code>helpID</code> a afficher.
   * 
   * @param helpID
   */
  public CvtHelpAction(String helpID, Component parent)
  {
    // The label key and the F1 accelerator are shared by all instances.
    super("MENU_HELP_HELP", null, KeyStroke.getKeyStroke("F1"));
    
    _helpID = helpID;
    _parent = parent;
  }
  
  /**
   * Instancie la classe sur le ID generique.
   * 
   * @param parent A priori, composant devant etre different du composant du Viewer (tree, listview ou hypertext) !
   */
  public CvtHelpAction(Component parent)
  {
    this(CvtHelpID.HOME, parent);
  }
  
  /**
   * Methode principale de la classe.
   * 
   */
  public void actionPerformed(ActionEvent e)
  {
    Object src = e.getSource();
    String newID = null;
    Component origine = null;
    
    //
    // Recherche de l'element selectionne ou en cours d'edition
    //
    
    if (src instanceof Component)
    {
      origine = (Component)src;
    }
    // For a container source, the focused descendant takes precedence; when there is none, the
    // selected menu item is used.
    if (src instanceof Container){
      Component selected = findSelected((Container)src);
      if(selected != null) {
        origine = selected;
      }
      else {
        // A defaut, recherche a partir de l'element de menu selectionne
        origine = Appl.getAppl().getSelectedMenuItem(); 
      }
    }
    
    // Recherche et definition ID origine
    do {
      // Walks up the parents until a component holds a help key; stops with null at the root.
      if (origine == null) {
        break;
      }
      
      if(origine instanceof JComponent){
        // Recherche ID dans la proprietes du composant
        newID = (String)(((JComponent)origine).getClientProperty(CvtHelp.HELPKEY));
      }
      if (newID != null) {
        break;
      }
      if(origine != null) {
        origine = origine.getParent();
      }
    } while(true);

    // Invocation aide
    Component parent = (_parent == null) ? Appl.getAppl().getCurrentModal() : _parent;
    // A contextual ID takes precedence over the ID fixed in the constructor.
    if(newID != null) {
      // ID element contextuel
      CvtHelp.displayHelp(parent, newID);
    }
    else {
      // Construit a la creation de l'instance
      CvtHelp.displayHelp(parent, _helpID);
    }
  }
  
  /**
   * Depth-first search; returns the first component that has focus, or null.
   */
  public Component findSelected(Container container){
    Component found=null;
    Component[] composants = container.getComponents();
    for(int i=0; i<composants.length; i++){
      Component component = composants[i];
      // A component that has focus is returned even when its children could match.
      if(component.hasFocus() || component.isFocusOwner()){
        found= component;
      }
      else{
        if(component instanceof Container){
          found = findSelected((Container)component);
        }
      }
      if(found != null){
        break;
      }
    }
    return found;
  }
  
  //
  // On repond aussi sur KeyStroke F1
  //

  @Override
  public void keyPressed(KeyEvent e)
  {
    // Only F1 triggers; the command string is not read by actionPerformed.
    if (e.getKeyCode() == KeyEvent.VK_F1) {
      // Creation d'un evenement AWT standard
      ActionEvent ae = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "F11");
      actionPerformed(ae);
    }
  }
  
  @Override
  public void keyReleased(KeyEvent e)
  {
  }

  @Override
  public void keyTyped(KeyEvent e)
  {
  }
}
