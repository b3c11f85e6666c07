/*
 * Presents the side controls for an EFM project's plots: standard or custom plot mode, a flow
 * regime and relationship or a custom plot, a results display type, metric units, the UI language,
 * and a DSS selector that adds records to the plot on screen. Most control changes are reported as
 * property change events (PLOT_STATE_CHANGE, FLOW_REGIME_CHANGED, RELATIONSHIP_CHANGED,
 * CUSTOM_PLOT_CHANGED, FlowStageChanged, LANGUAGE, NEW_PROJECT_STATE) for a listener to draw from.
 * setProject has to run before most handlers, since they use mCurrentProject; it restores
 * selections from a per-project Preferences node that savePreferences writes back. The
 * _ignoreControlChange flag silences the flow regime and relationship handlers while their combo
 * boxes are refilled. The panel also listens to the project so its custom plot list follows
 * additions, deletions and renames.
 */
package hec.efm.ui;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Parameter;
import hec.data.Units;
import hec.dssgui.DSSListSelector;
import hec.dssgui.DSSListSelectorParent;
import hec.efm.EFMPlot;
import hec.efm.io.ProjectIO;
import hec.efm.io.TimeSeriesCache;
import hec.efm.language.Language;
import hec.efm.language.LanguageServiceManager;
import hec.efm.language.ui.AddLanguageAction;
import hec.efm.language.ui.EditLanguageFileAction;
import hec.efm.language.ui.FontManager;
import hec.efm.language.ui.RemoveLanguageAction;
import hec.efm.language.ui.UpdateLanguageAction;
import hec.efm.model.CustomPlot;
import hec.efm.model.DataType;
import hec.efm.model.DssLineProperiesContainer;
import hec.efm.model.EfmDssPathAndFileName;
import hec.efm.model.FlowRegime;
import hec.efm.model.InitialState;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.model.filters.AcceptAllFilter;
import hec.efm.ui.action.CancelableAction;
import hec.efm.ui.action.DeleteCustomPlotAction;
import hec.efm.ui.action.DuplicateCustomPlotAction;
import hec.efm.ui.action.NewCustomPlotAction;
import hec.efm.ui.action.RenameCustomPlotAction;
import hec.efm.ui.action.ReorderCustomPlotsAction;
import hec.efm.ui.action.SaveAsCustomPlotAction;
import hec.efm.util.Constants;
import hec.efm.util.PreferenceConstants;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.dss.HecDataConversion;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import rma.services.ServiceLookup;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.action.ActionGroup;
import rma.swing.list.RmaListModel;
import rma.util.PlugInLoader;
import rma.util.RMAIO;

/**
 * Registered as a listener on the project in setProject; propertyChange near the end of the class
 * handles the custom plot events it receives.
 */
public class ControlPanel extends javax.swing.JPanel implements PropertyChangeListener {
      
  /**
   * Stays null until setProject receives a non-null project; the refresh, metric units and data
   * type handlers dereference it without a null check, so they rely on setProject having run.
   */
  Project                                     mCurrentProject=null;
  /**
   * Built lazily by the DSS button handler and then reused; setProject sets it back to null so the
   * next press builds a selector for the new project.
   */
  DSSListSelector                             _selectFrame = null;
  Logger                                      LOGGER= Logger.getLogger(getClass().getName());      
  CustomPlot                                  mCurrentCustomPlot=null;
  /**
   * Selection names kept as strings: the DSS listener looks up its target relationship with them
   * and savePreferences stores them; an empty string means nothing has been selected and is not
   * saved.
   */
  String                                      mCurrentFlowRegimeName="";
  String                                      mCurrentRelationshipName="";
  /**
   * Built in setProject from the project's lists and its active-only settings; null before that,
   * which is why the active-only checkbox handlers test for null.
   */
  FilterComboBoxModel<FlowRegime>             _flowRegimeModel = null;
  FilterComboBoxModel<Relationship>           _relationshipModel = null;
   /**
    * After setProject the entries run: the built-in names, then SEPERATOR plus one entry per
    * project DataType when there are any, then SEPERATOR and the add and remove actions.
    * newDataTypeAction and deleteDataTypeAction work out positions from this order. Example with
    * types A and B: indices 0-7 built-ins, 8 separator, 9 A, 10 B, 11 separator, 12 add, 13
    * remove.
    */
   DefaultComboBoxModel _displayTypeComboBoxModel;
   /**
    * Its size is the index at which custom entries start, and updatePlots compares the selection
    * against these exact strings, so a name changed here has to change there too. Arrays.asList
    * gives a fixed-size list, so it cannot grow.
    */
   List<String>_defaultTypeList=Arrays.asList("Stage", "Ecovalue", "Ecovalue Shift", "Date", "Date Shift", "Summation", "Summation Shift", "Multivariate");

