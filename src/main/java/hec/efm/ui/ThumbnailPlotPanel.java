/*
 * Draws a small paired-data plot for either a flow regime relationship or a named custom plot,
 * chosen by mPlotState. updateForm records the current set visibility and then calls
 * updateStandardForm or updateCustomForm. Both call plotData, which keeps the container's DSS
 * paired-data records whose C part matches the selected data type, applies stored per-path
 * visibility, rebuilds the plot panel and adds a marker glyph to every viewport. propertyChange
 * handles visibility, line-property, pathname and data-type events, setting REFRESH_PLOT around
 * rebuilds so existing components are kept instead of cleared.
 */
package hec.efm.ui;

import hec.efm.language.LanguageServiceManager;
import hec.efm.model.CustomPlot;
import hec.efm.model.DataType;
import hec.efm.model.DssLineProperiesContainer;
import hec.efm.model.EfmDssPathAndFileName;
import hec.efm.model.FlowRegime;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.model.filters.AcceptAllFilter;
import hec.efm.plot.PairedDataPlotObject;
import hec.efm.util.PreferenceConstants;
import hec.geometry.Axis;
import hec.gfx2d.AxisLabel;
import hec.gfx2d.G2dComponent;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.PreferredSizeProvider;
import hec.gfx2d.Viewport;
import hec.heclib.dss.HecDSSUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import mil.army.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.army.usace.hec.metadata.Parameter;

import rma.swing.RmaJFrame;

public class ThumbnailPlotPanel extends ControlPanelListenerPanel implements G2dPanelContainer   {

	boolean SAVE_VISIBLE_STATE = false;
	/**
	 * When true and the panel already holds plot objects, plotData rebuilds without clearing the
	 * panel or resetting data limits; propertyChange sets it only for the span of a rebuild or the
	 * superclass call.
	 */
	boolean REFRESH_PLOT = false;
	Logger LOGGER = Logger.getLogger(ThumbnailPlotPanel.class.getName());
	EfmPlot mPlotPanel = null; 
	/**
	 * When true, plotData hides the viewport toolbar after each rebuild; changed through
	 * setInThumbnailPosition.
	 */
	boolean mThumbnailPosition = true;
	/**
	 * Lets plotData read the first viewport's axis ranges before the panel is rebuilt; when false
	 * those values stay at negative infinity.
	 */
	boolean mRetainZoomWindow = true;
    
    public ThumbnailPlotPanel() {
        initComponents();
        // Plot type 1 is kept by EfmPlot and passed to each viewport that createViewport builds.
        mPlotPanel = new EfmThumbnailPlot( 1 ) {
            @Override
            public void paint(Graphics g) {              
                super.paint(g);
            }

            @Override
            public void paintGfx(Graphics g) {
                super.paintGfx(g);
                
            }
            
            
        };
        
        mPlotPanel.setIgnorePopupPlotEvents(true);
        // Relies on the BorderLayout set by initComponents, so initComponents must run before this
        // add.
        add(mPlotPanel,BorderLayout.CENTER);
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        setLayout(new java.awt.BorderLayout());
    }//GEN-END:initComponents



    /**
     * Maps each paired data set name to its visibility; refilled by storeState on each updateForm,
     * and a repeated name keeps the last set's value.
     */
    Map<String,Boolean> TIME_SERIES_STATE = new HashMap();
    
    /**
     * Clears the map first, so it holds only the sets present at this call; plot objects that are
     * not PairedDataSet, such as marker objects, are skipped.
     */
    private void storeState( ){
        TIME_SERIES_STATE.clear();
        List plotObjects = mPlotPanel.getPlotObjects();
        for (int i = 0; i < plotObjects.size(); i++) {
       
            Object obj = plotObjects.get(i);
            if( obj instanceof PairedDataSet ) {
                PairedDataSet tsds = (PairedDataSet)obj;             
                TIME_SERIES_STATE.put(tsds.name, new Boolean( tsds.isVisible()) );
            }
        }

    }
        
    @Override
    public void updateForm() {

        // Runs before the rebuild, while the old plot objects still exist.
        storeState();
        if( mPlotState == STANDARD) {
            updateStandardForm();
        }
        else {
             updateCustomForm();
        }  
    }

