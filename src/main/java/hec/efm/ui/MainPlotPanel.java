/*
 * A Swing panel that plots time-series records for either a flow regime's relationship or a named
 * custom plot, with buttons that page the x axis by year or reset the zoom. Each rebuild runs
 * through updateForm, which snapshots series visibility and hands off to plotData. plotData
 * chooses which records to show by their C part, adds a marker object when needed, and rebuilds
 * the EfmPlot. It then puts back the earlier zoom window and log scales. propertyChange routes
 * editor events to a full rebuild, a repaint or a label refresh.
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
import hec.efm.plot.TimeSeriesPlotObject;
import hec.efm.util.PreferenceConstants;
import hec.geometry.Axis;
import hec.geometry.LogAxis;
import hec.geometry.WorldRect;
import hec.gfx2d.AxisTics;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.G2dObject;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.Viewport;
import hec.heclib.dss.DSSPathAndFilename;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.util.HecTime;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import rma.swing.RmaJFrame;
import rma.util.RMAConst;

public class MainPlotPanel extends ControlPanelListenerPanel implements G2dPanelContainer {

      
  /**
   * Raised only while propertyChange runs an AddPathname, Refresh Plot or ReorderedPathname
   * rebuild, and lowered again right after updateForm returns.
   */
  boolean SAVE_VISIBLE_STATE = false;
  /**
   * Raised around the same rebuilds as SAVE_VISIBLE_STATE and also around the base class's
   * propertyChange, so it holds true only inside those calls.
   */
  boolean REFRESH_PLOT = false;
  /**
   * The plot that plotData clears and rebuilds, and whose first viewport's x axis the year buttons
   * zoom.
   */
  EfmPlot mPlotPanel;

  /**
   * Master switch for plotData's zoom restore: when false, the old view limits are neither read
   * nor put back, so each rebuild shows the plot's fresh view.
   */
  boolean                             mRetainZoomWindow  = true;
  
  boolean                             mRetainXZoomWindow = true; /* retain the x-axis zoom when updating the plot data */
  
  
  boolean                             mRetainYZoomWindow = true; /* retain the y-axis zoom when updating the plot data */
          
  /**
   * When true, plotData hides the viewport toolbar after a rebuild.
   */
  boolean mThumbnailPosition = false;

  /**
   * Creates new form MainPlotPanel
   */
  public MainPlotPanel() {
    // initComponents must run first because it creates mPlotPanelContainer. The container's
    // GroupLayout is then replaced by a BorderLayout so the plot fills it.
    initComponents();
    mPlotPanel = new EfmPlot(0);
    mPlotPanel.setIgnorePopupPlotEvents(true);
    mPlotPanelContainer.setLayout(new BorderLayout());
    mPlotPanelContainer.add(mPlotPanel, BorderLayout.CENTER);
  }
  
    /**
     * The button labels are refreshed from the selected language before the project is passed on.
     */
    @Override
    public void setProject(Project p ){
        updateLabelText();
        super.setProject(p);
    }

    /**
     * Maps each series' full record name to whether it was visible, keyed exactly as
     * TimeSeriesDataSet reports it; it is cleared and refilled before each rebuild.
     */
    Map<String, Boolean> TIME_SERIES_STATE = new HashMap<String, Boolean>();
          
    /**
     * Takes a snapshot of visibility from only the TimeSeriesDataSet entries among the current
     * plot objects. Because it runs before the plot is cleared, it sees the old series.
     */
    private void storeState() {
            TIME_SERIES_STATE.clear();
            List plotObjects = mPlotPanel.getPlotObjects();
            for (int i = 0; i < plotObjects.size(); i++) {
              Object obj = plotObjects.get(i);
              if (obj instanceof TimeSeriesDataSet) {
                TimeSeriesDataSet tsds = (TimeSeriesDataSet) obj;
                TIME_SERIES_STATE.put(tsds.getData().fullName, new Boolean(tsds.isVisible()));                
              }
            }
        }  
        
  /**
   * Both branches end in plotData. The snapshot is taken first because plotData clears the plot
   * objects it reads.
   */
  @Override
  protected void updateForm() {
        storeState();
        // first check the plot type
        if (mPlotState == STANDARD) {
            updateStandardForm();
        } else {
            updateCustomForm();
        }
  }
        
  /**
   * With no project nothing is drawn. A missing custom plot is still passed as null, and plotData
   * then treats it as an empty CustomPlot, so only a marker object can appear. The area flag falls
   * back to false in that case.
   */
  protected void updateCustomForm () {
            if (mProject == null) {
                    return;
            }

            CustomPlot customPlot = mProject.getCustomPlot(mCustomPlotName);

            plotData ( customPlot, "Custom Plot", mCustomPlotName, mDataFlag, customPlot != null ? customPlot.isAreaPlot() : false );
  }
          
  /**
   * Stops quietly unless both names are non-empty and the project, the flow regime and the
   * relationship all resolve. The marker keys are the regime and relationship ids turned into
   * strings, and stacked-area drawing is never used here.
   */
  protected void updateStandardForm () {
            
            
            if (mFlowRegimeName == null || mFlowRegimeName.length() == 0) {
                    return;
            } else if (mRelationshipName == null || mRelationshipName.length() == 0) {
                    return;
            }

            if (mProject == null) {
                    return;
            }

            FlowRegime fr = mProject.getFlowRegime(mFlowRegimeName);
            if (fr == null) {
                    return;
            }

            Relationship r = fr.getRelationship(mRelationshipName);
            if (r == null) {
                    return;
            }

            plotData(r, Long.toString(fr.getId()), Long.toString( r.getId() ), mDataFlag, false);
  }
        
  /**
   * Builds the plot from r's pathnames. It caches each record type, keeps records of type 100
   * whose C part fits the parameter, and loads each kept one as a TimeSeriesPlotObject while
   * growing the combined data bounds. It may add a marker object and may merge the series into one
   * stacked object. It then rebuilds the panel, reorders the glyphs and reapplies the old zoom.
   * combinedPlotObjectList mirrors tscList in order but holds a null where the marker sits; those
   * nulls drive the glyph reordering.
   */
  private void plotData(DssLineProperiesContainer r, String markerMainKey, String markerSubKey, DataType parameter, boolean plotStackedArea) {

            if (r == null) {
              r = new CustomPlot();
            }
            // The accept-all filter returns every pathname. Its index i below is the index
            // TimeSeriesPlotObject gets, so this order must match r's own list.
            List<EfmDssPathAndFileName> dssPaths = r.getPathnames( new AcceptAllFilter<EfmDssPathAndFileName>() );

            List<G2dObject> tscList = new ArrayList<G2dObject>();
            WorldRect bounds = null;
            
            // get the perefernces for this plot object
            Preferences prefs = null;
            if ( Project.getCurrentProject() != null ){
                String path = PreferenceConstants.getProjectRoot( Project.getCurrentProject().getName() + "/" + getPlotTypeRegistryPath() );
                prefs = Preferences.userRoot().node(path);
            }
            List<G2dObject> diffPlotObjects = new ArrayList<G2dObject>();
            List<G2dObject> combinedPlotObjectList = new ArrayList<G2dObject>();

            // first set all the record type for all of the dss path names
            dssPaths.stream().forEach((dssPath) -> {
              // A record type of 0 is treated as not yet known, and it is looked up in the DSS
              // file once and stored on the path. Later rebuilds skip the file access because the
              // value is cached on the path object.
              HecDSSUtilities dssUtilities = new HecDSSUtilities();
              if ( dssPath.getRecordType() == 0){
                dssUtilities.setDSSFileName( dssPath.filename() );
                int type = dssUtilities.recordType(dssPath.pathname());
                dssPath.setRecordType(type);
                dssUtilities.close();
              }
            }); 

            // Only paths whose record type is 100 are considered for plotting; every other record
            // type is skipped.
            DssRecordTypePredicate regularTimeSeriesPredicate = new DssRecordTypePredicate(100);
            for (int i = 0; i < dssPaths.size(); i++) {
              EfmDssPathAndFileName pathName = dssPaths.get(i);
              
              if ( regularTimeSeriesPredicate.test(pathName)){
                  boolean plotRecord = false;
                  if ( parameter.isCustom()){
                      if ( pathName.cPart().toUpperCase().equals( parameter.getName().toUpperCase() ) ) {
                          plotRecord = true;
                      }
                  } else if ( parameter.getName().equalsIgnoreCase("Flow")) {
                      // Flow, Stage and Multivariate match any C part that contains the name, so
                      // "DAILY FLOW" passes for Flow. Custom types instead need the whole C part
                      // to be equal, ignoring case.
                      if ( pathName.cPart().toUpperCase().contains( "Flow".toUpperCase() )){
                          plotRecord = true;
                      }
                  } 
                  else if ( parameter.getName().equalsIgnoreCase("Stage")) {
                      if ( pathName.cPart().toUpperCase().contains( "Stage".toUpperCase())){
                          plotRecord = true;
                      }
                  } 
                  else if ( parameter.getName().equalsIgnoreCase("Date")) {
                      // Date, Ecovalue and Summation use a substring match but leave out the
                      // matching "... Shift" records. For example, "ECOVALUE" passes for Ecovalue
                      // while "ECOVALUE SHIFT" does not.
                      if ( pathName.cPart().toUpperCase().contains( "Date".toUpperCase())&& !pathName.cPart().toUpperCase().contains( "Date Shift".toUpperCase())){
                          plotRecord = true;
                      }
                  }
                 else if ( parameter.getName().equalsIgnoreCase("Ecovalue")) {
                      if ( pathName.cPart().toUpperCase().contains( "Ecovalue".toUpperCase())&& !pathName.cPart().toUpperCase().contains( "Ecovalue Shift".toUpperCase())){
                          plotRecord = true;
                      }
                 } 
                 else if ( parameter.getName().equalsIgnoreCase("Summation")) {
                      if ( pathName.cPart().toUpperCase().contains( "Summation".toUpperCase())&& !pathName.cPart().toUpperCase().contains( "Summation Shift".toUpperCase())){
                          plotRecord = true;
                      }
                 }
                    else if ( parameter.getName().equalsIgnoreCase("Multivariate")) {
                      if ( pathName.cPart().toUpperCase().contains( "Multivariate".toUpperCase())) {
                          plotRecord = true;
                      }
                 } else {
                      // Any other parameter name falls back to a case-insensitive substring match
                      // on the C part.
                      if ( pathName.cPart().toUpperCase().contains( parameter.getName().toUpperCase() ) ) {
                          plotRecord = true;
                      }
                  }

                // Records that fail to load are dropped without notice and do not widen the
                // bounds.
                if ( plotRecord ){

                  TimeSeriesPlotObject tsObj = new TimeSeriesPlotObject(mProject, r, i, parameter.getName());
                  if ( tsObj.isDataLoaded()){
                        if ( bounds == null ) {
                          bounds = new WorldRect(tsObj.getBounds());
                        } else {
                          bounds.grow(tsObj.getBounds());
                        }
                        if ( prefs != null){
                          // The preference key is the decimal string of the record name's
                          // hashCode. A series with no stored entry defaults to visible.
                          boolean visible = prefs.getBoolean(Integer.toString(tsObj.getData().fullName.hashCode()), true);
                          tsObj.setVisible(visible);
                        }
                        if ( pathName.cPart().toUpperCase().contains("-DIF")){
                          diffPlotObjects.add(tsObj);
                        }
                        // Each kept series goes into both lists at the same position, so the glyph
                        // reordering can find it again by identity.
                        tsObj.setEndOfPeriodData(true);
                        tscList.add(tsObj);
                        combinedPlotObjectList.add(tsObj);
                  } 
                }
              }
            }
            
            // A marker object is added when no series matched, so the plot still has content, and
            // always for Flow and Stage.
            if (tscList.isEmpty() || parameter.getName().equalsIgnoreCase("Flow") || parameter.getName().equalsIgnoreCase("Stage")) {
              
                // Add a marker plot object for the main plot by data from the flow and stage plot
                MarkerPlotObject mpo = new MainPlotMarkerPlotObject(mProject, markerMainKey, markerSubKey, parameter.getName());
                
                // The marker's own bounds take priority. If it has none, it copies the series
                // bounds. If only its east or west edge is invalid, that edge is taken from the
                // series bounds. When no series loaded, bounds stays null and nothing is filled
                // in.
                mpo.setUnitSystem(mProject.getProjectUnitSystem());
                WorldRect mpoBounds = mpo.getBounds();
                if ( mpoBounds == null && bounds != null ){
                  mpoBounds = new WorldRect(bounds);
                  mpo.setBounds(mpoBounds);
                }
                if ( mpoBounds != null && !RMAConst.isValidValue(mpoBounds.e )
                        && bounds != null) {
                            mpoBounds.e = bounds.e;
                }
                if ( mpoBounds != null && !RMAConst.isValidValue(mpoBounds.w)
                        && bounds != null) {
                            mpoBounds.w = bounds.w;
                }
                // The marker goes first in tscList, and a null placeholder holds its slot in the
                // combined list so the reorder step keeps the glyph found at index 0.
                combinedPlotObjectList.add(0, null );
                tscList.add(0, mpo);
            }

            // Only visible series are merged into the StackedPlotObject, and hidden ones are
            // dropped from the plot. The other objects, such as the marker, follow it, and the
            // combined list is rebuilt the same way, so it no longer has null placeholders.
            if ( plotStackedArea ){
              List<TimeSeriesPlotObject> timeSeriesDataSetList = new ArrayList<>();
              List<G2dObject> otherObjects = new ArrayList<>();
              for ( G2dObject g2dObject : tscList ){
                if ( g2dObject instanceof TimeSeriesPlotObject ){
                  if (((TimeSeriesPlotObject)g2dObject).isVisible() ){
                    timeSeriesDataSetList.add( (TimeSeriesPlotObject)g2dObject );
                  }
                } else {
                  otherObjects.add(g2dObject);
                }
              }
              StackedPlotObject stackedPlotObject = new StackedPlotObject( timeSeriesDataSetList, parameter.getName() );
              tscList.clear();
              tscList.add(stackedPlotObject);
              tscList.addAll(otherObjects);
              
              combinedPlotObjectList.clear();
              combinedPlotObjectList.add(stackedPlotObject);
              combinedPlotObjectList.addAll(otherObjects);
            }
            
            
            // The panel stays hidden while axes are read and rebuilt. It is shown again at the end
            // and inside the finally below.
            mPlotPanel.setVisible(false);

            List viewports = mPlotPanel.getViewportVector();

            double oldXVMax = Double.NEGATIVE_INFINITY;
            double oldXVMin = Double.NEGATIVE_INFINITY;
            double oldYVMax = Double.NEGATIVE_INFINITY;
            double oldYVMin = Double.NEGATIVE_INFINITY;
            
            double oldXMin = Double.NEGATIVE_INFINITY;
            double oldXMax = Double.NEGATIVE_INFINITY;
            double oldYMin = Double.NEGATIVE_INFINITY;
            double oldYMax = Double.NEGATIVE_INFINITY;
            
            double oldY2VMax = Double.NEGATIVE_INFINITY;
            double oldY2VMin = Double.NEGATIVE_INFINITY;
            double oldY2Min = Double.NEGATIVE_INFINITY;
            double oldY2Max = Double.NEGATIVE_INFINITY;
            

            boolean isY1LogAxis = false;
            boolean isY2LogAxis = false;
            
            // The x axis of the first viewport has its actual maximum and view limits set again to
            // their current values before anything is read from it.
            if (viewports.size() > 0) {
              Viewport v = (Viewport)viewports.get(0);

              Axis xAxis = mPlotPanel.getViewportAxis(v, 0);
              xAxis.setActualMaximumValue(xAxis.getActMax());
              xAxis.setViewLimits(xAxis.getViewMin(), xAxis.getViewMax());
            }
            
            // The old view and full limits of the x, y and y2 axes (indices 0, 2 and 3) are
            // recorded, along with whether each y axis is logarithmic. They stay at negative
            // infinity when there is no viewport or retention is off, and the y2 values also stay
            // there when that axis is null.
            if ( viewports.size() > 0 && mRetainZoomWindow){
                Viewport v = (Viewport)viewports.get(0);

                Axis xAxis = mPlotPanel.getViewportAxis(v, 0);
                Axis yAxis = mPlotPanel.getViewportAxis(v, 2);
                Axis y2Axis = mPlotPanel.getViewportAxis(v, 3);
           
                isY1LogAxis = (yAxis instanceof LogAxis);
                isY2LogAxis = (y2Axis instanceof LogAxis);
                
                oldXVMax = xAxis.getViewMax();
                oldXVMin = xAxis.getViewMin();
                oldYVMax = yAxis.getViewMax();
                oldYVMin = yAxis.getViewMin();
                
                oldYMax = yAxis.getMax();
                oldYMin = yAxis.getMin();

                oldXMin = xAxis.getMin();
                oldXMax = xAxis.getMax();
            
                if ( y2Axis != null ){
                    oldY2VMax = y2Axis.getViewMax();
                    oldY2VMin = y2Axis.getViewMin();

                    oldY2Max = y2Axis.getMax();
                    oldY2Min = y2Axis.getMin();
                }
                

            }
            
            mPlotPanel.getPlotObjects();
                

            if (!tscList.isEmpty()) {
              // When nothing is to be plotted, the existing content is left in place and only the
              // zoom step below runs.
              mPlotPanel.clearPanel();                
              mPlotPanel.setDataFlag(parameter.getName());
              mPlotPanel.setVisible(false);
              try {
                // Glyphs come out of buildComponents in its own order. The loop below rebuilds the
                // glyph list in combinedPlotObjectList order: a null entry copies the glyph at
                // that same index, and any other entry copies every glyph whose G2dObject is that
                // exact instance.
                mPlotPanel.buildComponents(tscList, true, false);
                mPlotPanel.resetAllDataLimits();

                // make sure the order matches
                Viewport v = mPlotPanel.getViewports()[0];

                List glyphList = v.getGlyphVector();
                Vector<G2dGlyph> sortedGlyphList = new Vector<>();
                for (int i = 0; i < combinedPlotObjectList.size(); i++ ){
                  G2dObject combinedObject = combinedPlotObjectList.get(i);
                  if ( combinedObject == null ){
                    sortedGlyphList.add( (G2dGlyph)glyphList.get(i) );
                  } else {
                    for ( int z = 0; z < glyphList.size(); z++ ){
                      G2dGlyph glyph = (G2dGlyph) glyphList.get(z);
                      if ( glyph.getG2dObject() == combinedObject ){
                        sortedGlyphList.add(glyph);
                      }
                    }
                  }
                  
                }
                // The viewport's glyph list is changed in place, so the new order is what the
                // viewport keeps.
                glyphList.clear();
                glyphList.addAll(sortedGlyphList);  
              }
              finally {
                // The panel is made visible again even if the build throws.
                mPlotPanel.setVisible(true);
              }
              
              // The toolbar is hidden when the panel is in the thumbnail position.
              mPlotPanel.getViewportToolbar().setVisible(!mThumbnailPosition);
              
              // make sure we set the project units for this pane
              mPlotPanel.setDisplayUnitsSystem(RmaJFrame.getUnitSystem());
            }
            
            // The list is read again because the rebuild may have replaced the viewports that were
            // read earlier.
            viewports = mPlotPanel.getViewportVector();
            if ( viewports.size() > 0 && mRetainZoomWindow){
                Viewport v = (Viewport)viewports.get(0);
                // A log scale seen on y or y2 before the rebuild is set again on the new axis
                // tics, so a log view survives data updates.
                if ( isY1LogAxis ){
                  mPlotPanel.getViewportAxisTics(v, 2).setLogarithmic();
                }
                if ( isY2LogAxis ){
                  AxisTics at = mPlotPanel.getViewportAxisTics(v, 3);
                  if ( at != null  ){
                    at.setLogarithmic();
                  }
                }
                Axis xAxis = mPlotPanel.getViewportAxis(v, 0);
                Axis yAxis = mPlotPanel.getViewportAxis(v, 2);
                Axis y2Axis = mPlotPanel.getViewportAxis(v, 3);

                double newXVMax = xAxis.getViewMax();
                double newXVMin = xAxis.getViewMin();
                double newYVMax = yAxis.getViewMax();
                double newYVMin = yAxis.getViewMin();

                double newY2VMax = y2Axis != null ? y2Axis.getViewMax() : Double.NEGATIVE_INFINITY;
                double newY2VMin = y2Axis != null ? y2Axis.getViewMin() : Double.NEGATIVE_INFINITY;

                
                // check to see if the values are in bounds
                
                if (  RMAConst.isValidValue(oldXVMin) 
                        && oldXVMin != oldXMin
                        && oldXVMin > newXVMin ) {
                  // An old view limit is kept only when it is valid, differs from the old full
                  // limit (meaning the user had zoomed in on that side), and is tighter than the
                  // new view. For example, with old x view min 100, old x min 50 and new view min
                  // 80, the view starts at 100. If the old view min had been 50, the new data's 80
                  // stands.
                  newXVMin = oldXVMin;
                } 
                if ( RMAConst.isValidValue(oldXVMax)
                        && oldXVMax != oldXMax
                        && oldXVMax < newXVMax ) {
                  newXVMax = oldXVMax;
                } 
                if ( RMAConst.isValidValue(oldYVMin) 
                        && oldYVMin != oldYMin
                        && oldYVMin > newYVMin ) {
                  newYVMin = oldYVMin;
                } 
                if ( RMAConst.isValidValue(oldYVMax)
                        && oldYVMax != oldYMax
                        && oldYVMax < newYVMax ) {
                  newYVMax = oldYVMax;
                } 
                if ( y2Axis != null 
                        && RMAConst.isValidValue(oldY2VMax)
                        && oldY2VMax != oldY2Max 
                        && oldY2VMax < newY2VMax  ){
                  newY2VMax = oldY2VMax;
                }
                if ( y2Axis != null 
                        && RMAConst.isValidValue(oldY2VMin)
                        && oldY2VMin != oldY2Min 
                        && oldY2VMin > newY2VMin  ){
                  newY2VMin = oldY2VMin;
                }
                
                // The x and y limits are applied only while their retain flags are set.
                // FlowStageChanged clears the y flag for one rebuild so y fits the new parameter.
                if ( mRetainXZoomWindow ){
                  xAxis.zoomIn(newXVMin, newXVMax);
                }
                
                if ( mRetainYZoomWindow){
                  yAxis.zoomIn(newYVMin, newYVMax);
                }
                
                // y2 does not use mRetainYZoomWindow; it is zoomed whenever both of its limits are
                // valid.
                if ( y2Axis != null ){
                  if ( RMAConst.isValidValue( newY2VMin) && RMAConst.isValidValue(newY2VMax)){
                    y2Axis.zoomIn(newY2VMin, newY2VMax);
                  }
                }
                
            }
            
           
            
            // The panel is shown again even when no viewport exists, because it was hidden above
            // in every case.
            mPlotPanel.setVisible(true);
            
            mPlotPanel.revalidate();
            mPlotPanel.repaint();
  }
        
  /**
   * Returns the paths whose record type is 100 and whose C part equals param, ignoring case. One
   * HecDSSUtilities is reused and pointed at each path's file in turn, and it is closed after
   * every lookup.
   */
  private List<DSSPathAndFilename> getTimeSeries( List<DSSPathAndFilename> dssPaths, String param ) {

    List<DSSPathAndFilename> matchingPaths = new ArrayList<DSSPathAndFilename>();
    HecDSSUtilities dssUtilities = new HecDSSUtilities();
    for (int i = 0; i < dssPaths.size(); i++) {
      DSSPathAndFilename pathName = dssPaths.get(i);
      dssUtilities.setDSSFileName(pathName.filename());
      int type = dssUtilities.recordType(pathName.pathname());
      dssUtilities.close();
      if (type == 100) {
        if ( pathName.cPart().equalsIgnoreCase(param)){
            matchingPaths.add(pathName);
        }
      }
    }
    return matchingPaths;
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents() {

    // Builds the plot container and a one-row button bar. The plot grows to take all extra height,
    // and the bar stays at its preferred height below it.
    mPlotPanelContainer = new JPanel();
    jPanel2 = new JPanel();
    mPrevYearButton = new JButton();
    mWaterYearButton = new JButton();
    mAllPlotButton = new JButton();
    mNextYearButton = new JButton();

    javax.swing.GroupLayout mPlotPanelContainerLayout = new javax.swing.GroupLayout(mPlotPanelContainer);
    mPlotPanelContainer.setLayout(mPlotPanelContainerLayout);
    mPlotPanelContainerLayout.setHorizontalGroup(
          mPlotPanelContainerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGap(0, 479, Short.MAX_VALUE));
    mPlotPanelContainerLayout.setVerticalGroup(
          mPlotPanelContainerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGap(0, 284, Short.MAX_VALUE));

    jPanel2.setLayout(new java.awt.GridBagLayout());
    
    // Labels come from a resource bundle located by the selected language's resource file path.
    // updateLabelText reloads them the same way when the language changes.
    ResourceBundle bundle = ResourceBundle.getBundle(LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile().getAbsolutePath());

    mPrevYearButton.setText(bundle.getString("00038")); 
    mPrevYearButton.setActionCommand(bundle.getString("00038")); 
    mPrevYearButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        mPrevYearButtonActionPerformed(evt);
      }
    });
    // Columns 0 and 3 carry weightx 1 and take the spare width. This pushes the previous-year
    // button to the left edge, the next-year button to the right edge, and the two middle buttons
    // together toward the centre.
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    jPanel2.add(mPrevYearButton, gridBagConstraints);

    mWaterYearButton.setText(bundle.getString("00021")); 
    mWaterYearButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        mWaterYearButtonActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    jPanel2.add(mWaterYearButton, gridBagConstraints);

    mAllPlotButton.setText(bundle.getString("00040")); 
    mAllPlotButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        mAllPlotButtonActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    jPanel2.add(mAllPlotButton, gridBagConstraints);

    mNextYearButton.setText(bundle.getString("00039")); 
    mNextYearButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        mNextYearButtonActionPerformed(evt);
      }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
    gridBagConstraints.weightx = 1.0;
    jPanel2.add(mNextYearButton, gridBagConstraints);

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
          layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(mPlotPanelContainer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(jPanel2, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 479, Short.MAX_VALUE));
    layout.setVerticalGroup(
          layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(mPlotPanelContainer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)));
  }// </editor-fold>//GEN-END:initComponents

    /**
     * Works out the water year from the view's left edge: year Y is the view minimum's year. If
     * its day of year falls before that of 30 Sep Y, the water year is Y; otherwise it is Y+1. The
     * view is set from 01 Oct of the year before to 30 Sep 2400 of the water year. For example, a
     * view starting in March 2005 zooms to 01 Oct 2004–30 Sep 2005, and one starting in November
     * 2005 zooms to 01 Oct 2005–30 Sep 2006. An undefined start time does nothing.
     */
    private void mWaterYearButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mWaterYearButtonActionPerformed
         Viewport[] viewports = mPlotPanel.getViewports();
    Axis axis = viewports[0].getScale().getAxis(0);

    double axisMin  = axis.getViewMin();
    HecTime axisMinViewTime = new HecTime((int)axisMin,1);
    if ( !axisMinViewTime.isDefined()) return;
    
    HecTime waterYearStart = new HecTime("01OCT" + axisMinViewTime.year(), "0000");
    HecTime waterYearEnd = new HecTime("30SEP" + axisMinViewTime.year(), "2400");
    
    int waterYear = 0;
    if ( axisMinViewTime.dayOfYear() < waterYearEnd.dayOfYear() ){
      waterYear = axisMinViewTime.year();
    } else {
      waterYear = axisMinViewTime.year() + 1;
    }
    // The year is changed through a Java Calendar. The local raw offset, converted from
    // milliseconds to minutes, is used both going out and coming back, so the time of day is kept.
    Date date = waterYearStart.getJavaDate(TimeZone.getDefault().getRawOffset()/60000);
    Calendar c = new GregorianCalendar();
    c.setTime(date);
    c.set(Calendar.YEAR, waterYear - 1);
    
    HecTime startWYear = new HecTime(c.getTime(), TimeZone.getDefault().getRawOffset()/60000);

    date = waterYearEnd.getJavaDate(TimeZone.getDefault().getRawOffset()/60000);
    c = new GregorianCalendar();
    c.setTime(date);
    c.set(Calendar.YEAR, waterYear );
    HecTime endWYear = new HecTime(c.getTime(), TimeZone.getDefault().getRawOffset()/60000);        
    
    double minAxisView = startWYear.value();
    double maxAxisView = endWYear.value();

    mPlotPanel.setVisible(false);
    axis.zoomIn(minAxisView, maxAxisView);
    mPlotPanel.setVisible(true);
    viewports[0].setDirty();
    viewports[0].repaint();
    // The viewport and the X1 tics are marked and repainted so the new range and its labels show
    // right away.
    viewports[0].getAxisTics("X1").revalidate();
    viewports[0].getAxisTics("X1").repaint();
    
  }//GEN-LAST:event_mWaterYearButtonActionPerformed

    /**
     * Moves the view right by one calendar year while keeping its width. The right edge moves
     * forward a year, is clamped to the axis maximum, and the left edge is set to that edge minus
     * the old width. For example, a view 01 Jan 2000–01 Jan 2001 becomes 01 Jan 2001–01 Jan 2002.
     * Near the end of the data the view stops at the maximum. The call does nothing if either edge
     * is not a defined time or if the new left edge reaches the maximum.
     */
    private void mNextYearButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mNextYearButtonActionPerformed
        
                Viewport[] viewports = mPlotPanel.getViewports();
         Axis axis = viewports[0].getScale().getAxis(0);

    double axisMax  = axis.getMax();
    double axisVMin = axis.getViewMin();
    double axisVMax = axis.getViewMax();
    double viewDiff = axisVMax - axisVMin;
    
    HecTime hAxisVMin = new HecTime((int)axisVMin, 1);
    HecTime hAxisVMax = new HecTime((int)axisVMax, 1);
    
    if ( !hAxisVMin.isDefined()) return;
    if ( !hAxisVMax.isDefined()) return;
    
    hAxisVMax.getJavaDate(TimeZone.getDefault().getRawOffset()/60000);
    Calendar c = new GregorianCalendar();
    c.setTime(hAxisVMax.getJavaDate(TimeZone.getDefault().getRawOffset()/60000));
    c.add(Calendar.YEAR, 1);
    hAxisVMax.set( c.getTime(), TimeZone.getDefault().getRawOffset()/60000 );
    double newAxisVMax = hAxisVMax.value();
    if ( newAxisVMax > axisMax ) {
      // Clamping truncates the maximum to an int, so the new edge is a whole-unit axis value.
      newAxisVMax = (int)axisMax;
    }
    hAxisVMin.set( (int)(newAxisVMax - viewDiff) );
    double newAxisVMin = hAxisVMin.value();
    if ( newAxisVMin >= axisMax ) return;

    mPlotPanel.setVisible(false);
    axis.zoomIn(newAxisVMin, newAxisVMax);
    mPlotPanel.setVisible(true);
    viewports[0].setDirty();
    viewports[0].repaint();
    viewports[0].getAxisTics("X1").revalidate();
    viewports[0].getAxisTics("X1").repaint();
    } //GEN-LAST:event_mNextYearButtonActionPerformed

    /**
     * Mirror of the next-year handler. The left edge moves back one calendar year, is clamped to
     * the axis minimum, and the right edge becomes that edge plus the old width. The call does
     * nothing when an edge is undefined or the new right edge does not pass the minimum.
     */
    private void mPrevYearButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mPrevYearButtonActionPerformed
               Viewport[] viewports = mPlotPanel.getViewports();
    Axis axis = viewports[0].getScale().getAxis(0);

    double axisMin  = axis.getMin();
    double axisVMin = axis.getViewMin();
    double axisVMax = axis.getViewMax();
    double viewDiff = axisVMax - axisVMin;
    HecTime hAxisVMin = new HecTime((int)axisVMin, 1);
    HecTime hAxisVMax = new HecTime((int)axisVMax, 1);
    if ( !hAxisVMin.isDefined()) return;
    if ( !hAxisVMax.isDefined()) return;
    
    Date date = hAxisVMin.getJavaDate(TimeZone.getDefault().getRawOffset()/60000);
    Calendar c = new GregorianCalendar();
    c.setTime(date);
    c.add(Calendar.YEAR, -1);
    hAxisVMin.set( c.getTime(), TimeZone.getDefault().getRawOffset()/60000 );
    double newAxisVMin = hAxisVMin.value();

    if ( newAxisVMin < axisMin ) {
      newAxisVMin = (int)axisMin;
    }

    hAxisVMax.set( (int)(newAxisVMin + viewDiff) );
    double newAxisVMax = hAxisVMax.value();
    if ( newAxisVMax <= axisMin ) return;

    mPlotPanel.setVisible(false);
    axis.zoomIn(newAxisVMin, newAxisVMax);
    mPlotPanel.setVisible(true);
    viewports[0].setDirty();
    viewports[0].repaint();
    viewports[0].getAxisTics("X1").revalidate();
    viewports[0].getAxisTics("X1").repaint();

    } //GEN-LAST:event_mPrevYearButtonActionPerformed

    /**
     * Resets x to the full axis range, truncated to ints, and the axis at index 1 to its full
     * range. It does nothing if either x limit is not a defined time. The X1 and Y1 tics are then
     * refreshed.
     */
    private void mAllPlotButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mAllPlotButtonActionPerformed
        Viewport[] viewports = mPlotPanel.getViewports();
    Axis xaxis = viewports[0].getScale().getAxis(0);
    Axis yaxis = viewports[0].getScale().getAxis(1);

    int axisMin  = (int)xaxis.getMin();
    int axisMax  = (int)xaxis.getMax();
    

    HecTime axisMinTime = new HecTime(axisMin, 1);
    HecTime axisMaxTime = new HecTime(axisMax, 1);
    
    if ( !axisMinTime.isDefined() ) return;
    if ( !axisMaxTime.isDefined() ) return;

    mPlotPanel.setVisible(false);
    xaxis.zoomIn( axisMin, axisMax);
    yaxis.zoomIn( yaxis.getMin(), yaxis.getMax() );
    mPlotPanel.setVisible(true);
    
    viewports[0].setDirty();
    viewports[0].repaint();
    viewports[0].getAxisTics("X1").revalidate();
    viewports[0].getAxisTics("X1").repaint();
    viewports[0].getAxisTics("Y1").revalidate();
    viewports[0].getAxisTics("Y1").repaint();

    } //GEN-LAST:event_mAllPlotButtonActionPerformed

  /**
   * Event names may have a suffix after the first "-". For example, "TimeSeriesVisibleChanged-ABC"
   * yields the name "TimeSeriesVisibleChanged" with target series "ABC"; any later dashes stay in
   * the target. Visibility changes toggle only the matching series and repaint, while data changes
   * rebuild through updateForm. Unknown names go to the base class with REFRESH_PLOT raised.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {

    String propertyName = evt.getPropertyName();
    int index = propertyName.indexOf("-");
    String tsName = null;
    if ( index >= 0 ){
      tsName = propertyName.substring(index + 1);
      propertyName = propertyName.substring(0, index);
    }
    // The first TimeSeriesDataSet whose full name matches, ignoring case, takes the new Boolean
    // visibility, and the handler returns. A StackedPlotObject seen in the scan triggers a full
    // rebuild instead, because its hidden members were left out when it was built.
    if ( "TimeSeriesVisibleChanged".equalsIgnoreCase(propertyName)) {
      List plotObjects = mPlotPanel.getPlotObjects();
      for (int i = 0; i < plotObjects.size(); i++) {
        Object obj = plotObjects.get(i);
        if (obj instanceof TimeSeriesDataSet) {
          TimeSeriesDataSet tsds = (TimeSeriesDataSet) obj;
          if ( tsds.getData().fullName.equalsIgnoreCase(tsName)){
            tsds.setVisible((Boolean)evt.getNewValue());
            Viewport[] viewports = mPlotPanel.getViewports();
            for (int z = 0; z < viewports.length; z++) {
              viewports[z].setDirty();
            }
            mPlotPanel.repaint();
            return;
          }
        } else if ( obj instanceof StackedPlotObject ) {
          // need to redraw the plot
          this.updateForm();
        }
      }
    } else if ( "AddPathname".equalsIgnoreCase(propertyName) ){
      // The two flags are raised only for the length of the rebuild and then lowered again.
      REFRESH_PLOT = true;
      SAVE_VISIBLE_STATE = true;
      updateForm();
      SAVE_VISIBLE_STATE = false;
      REFRESH_PLOT = false;
    } else if ( "Refresh Plot".equalsIgnoreCase( propertyName) ){
      REFRESH_PLOT = true;
      SAVE_VISIBLE_STATE = true;
      updateForm();
      REFRESH_PLOT = false;
      SAVE_VISIBLE_STATE = false;
    } else if ( "FlowStageChanged".equalsIgnoreCase( propertyName)) {
      // The new value must be a DataType. The y zoom is not kept for this one rebuild, so the y
      // axis fits the new parameter, and retention is switched back on afterwards.
      mDataFlag = (DataType) evt.getNewValue();
      mRetainYZoomWindow = false;
      updateForm();
      mRetainYZoomWindow = true;
    } else if ( "LineProperties".equalsIgnoreCase( propertyName)){
      // Line property changes need only a redraw: every viewport is marked dirty and the panel is
      // repainted, with no rebuild.
      Viewport[] viewports = mPlotPanel.getViewports();
      for (Viewport viewport : viewports) {
        viewport.setDirty();
      }
      mPlotPanel.repaint();
    } else if ("ReorderedPathname".equalsIgnoreCase( propertyName)){
      REFRESH_PLOT = true;
      SAVE_VISIBLE_STATE = true;
      updateForm();
      REFRESH_PLOT = false;
      SAVE_VISIBLE_STATE = false;
    } else if ( "LANGUAGE".equalsIgnoreCase( propertyName)) {
       updateLabelText();
    } else {
      REFRESH_PLOT = true;
      super.propertyChange(evt);
      REFRESH_PLOT = false;
    }
  }

  /**
   * Shows the panel alone in a modeless, ownerless dialog with no project set.
   */
  public static void main(String[] args) {
    JDialog dialog = new JDialog((Frame) null, false);
    dialog.getContentPane().setLayout(new BorderLayout());
    dialog.getContentPane().add(new MainPlotPanel(), BorderLayout.CENTER);
    dialog.setLocation(250, 250);
    dialog.setSize(500, 500);
    dialog.setVisible(true);
  }

  /**
   * Exposes the EfmPlot so container code can reach the plot itself.
   */
  @Override
  public G2dPanel getG2dPanel() {
    return mPlotPanel;
  }

  /**
   * Sets if the plot panel is in the thumbnail position
   * @param b 
   */
  @Override
  public void setInThumbnailPosition( boolean b ){
    // Read by plotData after each rebuild to choose whether the viewport toolbar is shown.
    mThumbnailPosition = b;
  }
  
  public void savePreferences(){
    
  }
  
  public void restorePreferences(){
    
  }
  

/**
 * updateUI is called on each button first, and then all four labels are reloaded from the
 * currently selected language's bundle with the same keys initComponents uses.
 */
public void updateLabelText() {
    mPrevYearButton.updateUI();
    mNextYearButton.updateUI();
    mWaterYearButton.updateUI();
    mAllPlotButton.updateUI();
    ResourceBundle bundle = ResourceBundle.getBundle(LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile().getAbsolutePath());
    
    mPrevYearButton.setText(bundle.getString("00038")); 
    mNextYearButton.setText(bundle.getString("00039")); 
    mWaterYearButton.setText(bundle.getString("00021")); 
    mAllPlotButton.setText(bundle.getString("00040")); 
     
}
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JPanel jPanel2;
  private javax.swing.JButton mAllPlotButton;
  private javax.swing.JButton mNextYearButton;
  private javax.swing.JPanel mPlotPanelContainer;
  private javax.swing.JButton mPrevYearButton;
  private javax.swing.JButton mWaterYearButton;
  // End of variables declaration//GEN-END:variables

  
}
