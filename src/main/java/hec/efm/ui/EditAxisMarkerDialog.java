/*
 * Keeps a working list of MarkerItem copies for one plot and one data flag, and edits them in a
 * form tab and a line tab. setData and setDataFlag must be called before fillForm, which rebuilds
 * the list and the choice combos from the project. Selecting a row first stores the form into the
 * item shown before and then shows the new row, so mCurrent always names the item the form belongs
 * to. okPressed checks every item, removes the assignments collected in mDeleted, writes each item
 * into its own or a new assignment and fires the project's change event.
 */
package hec.efm.ui;

import hec.efm.language.LanguageServiceManager;
import hec.efm.model.AxisMarkerAssignment;
import hec.efm.model.AxisMarkers;
import hec.efm.model.CustomPlot;
import hec.efm.model.FlowRegime;
import hec.efm.model.Project;
import hec.efm.model.Relationship;
import hec.efm.util.Constants;
import hec.gfx2d.G2dMarkerProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Lists the project's axis markers of one plot for the data flag, and adds, edits and deletes
 * them. The edits are made on copies: OK puts them into the project, which fires "Refresh Plot"
 * so that the marker objects redraw; Cancel changes nothing.
 */
public class EditAxisMarkerDialog extends JDialog
{
    /**
     * A marker of the list: a copy of the marker, its y limits as typed, its keys, and the
     * assignment it came from (null for a new marker).
     */
    static class MarkerItem
    {
        /**
         * Null for a marker added in this dialog, for which okPressed builds a new assignment; a
         * deleted item that has an assignment is queued in mDeleted.
         */
        AxisMarkerAssignment mAssignment;
        /**
         * A working copy: the project's marker is written only in okPressed, so Cancel leaves it
         * untouched.
         */
        AxisMarkers mMarker = new AxisMarkers();
        /**
         * Kept as text so that an entry which is not a number survives until okPressed refuses it;
         * a new marker starts at 0 to 0.
         */
        String mYMin = "0";
        String mYMax = "0";
        /**
         * A new marker applies to all flow regimes and all relationships until the form says
         * otherwise; CUSTOM_PLOT_KEY in mMainKey means mSubKey holds a custom plot name.
         */
        String mMainKey = Constants.ALL_FLOW_REGIME_KEY;
        String mSubKey = Constants.ALL_RELATIONSHIPS_KEY;

        @Override
        public String toString()
        {
            // The list shows the name, which is why storeItem repaints the list after a rename.
            return mMarker.getName();
        }
    }

    /**
     * Declared before the component fields because field initializers run in order and the labels
     * and buttons below read their text from this bundle.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle( LanguageServiceManager.getDefault()
        .getSelectedLanguage().getResourceFile().getAbsolutePath() );
    private final String mPlot;
    private final String mTitle;
    /**
     * Together with mPlot, this flag picks the assignments fillForm loads and goes into every
     * assignment okPressed creates.
     */
    String mDataFlag = "Stage";
    Project mProject;
    /**
     * Assignments of deleted rows, removed from the project only in okPressed; fillForm empties
     * it.
     */
    private final List<AxisMarkerAssignment> mDeleted = new ArrayList<>();
    /**
     * The item whose values the form shows, or null when the form is empty and disabled.
     */
    private MarkerItem mCurrent;

    final DefaultListModel<MarkerItem> mListModel = new DefaultListModel<>();
    final JList<MarkerItem> mMarkerList = new JList<>( mListModel );
    final JTextField mNameField = new JTextField();
    final JCheckBox mEnabledCheck = new JCheckBox( bundle.getString( "00188" ) );
    final JTextField mYMinField = new JTextField( 8 );
    final JTextField mYMaxField = new JTextField( 8 );
    final JRadioButton mStandardRadio = new JRadioButton( bundle.getString( "00064" ) );
    final JRadioButton mCustomRadio = new JRadioButton( bundle.getString( "00020" ) );
    final JComboBox<Object> mFlowRegimeCombo = new JComboBox<>();
    final JComboBox<Object> mRelationshipCombo = new JComboBox<>();
    final JComboBox<Object> mCustomPlotCombo = new JComboBox<>();
    final JCheckBox mIndividualYearsCheck = new JCheckBox( bundle.getString( "00191" ) );
    final JTextField mSpanStartField = new JTextField( 6 );
    final JTextField mSpanEndField = new JTextField( 6 );
    final JTextField mIndividualYearsField = new JTextField();
    final EfmLineMarkerPropertiesPanel mLinePanel = new EfmLineMarkerPropertiesPanel();
    final JButton mAddButton = new JButton( bundle.getString( "00182" ) );
    final JButton mDeleteButton = new JButton( bundle.getString( "00183" ) );
    final JButton mOkButton = new JButton( bundle.getString( "00184" ) );
    final JButton mCancelButton = new JButton( bundle.getString( "00185" ) );
    private final JPanel mFormPanel = new JPanel( new GridBagLayout() );
    private final JTabbedPane mTabs = new JTabbedPane();