    public void updateCustomForm( ) {
        
        if( mProject == null ) {
            LOGGER.warning("NULL Project found in ThumbnailePlotPanel.updateForm()");
            return;
        }

        LOGGER.log(Level.INFO, "TimeSeriesDataPanel.updateCustomForm() - Custom Plot= {0}", mCustomPlotName);
        // A name with no custom plot gives null here; plotData then substitutes a new CustomPlot.
        CustomPlot customPlot = mProject.getCustomPlot( mCustomPlotName );
        plotData( customPlot, "Custom Plot", mCustomPlotName, mDataFlag );
    
    }
    
    public void updateStandardForm() {
        
        // Each missing piece (empty name, null project, unknown regime or relationship) ends the
        // update silently and leaves the current plot as it was.
        if( mFlowRegimeName == null ||  mFlowRegimeName.length() == 0) {
            return;
        }
        
        if( mRelationshipName == null ||  mRelationshipName.length() == 0) {
            return;
        }

        if( mProject == null ) {
            return; 
        }
       
        FlowRegime fr = mProject.getFlowRegime(mFlowRegimeName);
        if( fr == null ) {
            return; 
        }
        
        Relationship r = fr.getRelationship(mRelationshipName);
        if( r == null ) {
            return; 
        }
       
        // The regime and relationship ids, as strings, become the marker keys, so the marker is
        // tied to this pair rather than to a custom plot name.
        plotData( r, Long.toString(fr.getId()), Long.toString(r.getId()), mDataFlag  );
    }
    
    
    /**
     * Builds the plot object list from data's pathnames, falls back to a lone marker object when
     * nothing matches, rebuilds mPlotPanel, then inserts a marker glyph into each viewport;
     * parameter decides which C parts are plotted.
     */
    private void plotData( DssLineProperiesContainer data, String markerMainKey, String markerSubKey, DataType parameter ) {
           
        List<G2dObject> tscList = new ArrayList();
        if( data == null ) {
            data = new CustomPlot();
        }
   
        List<EfmDssPathAndFileName> dssPaths =data.getPathnames(new AcceptAllFilter()) ;
        
        // Visibility is kept per project and plot type in a user preference node; with no current
        // project prefs stays null and each object keeps its own visibility.
        Preferences prefs = null;
        if( Project.getCurrentProject() != null ) {
            String path = PreferenceConstants.getProjectRoot( Project.getCurrentProject().getName() + "/" + getPlotTypeRegistryPath() );
            prefs = Preferences.userRoot().node(path );
            
        }
            
        for (int i = 0; i < dssPaths.size(); i++) {
            
            EfmDssPathAndFileName pathName = dssPaths.get(i);
            
            // A stored record type of 0 triggers a lookup in the DSS file; the result is saved on
            // the path object, so later rebuilds skip opening the file unless the lookup itself
            // returned 0.
            if( pathName.getRecordType() == 0 ) {
                HecDSSUtilities dssUtilities = new HecDSSUtilities();
                dssUtilities.setDSSFileName(pathName.filename());
                int type = dssUtilities.recordType(pathName.pathname());               
                pathName.setRecordType(type);                
                dssUtilities.close();             
            }
            
            // 200 is the paired data record type
            if( pathName.getRecordType() == 200 ) {
                
                boolean plotRecord = false;
                
                // Custom types match the whole C part or a hyphen-joined first or last segment,
                // ignoring case: name Depth matches DEPTH, POOL-DEPTH and DEPTH-MAX but not
                // MAXDEPTH or POOL-DEPTH-MAX.
                if( parameter.isCustom() ) {
                    
                    if( pathName.cPart().toUpperCase().equals( parameter.getName().toUpperCase()) 
                    ||  pathName.cPart().toUpperCase().endsWith( "-" + parameter.getName().toUpperCase())
                    ||  pathName.cPart().toUpperCase().startsWith( parameter.getName().toUpperCase()  + "-")) {
                        plotRecord = true;
                    }
                }

                else if( parameter.getName().equalsIgnoreCase("Flow") ) {

                    // A plain substring test, so a C part such as FLOW-STAGE passes for both Flow
                    // and Stage.
                    if( pathName.cPart().toUpperCase().contains( "Flow".toUpperCase()) ) {
                        plotRecord = true;
                    }
                } 
                else if( parameter.getName().equalsIgnoreCase("Stage") ) {

                    if( pathName.cPart().toUpperCase().contains( "Stage".toUpperCase()) ) {
                        plotRecord = true;
                    }
                    
                } 
                else if( parameter.getName().equalsIgnoreCase("Date") ) {

                    // The Shift variant is excluded: a C part of Julian Date passes, while Date
                    // Shift does not; Ecovalue and Summation below follow the same rule.
                    if( pathName.cPart().toUpperCase().contains( "Date".toUpperCase()) && 
                      !pathName.cPart().toUpperCase().contains( "Date Shift".toUpperCase()) ) {
                        plotRecord = true;
                    }
                    
                }                 
                else if( parameter.getName().equalsIgnoreCase("Ecovalue") ) {

                    if( pathName.cPart().toUpperCase().contains( "Ecovalue".toUpperCase()) && 
                      !pathName.cPart().toUpperCase().contains( "Ecovalue Shift".toUpperCase()) ) {
                        plotRecord = true;
                    }
                    
                } 
                  
                else if( parameter.getName().equalsIgnoreCase("Summation") ) {

                       if( pathName.cPart().toUpperCase().contains( "Summation".toUpperCase()) && 
                         !pathName.cPart().toUpperCase().contains( "Summation Shift".toUpperCase()) ) {
                           plotRecord = true;
                       }

                   } 
                  
                else if( parameter.getName().equalsIgnoreCase("Multivariate") ) {

                   if( pathName.cPart().toUpperCase().contains( "Multivariate".toUpperCase())) {
                       plotRecord = true;
                   }

                } 
                
                else {                    

                    // Any other built-in type matches when its name appears anywhere in the C
                    // part, ignoring case.
                    if( pathName.cPart().toUpperCase().contains( parameter.getName().toUpperCase()) ) {
                        plotRecord = true;
                    }                    
                }

                if( plotRecord ) {
                    
                    // Index i is the record's position in data's pathname list, so the plot object
                    // refers back into that list rather than into tscList.
                    PairedDataPlotObject tsObj = new PairedDataPlotObject( mProject, data, i, parameter.getName() );

                    if( prefs != null ) {
                        // The key is the hash of the pathname string; a key that was never stored
                        // gives true, so new records start visible.
                        String key = Integer.toString(tsObj.getDssPathname().getPathname().hashCode());
                        boolean visible = prefs.getBoolean(key, true );
                        tsObj.setVisible(visible);
                    }
                    tscList.add(tsObj);
                }                
            }
        }
        
        if( tscList.size() <= 0 ) {
            // Create a Marker plot that will respond to property changes.
         
            MarkerPlotObject mpo = new ThumbnailPlotMarkerObject( mProject, markerMainKey, markerSubKey, parameter.getName() );
            // The Y parameter id comes from the data type name; a name that Parameter rejects
            // gives -1.
            mpo.setUnitSystem( mProject.getProjectUnitSystem() );
            
            
            try {
                Parameter p = new Parameter(parameter.getName());
                mpo.setYParameterId(p.getParameterId());
            } catch (DataSetIllegalArgumentException ex) {
                mpo.setYParameterId(-1);
            }
            tscList.add( 0, mpo);
        }
        
        // Hidden during the rebuild; tscList is never empty by the end because of the marker
        // fallback, so the panel is shown again at the end.
        mPlotPanel.setVisible( false );
        
        List<Viewport> viewports = mPlotPanel.getViewportVector();

        double oldXVMax = Double.NEGATIVE_INFINITY;
        double oldXVMin = Double.NEGATIVE_INFINITY;
        double oldYVMax = Double.NEGATIVE_INFINITY;
        double oldYVMin = Double.NEGATIVE_INFINITY;
        double oldXMin = Double.NEGATIVE_INFINITY;
        double oldXMax = Double.NEGATIVE_INFINITY;
        double oldYMin = Double.NEGATIVE_INFINITY;
        double oldYMax = Double.NEGATIVE_INFINITY;

        // The view and data ranges are taken from the x axis (index 0) and left y axis (index 2)
        // of the first viewport; the x world range is set to 0 and 1 rather than read.
        if( !viewports.isEmpty() && mRetainZoomWindow) {
            Viewport v = viewports.get(0);
            // 0 is the x axis, 2 the left y axis
            Axis xAxis = mPlotPanel.getViewportAxis(v, 0); 
            Axis yAxis = mPlotPanel.getViewportAxis(v, 2);

            oldXVMax = xAxis.getViewMax();
            oldXVMin = xAxis.getViewMin();
            oldYVMax = yAxis.getViewMax();
            oldYVMin = yAxis.getViewMin();

            oldYMax = yAxis.getMax();
            oldYMin = yAxis.getMin();

            oldXMin = 0;
            oldXMax = 1.0;
        }
        
        List plotObjects = mPlotPanel.getPlotObjects();
        // A refresh keeps the current panel and limits; otherwise the panel is cleared, given the
        // new data flag, rebuilt and has its data limits reset.
        if( REFRESH_PLOT == true && plotObjects != null && !plotObjects.isEmpty()  ) {
            mPlotPanel.buildComponents(tscList, true,false);  
        } else {
            mPlotPanel.clearPanel();
            mPlotPanel.setDataFlag(parameter.getName());
            mPlotPanel.buildComponents(tscList,true,false);
            mPlotPanel.resetAllDataLimits();
        } 
        
        
        // Only unrotated axis labels are gathered; they share one PreferredSizeManager, so each
        // reports the same size, the largest among them.
        G2dComponent[] components = mPlotPanel.getComponents( c -> c instanceof AxisLabel && ((AxisLabel)c).getProperties().rotation == 0 );
        List<G2dComponent> axisLabels = Arrays.asList(components);
        PreferredSizeManager psm = new PreferredSizeManager(axisLabels);
        axisLabels.forEach( al -> al.setPreferredSizeProvider(psm));
        mPlotPanel.setDisplayUnitsSystem(RmaJFrame.getUnitSystem());
        
        // Fetched again because the rebuild can change the viewports; each gets a new marker glyph
        // at glyph index 0 that uses the first existing glyph's axis names, so the marker is on
        // the same axes as the data.
        viewports = mPlotPanel.getViewportVector();
        viewports.forEach( viewport -> {
            ThumbnailPlotMarkerObject markerObject = new ThumbnailPlotMarkerObject( mProject,
            markerMainKey,
            markerSubKey,
            parameter.getName() );
            if( !viewport.getGlyphVector().isEmpty() ) {
                markerObject.setXAxisName(((G2dGlyph)viewport.getGlyphVector().get(0)).getG2dObject().getXAxisName());
                markerObject.setYAxisName(((G2dGlyph)viewport.getGlyphVector().get(0)).getG2dObject().getYAxisName());                      
            }
            markerObject.setUnitSystem(mProject.getProjectUnitSystem());
            viewport.getGlyphVector().add( 0, new ThumbnailPlotMarkerGlyph( viewport, markerObject ,viewport.getScale()));
        });
        
        mPlotPanel.getViewportToolbar().setVisible(!mThumbnailPosition);
        // Toolbar button 0 is selected after every rebuild.
        mPlotPanel.setSelectedToolbarButton(0);
        
        mPlotPanel.setVisible( !tscList.isEmpty() );
        mPlotPanel.revalidate();
        mPlotPanel.repaint();
    }

