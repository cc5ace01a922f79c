/*
 * Draws scatter plots of points whose coordinates are successive draws from a random generator
 * built from the chosen type and seed. Seed and type are pushed in from outside through setSeed
 * and setType. actualize checks them, enables the slider and eraser, and plots; after that, every
 * slider move builds a fresh generator and replots with the chosen point count. The eraser clears
 * the plot and disables both controls until the next actualize. The slider is a static field,
 * shared by all instances and read directly by ActionButtonRefresh.
 */
package Moca.Computation.Seed.SeedToolBox;

import Cvt.Res.ResIcon;

import Moca.Res.ResMoca;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import com.total.moca.random.Generator;
import com.total.moca.random.GeneratorFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Plots pairs of numbers drawn from the selected random generator and seed.
 * A slider chooses the number of points and a button clears the plot.
 */
public class PlotSliderPanelRefresh extends JPanel 
{
    
    Generator.Type _type;
    /**
     * Zero means no seed yet. Both actualize and the slider listener refuse to plot while it is 0,
     * so a seed of 0 can never be plotted.
     */
    long _seed;
    JButton _refreshButton ; 
    static JSlider _ctrlSlider;
    MyPlotDisplayPanel _ctrlDisplay;

    public void setSeed(long newSeed)
    {
        _seed = newSeed;
    }
    
    public void setType(Generator.Type newType)
    {
        _type = newType;
    }

    /**
     * Point counts selectable on the slider, indexed by slider positions 0 to 20. The initial
     * position 3 selects 75 points.
     */
    int[] _values = {10,25,50,75,100,250,500,750,1000,2500,5000,7500,10000,25000,50000,75000,100000,250000,500000,750000,1000000};

