package hec.efm.ui;

import hec.gfx2d.G2dPanel;
import hec.gfx2d.Viewport;

/**
 * The plot panel of the main plot (type 0) and of the thumbnail plot (type 1). Its viewports are
 * EfmViewports that know the plot type and the data flag, for the axis marker dialogs.
 */
public class EfmPlot extends G2dPanel
{
    /**
     * 0 main plot, 1 thumbnail plot.
     */
    int mPlotType;

    /**
     * The parameter name plotted (Flow, Stage, ...), handed to the viewports built next.
     */
    String mDataFlag;

    public EfmPlot( int plotType )
    {
        mPlotType = plotType;
    }

    public void setDataFlag( String flag )
    {
        mDataFlag = flag;
    }

    @Override
    protected Viewport createViewport()
    {
        EfmViewport viewport = new EfmViewport( this );
        viewport.setPlotType( mPlotType );
        viewport.setDataFlag( mDataFlag );
        return viewport;
    }
}
