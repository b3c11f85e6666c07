/*
 * Adds a localized right-click menu and two plot actions to the gfx2d Viewport. createPopupMenu
 * builds the menu: a title label, a separator, then the items from createMenu. Those items edit
 * viewport properties, open the axis-marker dialog, show the popup plot, and tabulate the plotted
 * data. mPlotType and mDataFlag are set from outside and are read only when editMarkers builds the
 * marker dialog. Tabulation gathers data objects from the viewport's glyphs and shows them in a
 * data table frame centered over the window.
 */
package hec.efm.ui;

import hec.dataTable.HecDataTableFrame;
import hec.efm.language.LanguageServiceManager;
import hec.efm.model.Project;
import hec.gfx2d.G2dComponent;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.TabulateObjectProvider;
import hec.gfx2d.Viewport;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import rma.swing.RmaImage;
import rma.swing.RmaJMenuLabel;

public class EfmViewport extends Viewport
{

    public EfmViewport( G2dPanel g2dPanel )
    {
        super( g2dPanel );
    }

    public EfmViewport()
    {
    }
    
    public void createPopupMenu()
    {
        // Menu text comes from the bundle named by the selected language's resource file path, and
        // the lookup runs on every call.
        ResourceBundle bundle = ResourceBundle.getBundle( LanguageServiceManager.getDefault().getSelectedLanguage()
            .getResourceFile().getAbsolutePath() );
        String str = bundle.getString("00062");
        
        _popupMenu = new JPopupMenu( str );
        RmaJMenuLabel label = new RmaJMenuLabel( createPopupMenuTitle() );
        _popupMenu.add( label );
        _popupMenu.addSeparator();
        createMenu( _popupMenu );
    }
    
    protected String createPopupMenuTitle()
    {
        ResourceBundle bundle = ResourceBundle.getBundle( LanguageServiceManager.getDefault().getSelectedLanguage()
            .getResourceFile().getAbsolutePath() );
        return bundle.getString("00061");
    }

    /**
     * Adds the four items to any Container, so the same entries can fill a popup or another menu.
     * A separator comes before the tabulate item.
     */
    protected void createMenu( Container c )
    {
        ResourceBundle bundle = ResourceBundle.getBundle( LanguageServiceManager.getDefault().getSelectedLanguage()
            .getResourceFile().getAbsolutePath() );
        JMenuItem jm = new JMenuItem( bundle.getString("00058") );
        jm.addActionListener( new G2dComponent.EditPropertyListener( this ) );
        c.add( jm );
        
        jm = new JMenuItem(bundle.getString("00060") );
        jm.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                editMarkers();
            }
        });
        c.add(jm);
        
        jm = new JMenuItem(bundle.getString("00057") );
        jm.addActionListener( e -> {
            // Popup-plot events are normally ignored here. The flag is lifted only around
            // showPopupPlot so this request goes through, and then it is set back to true.
            _parent.setIgnorePopupPlotEvents( false );
            _parent.showPopupPlot();
            _parent.setIgnorePopupPlotEvents( true );

        });
        c.add( jm );
        c.add( new JPopupMenu.Separator() );
        
        jm = new JMenuItem( bundle.getString("00059") );
        jm.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                tabulatePlot();
            }
        });
        
        c.add( jm );
    }
    
    /**
     * A value of 0 selects the main-plot marker dialog in editMarkers, and any other value selects
     * the thumbnail dialog.
     */
    int mPlotType = 0;
    void setPlotType( int plotType )
    {
        mPlotType = plotType;
    }
    
    /**
     * Builds the list for the table from the glyphs in order. A TabulateObjectProvider contributes
     * its tabulate object in place of itself, any other non-null G2dObject is added as it is, and
     * glyphs with no object are dropped.
     */
    public void tabulatePlot()
    {
        // for each glyph in view, if markerplotobject then we do nothing. 
        List glyphs = getGlyphVector();
        List plotObjects = new ArrayList();
        for( int i=0; i<glyphs.size(); ++i)
        {
            G2dGlyph glyph = (G2dGlyph)glyphs.get( i );
            G2dObject g2dObject = glyph.getG2dObject();
            if( g2dObject instanceof MarkerPlotObject )
            {
                // marker objects are not tabulated
            }
            else if( g2dObject instanceof TabulateObjectProvider )
            {
                Object tabulateObject = ((TabulateObjectProvider)g2dObject).getTabulateObject();
                plotObjects.add( tabulateObject );
            }
            else if( g2dObject != null )
            {
                plotObjects.add( g2dObject );
            }    
        }
        JFrame parent = (JFrame)SwingUtilities.windowForComponent( this );
        HecDataTableFrame table = new HecDataTableFrame( parent );
        ImageIcon img = RmaImage.getImageIcon("images/TitleImage.bmp");
        if (img != null) {
            table.setIconImage( img.getImage() );
        }

        int tableSetDataStatus = table.setData( plotObjects );
        System.out.println( "Tabulate Status = " + tableSetDataStatus );
        
        // The table is positioned and shown only when setData returns 0. For any other status,
        // only the status is printed and the frame never appears.
        if( tableSetDataStatus == 0 )
        {
            Dimension tableSize = table.getPreferredSize();
            Dimension parentSize = parent.getSize();
            Point parentLocation = parent.getLocation();

            Point tableLocation = new Point();
            // Centers the table on the parent. A parent at (100, 50) sized 800 x 600 with a 400 x
            // 300 table gives (100 + 400 - 200, 50 + 300 - 150) = (300, 200).
            tableLocation.x = parentLocation.x + parentSize.width / 2 - tableSize.width / 2;
            tableLocation.y = parentLocation.y + parentSize.height / 2 - tableSize.height / 2;
            
            table.setLocation( tableLocation );
            table.showTable();
            table.allowEditing( false );
        }
    }
    
    /**
     * Starts as Stage and changes only to one of the six names accepted below. Names are compared
     * without case but stored with the caller's spelling, and null or any other text leaves the
     * flag unchanged.
     */
    String mDataFlag = "Stage";
    public void  setDataFlag( String flag )
    {
        if( flag != null
            && (
                "Stage".equalsIgnoreCase( flag )
                || "Flow".equalsIgnoreCase( flag )
                || "Date".equalsIgnoreCase( flag)
                || "Date Shift".equalsIgnoreCase( flag )
                || "Ecovalue".equalsIgnoreCase( flag )
                || "Ecovalue Shift".equalsIgnoreCase( flag )
            )
        )
        {
            mDataFlag = flag ;
        }
    }   
    
    private void editMarkers()
    {
        Window w = SwingUtilities.windowForComponent( this );
        // The dialog's owner is the enclosing window only when that window is a JFrame; otherwise
        // the owner is null.
        JFrame parent = null;
        if( w instanceof JFrame ) parent = (JFrame)w;
        
        EditAxisMarkerDialog dialog =  mPlotType == 0 ? 
            new MainPlotAxisMarkersDialog( parent, false ) 
            : new ThumbnailPlotAxisMarkerDialog( parent, false );

        dialog.setDataFlag( mDataFlag );
        dialog.setData( Project.getCurrentProject() );
        dialog.pack();
        dialog.fillForm();
        Dimension d = dialog.getPreferredSize();
        // The packed preferred size only supplies a Dimension to reuse. It is overwritten with a
        // fixed 650 x 450, and the dialog is then centered on this viewport.
        d.width = 650;
        d.height = 450;
        dialog.setSize( d );
        dialog.setLocationRelativeTo( this );
        dialog.setVisible( true );

    }

    private void tabulatePairedData()
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void tabulateTimeSeries()
    {
    }

}