    /**
     * @param plot AxisMarkerAssignment.MAIN_PLOT or THUMBNAIL_PLOT
     * @param titleKey the language key of the title
     */
    protected EditAxisMarkerDialog( JFrame owner, boolean modal, String plot, String titleKey )
    {
        super( owner, modal );
        mPlot = plot;
        // The translated title is kept so that setDataFlag can append the flag to it, giving the
        // title followed by " - Flow".
        mTitle = bundle.getString( titleKey );
        setTitle( mTitle );
        setDefaultCloseOperation( DISPOSE_ON_CLOSE );
        initComponents();
    }

    private void initComponents()
    {
        ButtonGroup group = new ButtonGroup();
        group.add( mStandardRadio );
        group.add( mCustomRadio );

        // The form sits on a four-column grid: labels in column 0, and fields that either span
        // columns 1 to 3 or are paired with a second label in column 2.
        addRow( mFormPanel, 0, new JLabel( bundle.getString( "00187" ) ), mNameField );
        add( mFormPanel, mEnabledCheck, 0, 1, 4, 0 );
        add( mFormPanel, new JLabel( bundle.getString( "00189" ) ), 0, 2, 1, 0 );
        add( mFormPanel, mYMinField, 1, 2, 1, 1 );
        add( mFormPanel, new JLabel( bundle.getString( "00190" ) ), 2, 2, 1, 0 );
        add( mFormPanel, mYMaxField, 3, 2, 1, 1 );
        add( mFormPanel, mStandardRadio, 0, 3, 4, 0 );
        addRow( mFormPanel, 4, new JLabel( bundle.getString( "00066" ) ), mFlowRegimeCombo );
        addRow( mFormPanel, 5, new JLabel( bundle.getString( "00065" ) ), mRelationshipCombo );
        addRow( mFormPanel, 6, mCustomRadio, mCustomPlotCombo );
        add( mFormPanel, mIndividualYearsCheck, 0, 7, 4, 0 );
        add( mFormPanel, new JLabel( bundle.getString( "00192" ) ), 0, 8, 1, 0 );
        add( mFormPanel, mSpanStartField, 1, 8, 1, 1 );
        add( mFormPanel, new JLabel( bundle.getString( "00193" ) ), 2, 8, 1, 0 );
        add( mFormPanel, mSpanEndField, 3, 8, 1, 1 );
        addRow( mFormPanel, 9, new JLabel( bundle.getString( "00194" ) ), mIndividualYearsField );
        // An empty label holding all the vertical weight in row 10 pushes the rows to the top of
        // the tab.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 10;
        gbc.weighty = 1;
        mFormPanel.add( new JLabel(), gbc );

        mTabs.addTab( bundle.getString( "00186" ), mFormPanel );
        mTabs.addTab( mLinePanel.getName(), mLinePanel );

        JPanel listPanel = new JPanel( new GridBagLayout() );
        mMarkerList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        JScrollPane scroll = new JScrollPane( mMarkerList );
        scroll.setPreferredSize( new Dimension( 150, 200 ) );
        // The list spans both columns above the Add and Delete buttons and takes all the spare
        // space.
        gbc = new GridBagConstraints( 0, 0, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets( 5, 5, 5, 5 ), 0, 0 );
        listPanel.add( scroll, gbc );
        add( listPanel, mAddButton, 0, 1, 1, 0 );
        add( listPanel, mDeleteButton, 1, 1, 1, 0 );

        JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
        buttonPanel.add( mOkButton );
        buttonPanel.add( mCancelButton );

        Container c = getContentPane();
        c.setLayout( new BorderLayout() );
        c.add( listPanel, BorderLayout.WEST );
        c.add( mTabs, BorderLayout.CENTER );
        c.add( buttonPanel, BorderLayout.SOUTH );

        // Ignoring adjusting events runs the store-then-show step once per selection change;
        // storing first keeps the edits of the row being left.
        mMarkerList.addListSelectionListener( e -> {
            if( !e.getValueIsAdjusting() )
            {
                storeItem();
                showItem( mMarkerList.getSelectedValue() );
            }
        } );
        // Each flow regime selection refills the relationships and passes the current
        // relationship's key, so that choice stays selected when the new regime still lists it.
        mFlowRegimeCombo.addActionListener( e -> fillRelationships( key( mRelationshipCombo.getSelectedItem() ) ) );
        mStandardRadio.addActionListener( e -> updateEnabled() );
        mCustomRadio.addActionListener( e -> updateEnabled() );
        mIndividualYearsCheck.addActionListener( e -> updateEnabled() );
        mAddButton.addActionListener( e -> addMarker() );
        mDeleteButton.addActionListener( e -> deleteMarker() );
        mOkButton.addActionListener( e -> okPressed() );
        mCancelButton.addActionListener( e -> dispose() );
        // With no item, the form starts empty and disabled.
        showItem( null );
    }