  /**
   * Builds the components, then puts a small drop-down ActionButton in each of two placeholder
   * panels. The actions placed in the shared ActionGroup are built with null arguments; both
   * buttons override buildMenu and create new actions each time a menu is built, so the actions
   * get the project and custom plot current at that moment.
   */
  public ControlPanel() {
    initComponents();
    final ActionGroup ag = new ActionGroup();
    ag.addAction(new SelectCustomPlotsAfterAction(new NewCustomPlotAction(null)));
    ag.addAction(new RenameCustomPlotAction(null, null));
    ag.addAction(new ReorderCustomPlotsAction(null));

    // A 20 by 12 preferred size keeps the drop-down arrow small beside the custom plot radio
    // button.
    ActionButton ab = new ActionButton(ag) {
      @Override
      public Dimension getPreferredSize() {
        return new Dimension(20,12);
      }

      @Override
      protected void buildMenu(JComponent menu, ActionGroup group) {
        if (!(menu instanceof JPopupMenu))
          return;

         ((JPopupMenu)menu).add(new SelectCustomPlotsAfterAction(new NewCustomPlotAction(mCurrentProject)));
         ((JPopupMenu)menu).add(new RenameCustomPlotAction(mCurrentCustomPlot, mCurrentProject));
         ((JPopupMenu)menu).add(new ReorderCustomPlotsAction(mCurrentProject));

        // In custom plot mode the menu offers duplicating the selected custom plot; in standard
        // mode it offers saving the selected flow regime and relationship as a new custom plot,
        // added only when the selected regime's name is found in the project.
        // customPlotRightClickMouseHandler builds the same items, so a change to one list belongs
        // in the other.
        if (mCustomPlotRadioButton.isSelected()) {
          ((JPopupMenu)menu).add(new DuplicateCustomPlotAction(mCurrentCustomPlot,mCurrentProject));
        } else {
          Object flowRegimeObj = mFlowRegimeComboBox.getSelectedItem();
          Object relationshipObj = mRelationshipComboBox.getSelectedItem();
          if(flowRegimeObj != null) {
            FlowRegime fr = mCurrentProject.getFlowRegime(flowRegimeObj.toString());
            String relationShipName=relationshipObj!=null?relationshipObj.toString():"";
            if(fr!=null){
              Relationship r = fr.getRelationship(relationShipName);
              ((JPopupMenu)menu).add(new SelectCustomPlotsAfterAction(new SaveAsCustomPlotAction(mCurrentProject,r)));
            }
          }
        }
        ((JPopupMenu)menu).add(new DeleteCustomPlotAction(mCurrentCustomPlot,mCurrentProject));
      }
    };

    // The GridBagLayout replaces the GroupLayout set in initComponents; weighty 1 with vertical
    // fill stretches the button to the panel's height, anchored at the top left with a 2 pixel
    // bottom inset.
    mCustomDropDownPanel.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = new Insets(0, 0, 2, 0);
    mCustomDropDownPanel.add(ab,gbc);



    // Standard plot is the starting mode; setProject may switch to custom from the saved PlotType.
    this.mStandardPlotPlotRadioButton.setSelected(true);

    // Gets the same ActionGroup, but its buildMenu never reads the group: the language menu is
    // built from LanguageServiceManager each time it opens.
    ActionButton languageActionButton = new ActionButton(ag) {
      @Override
      public Dimension getPreferredSize() {
        return new Dimension(20, 12);
      }

      @Override
      protected void buildMenu(JComponent menu, ActionGroup group) {
        if (!(menu instanceof JPopupMenu))
          return;

        // Languages are sorted with LanguageSorter; each gets a check item that is disabled when
        // the language is not valid and checked when it equals the selected one.
        Set<Language> languages = LanguageServiceManager.getDefault().getLanguages();
        List<Language> languageList = new ArrayList<>();
        languageList.addAll(languages);
        Collections.sort(languageList, new LanguageSorter());
        Language selectedLanguage = LanguageServiceManager.getDefault().getSelectedLanguage();
        // The warning title is read once while the menu is built, from the bundle of the language
        // selected at that time, and used if switching fails.
        ResourceBundle bundle = ResourceBundle.getBundle(LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile().getAbsolutePath());
        final String warningLabel = bundle.getString("00005");

        for (final Language language : languageList) {
          JCheckBoxMenuItem checkMenuItem = new JCheckBoxMenuItem(language.getName());
          checkMenuItem.setEnabled(language.isValid());
          ((JPopupMenu) menu).add(checkMenuItem);
          checkMenuItem.setSelected(language.equals(selectedLanguage));

          File rfile = language.getResourceFile();
          if (rfile != null) {
            String path = rfile.getAbsolutePath();
            //Show the path with forward slashes in the tooltip
            path = path.replace("\\", "/");
            checkMenuItem.setToolTipText(path);
          }

          // Switching runs in this order: select the language by the item's text, apply its font,
          // relabel the panel, set the language label, clear the ResourceBundle cache so later
          // getBundle calls read the resource files again, and finally fire LANGUAGE with the name
          // so outer listeners reload their own text.
          checkMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
              JCheckBoxMenuItem item = (JCheckBoxMenuItem) e.getSource();

              try {
                LanguageServiceManager.getDefault().selectLanguage(item.getText());
                Language l = LanguageServiceManager.getDefault().getSelectedLanguage();
                FontManager.getDefault().setUIFont(l);
                ControlPanel.this.updateLabelText();
                setLanguageLabelText(item.getText());
                ResourceBundle.clearCache();
                ControlPanel.this.firePropertyChange("LANGUAGE", "", item.getText());
              } catch (IOException ex) {
                JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(ControlPanel.this), ex.getMessage(), warningLabel, JOptionPane.WARNING_MESSAGE);
                return;
              }
            }

          });
        }
        ((JPopupMenu) menu).addSeparator();
        // Here this is the ActionButton, which sits inside this panel, so the window found is the
        // panel's window, the same one looked up below through ControlPanel.this.
        Window w = SwingUtilities.windowForComponent(this);
        AddLanguageAction addLanguageAction = new AddLanguageAction(w);
        // Add and update share one listener class: on a LANGUAGE event it applies the new
        // language's font and labels.
        addLanguageAction.addPropertyChangeListener(new AddUpdateLanguagePropertyListener());
        ((JPopupMenu) menu).add(new JMenuItem(addLanguageAction));

        UpdateLanguageAction ula = new UpdateLanguageAction(w);
        ula.addPropertyChangeListener(new AddUpdateLanguagePropertyListener());
        ((JPopupMenu) menu).add(new JMenuItem(ula));

        RemoveLanguageAction removeLanguageAction = new RemoveLanguageAction(w);
        // On REMOVE_LANGUAGE the Language in the event's new value is applied: font, panel labels
        // and the language label, then LANGUAGE is fired with its name.
        removeLanguageAction.addPropertyChangeListener(new PropertyChangeListener() {
          @Override
          public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {

            String name = propertyChangeEvent.getPropertyName();
            if ("REMOVE_LANGUAGE".equals(name)) {
              Language newLanguage = (Language) propertyChangeEvent.getNewValue();
              FontManager.getDefault().setUIFont(newLanguage);
              ControlPanel.this.updateLabelText();
              setLanguageLabelText(newLanguage.getName());
              ControlPanel.this.firePropertyChange("LANGUAGE", "", newLanguage.getName());
            }
          }
        });
        ((JPopupMenu) menu).add(new JMenuItem(removeLanguageAction));

        ((JPopupMenu) menu).addSeparator();
        Window windowForComponent = SwingUtilities.windowForComponent(ControlPanel.this);
        // The edit action is given the default language; its listener revalidates the installed
        // languages when the action reports LANGUAGE.
        EditLanguageFileAction editLanguageFileAction = new EditLanguageFileAction(windowForComponent, LanguageServiceManager.getDefault().getDefaultLanguage());
        editLanguageFileAction.addPropertyChangeListener(new EditLanguagePropertyListener());
        ((JPopupMenu) menu).add(new JMenuItem(editLanguageFileAction));
      }
    };

    // weightx 1 with fill NONE and a west anchor leaves the button at its preferred size against
    // the left edge.
    mLanguageMenuItemPanel.setLayout(new GridBagLayout());
    GridBagConstraints gbc2 = new GridBagConstraints();
    gbc2.gridx = 0;
    gbc2.gridy = 0;
    gbc2.gridwidth = 1;
    gbc2.gridheight = 1;
    gbc2.weightx = 1.0;
    gbc2.weighty = 1.0;
    gbc2.fill = GridBagConstraints.NONE;
    gbc2.anchor = GridBagConstraints.WEST;
    gbc2.insets = new Insets(0, 0, 2, 0);
    mLanguageMenuItemPanel.add(languageActionButton, gbc2);

  }

  /**
   * Puts the default language first, then orders the rest by name ignoring case; for example a
   * default named Norsk with others named english and Deutsch sorts as Norsk, Deutsch, english.
   */
  private static class LanguageSorter implements Comparator<Language> {
    @Override
    public int compare(final Language o1, final Language o2) {
      if (o1.isDefault()) {
        return -1;
      } else if (o2.isDefault()) {
        return 1;
      }
      return o1.getName().compareToIgnoreCase(o2.getName());
    }
  }

  /**
   * Setting the minimum width to 0 while keeping the preferred height lets the layout shrink the
   * label when a long language name does not fit, instead of widening the panel.
   */
  private void setLanguageLabelText(final String text) {
    mLanguageLabel.setText(text);
    Dimension preferredSize = mLanguageLabel.getPreferredSize();
    Dimension minSize = new Dimension(0, preferredSize.height);
    mLanguageLabel.setMinimumSize(minSize);
  }

  /**
   * Reacts only to LANGUAGE (case-insensitive). A language whose validation throws an IOException
   * is marked invalid, which disables its item the next time the language menu is built. The
   * LANGUAGE event fired afterwards carries reloadLanguage as its value, not a language name, so
   * listeners should not treat it as one.
   */
  private class EditLanguagePropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
      if (!evt.getPropertyName().equalsIgnoreCase("LANGUAGE"))
        return;

      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          LanguageServiceManager lsm = LanguageServiceManager.getDefault();
          Set<Language> languages = lsm.getLanguages();
          for (Language language : languages) {
            try {
              lsm.validateLanguage(language);
              language.setValid(true);
            } catch (java.io.IOException e) {
              language.setValid(false);
            }
          }
          updateLabelText();
          firePropertyChange("LANGUAGE", "", "reloadLanguage");
        }
      };

      //Revalidate all languages and refresh the labels on the event thread
      SwingUtilities.invokeLater(runnable);
    }
  }
 /**
  * Reacts to LANGUAGE (case-insensitive) and ignores events whose new value is null. The font is
  * applied before the labels are rebuilt, and LANGUAGE is re-fired with the language name for
  * listeners outside the panel.
  */
 private class AddUpdateLanguagePropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
      if (!evt.getPropertyName().equalsIgnoreCase("LANGUAGE"))
        return;
      Language newValue = (Language) evt.getNewValue();
      if (newValue != null) {
        FontManager.getDefault().setUIFont(newValue);
        setLanguageLabelText(newValue.getName());
        updateLabelText();
        firePropertyChange("LANGUAGE", "", newValue.getName());
      }
    }
  }

  /**
   * Handles NewLanguage events: a language already marked valid returns at once, any other is
   * selected, the labels are refreshed and LANGUAGE is fired; a selection failure is logged at
   * SEVERE and nothing else changes.
   */
  private class NewLanguagePropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
      if ("NewLanguage".equalsIgnoreCase(evt.getPropertyName())) {
        Language l = (Language) evt.getNewValue();
        if (l.isValid())
          return;
        try {
          LanguageServiceManager.getDefault().selectLanguage(l.getName());
          ControlPanel.this.updateLabelText();
          firePropertyChange("LANGUAGE", "", l.getName());
        } catch (IOException ex) {
          java.util.logging.Logger.getLogger(ControlPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
      }
    }
  }


  /** Set the current project for the control panel display
   *
   * @param p the current Project
   */
  void setProject(Project p) {
    // A null project is ignored and the panel keeps showing the previous one.
    if(p==null){
      return;
    }
    // Cleared with the selector, so that the next DSS selector is created in this project's folder
    // rather than the previous project's.
    mDefaultDSSDirectory=null;
    _selectFrame=null;
    mCurrentProject=p;
    // One Preferences node per project name, read with these keys: ViewStage defaults to false and
    // PlotType to Standard Plot; the other keys default to null, meaning no saved choice.
    // savePreferences writes the same keys.
    Preferences prefs = Preferences.userRoot().node(PreferenceConstants.getProjectRoot(mCurrentProject.getName()));
    boolean defaultViewStageResults  = prefs.getBoolean("ViewStage", false);
    String defaultplotView=prefs.get("PlotType", "Standard Plot");
    String defaultFlowRegName=prefs.get("CurrentFlowRegime", null);
    String defaultRelationshipName=prefs.get("CurrentRelationshipRegime", null);
    String defaultCustomPlot=prefs.get("CurrentCustomPlot", null);
    String defaultDisplayType=prefs.get("CurrentDisplayType", null);

    // Collects the restored selections so that one NEW_PROJECT_STATE event, fired at the end, can
    // describe the whole starting state to a listener.
    InitialState is = new InitialState();
    is.mPlotState=defaultplotView;
    is.mViewResults=defaultViewStageResults;
    is.mResultsParameter=defaultDisplayType;
    is.mUseMetricUnits=false;
    // Read before the results view is restored, whose handler may write the display unit system.
    int displayUnits = p.getDisplayUnitSystem();
    // While set, the flow regime and relationship action handlers return at once, so refilling
    // their combo boxes fires no FLOW_REGIME_CHANGED or RELATIONSHIP_CHANGED; the finally block
    // clears it even if restoring throws. The custom plot, radio button and display type handlers
    // do not check this flag and still fire.
    _ignoreControlChange=true;
    try{
      mCurrentProject.addPropertyChangeListener(this);

      mActiveFlowRegimeCheckBox.setSelected(mCurrentProject.getDisplayActiveOnlyFlowRegimes());
      mActiveRelationshipCheckBox.setSelected(mCurrentProject.getDisplayActiveOnlyRelationships());

      // The model gets the project's active-only setting, matching the checkbox set just above.
      _flowRegimeModel = new FilterComboBoxModel<>(p.getFlowRegimes(),mCurrentProject.getDisplayActiveOnlyFlowRegimes());
      mFlowRegimeComboBox.setModel(_flowRegimeModel);
      // A saved regime name that is found is selected; a missing or unsaved name falls back to the
      // first entry. With an empty model nothing is selected and mCurrentFlowRegimeName is left as
      // it was.
      if(_flowRegimeModel.getSize()>0){
        if( defaultFlowRegName!=null){
          FlowRegime fr = p.getFlowRegime(defaultFlowRegName);
          if(fr!=null){
            mFlowRegimeComboBox.setSelectedItem(fr);
          }else{
            mFlowRegimeComboBox.setSelectedIndex(0);
          }
        }else{
          mFlowRegimeComboBox.setSelectedIndex(0);
        }
        mCurrentFlowRegimeName=mFlowRegimeComboBox.getSelectedItem().toString();
      }

      // No selected regime gives an empty relationship list, so the relationship combo box stays
      // empty.
      FlowRegime fr = (FlowRegime)mFlowRegimeComboBox.getSelectedItem();
      List relationships = fr !=null ? fr.getRelationships() : new ArrayList();

      _relationshipModel = new FilterComboBoxModel<>(relationships, mCurrentProject.getDisplayActiveOnlyRelationships());
      mRelationshipComboBox.setModel(_relationshipModel);
      if(_relationshipModel.getSize()>0){
        if( defaultRelationshipName!=null){
          // The saved relationship is looked up under the saved flow regime name; if either lookup
          // fails, the first relationship is selected instead.
          fr = p.getFlowRegime(defaultFlowRegName);
          Relationship r = null;
          if(fr!=null){
            r = fr.getRelationship(defaultRelationshipName);
          }
          if(r!=null){
            mRelationshipComboBox.setSelectedItem(r);
          }else{
            mRelationshipComboBox.setSelectedIndex(0);
          }
        }else{
          mRelationshipComboBox.setSelectedIndex(0);
        }
        mCurrentRelationshipName=mRelationshipComboBox.getSelectedItem().toString();
      }

      // Selecting a custom plot here goes through customPlotComboBoxItemStateChanged, which sets
      // mCurrentCustomPlot and fires CUSTOM_PLOT_CHANGED because that handler is not guarded.
      RmaListModel model = new RmaListModel(false,p.getCustomPlot());
      mCustomPlotComboBox.setModel(model);
      if(model.size()>0){
        if( defaultCustomPlot!=null){
          CustomPlot cp = p.getCustomPlot(defaultCustomPlot);
          if(cp!=null){
            mCustomPlotComboBox.setSelectedItem(cp);
          }else{
            mCustomPlotComboBox.setSelectedIndex(0);
          }
        }else{
          mCustomPlotComboBox.setSelectedIndex(0);
        }
      }
      // Names are taken from toString of whatever ended up selected, with an empty string when a
      // combo box is empty.
      Object selectedItem = mRelationshipComboBox.getSelectedItem();
      is.mRelationshipName=selectedItem!=null?selectedItem.toString(): "";
      selectedItem = mFlowRegimeComboBox.getSelectedItem();
      is.mFlowRegimeName=selectedItem!=null?selectedItem.toString(): "";
      selectedItem = mCustomPlotComboBox.getSelectedItem();
      is.mCustomPlotName=selectedItem!=null?selectedItem.toString(): "";

      // setSelected fires no action event, so the handler is called directly to send
      // FlowStageChanged. It runs before the display type model is rebuilt below, so updatePlots
      // reads the item selected in the model the combo box held until now.
      if (defaultViewStageResults==true) {
        mViewTypeCheckBox.setSelected(true);
        mViewTypeCheckBoxActionPerformed(null);
      }


      // The model is rebuilt on each project change so the project's own data types follow the
      // built-in names.
      _displayTypeComboBoxModel = new DefaultComboBoxModel(_defaultTypeList.toArray());


      List<DataType> dataTypeList = p.getDataType((dt) -> true);
      if (!dataTypeList.isEmpty()) {
        // The separator before the data types is added only when there is at least one. With two
        // types the model ends up with 8 names, a separator, the two types, a separator and the
        // two actions: 14 entries.
        _displayTypeComboBoxModel.addElement(SEPERATOR);
        dataTypeList.forEach((dt) -> _displayTypeComboBoxModel.addElement(dt));
      }
      _displayTypeComboBoxModel.addElement(SEPERATOR);
      ResourceBundle bundle = ResourceBundle.getBundle(LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile().getAbsolutePath());
      // Action entries are selected through DisplayTypeComboBox, which runs them instead of
      // selecting them; invokeLater opens the dialog after the current selection event has been
      // handled.
      AbstractAction addaction = new AbstractAction(bundle.getString("00135")) {
        @Override
        public void actionPerformed(ActionEvent e) {
          SwingUtilities.invokeLater(() -> newDataTypeAction());
        }
      };

      _displayTypeComboBoxModel.addElement(addaction);

      AbstractAction removeaction = new AbstractAction(bundle.getString("00136")) {
        @Override
        public void actionPerformed(ActionEvent e) {
          SwingUtilities.invokeLater(() -> deleteDataTypeAction());
        }
      };
      _displayTypeComboBoxModel.addElement(removeaction);
      mDisplayTypeComboBox.setModel(_displayTypeComboBoxModel);
      mDisplayTypeComboBox.setRenderer(new DisplayTypeComboBoxRenderer());
      // Shows every entry without a scroll bar, but no fewer than 8 rows; with 14 entries the list
      // shows 14 rows.
      mDisplayTypeComboBox.setMaximumRowCount(Math.max(8, _displayTypeComboBoxModel.getSize()));

      // Compares the saved text with each entry's toString ignoring case, skipping null entries;
      // the loop does not stop at a match, so the last matching entry is selected. Selecting fires
      // mDisplayTypeComboBoxActionPerformed, which calls updatePlots when results are being
      // viewed.
      if (defaultDisplayType != null) {
        ComboBoxModel model2 = mDisplayTypeComboBox.getModel();
        for (int i = 0; i < model2.getSize(); i++) {
          if (model2.getElementAt(i) == null) {
            continue;
          }
          if (defaultDisplayType.equalsIgnoreCase(model2.getElementAt(i).toString())) {
            mDisplayTypeComboBox.setSelectedIndex(i);
          }
        }
      }

      // PlotType defaults to Standard Plot, so it is not null here; any other saved value selects
      // custom plot mode, and the radio button's item listener then fires PLOT_STATE_CHANGE.
      if (defaultplotView != null) {
        if ("Standard Plot".equalsIgnoreCase(defaultplotView)) {
          mStandardPlotPlotRadioButton.setSelected(true);
        } else {
          mCustomPlotRadioButton.setSelected(true);
        }
      }
    }finally{
      _ignoreControlChange=false;
    }
    // The unit system read before the try is applied after it: 2 checks the metric box and
    // anything else clears it. The frame and dialog unit systems are set, then the handler is
    // called with a null event to pass the units to the display service and back to the project.
    boolean selected = displayUnits == 2;
    is.mUseMetricUnits = selected;
    mViewInMetricUnits.setSelected(selected);
    RmaJFrame.setUnitSystem(displayUnits);
    RmaJDialog.setUnitSystem(displayUnits);
    mViewInMetricUnitsActionPerformed(null);

    // With no selected language the label text is left empty.
    Language language = LanguageServiceManager.getDefault().getSelectedLanguage();
    String name = language !=null ? language.getName() : "";
    FontManager.getDefault().setUIFont(language);
    setLanguageLabelText(name);
    updateLabelText();
    // The null old value makes sure the event is delivered; by now the controls show the restored
    // state.
    firePropertyChange("NEW_PROJECT_STATE", null, is);

  }                         

   /**
    * Lists the project's data types in a document-modal dialog; on OK the chosen one is removed
    * from the project by exact name and from the combo box model.
    */
   private void deleteDataTypeAction() {
      ResourceBundle bundle = ResourceBundle.getBundle(LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile().getAbsolutePath());
      List<DataType> dataType = mCurrentProject.getDataType((pt) -> true);
      SelectObjectPanel<DataType> panel = new SelectObjectPanel<DataType>();
      panel.setData(dataType);
      String title = bundle.getString("00138");
      OkCancelDialog dialog = new OkCancelDialog(SwingUtilities.windowForComponent(this), title, Dialog.ModalityType.DOCUMENT_MODAL);

      dialog.setDialogPanel(panel);
      dialog.pack();
      dialog.setLocationRelativeTo(SwingUtilities.windowForComponent(this));
      dialog.addActionListener((e) -> {
         // Cancel or closing the dialog only hides it; the project and model are untouched.
         if (e.getActionCommand().equals("CANCEL") || e.getActionCommand().equals("CLOSED")) {
            dialog.setVisible(false);
            return;
         }

          DataType td = panel.getSelectedItem();
          // removeIf works on the list getDataType() returns, the same list newDataTypeAction
          // appends to, and reports whether anything matched.
          boolean removeIf = mCurrentProject.getDataType().removeIf((dt) -> dt.getName().equals(td.getName()));
          if (removeIf) {
              // Checked before the model changes, because removing the selected element can move
              // the selection.
              boolean isRemovedItemCurrentlySelected = Objects.equals(mDisplayTypeComboBox.getSelectedItem(), td);
              _displayTypeComboBoxModel.removeElement(td);
              // removeElement drops the first SEPERATOR, which is the one in front of the data
              // types. Example: built-ins, SEP, A, SEP, add, remove; removing A leaves the project
              // with none, so the first SEP goes too and the model ends built-ins, SEP, add,
              // remove.
              if (mCurrentProject.getDataType().isEmpty()) {
                  _displayTypeComboBoxModel.removeElement(SEPERATOR);
              }
              if (isRemovedItemCurrentlySelected) {
                  // When the removed type was selected the first entry is selected, or none if the
                  // model is empty; this selection fires the combo box's action handler.
                  int newIndex = _displayTypeComboBoxModel.getSize() == 0 ? -1 : 0;
                  mDisplayTypeComboBox.setSelectedIndex(newIndex);
              }
          }
      // Unlike setProject, this sets the row count to the exact entry count, without the minimum
      // of 8.
      mDisplayTypeComboBox.setMaximumRowCount(_displayTypeComboBoxModel.getSize());
      dialog.setVisible(false);
      return;

      });
      dialog.setVisible(true);
   }
  /**
   * Asks for a name in a document-modal dialog. An empty name, or one that already exists among
   * the project's data types ignoring case, puts an error in the panel and leaves the dialog open;
   * a valid one becomes a new DataType in the project and in the combo box.
   */
  private void newDataTypeAction() {
        NewObjectPanel panel = new NewObjectPanel();
         ResourceBundle bundle = ResourceBundle.getBundle(LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile().getAbsolutePath());
         String title = bundle.getString("00137");
        OkCancelDialog dialog = new OkCancelDialog(SwingUtilities.windowForComponent(this), title, Dialog.ModalityType.DOCUMENT_MODAL);

        dialog.setDialogPanel(panel);
      dialog.setLocationRelativeTo(SwingUtilities.windowForComponent(this));
      dialog.pack();
      dialog.addActionListener((e) -> {
         if (e.getActionCommand().equals("CANCEL") || e.getActionCommand().equals("CLOSED")) {
            dialog.setVisible(false);
            return;
         }
         String name = panel.getName();
         if (name.isEmpty()) {
             panel.setErrorText("Data Type name cannot be empty." );
            return;
         }
          if (!mCurrentProject.getDataType(((dt1) -> dt1.getName().equalsIgnoreCase(name))).isEmpty()) {
              panel.setErrorText("Data Type name \"" +  name +  "\" already exists." );
              return;
          }
         DataType dt = new DataType();
         dt.setName(name);
         dialog.setVisible(false);
         // Custom types go after the built-ins and their separator. With no types yet the
         // separator goes in at 8 and the type at 9. With types A and B the index is 8 + 1 + 2 =
         // 11, right after B and before the trailing separator.
         int insertIndex = _defaultTypeList.size ();
         List<DataType> dataTypeList = mCurrentProject.getDataType();
         if (!dataTypeList.isEmpty()) {
            insertIndex = insertIndex + 1 + dataTypeList.size();
         }else
         {
            _displayTypeComboBoxModel.insertElementAt(SEPERATOR, insertIndex);
            insertIndex = insertIndex +1;
         }
         _displayTypeComboBoxModel.insertElementAt(dt, insertIndex);
         // Setting the selection on the model fires the combo box's action handler, which replots
         // when results are viewed.
         _displayTypeComboBoxModel.setSelectedItem(dt);
         // Added only after the index was worked out, because the count of existing types feeds
         // the index; adding first would shift it by one.
         dataTypeList.add(dt);
         mDisplayTypeComboBox.setMaximumRowCount(_displayTypeComboBoxModel.getSize());
      });
      dialog.setVisible(true);
   }
     /**
      * Called from updatePlots with true only for Flow and Stage. Disabling while the box is
      * checked switches frames, dialogs and the project to unit system 1 but leaves the box
      * checked, so enabling again restores 2. Example: box checked, then Stage, Ecovalue, Stage
      * gives 2, 1, 2. The box's enabled state follows the argument.
      */
     void enableMetric(boolean enable) {
    boolean selected = mViewInMetricUnits.isSelected();
    if (! enable) {
      if (selected) {
            RmaJFrame.setUnitSystem(1);
            RmaJDialog.setUnitSystem(1);
            mCurrentProject.setDisplayUnitSystem(1);
      }
    } else  {
      if (enable && selected) {
            RmaJFrame.setUnitSystem(2);
            RmaJDialog.setUnitSystem(2);
            mCurrentProject.setDisplayUnitSystem(2);      
      }
    }
    mViewInMetricUnits.setEnabled(enable);
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    buttonGroup = new javax.swing.ButtonGroup();
    jLabel4 = new javax.swing.JLabel();
    jLabel5 = new javax.swing.JLabel();
    mStandardPlotPlotRadioButton = new javax.swing.JRadioButton();
    jLabel1 = new javax.swing.JLabel();
    mFlowRegimeComboBox = new hec.efm.ui.WideComboBox();
    jLabel2 = new javax.swing.JLabel();
    mRelationshipComboBox = new hec.efm.ui.WideComboBox();
    mCustomPlotRadioButton = new javax.swing.JRadioButton();
    mCustomPlotComboBox = new javax.swing.JComboBox();
    mRefreshButton = new javax.swing.JButton();
    mViewTypeCheckBox = new javax.swing.JCheckBox();
    mDssSelectorButton = new javax.swing.JButton();
    jSeparator2 = new javax.swing.JSeparator();
    mViewInMetricUnits = new javax.swing.JCheckBox();
    mCustomDropDownPanel = new javax.swing.JPanel();
    // The panel's own combo box subclass, so separator and action entries are handled specially
    // when selected.
    mDisplayTypeComboBox = new hec.efm.ui.ControlPanel.DisplayTypeComboBox();
    mActiveFlowRegimeCheckBox = new javax.swing.JCheckBox();
    mActiveRelationshipCheckBox = new javax.swing.JCheckBox();
    jLabel3 = new javax.swing.JLabel();
    mLanguageMenuItemPanel = new javax.swing.JPanel();
    jSeparator1 = new javax.swing.JSeparator();
    jSeparator3 = new javax.swing.JSeparator();
    mLanguageLabel = new javax.swing.JLabel();

    jLabel4.setText("jLabel4");

    jLabel5.setText("jLabel5");

    buttonGroup.add(mStandardPlotPlotRadioButton);

    // The bundle is looked up by the absolute path of the selected language's resource file, the
    // same way as elsewhere in the panel.
    ResourceBundle bundle = ResourceBundle.getBundle(LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile().getAbsolutePath());

    mStandardPlotPlotRadioButton.setText(bundle.getString("00064"));
    mStandardPlotPlotRadioButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
    mStandardPlotPlotRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
    mStandardPlotPlotRadioButton.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        standardPlotItemStateChanged(evt);
      }
    });
    mStandardPlotPlotRadioButton.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseReleased(java.awt.event.MouseEvent evt) {
        standardPlotPlotRadioButtonMouseRightClicked(evt);
      }
    });

    jLabel1.setText(bundle.getString("00066"));

    mFlowRegimeComboBox.setModel(new javax.swing.DefaultComboBoxModel());
    mFlowRegimeComboBox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        flowRegimeComboBoxItemStateChanged(evt);
      }
    });
    mFlowRegimeComboBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        mFlowRegimeComboBoxActionPerformed(evt);
      }
    });

    jLabel2.setText(bundle.getString("00065"));

    mRelationshipComboBox.setModel(new javax.swing.DefaultComboBoxModel());
    mRelationshipComboBox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        relationshipComboBoxItemStateChanged(evt);
      }
    });
    mRelationshipComboBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        mRelationshipComboBoxActionPerformed(evt);
      }
    });

    buttonGroup.add(mCustomPlotRadioButton);

    mCustomPlotRadioButton.setText(ResourceBundle.getBundle(LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile().getAbsolutePath()).getString("00020"));
    mCustomPlotRadioButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
    mCustomPlotRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
    mCustomPlotRadioButton.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        customPlotRadioButtonItemStateChanged(evt);
      }
    });
    mCustomPlotRadioButton.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mousePressed(java.awt.event.MouseEvent evt) {
        customPlotRightClickMouseHandler(evt);
      }
      public void mouseReleased(java.awt.event.MouseEvent evt) {
        customPlotRightClickMouseHandler(evt);
      }
    });

    mCustomPlotComboBox.setModel(new javax.swing.DefaultComboBoxModel());
    mCustomPlotComboBox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        customPlotComboBoxItemStateChanged(evt);
      }
    });

    mRefreshButton.setText(bundle.getString("00035"));
    mRefreshButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        mRefreshButtonActionPerformed(evt);
      }
    });

    mViewTypeCheckBox.setText(ResourceBundle.getBundle(LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile().getAbsolutePath()).getString("00022"));
    mViewTypeCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
    mViewTypeCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
    mViewTypeCheckBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        mViewTypeCheckBoxActionPerformed(evt);
      }
    });

    mDssSelectorButton.setText(bundle.getString("00026"));
    mDssSelectorButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        mDssSelectorButtonActionPerformed(evt);
      }
    });

    mViewInMetricUnits.setText(bundle.getString("00074"));
    mViewInMetricUnits.setMargin(new java.awt.Insets(0, 0, 0, 0));
    mViewInMetricUnits.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        mViewInMetricUnitsActionPerformed(evt);
      }
    });

    mCustomDropDownPanel.setName(""); // NOI18N

    // The constructor replaces this layout with a GridBagLayout holding the custom plot drop-down
    // button.
    javax.swing.GroupLayout mCustomDropDownPanelLayout = new javax.swing.GroupLayout(mCustomDropDownPanel);
    mCustomDropDownPanel.setLayout(mCustomDropDownPanelLayout);
    mCustomDropDownPanelLayout.setHorizontalGroup(
      mCustomDropDownPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 100, Short.MAX_VALUE)
    );
    mCustomDropDownPanelLayout.setVerticalGroup(
      mCustomDropDownPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 19, Short.MAX_VALUE)
    );

    // Starting list matching _defaultTypeList; setProject installs the full model.
    mDisplayTypeComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Stage", "Ecovalue", "Ecovalue Shift", "Date", "Date Shift", "Summation", "Summation Shift", "Multivariate" }));
    mDisplayTypeComboBox.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(java.awt.event.ItemEvent evt) {
        mDisplayTypeComboBoxItemStateChanged(evt);
      }
    });
    mDisplayTypeComboBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        mDisplayTypeComboBoxActionPerformed(evt);
      }
    });

    mActiveFlowRegimeCheckBox.setText(bundle.getString("00069"));
    mActiveFlowRegimeCheckBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        mActiveFlowRegimeCheckBoxActionPerformed(evt);
      }
    });

    mActiveRelationshipCheckBox.setText(bundle.getString("00068"));
    mActiveRelationshipCheckBox.setActionCommand(bundle.getString("00068"));
    mActiveRelationshipCheckBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        mActiveRelationshipCheckBoxActionPerformed(evt);
      }
    });

    jLabel3.setBackground(new java.awt.Color(153, 255, 204));
    jLabel3.setText(bundle.getString("00091"));

    mLanguageMenuItemPanel.setPreferredSize(new java.awt.Dimension(100, 19));

    // Replaced with a GridBagLayout by the constructor when the language button is added; the main
    // layout below gives this panel a fixed width of 25.
    javax.swing.GroupLayout mLanguageMenuItemPanelLayout = new javax.swing.GroupLayout(mLanguageMenuItemPanel);
    mLanguageMenuItemPanel.setLayout(mLanguageMenuItemPanelLayout);
    mLanguageMenuItemPanelLayout.setHorizontalGroup(
      mLanguageMenuItemPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 25, Short.MAX_VALUE)
    );
    mLanguageMenuItemPanelLayout.setVerticalGroup(
      mLanguageMenuItemPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 19, Short.MAX_VALUE)
    );

    mLanguageLabel.setText("jLabel6");

    // Top to bottom: standard plot radio, flow regime label and active-only box, flow regime
    // combo, relationship label and active-only box, relationship combo, custom plot radio and
    // drop-down, custom plot combo, refresh, separator, results checkbox and display type, metric
    // units, separator, DSS button, separator, language row. The regime and relationship block is
    // indented 35 pixels.
    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addGap(35, 35, 35)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(mActiveFlowRegimeCheckBox))
              .addComponent(mCustomPlotComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addComponent(mRelationshipComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addComponent(mFlowRegimeComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(mActiveRelationshipCheckBox))))
          .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(mRefreshButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
          .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jSeparator2))
          .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
                .addComponent(mCustomPlotRadioButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mCustomDropDownPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
              .addComponent(mStandardPlotPlotRadioButton)
              .addGroup(layout.createSequentialGroup()
                .addComponent(mViewTypeCheckBox)
                .addGap(18, 18, 18)
                .addComponent(mDisplayTypeComboBox, 0, 149, Short.MAX_VALUE))
              .addComponent(jSeparator1)))
          .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
              .addGroup(layout.createSequentialGroup()
                  .addComponent(jLabel3)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(mLanguageMenuItemPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(mLanguageLabel)
                  .addGap(0, 0, Short.MAX_VALUE))
              .addComponent(jSeparator3, javax.swing.GroupLayout.Alignment.TRAILING)
              .addComponent(mDssSelectorButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        .addContainerGap())
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(mViewInMetricUnits)
        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGap(13, 13, 13)
        .addComponent(mStandardPlotPlotRadioButton)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel1)
          .addComponent(mActiveFlowRegimeCheckBox))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(mFlowRegimeComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel2)
          .addComponent(mActiveRelationshipCheckBox))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(mRelationshipComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
          .addComponent(mCustomPlotRadioButton)
          .addComponent(mCustomDropDownPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(mCustomPlotComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addComponent(mRefreshButton)
        .addGap(10, 10, 10)
        .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(0, 0, 0)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
          .addComponent(mViewTypeCheckBox)
          .addComponent(mDisplayTypeComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(mViewInMetricUnits)
        .addGap(10, 10, 10)
        .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(mDssSelectorButton)
        .addGap(10, 10, 10)
        .addComponent(jSeparator3, javax.swing.GroupLayout.PREFERRED_SIZE, 3, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(10, 10, 10)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
          .addComponent(mLanguageLabel)
          .addComponent(mLanguageMenuItemPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel3))
        .addContainerGap(37, Short.MAX_VALUE))
    );
  }// </editor-fold>//GEN-END:initComponents

  /**
   * A ButtonGroup switch deselects one radio and selects the other, so ignoring DESELECTED gives
   * one PLOT_STATE_CHANGE per switch; the old and new values differ, so the event is delivered.
   */
  private void standardPlotItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_standardPlotItemStateChanged
    if (evt.getStateChange() == java.awt.event.ItemEvent.DESELECTED)
      return;

    LOGGER.info("STANDARD PLOT ItemChanged");
    firePropertyChange("PLOT_STATE_CHANGE",Constants.CUSTOM_PLOT,Constants.STANDARD_PLOT);
  }//GEN-LAST:event_standardPlotItemStateChanged

  private void customPlotRadioButtonItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_customPlotRadioButtonItemStateChanged
    if (evt.getStateChange() == java.awt.event.ItemEvent.DESELECTED)
      return;

    LOGGER.info("CUSTOM PLOT ItemChanged");    
    firePropertyChange("PLOT_STATE_CHANGE",Constants.STANDARD_PLOT,Constants.CUSTOM_PLOT);

  }//GEN-LAST:event_customPlotRadioButtonItemStateChanged

  /**
   * Flow regime and relationship selections are handled by their action listeners; these item
   * listeners do nothing.
   */
  private void flowRegimeComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_flowRegimeComboBoxItemStateChanged
  }//GEN-LAST:event_flowRegimeComboBoxItemStateChanged

  private void relationshipComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_relationshipComboBoxItemStateChanged
  }//GEN-LAST:event_relationshipComboBoxItemStateChanged

  private void customPlotComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_customPlotComboBoxItemStateChanged

    // update displayed plots
    if (evt.getStateChange() == java.awt.event.ItemEvent.DESELECTED)
      return;
    // Runs for any selection, including those made by setProject, propertyChange and model
    // rebuilds, since this handler does not check _ignoreControlChange.
    mCurrentCustomPlot = (CustomPlot)mCustomPlotComboBox.getSelectedItem();
    try{
      // Any exception while reading the name falls back to logging without it.
      LOGGER.info("CUSTOM_PLOT_CHANGED Item Changed - " +
                  (mCurrentCustomPlot != null && !mCurrentCustomPlot.getName().isEmpty() ? mCurrentCustomPlot.getName() : ""));
      }catch(Exception e){LOGGER.info("CUSTOM_PLOT_CHANGED Item Changed");}

    // A null old value makes the event fire even when the same plot is selected again.
    firePropertyChange("CUSTOM_PLOT_CHANGED", null, mCurrentCustomPlot);    
  }//GEN-LAST:event_customPlotComboBoxItemStateChanged
  /**
   * Set by setProject and by the refresh task around combo box refills; only the flow regime and
   * relationship action handlers read it.
   */
  boolean _ignoreControlChange = false;
  /**
   * Rereads the project from disk on a worker thread and refreshes the controls from it. The time
   * series cache is cleared first so later reads go back to the files. The path keeps the project
   * file's folder and base name with the efm extension: a project file /work/river.xml gives
   * /work/river.efm.
   */
  private void mRefreshButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mRefreshButtonActionPerformed

    TimeSeriesCache.getInstance().invalidateCache();

    // The dialog is not modal, so setVisible returns at once and the worker can start.
    final JDialog progressDialog = buildProgressDialog();
    progressDialog.setVisible(true);

    final String fileName = mCurrentProject.getFile().getAbsolutePath();
    String baseName = RMAIO.getFileNameNoExtension(RMAIO.getFileFromPath(fileName));
    final String path = RMAIO.getDirectoryFromPath(fileName) + File.separator + baseName + ".efm";


    // The read runs on a separate thread while the non-modal progress dialog is shown. Updating
    // the project and the controls and firing NEW_PROJECT_STATE are handed back to the event
    // thread. On an IOException the dialog closes, the error is shown and the controls are left
    // unchanged.
    Runnable r = new Runnable() {
      @Override
      public void run() {
        try{
          ProjectIO projectIO = new ProjectIO();
          Project efmProject = projectIO.readEfmProject(new File(path));
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              // The project is updated in place: mCurrentProject keeps the same object, so the
              // listener added in setProject stays attached.
              projectIO.updateProject(mCurrentProject,efmProject);
              progressDialog.setVisible(false);
              // Set while the combo boxes are refilled, so that their handlers report no changes.
              _ignoreControlChange = true;
              try {
                refreshControls();
              } finally {
                _ignoreControlChange = false;
              }

              // Built from the controls as they stand after the refresh, since the guarded
              // handlers did not run; the current name fields are updated here for the same
              // reason.
              InitialState is=new InitialState();
              is.mPlotState = mStandardPlotPlotRadioButton.isSelected() == true ? "Standard Plot" : "Custom Plot";
              Object selectedItem = mFlowRegimeComboBox.getSelectedItem();
              is.mFlowRegimeName = selectedItem!=null ? ((FlowRegime)selectedItem).getName() :"";
              mCurrentFlowRegimeName = is.mFlowRegimeName;
              selectedItem = mRelationshipComboBox.getSelectedItem();
              is.mRelationshipName = selectedItem!=null ? ((Relationship)selectedItem).getName() :"";
              mCurrentRelationshipName = is.mRelationshipName;
              selectedItem = mCustomPlotComboBox.getSelectedItem();
              is.mCustomPlotName = selectedItem!=null? selectedItem.toString() :"";
              is.mViewResults = mViewTypeCheckBox.isSelected();
              selectedItem = mDisplayTypeComboBox.getSelectedItem();
              is.mResultsParameter = selectedItem != null ? selectedItem.toString() : "";
              is.mUseMetricUnits = mViewInMetricUnits.isSelected();
              firePropertyChange("NEW_PROJECT_STATE", null, is);

            }
          });
        } catch (IOException e) {
          SwingUtilities.invokeLater(() -> {
            progressDialog.setVisible(false);
            JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(ControlPanel.this), e.getMessage(), Constants.ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
          });
          return;
        }
      }
    };
    Thread t = new Thread(r);
    t.start();

  }//GEN-LAST:event_mRefreshButtonActionPerformed

  /**
   * Returns at once while _ignoreControlChange is set. Otherwise records the regime name and
   * reports it with FLOW_REGIME_CHANGED; the relationship combo box is not refilled here.
   */
  private void mFlowRegimeComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mFlowRegimeComboBoxActionPerformed
    if(_ignoreControlChange ) {
      return;
    }
    LOGGER.info("FLOW_REGIME_CHANGED Action Performed");    
    Object obj = mFlowRegimeComboBox.getSelectedItem();
    String flowRegimeName = obj != null ? obj.toString() : "";
    mCurrentFlowRegimeName = flowRegimeName;
    firePropertyChange("FLOW_REGIME_CHANGED", null, flowRegimeName);

  }//GEN-LAST:event_mFlowRegimeComboBoxActionPerformed

  /**
   * The field stores getName() while the event carries toString(); the cast assumes the model
   * holds Relationship objects, as setProject and refreshControls fill it.
   */
  private void mRelationshipComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mRelationshipComboBoxActionPerformed
    if(_ignoreControlChange ) {
      return;
    }
    