     @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        int index = propertyName.indexOf( "-") ; 
        
        String tsName = null;
        if( index >= 0 ) {
            tsName = propertyName.substring( index +1);
            propertyName = propertyName.substring( 0,index );
        }
        if ("PairedDataVisibleChanged".equalsIgnoreCase(propertyName) ) {  
  
            List plotObjects = mPlotPanel.getPlotObjects();
            for (int i = 0; i < plotObjects.size(); i++) {
       
                Object obj = plotObjects.get(i);
                if( obj instanceof PairedDataSet ) {
                   
                    PairedDataSet tsds = (PairedDataSet)obj;
                    // Matches the set's full pathname ignoring case; only the first match is
                    // changed, and all viewports are marked dirty so the change is redrawn.
                    if( tsds._pairedData.fullName.equalsIgnoreCase(tsName) ) {

                        tsds.setVisible( (Boolean)evt.getNewValue() ) ;
                        

                        Viewport[] viewports = mPlotPanel.getViewports();
                        for( int z = 0 ; z < viewports.length ; z ++ ) {
                            viewports[z].setDirty();
                        }
                        mPlotPanel.repaint();
                        break;
                    }        
                }
            }
            
        } else if( "AddPathname".equalsIgnoreCase(propertyName) ) {
            // Each rebuild event runs updateForm with REFRESH_PLOT set, keeping existing
            // components, and clears the flags afterwards.
            REFRESH_PLOT = true;
            SAVE_VISIBLE_STATE = true;
            updateForm();
            SAVE_VISIBLE_STATE = false;
            REFRESH_PLOT = false;
        }  else if( "LineProperties".equalsIgnoreCase(propertyName) ) {
   
            Viewport[] viewports = mPlotPanel.getViewports();
            for( Viewport viewport: viewports) {
                viewport.setDirty();
            }
            mPlotPanel.repaint();
        } else if("ReorderedPathname".equalsIgnoreCase(propertyName) ) {
            REFRESH_PLOT = true;
            SAVE_VISIBLE_STATE = true;
            updateForm();
            REFRESH_PLOT = false;
            SAVE_VISIBLE_STATE = false;
        }  