    private static void add( JPanel p, Component comp, int x, int y, int width, double weightx )
    {
        // Only a component with horizontal weight stretches; labels and check boxes keep their
        // size and sit at the left.
        p.add( comp, new GridBagConstraints( x, y, width, 1, weightx, 0, GridBagConstraints.WEST,
            weightx > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, new Insets( 5, 5, 0, 5 ), 0, 0 ) );
    }

    private static void addRow( JPanel p, int y, Component label, Component field )
    {
        add( p, label, 0, y, 1, 0 );
        add( p, field, 1, y, 3, 1 );
    }

    public void setDataFlag( String flag )
    {
        mDataFlag = flag;
        setTitle( mTitle + " - " + flag );
    }

    public void setData( Project project )
    {
        mProject = project;
    }

    /**
     * Fills the choices and the list with copies of the project's markers of this plot for the
     * data flag, whatever flow regime, relationship or custom plot they apply to.
     */
    public void fillForm()
    {
        // mCurrent is cleared along with the list so that the selection events below do not store
        // the form into an item of the old list.
        mListModel.clear();
        mDeleted.clear();
        mCurrent = null;
        mFlowRegimeCombo.removeAllItems();
        mCustomPlotCombo.removeAllItems();
        // The "All ..." keys go in first as plain strings, which key() maps to themselves, so they
        // match the keys a marker stores; adding the first item also selects it, which refills the
        // relationship combo.
        mFlowRegimeCombo.addItem( Constants.ALL_FLOW_REGIME_KEY );
        mCustomPlotCombo.addItem( Constants.ALL_CUSTOM_PLOTS_KEY );
        if( mProject == null )
        {
            showItem( null );
            return;
        }
        // The set drops an assignment returned for more than one pair and keeps the order in which
        // assignments were first found.
        Set<AxisMarkerAssignment> found = new LinkedHashSet<>();
        for( FlowRegime fr : mProject.getFlowRegimes() )
        {
            mFlowRegimeCombo.addItem( fr );
            for( Relationship r : fr.getRelationships() )
            {
                // Flow regime and relationship ids are passed as decimal strings, the same form
                // that key() produces.
                found.addAll( mProject.getAxisMarkerAssignments( mPlot, Long.toString( fr.getId() ),
                    Long.toString( r.getId() ), mDataFlag ) );
            }
        }
        for( CustomPlot cp : mProject.getCustomPlot() )
        {
            mCustomPlotCombo.addItem( cp );
            found.addAll( mProject.getAxisMarkerAssignments( mPlot, Constants.CUSTOM_PLOT_KEY, cp.getName(), mDataFlag ) );
        }
        for( AxisMarkerAssignment ama : found )
        {
            MarkerItem item = new MarkerItem();
            item.mAssignment = ama;
            // Each item gets its own copy of the marker, so edits made here do not reach the
            // project before OK.
            copy( ama.getAxisMarker(), item.mMarker );
            item.mYMin = Double.toString( ama.getAxisMarker().getYAxisMinValue() );
            item.mYMax = Double.toString( ama.getAxisMarker().getYAxisMaxValue() );
            item.mMainKey = ama.getMainKey();
            item.mSubKey = ama.getSubKey();
            mListModel.addElement( item );
        }
        if( mListModel.isEmpty() )
        {
            showItem( null );
        }
        else
        {
            // Selecting the first row fires the selection listener, which shows that row.
            mMarkerList.setSelectedIndex( 0 );
        }
    }

