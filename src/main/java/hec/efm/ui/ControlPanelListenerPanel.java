package hec.efm.ui;

import hec.efm.model.CustomPlot;
import hec.efm.model.DataType;
import hec.efm.model.FlowRegime;
import hec.efm.model.InitialState;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.util.Constants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Base panel that keeps the current flow regime, relationship, and plot form variables up to date
 *
 */
public class ControlPanelListenerPanel extends JPanel implements PropertyChangeListener
{	
	
	// PLOT constants
	protected static final int 			STANDARD					= 1;
	protected static final int			CUSTOM						= 2;	
	
	/**
	 * The plot state (standard or custom).
	 */
	int mPlotState = STANDARD;

	/**
	 * The selected relationship.
	 */
	String mRelationshipName;
	
	/**
	 * The selected flow regime.
	 */
	String mFlowRegimeName;
	
	/**
	 * When in custom plot mode this will be the name of the current custom plot.
	 */
	String mCustomPlotName;
	
	/**
	 * The selected data parameter in view results.
	 */
	DataType mDataFlag = new DataType("Flow", false);
	
	
	/**
	 * Current project.
	 */
	Project mProject;

	public ControlPanelListenerPanel()
	{
		
	}
	
	
	public int getPlotState()
	{
		return mPlotState;
	}
	
	/**
	 * The function returns the registry path for the current plot form type.  If this is the
	 * standard form, then the flow regime and relationship constitute the path.  If it's custom
	 * then it's the name of the custom plot, prefixed with "custom plot/".
	 * Each name component is truncated to at most 80 characters.
	 * 
	 * @return the registry path, or null if in custom mode with no custom plot name
	 */
	protected String getPlotTypeRegistryPath()
	{
		final int MAX_LENGTH = 80;
		String ret;
		
		// Any state other than STANDARD, including an unrecognized value, yields the custom path.
		boolean customPlot = mPlotState != STANDARD;
		
		if(customPlot)
		{
			if(mCustomPlotName == null)
			{
				return null;
			}
			
			// A 100-character name keeps its first 80 characters, giving a path of 12 + 80 = 92
			// characters.
			String tempCustomPlotName = mCustomPlotName.length() <= MAX_LENGTH ? mCustomPlotName : mCustomPlotName.substring(0,MAX_LENGTH);
			
			ret = "custom plot" + "/" + tempCustomPlotName;
		}
		else
		{
			// Standard mode expects both the flow regime and relationship names to be set.
			String tempFlowRegimeName = mFlowRegimeName.length() <= MAX_LENGTH ? mFlowRegimeName : mFlowRegimeName.substring(0,MAX_LENGTH);
			String tempRelationshipName = mRelationshipName.length() <= MAX_LENGTH ? mRelationshipName : mRelationshipName.substring(0,MAX_LENGTH);
			ret = tempFlowRegimeName + "/" + tempRelationshipName;
		}
		
		return ret;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		Object value = evt.getNewValue();
		
		// if necessary, remove old property change listeners
		if(mFlowRegimeName != null && mRelationshipName != null && mProject != null)
		{
			FlowRegime fr = mProject.getFlowRegime(mFlowRegimeName);
			if(fr != null)
			{
				Relationship r = fr.getRelationship(mRelationshipName);
				if(r != null)
				{
					r.removePropertyChangeListener(this);
				}
			}
		}
		
		if("FLOW_REGIME_CHANGED".equalsIgnoreCase(evt.getPropertyName()))
		{
			mFlowRegimeName = value != null ? value.toString() : null;
			
			// Subclasses override updateForm to redraw after each change.
			updateForm();
		}
		else if("RELATIONSHIP_CHANGED".equalsIgnoreCase(evt.getPropertyName()))
		{
			mRelationshipName = value != null ? value.toString() : null;
			
			updateForm();
		}
		else if("PLOT_STATE_CHANGE".equalsIgnoreCase(evt.getPropertyName()))
		{
			// The new value must be non-null text holding an integer, such as 2 for CUSTOM.
			mPlotState = Integer.valueOf(value.toString());
			
			updateForm();
		}
		else if("CUSTOM_PLOT_CHANGED".equalsIgnoreCase(evt.getPropertyName()))
		{
				// remove from the old custom plot
				if(mProject != null && mCustomPlotName != null)
				{
					CustomPlot oldCp = mProject.getCustomPlot(mCustomPlotName);
					if(oldCp != null)
					{
						oldCp.removePropertyChangeListener(this);
					}
				}
				
				if(value != null)
				{
					mCustomPlotName = value.toString();
					
					if(mProject != null && mCustomPlotName != null)
					{
						CustomPlot newCp = mProject.getCustomPlot(mCustomPlotName);
						if(newCp != null)
						{
							newCp.addPropertyChangeListener(this);
						}
					}
				}
				else
				{
					// A cleared plot is stored as an empty name, not null, so the registry path
					// becomes "custom plot/" instead of null.
					mCustomPlotName = "";
				}
			
			updateForm();
		}
		else if("RenameCustomPlot".equalsIgnoreCase(evt.getPropertyName()))
		{
			Object oldName = evt.getOldValue();
			
			// Names are matched ignoring case, so a rename is tracked even if the stored name
			// differs only in case.
			if(mCustomPlotName != null && mCustomPlotName.equalsIgnoreCase(oldName.toString()))
			{
				mCustomPlotName = evt.getNewValue().toString();
			}
			
			
			updateForm();
			
		}
		else if("NEW_PROJECT_STATE".equalsIgnoreCase(evt.getPropertyName()))
		{
			Object newState = evt.getNewValue();
			
			if(newState instanceof InitialState)
			{
				InitialState newIs = (InitialState)newState;
				
				mFlowRegimeName = newIs.mFlowRegimeName;
				mRelationshipName = newIs.mRelationshipName;
				mCustomPlotName = newIs.mCustomPlotName;
				mPlotState = Constants.getPlotTypeId(newIs.mPlotState);
				
				// the third parameter indicates if it is a custom parameter.
				// if we cannot find it, assume it is a custom parameter
				boolean isCustomParameter = Constants.getDataTypeId(newIs.mResultsParameter, -1) == -1;
				
				// Without view results the stored parameter is ignored and flow, a non-custom
				// type, is shown.
				mDataFlag = newIs.mViewResults ? new DataType(newIs.mResultsParameter,isCustomParameter) : new DataType("Flow",false);
				
				updateForm();
			}
			
		}
		
		
		// add property change listeners again
		if(mFlowRegimeName != null && mRelationshipName != null && mProject != null)
		{
			FlowRegime fr = mProject.getFlowRegime(mFlowRegimeName);
			if(fr != null)
			{
				Relationship r = fr.getRelationship(mRelationshipName);
				if(r != null)
				{
					r.addPropertyChangeListener(this);
				}
			}
		}
	}
	
	/**
	 * Update the form when there is state change.  Do nothing for default
	 */
	protected void updateForm() {
	}

	/**
	 * Update the current project.
	 * @param p
	 */
	public void setProject(Project p)
	{
		// Moving the listener keeps events from a previously set project from updating this panel.
		if(mProject != null)
		{
			mProject.removePropertyChangeListener(this);
		}
		
		mProject = p;
		
		if(mProject != null)
		{
			mProject.addPropertyChangeListener(this);
		}
	}

	/**
	 * Get the current custom plot name if one is specified.
	 * @return
	 */
	public String getCustomPlotName()
	{
		return mCustomPlotName;
	}
	
	public String getRelationshipName()
	{
		return mRelationshipName;
	}
	
	public String getFlowRegimeName()
	{
		return mFlowRegimeName;
	}
	
}
