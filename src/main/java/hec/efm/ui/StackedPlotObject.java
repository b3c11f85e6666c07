/*
 * Builds stacked-bar plot data from a list of time-series plot objects and exposes it to the gfx2d
 * plotting and tabulation framework. The constructor walks the input list from last to first,
 * merging each series that has data with the most recent positive and negative stacked results, so
 * each new pair builds on the pairs computed before it. getBounds then scans both stacked lists
 * for the drawing extent. Axis names and types come from the first input series or, for an empty
 * list, from the parameter name. Line properties are kept in input order and can be replaced
 * through setLineProperties, which also updates the matching source series.
 */
package hec.efm.ui;

import hec.data.Units;
import hec.efm.model.MergeTimeSeries;
import hec.efm.plot.TimeSeriesPlotObject;
import hec.geometry.WorldRect;
import hec.gfx2d.G2dData;
import hec.gfx2d.G2dGlyphFactory;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.TabulateObjectProvider;
import hec.io.TimeSeriesCollectionContainer;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.List;

public class StackedPlotObject extends G2dData implements TabulateObjectProvider {

	private final List<TimeSeriesPlotObject> _timeSeriesDataSetList;
	/**
	 * Holds one entry per input series with data, in input order, because the constructor inserts
	 * at index 0 while walking backwards; the stacked lists run the opposite way.
	 */
	private final List<G2dLineProperties> _lineProperties;	
	
		public List<TimeSeriesPlotObject> getTimeSeries(){
			return _timeSeriesDataSetList;
		}

		public int getCurveCount() {
			return _timeSeriesDataSetList.size();
		}

	private String mParameter = "";
	static {
			// Runs once at class load and maps this class name to StackedPlotGlyph in the glyph
			// factory.
			G2dGlyphFactory.addMapping(StackedPlotObject.class.getName(), StackedPlotGlyph.class.getName());
	}

	/**
	 * Index 0 comes from the last input series with data, so these lists are in reverse order to
	 * _lineProperties; both lists always have the same size.
	 */
	private List<TimeSeriesContainer> _stackedPositiveContainers;
	private List<TimeSeriesContainer> _stackedNegativeContainers;

	public StackedPlotObject(List<TimeSeriesPlotObject> timeSeriesDataSetList, String parameter){
		_timeSeriesDataSetList = timeSeriesDataSetList;
		_lineProperties = new ArrayList<>();

		_stackedPositiveContainers = new ArrayList<>();
		_stackedNegativeContainers = new ArrayList<>();
		// Entries whose _timeSeries is null are skipped and add nothing to any of the three lists.
		for(int i = _timeSeriesDataSetList.size()-1; i>=0; i--){
			if(_timeSeriesDataSetList.get(i)._timeSeries != null){


				TimeSeriesContainer tsc1 = _timeSeriesDataSetList.get(i)._timeSeries;
				// The merge gets a copy filled by clone, not the source container itself.
				TimeSeriesContainer clone = new TimeSeriesContainer();
				tsc1.clone(clone);
				List<TimeSeriesContainer> tscList = new ArrayList<>();
				tscList.add(clone);
				// For the first series with data both lists are empty and the merge receives only
				// the copy; after that it also receives the latest positive result and then the
				// latest negative result.
				if(_stackedPositiveContainers.size()>0){
					tscList.add( _stackedPositiveContainers.get(_stackedPositiveContainers.size()-1));
				}

				if(_stackedNegativeContainers.size()>0){
					tscList.add( _stackedNegativeContainers.get(_stackedNegativeContainers.size()-1));
				}



				_lineProperties.add(0, _timeSeriesDataSetList.get(i).getLineProperties());

				List<TimeSeriesContainer> computeMergedTimeSeries = new MergeTimeSeries(tscList)
						.computeStackedBarTimeSeries();

				// Each merged result takes the source series' identity fields, including type and
				// interval, which getBounds reads.
				for(TimeSeriesContainer ts: computeMergedTimeSeries){
					ts.location = this._timeSeriesDataSetList.get(i)._timeSeries.location;
					ts.parameter = this._timeSeriesDataSetList.get(i)._timeSeries.parameter;
					ts.version = this._timeSeriesDataSetList.get(i)._timeSeries.version;
					ts.units = this._timeSeriesDataSetList.get(i)._timeSeries.units;
					ts.subLocation = this._timeSeriesDataSetList.get(i)._timeSeries.subLocation;
					ts.subParameter = this._timeSeriesDataSetList.get(i)._timeSeries.subParameter;
					ts.type = this._timeSeriesDataSetList.get(i)._timeSeries.type;
					ts.interval = this._timeSeriesDataSetList.get(i)._timeSeries.interval;

				}
				// Element 0 of the merge result goes to the positive list and element 1 to the
				// negative list; adding both each time keeps the lists in step.
				_stackedPositiveContainers.add( computeMergedTimeSeries.get(0));
				_stackedNegativeContainers.add( computeMergedTimeSeries.get(1));
			}
		}

		mParameter = parameter;
	}