    private static void copy( AxisMarkers from, AxisMarkers to )
    {
        // Copies every marker field the dialog edits; the marker properties go in as a new
        // G2dMarkerProperties built from the source's.
        to.setName( from.getName() );
        to.setEnabled( from.isEnabled() );
        to.setYAxisMinValue( from.getYAxisMinValue() );
        to.setYAxisMaxValue( from.getYAxisMaxValue() );
        to.setUseIndividualYears( from.getUseIndividualYears() );
        to.setSpanRange( from.getSpanRange() );
        to.setIndividualRangeList( from.getIndividualRangeList() );
        to.setMarkerProperties( new G2dMarkerProperties( from.getMarkerProperties() ) );
    }

    /**
     * The key an assignment stores for a choice: the id of a flow regime or relationship, the
     * name of a custom plot, or the "All ..." key itself.
     */
    private static String key( Object o )
    {
        // Ids become decimal strings, so a flow regime with id 12 gives "12"; any other object,
        // such as an "All ..." key string, gives its toString, and null gives null.
        if( o instanceof FlowRegime ) return Long.toString( ((FlowRegime)o).getId() );
        if( o instanceof Relationship ) return Long.toString( ((Relationship)o).getId() );
        if( o instanceof CustomPlot ) return ((CustomPlot)o).getName();
        return o == null ? null : o.toString();
    }

    private static void select( JComboBox<Object> combo, String key )
    {
        // Selects the first item whose key equals the given one; when nothing matches, the combo's
        // selection stays as it was.
        for( int i = 0; i < combo.getItemCount(); i++ )
        {
            if( key( combo.getItemAt( i ) ).equals( key ) )
            {
                combo.setSelectedIndex( i );
                return;
            }
        }
    }

    /**
     * Lists the relationships of the chosen flow regime; for all flow regimes, each relationship
     * id once.
     */
    private void fillRelationships( String selectedKey )
    {
        // The "All relationships" entry goes first and, as the first item added, becomes the
        // selection unless selectedKey matches a listed relationship.
        mRelationshipCombo.removeAllItems();
        mRelationshipCombo.addItem( Constants.ALL_RELATIONSHIPS_KEY );
        if( mProject == null ) return;
        Object fr = mFlowRegimeCombo.getSelectedItem();
        Map<String, Relationship> relationships = new LinkedHashMap<>();
        for( FlowRegime f : mProject.getFlowRegimes() )
        {
            // fr is the "All flow regimes" string unless a flow regime is chosen; in that case
            // only that regime's relationships are listed.
            if( fr == f || !(fr instanceof FlowRegime) )
            {
                // putIfAbsent keeps the first relationship met for each id, so a relationship
                // shared by two regimes appears once.
                f.getRelationships().forEach( r -> relationships.putIfAbsent( key( r ), r ) );
            }
        }
        relationships.values().forEach( mRelationshipCombo::addItem );
        if( selectedKey != null ) select( mRelationshipCombo, selectedKey );
    }

