package hec.efm.ui;

import hec.efm.model.FlowRegime;
import hec.efm.model.Relationship;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * A combo model that shows all of its items, or while useActive is set only the active flow
 * regimes and relationships (other items always show). Whenever it shows any item one of them is
 * selected; a selection that the filter hides moves to the first item shown.
 */
public class FilterComboBoxModel<T> extends AbstractListModel<T> implements ComboBoxModel<T> {

  private final List<T> mItems = new ArrayList<>();
  private final List<T> mShown = new ArrayList<>();
  private boolean mUseActive;
  private Object mSelected;

  public FilterComboBoxModel(List<T> items, boolean useActive) {
    mItems.addAll(items);
    mUseActive = useActive;
    filter();
  }

  public void setUseActive(boolean useActive) {
    mUseActive = useActive;
    filter();
  }

  public void removeAllElements() {
    mItems.clear();
    filter();
  }

  public void addAll(Collection<? extends T> items) {
    mItems.addAll(items);
    filter();
  }

  private void filter() {
    mShown.clear();
    for (T item : mItems) {
      if (!mUseActive || isActive(item)) {
        mShown.add(item);
      }
    }
    if (mSelected == null || !mShown.contains(mSelected)) {
      mSelected = mShown.isEmpty() ? null : mShown.get(0);
    }
    fireContentsChanged(this, -1, -1);
  }

  private static boolean isActive(Object item) {
    if (item instanceof FlowRegime) {
      return ((FlowRegime) item).isActive();
    }
    return !(item instanceof Relationship) || ((Relationship) item).isActive();
  }

  @Override
  public int getSize() {
    return mShown.size();
  }

  @Override
  public T getElementAt(int index) {
    return mShown.get(index);
  }

  @Override
  public Object getSelectedItem() {
    return mSelected;
  }

  /** Only an item that is shown can be selected; null only when nothing is shown. */
  @Override
  public void setSelectedItem(Object item) {
    if (item == null ? !mShown.isEmpty() : !mShown.contains(item)) {
      return;
    }
    if (item == null || !item.equals(mSelected)) {
      mSelected = item;
      fireContentsChanged(this, -1, -1);
    }
  }
}