	public WorldRect getBounds()
	{
		// Both stacked lists grow together, so an empty negative list means no input series had
		// data.
		if(_stackedNegativeContainers.isEmpty()){
			return null;
		}

		double minx = Double.MAX_VALUE;
		double maxx = -Double.MAX_VALUE;
		double miny = Double.MAX_VALUE;
		double maxy = -Double.MAX_VALUE;

		int interval = 0;
		boolean isPeriodAveraged = false;

		for(TimeSeriesContainer stackTimeSeriesContainer : _stackedNegativeContainers) {

			// Only period-averaged containers contribute to interval, and the largest one found
			// widens the left edge below.
			if( "PER-AVER".equalsIgnoreCase(stackTimeSeriesContainer.type) ){
				isPeriodAveraged = true;
				interval = Math.max(interval, stackTimeSeriesContainer.interval);
			}

			for (int j = 0; j < stackTimeSeriesContainer.numberValues; j++) {
				double y = stackTimeSeriesContainer.values[j];
				int x = stackTimeSeriesContainer.times[j];

				minx = x < minx ? x :minx;
				maxx = x > maxx ? x :maxx;

				miny = y < miny ? y :miny;
				maxy = y > maxy ? y :maxy;

			}
		}

		for(TimeSeriesContainer stackTimeSeriesContainer : _stackedPositiveContainers) {
			if( "PER-AVER".equalsIgnoreCase(stackTimeSeriesContainer.type) ){
				isPeriodAveraged = true;
				interval = Math.max(interval, stackTimeSeriesContainer.interval);
			}
			for (int j = 0; j < stackTimeSeriesContainer.numberValues; j++) {
				double y = stackTimeSeriesContainer.values[j];
				int x = stackTimeSeriesContainer.times[j];

				minx = x < minx ? x :minx;
				maxx = x > maxx ? x :maxx;

				miny = y < miny ? y :miny;
				maxy = y > maxy ? y :maxy;
			}
		}
		// For example, times 100 and 200 with a period-averaged interval of 60 give minx 40 and
		// maxx 200. If no values were scanned, the sentinels remain and each edge becomes negative
		// infinity.
		if(isPeriodAveraged){
			minx = minx == Double.MAX_VALUE ? Double.NEGATIVE_INFINITY : minx - interval;
		}else {
			minx = minx == Double.MAX_VALUE ? Double.NEGATIVE_INFINITY : minx;
		}

		maxx = maxx == -Double.MAX_VALUE ? Double.NEGATIVE_INFINITY : maxx;
		miny = miny == Double.MAX_VALUE ? Double.NEGATIVE_INFINITY : miny;
		maxy = maxy == -Double.MAX_VALUE ? Double.NEGATIVE_INFINITY : maxy;

		// The rectangle is given as minx, maxy, maxx, miny. For example, negative values down to
		// -5 and positive values up to 10 give miny -5 and maxy 10.
		return new WorldRect(minx, maxy, maxx, miny);
	}