    private void showItem( MarkerItem item )
    {
        mCurrent = item;
        // With no item, a fresh AxisMarkers supplies the values the form is reset to.
        AxisMarkers m = item != null ? item.mMarker : new AxisMarkers();
        mNameField.setText( m.getName() );
        mEnabledCheck.setSelected( m.isEnabled() );
        mYMinField.setText( item != null ? item.mYMin : "" );
        mYMaxField.setText( item != null ? item.mYMax : "" );
        boolean custom = item != null && Constants.CUSTOM_PLOT_KEY.equals( item.mMainKey );
        mCustomRadio.setSelected( custom );
        mStandardRadio.setSelected( !custom );
        // Both combos go back to their "All ..." entries first so that the previous item's choice
        // does not carry over; the item's own key then replaces the entry where it applies.
        select( mFlowRegimeCombo, Constants.ALL_FLOW_REGIME_KEY );
        select( mCustomPlotCombo, Constants.ALL_CUSTOM_PLOTS_KEY );
        if( custom )
        {
            select( mCustomPlotCombo, item.mSubKey );
        }
        else if( item != null )
        {
            select( mFlowRegimeCombo, item.mMainKey );
            // Selecting the regime has already refilled the relationships with the previous
            // relationship key, so this refill restores the item's own relationship.
            fillRelationships( item.mSubKey );
        }
        // The span is split at the first dash only: "1950-1980" gives 1950 and 1980, while "1950"
        // gives 1950 and an empty end.
        String[] span = m.getSpanRange() == null ? new String[0] : m.getSpanRange().split( "-", 2 );
        mSpanStartField.setText( span.length > 0 ? span[0].trim() : "" );
        mSpanEndField.setText( span.length > 1 ? span[1].trim() : "" );
        mIndividualYearsField.setText( m.getIndividualRangeList() );
        mIndividualYearsCheck.setSelected( m.getUseIndividualYears() );
        mLinePanel.setData( m.getMarkerProperties() );
        mLinePanel.fillPanel();
        updateEnabled();
    }

    /**
     * Writes the form into the current item.
     */
    private void storeItem()
    {
        // There is nothing to store while the form is empty, or right after a delete, which clears
        // mCurrent before removing its row.
        if( mCurrent == null ) return;
        AxisMarkers m = mCurrent.mMarker;
        m.setName( mNameField.getText() );
        m.setEnabled( mEnabledCheck.isSelected() );
        mCurrent.mYMin = mYMinField.getText().trim();
        mCurrent.mYMax = mYMaxField.getText().trim();
        // The radio decides the keys: a custom marker stores CUSTOM_PLOT_KEY and the plot name,
        // and a standard one stores the regime and relationship ids or the "All ..." strings.
        if( mCustomRadio.isSelected() )
        {
            mCurrent.mMainKey = Constants.CUSTOM_PLOT_KEY;
            mCurrent.mSubKey = key( mCustomPlotCombo.getSelectedItem() );
        }
        else
        {
            mCurrent.mMainKey = key( mFlowRegimeCombo.getSelectedItem() );
            mCurrent.mSubKey = key( mRelationshipCombo.getSelectedItem() );
        }
        String start = mSpanStartField.getText().trim();
        String end = mSpanEndField.getText().trim();
        // Two empty fields store an empty span; otherwise the dash is always written, so start
        // "1950" with no end gives "1950-", which showItem splits back the same way.
        m.setSpanRange( start.isEmpty() && end.isEmpty() ? "" : start + "-" + end );
        m.setIndividualRangeList( mIndividualYearsField.getText().trim() );
        m.setUseIndividualYears( mIndividualYearsCheck.isSelected() );
        // The line panel was handed this item's marker properties in showItem, so its save belongs
        // to the current item.
        mLinePanel.savePanel();
        mMarkerList.repaint();
    }

    private void updateEnabled()
    {
        boolean item = mCurrent != null;
        // Every form part follows whether an item is shown; the lines below then narrow the combos
        // to the chosen radio and the year fields to the check box.
        for( Component c : mFormPanel.getComponents() )
        {
            c.setEnabled( item );
        }
        mLinePanel.setEnabled( item );
        mDeleteButton.setEnabled( item );
        mFlowRegimeCombo.setEnabled( item && mStandardRadio.isSelected() );
        mRelationshipCombo.setEnabled( item && mStandardRadio.isSelected() );
        mCustomPlotCombo.setEnabled( item && mCustomRadio.isSelected() );
        boolean years = item && mIndividualYearsCheck.isSelected();
        mSpanStartField.setEnabled( years );
        mSpanEndField.setEnabled( years );
        mIndividualYearsField.setEnabled( years );
    }

