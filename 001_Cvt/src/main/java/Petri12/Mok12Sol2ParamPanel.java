package Petri12;

import Cvt.Cmd.CmdArray;
import Cvt.Law.JParamsPanel;
import Cvt.Law.Law;
import Cvt.Law.LawException;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamNamed;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Moca.CodeDialog;
import Moca.Res.ResMoca;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTrans;
import Petri12.Tables.QPanelEditCode;

import Util.Bean.CvtLong;
import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.combo.CvtComboBox;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/** Affiche les paramï¿½tres spï¿½cifiques de la lois SOL2 */
public class Mok12Sol2ParamPanel extends JParamsPanel
  {
    // repï¿½re indiquant la liste des paramï¿½tres Gamma / Place
    public final static String SOL2_PARAM_SEPARATOR=",/*#*/";

  /**Construction d'un panel contenant le ou les paramï¿½tres de la loi
   * @param lawManager le manager de loi utilisï¿½ pour tester la validitï¿½ des paramï¿½tres
   * @param data le gestionnaire de donnï¿½es nï¿½cessaire ï¿½ la vï¿½rification des paramï¿½tres
   * @param cmds la stack des commandes utilisï¿½e par l'application appelante
   */
 public Mok12Sol2ParamPanel(LawManager lawManager, DataManager data, CmdArray cmds)
  { super(lawManager,data, cmds);
    _labelsProba=new ArrayList<>();
    _labelsPlace=new ArrayList<>();
    _gammas=new ArrayList<>();
    _combos=new ArrayList<>();
    _buts=new ArrayList<>();
    create();
  }
 private CvtJScrollPane _paramScroll;
 private JPanel _paramPanels;
 
 private void create()
 { _paramPanels=new CvtJPanel();
   _paramScroll=new CvtJScrollPane(_paramPanels);
   add(_paramScroll,new GBC(0,0).setFill(GBC.BOTH));
   ensureCapacity(1);
   updateParamsPanel();
 }
 
 // ï¿½list des labels
 private ArrayList<JButton> _buts;
 private ArrayList<JLabel> _labelsProba, _labelsPlace;
 private ArrayList<JComboBox> _combos;
 // champ de saisie des paramï¿½tres
 private ArrayList<CvtJTextField> _gammas;
 
 // liste de combos qui permet de d'indiquer la place associï¿½e ï¿½ chaque proba
 // mï¿½moire de la loi et de la transition actuelles 
 private Law _currentLaw;
 private QLogTrans _currentTrans;
 // nombre de gammas nï¿½cessaire pour la transition
 // ï¿½gal au nombre de places avales - 1
 private int _nbOfGammaNeeded;
 
 
  /** S'assure que les vecteurs sont construit avec une taille suffisante
   * pour lineNb
   * @param lineNb le nombre de proba n'cessaires pour cette transition
   */
 private void ensureCapacity(int lineNb) 
 { //Initialisation si besoin
   int existingLineNb=_gammas.size();
   for (int i=existingLineNb;i<lineNb;i++)
    { _labelsProba.add(new JLabel(ResMoca.getString("DLG_LAW_MOCA_SOL2_PROBA")));
      _labelsPlace.add(new JLabel(ResMoca.getString("DLG_LAW_MOCA_SOL2V12_PLACE")));
     _gammas.add(new CvtJTextField(10));
     _combos.add(new CvtComboBox());
     JButton but=new JButton("...");
     // Each button carries its row index, so it edits the gamma field at the same position.
     but.addActionListener(new ClicAdapter(i));
     _buts.add(but);
    }
 }

  /** Actualise le panel en fonction des paramï¿½tres de la transition courante */
 private void updateParamsPanel()
 { _paramPanels.removeAll();
   
   if (_currentTrans==null) return;
   
   ArrayList<QLogPlace> placesAvales=_currentTrans.getPlacesAvales();
   // One gamma is needed per downstream place except the last, so the last place implicitly gets
   // the remainder. A transition with zero or one downstream place gives no rows.
   _nbOfGammaNeeded=placesAvales.size()-1;
   
   // rappel :
   // le paramï¿½tre contient
   // la chaine suivante les gammas construits par "Gam1<separator>#<IDP1><separator>Gam2<separator>#<IDP2>" 
   // <separator> = marque de regroupement des gammas et places
   // Gam1 : valeur du gamma 1
   // #IDP1 : ID de la place correspondante
   
   // on construit le panel
   for (int i=0;i<_nbOfGammaNeeded;i++)
   { // remplissage du combo en fonction des places avales
     // Each row gets its own model instance, so each row keeps its own selected place while all
     // rows list the same places.
     _combos.get(i).setModel(new PlaceAvalesCboModel(placesAvales));
     _combos.get(i).setRenderer(new BasicComboBoxRenderer() 
       { public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
         { JLabel comp=(JLabel) super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
           if (_datamanager!=null && value!=null && value instanceof Logical)
            { Logical place=(Logical) value;
              // The tooltip shows the place's Name property. It is set only when a data manager is
              // present.
              comp.setToolTipText(String.valueOf(place.getProperty("Name")));
            }
           return comp;
         }
       });
     _combos.get(i).setEditable(false);
     // les champs gammas
     CvtTextComponentFactory.init(_gammas.get(i),_datamanager);
     _gammas.get(i).setEditable(true);
     
     // layout
     _paramPanels.add(_labelsProba.get(i),new GBC(0,i).setAnchor(GBC.WEST).setInsets(5,15,0,15).setFill(GBC.HORIZONTAL));
     _paramPanels.add(_gammas.get(i),new GBC(1,i).setAnchor(GBC.CENTER).setInsets(5,15,0,15).setFill(GBC.BOTH).setWeight(100,0));
     _paramPanels.add(_buts.get(i),new GBC(2,i).setInsets(5,0,0,0).setFill(GBC.NONE).setAnchor(GBC.WEST));
     _paramPanels.add(_labelsPlace.get(i),new GBC(3,i).setAnchor(GBC.EAST).setFill(GBC.NONE).setInsets(5,0,0,0));
     _paramPanels.add(_combos.get(i),new GBC(4,i).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(5,15,0,15));
   }
   // petit panel rempli vide pour remplir l'espace par le bas
   _paramPanels.add(new CvtJPanel(),new GBC(0,_nbOfGammaNeeded,5,1).setFill(GBC.BOTH).setInsets(2).setWeight(100,10000));
   
   // initialisation des gammas et des places si les paramï¿½tres existent
   int nbInitialized=0;
   // This assumes a law has been set; updateParamsPanel only reaches this point when setLaw has
   // stored a transition, and setLaw stores the law first.
   Param param=_currentLaw.getParamAt(0);
   if (param instanceof ParamNamed) 
    { String paramStr=((ParamNamed)param).getBaseText();
      String separatorRegExpr=null;
      // The parameter text is split on the long separator when present, otherwise on a plain
      // comma. Items alternate gamma, "#ID", so even indexes are gammas and odd indexes are place
      // IDs.
      if (paramStr.contains(SOL2_PARAM_SEPARATOR)) separatorRegExpr=",/\\*#\\*/";
      else separatorRegExpr=",";
        
      Pattern pattern=Pattern.compile(separatorRegExpr);
      String params[]= pattern.split(paramStr);
      int nbplaces=0;
      // A trailing gamma with no place after it is still written to its field before the loop
      // stops. For example, "0.3,#12,0.5" fills two gamma fields but selects only one place.
      for (int i=0;i<params.length;i+=2)
       { String gamma=params[i];
         if (_gammas.size()>nbplaces) _gammas.get(nbplaces).setText(gamma);
         if (i==params.length-1) break;
         // recherche du numï¿½ro de la place
         String placeNb=params[i+1].replace("#","");
         if (_combos.size()>nbplaces)
          { // recherche de la place avec l'ID
            try
             { QLogPlace place=(QLogPlace) _datamanager.findByIdspace(DataTypes.PLACES, new CvtLong(placeNb));
               if (place!=null && placesAvales.contains(place))
                { _combos.get(nbplaces).setSelectedItem(place);
                  nbInitialized++;
                }
             }
            catch (NumberFormatException e) {}
           }
         nbplaces++;
       }
    }
  // si pas initialisï¿½, on place les valeurs par dï¿½faut
   if (nbInitialized==0) 
    { for (int i=0;i<_nbOfGammaNeeded;i++)
      { _gammas.get(i).setText(DigitsFormater.getPercentDFPrecision().format(1.0/((double)placesAvales.size())));
        _combos.get(i).setSelectedItem(placesAvales.get(i));
      }
    }
 }

 public JComponent getCtrlAt(int idx)
  { if (idx < 0 || idx>= _gammas.size()) { assert false; return null;}
    return _gammas.get(idx);
  }
 
 // renvoie les paramï¿½tres courants (seulement les gammas)
 public java.util.List<String> getCurrentParams()
 { java.util.List<String> currentParams=new ArrayList<>();
   if (_gammas==null) return currentParams;
   // All gamma fields are returned, including unused rows beyond _nbOfGammaNeeded.
   for (JTextField jtf:_gammas) currentParams.add(jtf.getText());
   
   return currentParams;
 }
 
 /** Initialise les paramï¿½tres associï¿½s ï¿½ la loi en cours d'ï¿½dition */
 public void setLaw(Law law, Logical log)
 { _currentLaw=law;
   assert law.getID()==40;
   // pour l'instant une seule loi possible
   _currentTrans=(QLogTrans) log;
   if (_currentTrans!=null)
    { ArrayList<QLogPlace> placesAvales=_currentTrans.getPlacesAvales();
      // The widget lists only ever grow, so rows left over from a transition with more places
      // remain in the lists but are not laid out.
      ensureCapacity(placesAvales.size()-1);
      updateParamsPanel();
     }
    
   _paramPanels.invalidate();
   _paramScroll.invalidate();
   this.doLayout();
 }

  /** Vï¿½rifie que les gammas et les places sont renseignï¿½es et sont valides
   * @throw DialogException si les paramï¿½tres sont incorrects
   */
 public void validateParamsEx() throws DialogException
  { // vï¿½rification de la transition courante
    if (_currentTrans==null) throw new DialogException(ResCvt.getString("VERIFY_LAW_BAD_PARAM"), this);
    // vï¿½rification des places avales
    if (_currentTrans.getPlacesAvales().size()<=1) throw new DialogException(ResCvt.getString("VERIFY_LAW_BAD_PARAM"), this);
    
    // vï¿½rification des valeurs des gammas
    double sumOfGamma=0;
    for (int idx=0;idx<_nbOfGammaNeeded;idx++)
     { String gamma=_gammas.get(idx).getText();
       // 1. une valeur de gamma est elle fournie
       if (gamma==null) throw new DialogException(ResCvt.getString("VERIFY_LAW_BAD_PARAM"), _gammas.get(idx));
       // 2. les gammas sont ils des nombres
       FormatLogsVerifyHelper verifyHelper=_datamanager.getSyntaxVerifyHelper();
       boolean correct=false;
       // Syntax is checked before evaluation so that malformed text is reported as a value error
       // and not as an evaluation exception.
       try { correct=verifyHelper.verifySyntax(_datamanager, _cmds, false, 1, false, gamma); }
       catch (GrifException e) { throw new DialogException(e, _gammas.get(idx)); }
     
       // arret demandï¿½ par l'utilisateur 
      if (verifyHelper.getUserInterrupt()) throw new UserInterruptException(null, _gammas.get(idx));
      // erreur de saisie
      if (!correct) throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _gammas.get(idx));
     
      // 3. les gammas sont ils bornï¿½s
      try
       { double value=_datamanager.getEvaluateHelper().evaluate(gamma);
         // Each gamma must lie in [0,1]. The DialogException thrown here is caught by the catch
         // below and rethrown with its message on the same field.
         if (value<0 || value>1) throw new DialogException(ResCvt.getString("VERIFY_LAW_SOL2_GAMMA_VAL"), _gammas.get(idx));
         sumOfGamma+=value;
       }
      catch (Exception e)
      { throw new DialogException(e.getMessage(), _gammas.get(idx));
       
      }
     }
   // 4. la somme des gammas <=1
   if (sumOfGamma>1) throw new DialogException(ResMoca.getString("VERIFY_LAW_SOL2_SUM_OF_GAMMA"), _gammas.get(_nbOfGammaNeeded-1));
     
   // 5. vï¿½rification des places
   ArrayList<QLogPlace> testPlaces=new ArrayList<>();
   for (int idx=0;idx<_nbOfGammaNeeded;idx++)
    { QLogPlace place=(QLogPlace) _combos.get(idx).getSelectedItem();
      if (place==null) throw new DialogException(ResCvt.getString("VERIFY_LAW_BAD_PARAM"), _combos.get(idx));
      // Each row must name a different place. Duplicates are detected by list membership.
      if (testPlaces.contains(place)) throw new DialogException(ResMoca.getString("VERIFY_LAW_SOL2_DIFFERENT_PLACE"), _combos.get(idx));
      testPlaces.add(place);
    }
   
   // construction effective des paramï¿½tres
   StringBuffer sb=new StringBuffer();
   boolean first=true;
   for (int idx=0;idx<_nbOfGammaNeeded;idx++)
    { if (first) first=false;
      else sb.append(SOL2_PARAM_SEPARATOR);
      
      String gamma=_gammas.get(idx).getText();
      sb.append(gamma);
      
      sb.append(SOL2_PARAM_SEPARATOR);
      QLogPlace place=(QLogPlace) _combos.get(idx).getSelectedItem();
      sb.append("#");sb.append(place.getProperty("ID").toString());
    }
   try
    { int idLaw=_currentLaw.getID();
      // The text is reparsed through the law manager against the first parameter definition, and
      // the law is updated only if parsing succeeds.
      Param par=_lawManager.parseParam(sb.toString(), idLaw, _lawManager.getParams(idLaw)[0]);
      _currentLaw.setParamAt(0, par);
    }
   catch (LawException e)
    { throw new DialogException(e.getMessage(),_combos.get(0));
    }
 }
 
 // affiche le dialogue autorisant la saisie du gamma d'indice idx
 private CodeDialog _exprDlg=null;
 private void paramClic(int idx)
  { if (_datamanager==null) return;
    // The expression dialog is created once on first use and reused. Its owner is the nearest
    // enclosing window, treated as a JDialog or otherwise as a JFrame.
    if (_exprDlg==null)
     { Window owner=(Window) SwingUtilities.getAncestorOfClass(Window.class, this);
       QPanelEditCode panel=new QPanelEditCode(1);
       if (owner instanceof JDialog) _exprDlg=new CodeDialog((JDialog)owner, panel);
       else _exprDlg=new CodeDialog((JFrame)owner, panel);
     }
  
    _exprDlg.getCodePanel().init(_gammas.get(idx).getText(), _datamanager.getMediator().getDoc(), _cmds);
   
    if (_exprDlg.DoModal())
     { String txt=_exprDlg.getCodePanel().getText();
       // Blank input from the dialog leaves the existing gamma unchanged.
       if (txt.trim().length()==0) return;
       _gammas.get(idx).setText(txt);
     }
  }
 
 
  // listener ï¿½ve l'indice des boutons
 class ClicAdapter implements ActionListener
  { int _idx;
    ClicAdapter(int idx) {_idx=idx;}
    public void actionPerformed(ActionEvent e)
     { paramClic(_idx); }
    }
 
 // modï¿½le de combo pour les places (celle de la ligne en cours)
 class PlaceAvalesCboModel extends AbstractListModel implements ComboBoxModel {
   private ArrayList<QLogPlace> _places;
   PlaceAvalesCboModel(ArrayList<QLogPlace> places) { _places = places; }
   
   /**
    * The selection is kept outside the place list and can hold any object. No change event is
    * fired when it is set.
    */
   Object _current=null;
   public void setSelectedItem(Object anItem) { _current=anItem; }
   public Object getSelectedItem() { return _current; }
      
   public int getSize()
    { return _places.size(); }
   public Object getElementAt(int index)
    { return _places.get(index); }
  }
}
