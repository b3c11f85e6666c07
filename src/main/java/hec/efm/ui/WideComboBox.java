package hec.efm.ui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A combo box whose popup list is as wide as its widest item, even when the box itself is
 * narrower. The popup is never narrower than the box.
 */
public class WideComboBox<E> extends JComboBox<E> {

  public WideComboBox() {
    addPopupMenuListener(new PopupMenuListener() {
      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        widenPopup();
      }

      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      }

      @Override
      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
  }

  /** The combo UI has sized the popup's scroll pane to the box; widen it before it is shown. */
  private void widenPopup() {
    Object child = getAccessibleContext().getAccessibleChild(0);
    if (!(child instanceof JPopupMenu) || ((JPopupMenu) child).getComponentCount() == 0) {
      return;
    }
    Component scroller = ((JPopupMenu) child).getComponent(0);
    Dimension size = scroller.getPreferredSize();
    size.width = Math.max(getWidth(), getPreferredSize().width);
    scroller.setPreferredSize(size);
    scroller.setMaximumSize(size);
  }
}
