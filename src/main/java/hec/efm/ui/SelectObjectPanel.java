/*
 * Swing panel for picking one object of type T from a combo box beside a localized label. setData
 * replaces the combo model with the given list and selects its first entry, and getSelectedItem
 * returns the current choice cast to T.
 */
package hec.efm.ui;

import hec.efm.language.LanguageServiceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.list.RmaListModel;

public class SelectObjectPanel<T> extends JPanel
{

    JLabel _label;
    JComboBox<T> _comboBox;
    
    public SelectObjectPanel()
    {
        initComponents();
    }
    
    
    private void initComponents()
    {
        this.setLayout( new GridBagLayout() );
        
        ResourceBundle bundle = ResourceBundle.getBundle( LanguageServiceManager.getDefault().getSelectedLanguage()
            .getResourceFile().getAbsolutePath() );
        _label = new JLabel(bundle.getString("00027") );
        _comboBox = new JComboBox<>();
        
        GridBagConstraints gbc;
        
        gbc = new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 
            GridBagConstraints.NONE, new Insets( 5, 5, 5, 0 ), 0, 0 );
        this.add(  _label, gbc );
        
        gbc = new GridBagConstraints( 1, 0, 1, 1, 1, 0, GridBagConstraints.EAST, 
            GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 5 ), 0, 0 );
        this.add(  _comboBox, gbc );
    }
    
    public void setData( List<T> objects )
    {
        _comboBox.setModel( new RmaListModel( false, objects ));
        // The model selects nothing; the first object is the choice until the user picks another.
        if( !objects.isEmpty() )
        {
            _comboBox.setSelectedIndex( 0 );
        }
    }
    
    public T getSelectedItem()
    {
        // Returns null when nothing is selected, as after setData with an empty list. The cast is
        // unchecked, so a wrong element type fails only where the caller uses the result.
        return (T)_comboBox.getSelectedItem();
    }
    
    public interface Validator<T>
    {
        public boolean isValid( T item );
    }
}
