package hec.efm.ui;

import hec.efm.model.DssLineProperiesContainer;
import hec.gfx2d.G2dLineProperties;

/**
 * A legend entry: the check state, the item (the pathname) and the curve whose line properties
 * it shows.
 */
public class CheckBoxListItem
{
    private boolean mSelected;
    private Object mItem;
    private DssLineProperiesContainer mContainer;
    private int mCurveIndex = -1;

    public CheckBoxListItem(boolean selected, Object item)
    {
        mSelected = selected;
        mItem = item;
    }

    public boolean isSelected()
    {
        return mSelected;
    }

    public void setSelected(boolean selected)
    {
        mSelected = selected;
    }

    public Object getCheckBoxItem()
    {
        return mItem;
    }

    /**
     * Ties the item to a curve: curveIndex indexes the container's full pathname list.
     */
    public void setLineProperties(DssLineProperiesContainer container, int curveIndex)
    {
        mContainer = container;
        mCurveIndex = curveIndex;
    }

    /**
     * The curve's line properties, or null when none are set yet.
     */
    public G2dLineProperties getLineProperties()
    {
        return mContainer == null ? null : mContainer.getLineProperties(mCurveIndex);
    }

    /**
     * Stores new line properties in the container, which tells its listeners.
     */
    public void setLineProperties(G2dLineProperties lineProperties)
    {
        if(mContainer != null)
        {
            mContainer.setLineProperties(mCurveIndex, lineProperties);
        }
    }

    @Override
    public String toString()
    {
        return String.valueOf(mItem);
    }
}
