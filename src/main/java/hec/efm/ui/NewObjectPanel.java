/*
 * Swing panel that asks for a single name. The first row holds a label and a stretching text
 * field, and a red error line spans both columns below. The text field takes keyboard focus when
 * the panel is added to a shown hierarchy, and a typed key clears the error line, so a caller's
 * error message goes away once the user edits. getName and setName read and write the text field's
 * contents.
 */
package hec.efm.ui;

import hec.efm.language.LanguageServiceManager;

import java.awt.GridBagConstraints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 *
 * A panel that can be used to obtain a name from a user. 
 * 
 */
public class NewObjectPanel extends JPanel{

    private JTextField mNameTextField;
    private JLabel mNameLabel;
    private JLabel mErrorText;
    
    public NewObjectPanel() {
        initComponents();
        // Only character keys fire keyTyped, so arrow or modifier keys leave the error text in
        // place.
        mNameTextField.addKeyListener( new KeyAdapter() 
        {
            @Override
            public void keyTyped( KeyEvent e )
            {
                setErrorText( "" );
            }
        });
        
    }
    
    private void initComponents() {
        
        mNameTextField = new javax.swing.JTextField();
        // Focus is requested on ancestorAdded, which fires when the field or an ancestor becomes
        // visible, for example when a dialog holding this panel is shown.
        mNameTextField.addAncestorListener( new AncestorListener()
        {
            @Override
            public void ancestorAdded( AncestorEvent event )
            {
                mNameTextField.requestFocusInWindow();
            }


            @Override
            public void ancestorRemoved( AncestorEvent event )
            {
            }

            @Override
            public void ancestorMoved( AncestorEvent event )
            {
            }
        });

        this.setLayout( new java.awt.GridBagLayout() );
        ResourceBundle bundle = ResourceBundle.getBundle( LanguageServiceManager.getDefault().getSelectedLanguage()
            .getResourceFile().getAbsolutePath() );
        mNameLabel = new JLabel( bundle.getString("00027") );

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.insets = new java.awt.Insets( 5, 5, 0, 5 );
        this.add( mNameLabel, gridBagConstraints );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new java.awt.Insets( 5, 5, 0, 5 );
        this.add( mNameTextField, gridBagConstraints );

        mErrorText = new JLabel();
        mErrorText.setForeground( new java.awt.Color( 255, 0, 0 ) );
        mErrorText.setText( "" );
        // A fixed 200 x 15 size keeps the error row's height while its text is empty, so the
        // layout stays the same when an error appears.
        mErrorText.setPreferredSize( new java.awt.Dimension( 200, 15 ) );
        mErrorText.setMinimumSize( new java.awt.Dimension( 200, 15 ) );
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets = new java.awt.Insets( 5, 5, 0, 5 );
        gridBagConstraints.ipady = 0;
        this.add( mErrorText, gridBagConstraints );
    }
    
    public void setErrorCtrl(JLabel ctrl)
    {
        // Points setErrorText at another label. The built-in label stays in the layout but is no
        // longer updated, and the key listener then clears the new label instead.
        mErrorText = ctrl;
    }
    
    public void setErrorText( String text )
    {
        mErrorText.setText( text );
        // Revalidate and repaint so that a longer message is laid out and drawn right away.
        mErrorText.revalidate();
        mErrorText.repaint();
    }
    
    /**
     * Get the name entered by the user 
     */
    @Override
    public String getName() {
        // This overrides Component.getName, so any code that reads this component's name gets the
        // typed text.
        return mNameTextField.getText();
    }
    
    /**
     * Pre-set the name that will be in the field
     * @param name 
     */
    @Override
    public void setName(String name) {
        mNameTextField.setText( name );
    }
}