	@Override
	public String getXAxisName()
	{
		// Falls back to "minutes" only when the input list is empty, not when it holds only series
		// without data.
		return !_timeSeriesDataSetList.isEmpty() ? _timeSeriesDataSetList.get(0).getXAxisName() : "minutes";
	}

	@Override
	public String getYAxisName()
	{
		if (!_timeSeriesDataSetList.isEmpty()) {
			return _timeSeriesDataSetList.get(0).getYAxisName();
		} else {

			// Matches the parameter against fixed labels, ignoring case; any other parameter falls
			// through to a label built from the units.
			if(mParameter.equalsIgnoreCase("Ecovalue")){
				return "Ecovalue (value)";
			}else if(mParameter.equalsIgnoreCase("Ecovalue Shift")){
				return "Ecovalue Shift (%)";
			}else if(mParameter.equalsIgnoreCase("Date")){
				return "Date (days)";
			}else if(mParameter.equalsIgnoreCase("Date Shift")){
				return "Date Shift (days)";
			}else if(mParameter.equalsIgnoreCase("Flow")){
				return "Flow (%S)";
			}else if(mParameter.equalsIgnoreCase("Summation")){
				return "Ecovalue (value)";
			}else if(mParameter.equalsIgnoreCase("Summation Shift")){
				return "Ecovalue Shift (value)";
			}else if(mParameter.equalsIgnoreCase("Multivariate")){
				return "Multivariate (value)";
			}else if(mParameter.equalsIgnoreCase("Stage")){
				return "Stage (%S)";
			}


			// yunits is inherited; an alias known to Units is replaced by its resolved units
			// before being wrapped in parentheses.
			String units = yunits;
			if(Units.getUnitsForAlias(units) != null)
			{
				units = Units.getUnitsForAlias(units);
			}
			
			return mParameter +" (" + units + ")";
		}
	}

	public int getXAxisType()
	{
		return !_timeSeriesDataSetList.isEmpty() ? _timeSeriesDataSetList.get(0).getXAxisType() : 1;
	}

	public int getYAxisType()
	{
		return !_timeSeriesDataSetList.isEmpty() ? _timeSeriesDataSetList.get(0).getYAxisType() : 0;
	}

	
	public void load()
	{
	}
	
	public void unload()
	{
		
	}

	/**
	 * Returns the live list, so changes made by a caller are seen by getBounds.
	 */
	public List<TimeSeriesContainer> getStackedPositiveTimeSeries() {
		return _stackedPositiveContainers;
	}

	public List<TimeSeriesContainer> getStackedNegativeTimeSeries() {
		return _stackedNegativeContainers;
	}


	public List<G2dLineProperties> getLineProperties(){
		return _lineProperties;
	}
	
	/**
	 * When i is outside the range of series with data, set throws IndexOutOfBoundsException before
	 * the source series is touched.
	 */
	void setLineProperties(int i, G2dLineProperties lineProperty){
		_lineProperties.set(i,lineProperty);
		// i counts only the series with data, as _lineProperties does.
		_timeSeriesDataSetList.stream().filter( ts -> ts._timeSeries != null ).toList().get(i).setLineProperties(lineProperty);
	}


	/**
	 * Gets the time series as a single TimeSeriesCollectionContainer object.
	 * 
	 * @return A TimeSeriesCollectionContainer for the processed time series.
	 */
	@Override
	public Object getTabulateObject()
	{
		TimeSeriesCollectionContainer container = new TimeSeriesCollectionContainer();
		
        // Tabulates the original input series in input order, not the stacked results, skipping
        // null entries and entries without data.
        for(int i = 0; i < _timeSeriesDataSetList.size(); i++)
        {
        	if(_timeSeriesDataSetList.get(i)!=null && _timeSeriesDataSetList.get(i)._timeSeries != null)
        	{
        		container.add(_timeSeriesDataSetList.get(i)._timeSeries);
        	}
        }
		
		return container;
	}	
}