    /*
     * Display Slider and a refresh button. 
     * Slider is used to explore different sizes  of PRNG plotting.
     * Refresh button resets everything for user to reinitialize
     */
    public PlotSliderPanelRefresh()
    {
        _type = Generator.Type.Java;
        _ctrlDisplay = new MyPlotDisplayPanel();
        _ctrlSlider = new JSlider(JSlider.VERTICAL,0,_values.length-1,3);
        _ctrlSlider.setSnapToTicks(true);
        _ctrlSlider.setPaintTicks(true);
        _ctrlSlider.setMajorTickSpacing(2);
        _ctrlSlider.setMinorTickSpacing(1);
        Hashtable labelTable = new Hashtable();
        for(int i=0; i < _values.length; i++)
        {
            labelTable.put(new Integer(i),
                           new JLabel(Integer.toString(_values[i])));     
        }
        _ctrlSlider.setLabelTable(labelTable);
        _ctrlSlider.setPaintLabels(true);
        // The slider stays disabled until actualize has produced a first plot.
        _ctrlSlider.setEnabled(false);
        _ctrlSlider.setPreferredSize(new Dimension(100,400));
        _ctrlSlider.setMinimumSize(new Dimension(100,200));
        _ctrlSlider.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                // Each move builds and seeds a new generator the same way actualize does. The plot
                // therefore restarts from the seed rather than continuing the previous draws.
                if(_seed == 0)
                    return;
                int index = _ctrlSlider.getValue();
                Generator random = GeneratorFactory.create(_type);
                random.initialise();
                random.nextSeed(_seed,0);
                _ctrlDisplay.fill(_values[index],random);
                _ctrlDisplay.repaint();
            }
        });

        _refreshButton  = new JButton();
        _refreshButton.setIcon(ResIcon.getIcon("eraser.gif"));
        _refreshButton.setPreferredSize(new Dimension(23,23));
        _refreshButton.setMargin(new Insets(0,0,0,0));
        _refreshButton.addActionListener(new ActionButtonRefresh(this));
        _refreshButton.setEnabled(false);

        add(_ctrlDisplay, new GBC(0, 0).setWeight(6.0, 1.0).setAnchor(GBC.NORTH).setFill(GBC.BOTH).setInsets(5));
        CvtJPanel panel = new CvtJPanel();
        panel.add(_ctrlSlider,    new GBC(0, 0).setInsets(  5, 5, 50, 5).setFill(GBC.BOTH));
        panel.add(_refreshButton, new GBC(0, 1).setAnchor(GBC.CENTER));
        add(panel, new GBC(1, 0).setWeight(1.0, 6.0).setAnchor(GBC.EAST).setFill(GBC.BOTH).setInsets(5));
    }

    public void actualize()
    {
        // Both checks run before the controls are enabled, so an invalid state shows a message and
        // leaves the slider and eraser as they were.
        if(_type==null) 
        {
            JOptionPane.showMessageDialog(this,ResMoca.getString("DLG_ERROR_SELECT_GENERATOR")); 
            return;
        }

        if(_seed == 0) 
        {
            JOptionPane.showMessageDialog(this,ResMoca.getString("DLG_ERROR_SELECT_VALID_SEED"));
            return;
        }
        
        _ctrlSlider.setEnabled(true);
        _refreshButton.setEnabled(true);
        Generator random = GeneratorFactory.create(_type);
        random.initialise();
        random.nextSeed(_seed, 0);
        int index = _ctrlSlider.getValue();
        _ctrlDisplay.fill(_values[index],random);
        _ctrlDisplay.repaint();
    }

    /**
     * Overrides Container.removeAll to clear only the plotted data. The display, slider and button
     * stay attached to this panel.
     */
    @Override
    public void removeAll()
    {
        _ctrlDisplay.removeAll(_ctrlSlider.getValue());
        this.repaint();
    }

    public class MyPlotDisplayPanel extends JPanel
    {
        double[] _x;
        double[] _y;

        /**
         * Takes 2 * size draws, alternating x then y, so each point uses two consecutive values.
         * The largest slider choice, 1000000 points, allocates two arrays of a million doubles.
         */
        public void fill(int size, Generator generator)
        {
            _x = new double[size];
            _y = new double[size];
            for(int i = 0; i < size; i++)
            {
                _x[i] = generator.nextProba();
                _y[i] = generator.nextProba();
            }
        }

        public void removeAll(int size)
        {
            super.removeAll();
            _x = null;
            _y = null;
            this.repaint();
        }

        @Override
        public void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D)g;
            g2.setColor(Color.white);
            g2.fillRect(0, 0, this.getWidth(), this.getHeight());
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            paint(g2, (double)this.getWidth(), (double)this.getHeight());
        }

        @Override
        public Dimension getPreferredSize()
        {
            return new Dimension(600, 600);
        }

        private void paint(Graphics2D g2,double width, double height)
        {
            // Plots inside a square of side min(width, height) - 60, centred and inset by a
            // 30-pixel margin. Coordinates are multiplied by that side, so values from 0 to 1 span
            // the frame.
            double marge = 30;
            double min = Math.min(width, height);
            g2.translate((width-min)/2, (height-min)/2);
            g2.translate(marge, marge);
            min -= 2* marge;
            g2.setColor(Color.black);
            g2.draw(new Rectangle2D.Double(0,0,min,min));
            if(_x == null)
                return;
            // Below 1000 points, each point is a circle whose diameter shrinks with the count n as
            // (1100 - n) / 100: 10 points give 10.9 pixels and 750 give 3.5. Larger sets draw a
            // zero-length line per point instead.
            if(_x.length < 1000)
            {
                double size = (1100 - (double)_x.length) / 100.;
                for(int i = 0; i < _x.length; i++)
                {
                    g2.draw(new Ellipse2D.Double(_x[i] * min - size / 2, _y[i] * min - size/2, size, size));
                }
            }
            else
            {
                for(int i = 0; i < _x.length; i++)
                {
                    g2.draw(new Line2D.Double(_x[i] * min, _y[i] * min, _x[i] * min, _y[i] * min));
                }
            }
        }
    }

    public static class ActionButtonRefresh implements ActionListener
    {
        PlotSliderPanelRefresh _panel ;

        public ActionButtonRefresh(PlotSliderPanelRefresh panel){_panel = panel;}

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Clears the plot, then disables the shared slider and this button. actualize enables
            // them again.
            _panel.removeAll();
            _ctrlSlider.setEnabled(false);
            ((JButton) e.getSource()).setEnabled(false);
        }
    }
}
