package hec.efm.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

/**
 * A dialog that shows a panel above an OK and a Cancel button. Its listeners get the action
 * command "OK", "CANCEL", or "CLOSED" when the window is closed. The dialog never hides itself:
 * the listener does, so that it can keep the dialog open to show an error.
 */
public class OkCancelDialog extends JDialog
{
    private final JPanel mPanelHolder = new JPanel( new BorderLayout() );
    private final EventListenerList mListeners = new EventListenerList();

    public OkCancelDialog( Window owner, String title, ModalityType modality )
    {
        super( owner, title, modality );
        setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );

        JButton okButton = createButton( UIManager.getString( "OptionPane.okButtonText" ), "OK" );
        JButton cancelButton = createButton( UIManager.getString( "OptionPane.cancelButtonText" ), "CANCEL" );
        JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
        buttonPanel.add( okButton );
        buttonPanel.add( cancelButton );

        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( mPanelHolder, BorderLayout.CENTER );
        getContentPane().add( buttonPanel, BorderLayout.SOUTH );
        // Enter presses OK.
        getRootPane().setDefaultButton( okButton );

        addWindowListener( new WindowAdapter()
        {
            @Override
            public void windowClosing( WindowEvent e )
            {
                fireAction( "CLOSED" );
            }
        });
    }

    private JButton createButton( String text, String command )
    {
        JButton button = new JButton( new AbstractAction( text )
        {
            @Override
            public void actionPerformed( ActionEvent e )
            {
                fireAction( command );
            }
        });
        button.setActionCommand( command );
        return button;
    }

    /**
     * Puts the panel above the buttons, in place of an earlier one.
     */
    public void setDialogPanel( JPanel panel )
    {
        mPanelHolder.removeAll();
        mPanelHolder.add( panel, BorderLayout.CENTER );
        mPanelHolder.revalidate();
    }

    public void addActionListener( ActionListener listener )
    {
        mListeners.add( ActionListener.class, listener );
    }

    private void fireAction( String command )
    {
        ActionEvent event = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, command );
        for( ActionListener listener : mListeners.getListeners( ActionListener.class ) )
        {
            listener.actionPerformed( event );
        }
    }
}
