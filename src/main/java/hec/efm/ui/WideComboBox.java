package hec.efm.ui;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * A combo box whose popup list is as wide as its widest item, even when the box itself is
 * narrower. The combo UI sizes the popup from getSize(), so outside its own layout the box reports
 * at least its preferred width, which fits the widest item.
 */
public class WideComboBox<E> extends JComboBox<E> {

  private boolean mLayingOut;

  public WideComboBox() {
  }

  @Override
  public void doLayout() {
    try {
      mLayingOut = true;
      super.doLayout();
    } finally {
      mLayingOut = false;
    }
  }

  @Override
  public Dimension getSize() {
    Dimension size = super.getSize();
    if (!mLayingOut) {
      size.width = Math.max(size.width, getPreferredSize().width);
    }
    return size;
  }
}
