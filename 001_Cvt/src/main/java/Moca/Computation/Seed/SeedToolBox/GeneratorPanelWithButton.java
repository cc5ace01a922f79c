/*
 * One-row control strip for choosing a random generator type and a start seed, which it pushes
 * into a PlotSliderPanelRefresh. Its OK button asks that panel to replot. The target panel is held
 * in a static field, so every strip and every ActionButtonNewSeed talks to the panel given to the
 * most recent one-argument constructor. The listeners need that field set before the user edits
 * anything.
 */
package Moca.Computation.Seed.SeedToolBox;

import Moca.Res.ResMoca;

import Util.Swing.GBC;

import com.total.moca.random.Generator;
import com.total.moca.random.JValidLongField;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class GeneratorPanelWithButton extends JPanel
{
    JButton _buttonOK;
    JButton _buttonRefresh;
    static PlotSliderPanelRefresh _panel;
    
    public GeneratorPanelWithButton(PlotSliderPanelRefresh panel)
    {
        // Components and listeners are built first. The listeners read _panel only when an event
        // fires, so assigning it afterwards is enough.
        this();
        _panel = panel;
    }
    
    public GeneratorPanelWithButton()
    {
        super(new GridBagLayout());
        
        final JComboBox<Generator.Type> ctrlGenerator = new JComboBox<Generator.Type>();
        ctrlGenerator.addItem(Generator.Type.Java);
        ctrlGenerator.addItem(Generator.Type.MocaHistoric);
        ctrlGenerator.addItem(Generator.Type.MocaInt31);
        ctrlGenerator.addItem(Generator.Type.MocaInt48);
        final JValidLongField ctrlSeed = new JValidLongField(15);
        ctrlSeed.getDocument().addDocumentListener(new DocumentListener()
        {
            @Override
            public void removeUpdate(DocumentEvent e){ update();}
            @Override
            public void insertUpdate(DocumentEvent e){update();}
            @Override
            public void changedUpdate(DocumentEvent e) {update();}
            // Each edit re-parses the whole text. A valid long is passed to the panel at once and
            // enables OK, while empty or non-numeric text throws and disables OK.
            public void update() 
            {
                String txt = ctrlSeed.getText();
                try
                {
                    Long.parseLong(txt);
                    _panel.setSeed(ctrlSeed.getLongValue());
                    _buttonOK.setEnabled(true);
                }
                catch(NumberFormatException e)
                {
                    _buttonOK.setEnabled(false);
                }
                
            }
        });
            
        ctrlGenerator.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Selecting a generator updates the panel type at once. OK is enabled
                        // again if any seed text is present, without checking that the text
                        // parses.
                        _panel.setType((Generator.Type) ctrlGenerator.getSelectedItem());
                        if(!ctrlSeed.getText().isEmpty())
                            _buttonOK.setEnabled(true);
                    }
                });

        
        _buttonOK = new JButton("OK");
        
        _buttonOK.setPreferredSize(new Dimension(45, 23));
        _buttonOK.setMargin(new Insets(0,0,0,0));
        // OK starts disabled and stays so until a seed edit or a generator choice enables it.
        _buttonOK.addActionListener(new ActionButtonNewSeed());
        _buttonOK.setEnabled(false);
        
        add(new JLabel(ResMoca.getString("DLG_NUMBER_GENERATOR_TAB_TYPE")),new GBC(0,0).setWeight(0.0,0.0).setAnchor(GBC.LINE_START).setFill(GBC.NONE).setInsets(5));
        add(ctrlGenerator,new GBC(1,0).setGridHeight(1).setGridHeight(1).setWeight(0.0,0.0).setAnchor(GBC.LINE_START).setFill(GBC.NONE).setInsets(5));
        add(new JLabel(ResMoca.getString("DLG_NUMBER_GENERATOR_TAB_INITIAL_SEED")),new GBC(2,0).setGridHeight(1).setGridWidth(1).setWeight(0.0,0.0).setAnchor(GBC.LINE_START).setFill(GBC.NONE).setInsets(5));
        add(ctrlSeed,new GBC(3,0).setGridHeight(1).setGridWidth(1).setWeight(0.0,0.0).setAnchor(GBC.CENTER).setFill(GBC.NONE).setInsets(5));
        add(_buttonOK,new GBC(4,0));
        
    }
    
    public static class ActionButtonNewSeed implements ActionListener
    {
        
        @Override
        public void actionPerformed(ActionEvent e)
        {
            ((JButton) e.getSource()).setEnabled(false);
            // The button disables itself before replotting, so a second click needs a new seed
            // edit or generator choice first.
            _panel.actualize();
        }
        
    }
    
}