LOGGER.info("RELATIONSHIP_CHANGED Action Performed");    
    Object obj = mRelationshipComboBox.getSelectedItem();
    mCurrentRelationshipName = obj != null ? ((Relationship) obj).getName() : "";
    String relationShipName = obj != null ? obj.toString() : "";
    firePropertyChange("RELATIONSHIP_CHANGED", null, relationShipName);

  }//GEN-LAST:event_mRelationshipComboBoxActionPerformed
  /**
   * The last folder the DSS selector was in, saved when it closes and used as the start folder for
   * the next selector built; setProject clears it.
   */
  String mDefaultDSSDirectory=null;

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.ButtonGroup buttonGroup;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JLabel jLabel4;
  private javax.swing.JLabel jLabel5;
  private javax.swing.JSeparator jSeparator1;
  private javax.swing.JSeparator jSeparator2;
  private javax.swing.JSeparator jSeparator3;
  private javax.swing.JCheckBox mActiveFlowRegimeCheckBox;
  private javax.swing.JCheckBox mActiveRelationshipCheckBox;
  private javax.swing.JPanel mCustomDropDownPanel;
  private javax.swing.JComboBox mCustomPlotComboBox;
  private javax.swing.JRadioButton mCustomPlotRadioButton;
  private javax.swing.JComboBox mDisplayTypeComboBox;
  private javax.swing.JButton mDssSelectorButton;
  private hec.efm.ui.WideComboBox mFlowRegimeComboBox;
  private javax.swing.JLabel mLanguageLabel;
  private javax.swing.JPanel mLanguageMenuItemPanel;
  private javax.swing.JButton mRefreshButton;
  private hec.efm.ui.WideComboBox mRelationshipComboBox;
  private javax.swing.JRadioButton mStandardPlotPlotRadioButton;
  private javax.swing.JCheckBox mViewInMetricUnits;
  private javax.swing.JCheckBox mViewTypeCheckBox;
  // End of variables declaration//GEN-END:variables
 private static final String SEPERATOR = "SEPERATOR";



  private void mDssSelectorButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mDssSelectorButtonActionPerformed
    try {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // The selector is created once for each project and reused. Its start folder is the last
      // folder browsed, or else the project file's folder. The wait cursor is reset in finally
      // even if creation fails.
      if (_selectFrame == null) {
        // DssPathSelectionListener receives the picked records when the selector closes.
        _selectFrame = new DSSListSelector(new DssPathSelectionListener(), "Select Time Series Path", 1, 0, false, false);
        File f = mCurrentProject!=null?mCurrentProject.getFile():null;
        if(f!=null){
          if (mDefaultDSSDirectory == null) {
          mDefaultDSSDirectory=f.getParent();
          }
          _selectFrame.setDirectory(mDefaultDSSDirectory);
        }
        // Plug-ins are loaded once per selector, as part of building it.
        PlugInLoader.loadPlugIns("HecDssVuePlugin",new Object[] {_selectFrame});
        if( EFMPlot.CONSOLE_OUTPUT!=null){
        }
      }
      // On later presses the existing selector is shown again and restored if minimized.
      _selectFrame.setVisible(true);
      if(_selectFrame.getState()==Frame.ICONIFIED){
        _selectFrame.restore();
      }
    } finally {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }//GEN-LAST:event_mDssSelectorButtonActionPerformed

  private void mViewTypeCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mViewTypeCheckBoxActionPerformed
    updatePlots();          
  }//GEN-LAST:event_mViewTypeCheckBoxActionPerformed


  /** Runs a custom plot action and, unless it was canceled, switches to
   * the custom plot view afterwards.
   */
  private class SelectCustomPlotsAfterAction extends AbstractAction {
    CancelableAction mAction;
    /**
     * Copies the wrapped action's name, icons and descriptions so the menu item looks like that
     * action.
     */
    public SelectCustomPlotsAfterAction(CancelableAction action) {
      this.putValue(NAME,action.getValue(NAME));
      this.putValue(LARGE_ICON_KEY,action.getValue(LARGE_ICON_KEY));
      this.putValue(LONG_DESCRIPTION,action.getValue(LONG_DESCRIPTION));
      this.putValue(SHORT_DESCRIPTION,action.getValue(SHORT_DESCRIPTION));
      this.putValue(SMALL_ICON,action.getValue(SMALL_ICON));
      mAction=action;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
      // The wrapped action runs first; doClick fires the custom radio's item listener and so
      // PLOT_STATE_CHANGE, but only when the panel is not already in custom mode.
      mAction.actionPerformed(e);
      if(mAction.isCanceled()) return;
      if(!mCustomPlotRadioButton.isSelected()){
        mCustomPlotRadioButton.doClick();
      }
    }
  }

  private void customPlotRightClickMouseHandler(MouseEvent evt) {//GEN-FIRST:event_mouseRightClicked
    // Only a popup-trigger mouse event (a press or a release, by platform) opens the menu. It holds
    // the same items as the drop-down button menu.
    if(!evt.isPopupTrigger()) return;
    // Built afresh on each trigger so each action gets the current project and custom plot; the
    // items match the drop-down button's menu and the menu opens at the click point.
    JPopupMenu menu = new JPopupMenu();
    menu.add(new SelectCustomPlotsAfterAction(new NewCustomPlotAction(mCurrentProject)));
    menu.add(new RenameCustomPlotAction(mCurrentCustomPlot, mCurrentProject));
    menu.add(new ReorderCustomPlotsAction(mCurrentProject));
    if(mCustomPlotRadioButton.isSelected()){
     menu.add(new DuplicateCustomPlotAction(mCurrentCustomPlot,mCurrentProject));
    }else{
      Object flowRegimeObj = mFlowRegimeComboBox.getSelectedItem();
      Object relationshipObj = mRelationshipComboBox.getSelectedItem();
      if(flowRegimeObj != null) {
        FlowRegime fr = mCurrentProject.getFlowRegime(flowRegimeObj.toString());
        String relationShipName=relationshipObj!=null?relationshipObj.toString():"";
        if(fr!=null){
          Relationship r = fr.getRelationship(relationShipName);
          menu.add(new SelectCustomPlotsAfterAction(new SaveAsCustomPlotAction(mCurrentProject,r)));
        }
      }
    }
    menu.add(new DeleteCustomPlotAction(mCurrentCustomPlot,mCurrentProject));
    menu.show(mCustomPlotRadioButton, evt.getX(), evt.getY());
  }

  private void standardPlotPlotRadioButtonMouseRightClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_standardPlotPlotRadioButtonMouseRightClicked
  }//GEN-LAST:event_standardPlotPlotRadioButtonMouseRightClicked

    /**
     * Maps the checkbox to unit system 2 when checked and 1 otherwise, and passes it to the units
     * display service and the project. setProject calls it with a null event.
     */
    private void mViewInMetricUnitsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mViewInMetricUnitsActionPerformed
      boolean selected = mViewInMetricUnits.isSelected();
      int units = selected ? 2 : 1;
      ServiceLookup.getUnitsDisplayService().setDisplayUnitSystem(units);
      mCurrentProject.setDisplayUnitSystem(units);

    }//GEN-LAST:event_mViewInMetricUnitsActionPerformed

  private void mDisplayTypeComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_mDisplayTypeComboBoxitemStateChanged
  }//GEN-LAST:event_mDisplayTypeComboBoxitemStateChanged

  /**
   * Also runs when the selection is changed in code, such as by setProject or the data type
   * dialogs; plots are refreshed only while results are viewed.
   */
  private void mDisplayTypeComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mDisplayTypeComboBoxActionPerformed
    if(mViewTypeCheckBox.isSelected()){
     updatePlots();
    }
  }//GEN-LAST:event_mDisplayTypeComboBoxActionPerformed

  /**
   * Changes only the model's filter; savePreferences copies the box state into the project.
   */
  private void mActiveFlowRegimeCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mActiveFlowRegimeCheckBoxActionPerformed
    if(_flowRegimeModel != null){
      _flowRegimeModel.setUseActive(mActiveFlowRegimeCheckBox.isSelected());
    }
  }//GEN-LAST:event_mActiveFlowRegimeCheckBoxActionPerformed

  private void mActiveRelationshipCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mActiveRelationshipCheckBoxActionPerformed
    if(_relationshipModel != null){
      _relationshipModel.setUseActive(mActiveRelationshipCheckBox.isSelected());
    }
  }//GEN-LAST:event_mActiveRelationshipCheckBoxActionPerformed

  /**
   * Builds a DataType naming what to plot and fires it as FlowStageChanged. With results off it is
   * a non-custom Flow; a selected built-in string gives that name, non-custom; a selected DataType
   * gives its name with custom set. Only Flow and Stage leave the metric box enabled. Example:
   * results on with Ecovalue selected gives name Ecovalue, custom false, metric disabled. The old
   * value 0 differs from the DataType, so the event is delivered.
   */
  private void updatePlots() {
    String newValue = "Flow";
    DataType dt = new DataType();
    dt.setName(newValue);
    dt.setCustom(false);
    if(mViewTypeCheckBox.isSelected()){
      Object dataType     = mDisplayTypeComboBox.getSelectedItem();      
      if(dataType.equals("Stage")){
        newValue="Stage";
        dt.setName(newValue);
        enableMetric(true);
      }else if(dataType.equals("Ecovalue")){
        newValue="Ecovalue";
        dt.setName(newValue);
        enableMetric(false);
      }else if(dataType.equals("Ecovalue Shift")){
        newValue="Ecovalue Shift";
        dt.setName(newValue);
        enableMetric(false);
      }else if(dataType.equals("Date")){
        newValue="Date";
        dt.setName(newValue);
        enableMetric(false);
      }else if(dataType.equals("Date Shift")){
        newValue="Date Shift";
        dt.setName(newValue);
        enableMetric(false);
      }else if(dataType.equals("Summation")){
        newValue="Summation";
        dt.setName(newValue);
        enableMetric(false);
      } else if (dataType.equals("Summation Shift")) {
        newValue = "Summation Shift";
        dt.setName(newValue);
        enableMetric(false);
      }else if(dataType.equals("Multivariate")){
        newValue="Multivariate";
        dt.setName(newValue);
        enableMetric(false);
      }else if (dataType instanceof DataType) {
          newValue = ((DataType) dataType).getName();
          dt.setName(newValue);
          dt.setCustom(true);
          enableMetric(false);
      } else{
        enableMetric(false);
      }
    }else{
      enableMetric(true);
    }
    firePropertyChange("FlowStageChanged", 0, dt);
  }

  /**
   * Runs when the DSS selector closes: gathers the picked time series and paired data, brings them
   * to the project's unit system, strips D parts from time series pathnames, and adds the ones not
   * already present to the current target, copying records from other DSS files into the project
   * DSS file first.
   */
  class DssPathSelectionListener implements DSSListSelectorParent {

    @Override
    public void dssListSelectorClosed(boolean closePressed, DSSListSelector theChildDialog) {
      // The folder is remembered before the empty check, so it is kept even when nothing was
      // picked.
      if (_selectFrame != null) {
        mDefaultDSSDirectory = _selectFrame.getDirectory();
      }
      System.out.println("DSS - Selecting Time Series");
      List tsContainerList = new ArrayList();
      List[] containerSets = theChildDialog.getSelectedDataContainers();
      if (containerSets == null || containerSets.length == 0) {
        return;
      }

      File projectDssFile = null;

      if(mCurrentProject!=null){
        projectDssFile = mCurrentProject.getDSSFile();
      }
      if(containerSets[0] != null)
        tsContainerList.addAll(containerSets[0]);

      if (containerSets[1] != null) {
        tsContainerList.addAll(containerSets[1]);
      }

      for (int i = 0; i < tsContainerList.size(); i++) {
        if (tsContainerList.get(i) instanceof TimeSeriesContainer) {
          TimeSeriesContainer tsc = (TimeSeriesContainer) tsContainerList.get(i);
          // A unit label known to Units is replaced by its standard form; otherwise the
          // parameter's default units for system 1 are used. If neither resolves, the container is
          // left unconverted.
          String baseDataUnits = Units.getUnitsForAlias(tsc.units);
          if (baseDataUnits == null) {
            //get the default units - this is in english units
            try {
              Parameter p = new Parameter(tsc.parameter);
              baseDataUnits = p.getUnitsStringForSystem(1);
            } catch (DataSetIllegalArgumentException dsilegalArg) {
            }
          }
          if (baseDataUnits != null) {
            tsc.units = baseDataUnits; //set the units to english units
            HecDataConversion.convertUnits(tsc,mCurrentProject.getProjectUnitSystem());
          }
        } else if (tsContainerList.get(i) instanceof PairedDataContainer) {
          // Paired data is converted directly, without the unit lookup above.
          HecDataConversion.convertUnits((PairedDataContainer) tsContainerList.get(i), mCurrentProject.getProjectUnitSystem());

        }
      }

      boolean useNewColors=false;
      DssLineProperiesContainer dcp= null;
      // The target follows the plot mode: in standard mode the relationship named by the current
      // name fields under the current regime, in custom mode the custom plot named by the combo
      // selection. No target means nothing is added.
      if(mStandardPlotPlotRadioButton.isSelected()){
        FlowRegime fr = mCurrentProject.getFlowRegime(mCurrentFlowRegimeName);
        if(fr!=null){
          Relationship r = fr.getRelationship(mCurrentRelationshipName);
          dcp=r;
        }
      }else{
        Object customPlot = mCustomPlotComboBox.getSelectedItem();
        if(customPlot!=null){
          dcp = mCurrentProject.getCustomPlot(customPlot.toString());
          useNewColors = ((CustomPlot)dcp).getUseNewColors();
        }
      }
      // Pathnames already on the target, used to skip duplicates; with no target the list is
      // empty.
      List<EfmDssPathAndFileName> currentPathnames = dcp!=null ? dcp.getPathnames(new AcceptAllFilter()) : new ArrayList<EfmDssPathAndFileName>();
      List<EfmDssPathAndFileName> dssPathNames=new ArrayList<EfmDssPathAndFileName>();

      //remove the D Parts from names
      for(int i=0;i<tsContainerList.size();i++){
        DataContainer dc =(DataContainer)tsContainerList.get(i);
        if(dc instanceof TimeSeriesContainer) {
          // Stripped before the duplicate check, so a picked pathname and a stored one compare
          // without their D parts.
          DSSPathname dssPathname = new DSSPathname(dc.fullName);
          dssPathname.setDPart("");
          dc.fullName=dssPathname.toString();
        }
      }
      for(int i=0;i<tsContainerList.size();i++){
        DataContainer dc =(DataContainer)tsContainerList.get(i);

        boolean found=false;
        String dssPathname = dc.fullName;
        // Matching ignores case, and a pathname found on the target is skipped.
        for(int z=0;z<currentPathnames.size();z++){
          EfmDssPathAndFileName path = currentPathnames.get(z);
          if(path.pathname().equalsIgnoreCase(dssPathname)){
            found=true;
            break;
          }
        }
        if(!found){
          // The record type is read from the source file before any copy changes dc.fileName.
          int recordType=-1;
          HecDSSUtilities utilities = new HecDSSUtilities();
          utilities.setDSSFileName(dc.fileName);
          recordType = utilities.recordType(dc.fullName);
          utilities.close();


          // Copied only when the project has a DSS file and the record lives in a different file;
          // dc.fileName then points at the project file, so the stored entry refers to the copy.
          // The parent folder is created if missing.
          if( projectDssFile!=null
              && !projectDssFile.equals(new File(dc.fileName))){
            //copy the record into the project DSS file
            dc.fileName=projectDssFile.getAbsolutePath();

            if(dc instanceof TimeSeriesContainer){
              HecTimeSeries hts =new HecTimeSeries();
              hts.setPathname(dc.fullName);
              File f = new File(dc.fileName);
              if(!f.getParentFile().exists()) f.getParentFile().mkdirs();
              hts.setDSSFileName(dc.fileName);
              hts.write((TimeSeriesContainer)dc);

              //drop the D part from the stored pathname
              DSSPathname pathName = new DSSPathname(dc.fullName);
              pathName.setDPart("");
              dc.fullName=pathName.toString();
              hts.close();            
            }else{
              HecPairedData hpd= new HecPairedData();
              hpd.write((PairedDataContainer)dc);
              hpd.close();
            }
          }

          // Each new pathname records its record type, file and pathname; they are added to the
          // target in one call below, and only when there are any.
          EfmDssPathAndFileName pathName = new EfmDssPathAndFileName();
          pathName.setRecordType(recordType);          
          pathName.setFilename(dc.fileName);
          pathName.setPathname(dc.fullName);
          dssPathNames.add(pathName);

        }
      }
      if(dcp!=null  && dssPathNames.size()>0){
        dcp.addPathname(dssPathNames);
      }

    }
  }

  /**
   * Handles project events: NewCustomPlot adds the plot to the list and selects it; NewCustomPlots
   * replaces the list and reselects the earlier item by equality; RenameCustomPlot only repaints,
   * since the combo box shows each plot's toString. Selecting fires
   * customPlotComboBoxItemStateChanged.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt){
    Object value = evt.getNewValue();
    String property = evt.getPropertyName();
    if(property.equals("NewCustomPlot")){
      CustomPlot cp = (CustomPlot)value;
      RmaListModel model = (RmaListModel)mCustomPlotComboBox.getModel();
      model.addElement(cp);
      model.setSelectedItem(cp);
    }else    if(property.equals("NewCustomPlots")){
      Object oldItem=mCustomPlotComboBox.getSelectedItem();
      List<CustomPlot> cpList=(List)evt.getNewValue();
      RmaListModel model = new RmaListModel(false,cpList);
      mCustomPlotComboBox.setModel(model);
      if(oldItem!=null){
        mCustomPlotComboBox.setSelectedItem(oldItem);
      }
    }else if(property.equals("DeleteCustomPlot")){
      // After a delete, the list is rebuilt from the project and the first plot is selected if any
      // remain; when none remain, no custom plot is current. The plots are then refreshed.
      RmaListModel model = (RmaListModel)mCustomPlotComboBox.getModel();
      mCustomPlotComboBox.removeAllItems();
      model.clear();
      model.addAll(mCurrentProject.getCustomPlot());
      if(model.size()>0){
        mCustomPlotComboBox.setSelectedIndex(0);
      }
      if(model.size()==0){
        mCustomPlotComboBox.removeAllItems();
        mCurrentCustomPlot = null;
      }
      // Replots after a delete, which also reapplies the metric enablement.
      updatePlots();
    }else if( property.equals("RenameCustomPlot")){
      mCustomPlotComboBox.repaint();
    }
  }

  /**
   * Refills the flow regime list from the project and reselects the earlier item; the relationship
   * list is refilled from the regime that was selected before the refill. When no relationship was
   * selected the first is chosen; with no earlier regime the relationship list stays empty. Called
   * with _ignoreControlChange set.
   */
  private void refreshControls() {
    FilterComboBoxModel frListModel = (FilterComboBoxModel) mFlowRegimeComboBox.getModel();
    Object selectedItem = mFlowRegimeComboBox.getSelectedItem();
    FlowRegime fr = (FlowRegime)selectedItem;    

    frListModel.removeAllElements();    
    List<FlowRegime> flowRegimes = mCurrentProject.getFlowRegimes();
    frListModel.addAll(flowRegimes);
    if (selectedItem != null)
      mFlowRegimeComboBox.setSelectedItem(selectedItem);

    FilterComboBoxModel rListModel = (FilterComboBoxModel) mRelationshipComboBox.getModel();
    selectedItem = mRelationshipComboBox.getSelectedItem();
    rListModel.removeAllElements();
    if(fr!=null){
      rListModel.addAll(fr.getRelationships());
      if(selectedItem!=null){
        mRelationshipComboBox.setSelectedItem(selectedItem);
      }else if(selectedItem==null && rListModel.getSize()>0){
        mRelationshipComboBox.setSelectedIndex(0);
      }
    }
  }

  /**
   * Builds a non-modal dialog with a label over an indeterminate progress bar, owned by the
   * panel's window (a Frame, or else treated as a Dialog), sized 250 by 75 and centred on that
   * window.
   */
  private JDialog buildProgressDialog() {

    Window window = SwingUtilities.windowForComponent(this);
    JDialog dialog;

    if (window instanceof Frame) {
      dialog = new JDialog((Frame) window, "Progress", false);
    } else {
      dialog = new JDialog((Dialog) window, "Progress", false);
    }

    Container c = dialog.getContentPane();
    c.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    JLabel label = new JLabel("Refreshing Project ...");
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = new Insets(5, 5, 0, 5);
    c.add(label, gbc);

    JProgressBar bar = new JProgressBar();
    bar.setIndeterminate(true);
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(5, 5, 10, 5);
    c.add(bar, gbc);

    dialog.setSize(250, 75);
    dialog.setLocationRelativeTo(window);
    return dialog;

  }

  /**
   * Writes the active-only flags into the project and the other selections to the Preferences node
   * setProject reads. Empty names and a null custom plot are not written, so an earlier saved
   * value stays. The display type is saved only while results are viewed; its toString is matched
   * back ignoring case in setProject.
   */
  public void savePreferences() {
    if(mCurrentProject==null) return;

    mCurrentProject.setDisplayActiveOnlyFlowRegimes(mActiveFlowRegimeCheckBox.isSelected());
    mCurrentProject.setDisplayActiveOnlyRelationships(mActiveRelationshipCheckBox.isSelected());

    Preferences prefs = Preferences.userRoot().node(PreferenceConstants.getProjectRoot(mCurrentProject.getName()));
    boolean selected = mViewTypeCheckBox.isSelected();
    prefs.putBoolean("ViewStage",selected);
    String plotSelect = mStandardPlotPlotRadioButton.isSelected() == true ? "Standard Plot" : "Custom Plot";
    prefs.put("PlotType", plotSelect);
    if(mCurrentFlowRegimeName!=null && mCurrentFlowRegimeName.length()>0){
      prefs.put("CurrentFlowRegime", mCurrentFlowRegimeName);
    }
    if(mCurrentRelationshipName!=null && mCurrentRelationshipName.length()>0){
      prefs.put("CurrentRelationshipRegime", mCurrentRelationshipName);
    }
    if (mCurrentCustomPlot != null) {
      prefs.put("CurrentCustomPlot", mCurrentCustomPlot.getName());
    }
    if (selected) {
      prefs.put("CurrentDisplayType", mDisplayTypeComboBox.getSelectedItem().toString());
    }
  }

  public void restorePreferences() {
  }

  /**
   * updateUI reinstalls each component's look-and-feel delegate from the current UIManager
   * defaults before the texts are reloaded from the selected language's bundle. Display type
   * entries are not set here: the renderer reads their labels each time it paints.
   */
  public void updateLabelText() {
    mDssSelectorButton.updateUI();
    mActiveFlowRegimeCheckBox.updateUI();
    mActiveRelationshipCheckBox.updateUI();
    jLabel3.updateUI();
    jLabel2.updateUI();
    mStandardPlotPlotRadioButton.updateUI();
    jLabel1.updateUI();
    mCustomPlotRadioButton.updateUI();
    mRefreshButton.updateUI();
    mViewTypeCheckBox.updateUI();
    mViewInMetricUnits.updateUI();
    ResourceBundle bundle = ResourceBundle.getBundle(LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile().getAbsolutePath());
    mDssSelectorButton.setText(bundle.getString("00026"));
    mActiveFlowRegimeCheckBox.setText(bundle.getString("00069"));
    mActiveRelationshipCheckBox.setText(bundle.getString("00068"));
    jLabel3.setText(bundle.getString("00091"));
    jLabel2.setText(bundle.getString("00065"));
    mStandardPlotPlotRadioButton.setText(bundle.getString("00064"));
    jLabel1.setText(bundle.getString("00066"));
    mCustomPlotRadioButton.setText(bundle.getString("00020"));
    mRefreshButton.setText(bundle.getString("00035"));
    mViewTypeCheckBox.setText(bundle.getString("00022"));
    mViewInMetricUnits.setText(bundle.getString("00074"));
  }

   /**
    * Selecting SEPERATOR does nothing; selecting an action runs it with a null event and keeps the
    * current selection; anything else is selected normally. SEPERATOR is refused by identity,
    * which works because the same constant is what setProject and newDataTypeAction add. Calls
    * that set the model's selection directly bypass this.
    */
   private class DisplayTypeComboBox<E> extends JComboBox<E> {

      @Override
      public void setSelectedItem(Object anObject) {
         if (anObject == SEPERATOR) {
            return;
         }
         if (anObject instanceof AbstractAction) {
            ((AbstractAction) anObject).actionPerformed(null);

            return;
         }
         super.setSelectedItem(anObject);

      }

   }

   /**
    * Draws SEPERATOR as a JSeparator, a DataType through the bundle's 00141 pattern with its name
    * as the argument, an action as its NAME, and anything else as given. The pattern is read on
    * each paint, so a language switch shows at once.
    */
   private class DisplayTypeComboBoxRenderer implements ListCellRenderer<Object> {

      DefaultListCellRenderer _renderer = new DefaultListCellRenderer();

      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
         if (SEPERATOR.equals(value)) {
            return new JSeparator();
         }
         if (value instanceof DataType) {
            ResourceBundle bundle = ResourceBundle.getBundle(LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile().getAbsolutePath());
            String otherLabel = bundle.getString("00141");
            value = MessageFormat.format(otherLabel, ((DataType) value).getName());
         } else if (value instanceof AbstractAction) {
            value = ((AbstractAction) value).getValue(Action.NAME);
         }
         return _renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      }
   }

}
