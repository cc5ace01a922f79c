/*
 * Swing panel built from three pluggable parts: the renderer gives the preferred size and draws,
 * the controler supplies tooltips and edits on double click, and the model is only held for
 * getModel. Each part may be null: without a renderer the default size is used and only the
 * background is painted; without a controler no tooltip appears and clicks are ignored.
 */
package Bool.Utils.RiskInterval;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Component showing risk intervals: drawn by its renderer, with the tooltips and the edition of
 * its controler (double click).
 */
public class IntervalView extends JPanel
{
    private IIntervalModel _model;
    private IIntervalRenderer _renderer;
    private IIntervalControler _controler;

    public IntervalView()
    {
        // A non-null tooltip text registers the panel with the tooltip manager, so
        // getToolTipText(MouseEvent) is called for each position.
        setToolTipText("");
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (_controler != null && e.getClickCount() == 2)
                {
                    _controler.editInterval(e.getX(), e.getY());
                    // The edit may change the renderer's dimension, so the layout is redone before
                    // repainting.
                    revalidate();
                    repaint();
                }
            }
        });
    }

    public IIntervalModel getModel() { return _model; }

    public void setModel(IIntervalModel model) { _model = model; }

    public IIntervalRenderer getRenderer() { return _renderer; }

    public void setRenderer(IIntervalRenderer renderer)
    {
        _renderer = renderer;
        // Preferred size comes from the renderer, so changing it needs a new layout.
        revalidate();
    }

    public void setControler(IIntervalControler controler) { _controler = controler; }

    @Override
    public String getToolTipText(MouseEvent e)
    {
        return _controler == null ? null : _controler.getIntervalToolTip(e.getX(), e.getY());
    }

    @Override
    public Dimension getPreferredSize()
    {
        return _renderer == null ? super.getPreferredSize() : _renderer.getDimension();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        // The background is painted first; the renderer draws on top of it.
        super.paintComponent(g);
        if (_renderer != null)
            _renderer.draw((Graphics2D) g);
    }
}