    private void addMarker()
    {
        // The form is stored before the new row is added, so the current row's edits are kept.
        storeItem();
        MarkerItem item = new MarkerItem();
        item.mMarker.setName( bundle.getString( "00195" ) );
        mListModel.addElement( item );
        // Selecting the new row shows it through the selection listener; selecting its default
        // name lets typing replace it.
        mMarkerList.setSelectedValue( item, true );
        mNameField.requestFocusInWindow();
        mNameField.selectAll();
    }

    private void deleteMarker()
    {
        int index = mMarkerList.getSelectedIndex();
        if( index < 0 ) return;
        MarkerItem item = mListModel.get( index );
        // An item from the project is queued for removal at OK; a new item simply disappears.
        if( item.mAssignment != null ) mDeleted.add( item.mAssignment );
        // Clearing mCurrent first keeps the selection change caused by the removal from storing
        // the form into the deleted item.
        mCurrent = null;
        mListModel.remove( index );
        // With rows left, the row now at the deleted index is selected, or the last row if the
        // last was deleted: deleting index 3 of 4 rows selects index 2.
        if( mListModel.isEmpty() ) showItem( null );
        else mMarkerList.setSelectedIndex( Math.min( index, mListModel.size() - 1 ) );
    }

    /**
     * Refuses a marker without a name or with y limits that are not numbers; else puts the
     * markers into the project and closes.
     */
    void okPressed()
    {
        // The shown item's form is stored first, so its edits are checked and saved too.
        storeItem();
        for( int i = 0; i < mListModel.size(); i++ )
        {
            MarkerItem item = mListModel.get( i );
            String error = null;
            if( item.mMarker.getName() == null || item.mMarker.getName().trim().isEmpty() )
            {
                error = bundle.getString( "00196" );
            }
            else if( !isNumber( item.mYMin ) || !isNumber( item.mYMax ) )
            {
                error = bundle.getString( "00197" );
            }
            // At the first invalid item, its row is selected so the form shows it, and nothing is
            // written to the project.
            if( error != null )
            {
                mMarkerList.setSelectedIndex( i );
                JOptionPane.showMessageDialog( this, error, Constants.ERROR_TITLE, JOptionPane.ERROR_MESSAGE );
                return;
            }
        }
        if( mProject != null )
        {
            // Deletions go in first, then every remaining item is written.
            mDeleted.forEach( mProject::removeAxisMarkerAssignment );
            for( int i = 0; i < mListModel.size(); i++ )
            {
                MarkerItem item = mListModel.get( i );
                AxisMarkerAssignment old = item.mAssignment;
                // An existing assignment keeps its marker object, which is updated in place; a new
                // item gets a new marker.
                AxisMarkers marker = old != null ? old.getAxisMarker() : new AxisMarkers();
                copy( item.mMarker, marker );
                // These parses cannot fail, because the loop above has already checked every y
                // limit.
                marker.setYAxisMinValue( Double.parseDouble( item.mYMin ) );
                marker.setYAxisMaxValue( Double.parseDouble( item.mYMax ) );
                // Only a new item, or one whose keys changed, needs a new assignment: the old one
                // is removed and the same marker is added under the new keys, for example when a
                // marker moves from all relationships to a custom plot.
                if( old == null || !old.getMainKey().equals( item.mMainKey ) || !old.getSubKey().equals( item.mSubKey ) )
                {
                    if( old != null ) mProject.removeAxisMarkerAssignment( old );
                    mProject.addAxisMarkerAssignment( new AxisMarkerAssignment( marker, mPlot, item.mMainKey,
                        item.mSubKey, mDataFlag ) );
                }
            }
            mProject.fireAxisMarkersChanged();
        }
        // Without a project, the checks still run and the dialog just closes.
        dispose();
    }

    private static boolean isNumber( String s )
    {
        try
        {
            // Surrounding spaces are accepted and an empty string fails, so an empty y field is
            // refused.
            Double.parseDouble( s );
            return true;
        }
        catch( NumberFormatException e )
        {
            return false;
        }
    }
}
