package hec.efm.ui;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

import rma.swing.action.ActionGroup;

/**
 * A small drop-down arrow button. Each press builds a fresh popup menu through buildMenu, so the
 * menu always reflects the current state, and shows it below the button.
 */
public class ActionButton extends BasicArrowButton {

  private final ActionGroup mGroup;

  public ActionButton(ActionGroup group) {
    super(SwingConstants.SOUTH);
    mGroup = group;
    addActionListener(e -> showMenu());
  }

  private void showMenu() {
    JPopupMenu menu = new JPopupMenu();
    buildMenu(menu, mGroup);
    if (menu.getComponentCount() > 0) {
      menu.show(this, 0, getHeight());
    }
  }

  /**
   * Fills the menu; by default with the group's actions.
   */
  protected void buildMenu(JComponent menu, ActionGroup group) {
    if (menu instanceof JPopupMenu && group != null) {
      group.getActions().forEach(((JPopupMenu) menu)::add);
    }
  }
}
