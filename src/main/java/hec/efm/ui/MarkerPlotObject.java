/*
 * Plot data object that holds the axis-marker assignments for one project and key pair, without
 * drawing them itself. The constructor stores the project and keys, fills mAxisMarkerList from
 * getAxisMarkerAssignments, sets the y parameter id and registers as a project listener; unload
 * removes that listener. Project property changes are passed on to this object's observers as an
 * update request, except renames, which only update the sub key. getBounds takes a vertical extent
 * from the markers' y-axis limits and caches it.
 */
package hec.efm.ui;

import hec.data.Parameter;
import hec.data.Units;
import hec.efm.model.AxisMarkerAssignment;
import hec.efm.model.AxisMarkers;
import hec.efm.model.Project;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dData;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import mil.army.usace.hec.metadata.resourceservices.ParameterLookup;

public class MarkerPlotObject extends G2dData implements PropertyChangeListener{

    WorldRect _bounds = null;
	protected Project mProject = null;
    protected String mMainKey = "";
    protected String mSubKey = "";
    protected String mParameter = "";
    /**
     * Filled once in the constructor from getAxisMarkerAssignments, which returns null in this
     * class. getBounds scans this list.
     */
    List<AxisMarkerAssignment> mAxisMarkerList = null;

    public MarkerPlotObject( Project project, String mainKey, String subKey, String parameter  )
    {
        mProject = project;
        mMainKey = mainKey;
        mSubKey = subKey;
        mParameter = parameter;
        mAxisMarkerList = getAxisMarkerAssignments();
        
        // Flow and Stage map straight to their parameter ids, compared without case. Any other
        // name goes through ParameterLookup's base parameter index.
        int parameterId = "Flow".equalsIgnoreCase( parameter ) ? Parameter.PARAMID_FLOW 
            : "Stage".equalsIgnoreCase( parameter ) ? Parameter.PARAMID_STAGE 
            : ParameterLookup.getBaseParameterIndex( parameter ) 
            ;
        setYParameterId( parameterId );
        
		mProject.addPropertyChangeListener( this );
    }
    
     protected List<AxisMarkerAssignment> getAxisMarkerAssignments()
     {
         return null;
     }

    public String getName()
    {
        return "Axis Marker";
    }

    public void load()
    {

    }

    public void unload()
    {
        mProject.removePropertyChangeListener( this );
    }

    @Override
    public void propertyChange( PropertyChangeEvent event )
    {
        // A rename event only swaps in the new sub key and does not notify observers. Every other
        // property change marks this object changed and sends "update data".
        if( "RenameCustomPlot".equalsIgnoreCase( event.getPropertyName() ))
        {
            mSubKey = event.getNewValue().toString();
            return;
        }
        setChanged(); // set the observer to changed
        notifyObservers( "update data" ); // send update data service request
    }
    
    public void setBounds( WorldRect bounds )
    {
        _bounds = bounds;
    }

    public List<AxisMarkerAssignment> getAxisMarkerAssignmentList()
    {
        return mAxisMarkerList;
    }

    @Override
    public String getYAxisName()
    {
        // Known parameter names, compared without case, get fixed labels; Flow and Stage keep a
        // literal %S and both Summation names use Ecovalue wording. Any other name is shown with
        // the y units, mapped through Units.getUnitsForAlias when that lookup returns a value.
        if( mParameter.equalsIgnoreCase( "Ecovalue" ))
        {
            return "Ecovalue (value)";
        }
        else if( mParameter.equalsIgnoreCase( "Ecovalue Shift" ))
        {
            return "Ecovalue Shift (%)";            
        }
        else if( mParameter.equalsIgnoreCase( "Date" ))
        {
            return "Date (days)";            
        }
        else if( mParameter.equalsIgnoreCase( "Date Shift" ))
        {
            return "Date Shift (days)";            
        }
        else if( mParameter.equalsIgnoreCase( "Flow" ) )
        {
            return "Flow (%S)";
        }
        else if( mParameter.equalsIgnoreCase( "Summation" ) )
        {
            return "Ecovalue (value)";
        }
        else if( mParameter.equalsIgnoreCase( "Summation Shift" ) )
        {
            return "Ecovalue Shift (value)";
        }
        else if( mParameter.equalsIgnoreCase( "Multivariate" ))
        {
            return "Multivariate (value)";
        }
        else if( mParameter.equalsIgnoreCase( "Stage" ) )
        {
            return "Stage (%S)";
        }

        String units = yunits; // get units attached to this data.
        if( Units.getUnitsForAlias( units ) != null ) units = Units.getUnitsForAlias( units );
        return mParameter + " (" + units + ")"; 
    }
    
    public WorldRect getBounds()
    {
        // Bounds already set through setBounds or computed earlier are returned as they are. A
        // scan runs only while the field is null.
        if(_bounds!= null) return _bounds;

        _bounds = null;

        for(int i = 0; i < mAxisMarkerList.size(); ++i)
        {
            AxisMarkerAssignment ama = mAxisMarkerList.get(i);
            
            if (ama != null)
            {
                AxisMarkers am = ama.getAxisMarker();
                
                // get bounds from markers. 
                if (am != null)
                {
                    if(_bounds == null)
                    {
                        _bounds = new WorldRect();
                        // All edges start at negative infinity, and only n and s are set
                        // afterwards, so w and e stay at negative infinity. If no marker is
                        // non-null, the result stays null and the scan repeats on the next call.
                        _bounds.w = _bounds.e = _bounds.n = _bounds.s = Double.NEGATIVE_INFINITY;
                    }

                    double yMax = am.getYAxisMaxValue();
                    double yMin = am.getYAxisMinValue();

                    // widen the vertical bounds to include this marker's range
                    if (_bounds.n == Double.NEGATIVE_INFINITY || yMax > _bounds.n)
                        _bounds.n = yMax;

                    // The negative infinity check lets the first marker's minimum set s, because
                    // no value compares below negative infinity.
                    if (_bounds.s == Double.NEGATIVE_INFINITY || yMin < _bounds.s)
                        _bounds.s = yMin;
                }
            }
        }
        return _bounds;
    }
    

    public int getXAxisType()
    {
        return 1;
    }
    
    public int getYAxisType()
    {
        return 0;
    }

    @Override
    public String getXAxisName()
    {
        return "minutes";    
    }
}