        else if( "Refresh Plot".equalsIgnoreCase(propertyName) ) {
            REFRESH_PLOT = true;
            SAVE_VISIBLE_STATE = true;
            updateForm();
            REFRESH_PLOT = false;
            SAVE_VISIBLE_STATE = false;
        } 
        else if( "FlowStageChanged".equalsIgnoreCase(propertyName) ) {
            // The new data type comes from the event; the rebuild runs without REFRESH_PLOT, so
            // the panel is cleared and its limits reset.
            mDataFlag = (DataType)evt.getNewValue();
            updateForm();
        }
        
        // The superclass gets every event, including those handled above, with REFRESH_PLOT set,
        // so any updateForm it triggers keeps the current components.
        REFRESH_PLOT = true;
        super.propertyChange(evt);
        REFRESH_PLOT = false;
    }

    @Override
     public G2dPanel getG2dPanel() {
          return mPlotPanel;
     }

    @Override
    public void setInThumbnailPosition(boolean b) {
        mThumbnailPosition = b;
    }

    public void savePreferences() {}

    public void restorePreferences() {}
    
    
    
    /**
     * Thumbnail plot whose viewports and popup dialog are changed by the overrides below.
     */
    private class EfmThumbnailPlot extends EfmPlot {
        
        public EfmThumbnailPlot(int plotType ) {
            super(plotType);
        }
        
        @Override
        protected Viewport createViewport() {
            // Each new viewport gets the plot type and data flag current at its creation; later
            // changes reach it only through a rebuild.
            EfmViewport viewport = new ThumbnailViewportPanel(this);

            viewport.setPlotType(mPlotType);

            viewport.setDataFlag(mDataFlag);
            return viewport;
        }


        @Override
        protected G2dDialog createPopupPlot() {
            G2dDialog dialog = super.createPopupPlot();
            G2dPanel plotpanel = dialog.getPlotpanel();

            Viewport[] viewports = plotpanel.getViewports();
            if( viewports != null && viewports.length > 0 ) {
                Axis viewportAxis = plotpanel.getViewportAxis(viewports[0],0);
                viewportAxis.setWorldExtents(0.0001,0.9999);
                viewportAxis.zoomIn(0.0001,0.9999);
            }
            
            return dialog;
        }
        
        
    }
    
    /**
     * Viewport whose popup menu title is read from the selected language's resource file under key
     * 00063.
     */
    private class ThumbnailViewportPanel extends EfmViewport {
    
        public ThumbnailViewportPanel(G2dPanel g2dPanel) {
            super( g2dPanel );
        }
        public ThumbnailViewportPanel() {
        }
        @Override
        protected String createPopupMenuTitle() {
            ResourceBundle bundle = ResourceBundle.getBundle( LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile().getAbsolutePath() );
            return bundle.getString("00063");
        }
     }

    /**
     * Shared by a group of axis labels, so each label reports the same preferred size.
     */
    private class PreferredSizeManager implements PreferredSizeProvider {
    
        List<G2dComponent> components;
        public PreferredSizeManager( List<G2dComponent> components) {
            this.components = components;
        }
        
        /**
         * Takes the largest width and largest height separately: labels of 40x12 and 55x10 give
         * 55x12; an empty list gives 0x0.
         */
        public Dimension getPreferredSize() {
            
            Dimension d = new Dimension(0,0);
            components.forEach( c -> {
            Dimension cd = c.getPreferredSizeLocal();
                d.width = Math.max( cd.width, d.width );
                d.height = Math.max( cd.height, d.height );
            });
            return d;
        }
    
    }

}
