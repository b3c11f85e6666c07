package hec.efm.ui.action;

import hec.efm.language.LanguageServiceManager;
import hec.efm.model.CustomPlot;
import hec.efm.model.Project;
import hec.efm.ui.NewObjectPanel;
import hec.efm.ui.OkCancelDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * An action that asks the user in a dialog and tells afterwards whether its last run was
 * canceled. Its name is read from the language file.
 */
public abstract class CancelableAction extends AbstractAction
{
    private boolean mCanceled;

    protected CancelableAction( String nameKey, boolean enabled )
    {
        super( bundle().getString( nameKey ) );
        setEnabled( enabled );
    }

    /**
     * @return true if the user canceled the last run of this action
     */
    public boolean isCanceled()
    {
        return mCanceled;
    }

    static ResourceBundle bundle()
    {
        return ResourceBundle.getBundle( LanguageServiceManager.getDefault().getSelectedLanguage()
            .getResourceFile().getAbsolutePath() );
    }

    /**
     * Shows the panel in a modal OK/Cancel dialog titled with the action's name. On OK the handler
     * gets the dialog, and hides it unless it keeps it open to show an error.
     */
    protected void showDialog( ActionEvent e, JPanel panel, Consumer<OkCancelDialog> okHandler )
    {
        mCanceled = false;
        Window owner = windowOf( e );
        OkCancelDialog dialog = new OkCancelDialog( owner, (String)getValue( NAME ),
            Dialog.ModalityType.DOCUMENT_MODAL );
        dialog.setDialogPanel( panel );
        dialog.pack();
        dialog.setLocationRelativeTo( owner );
        dialog.addActionListener( ev -> {
            if( "CANCEL".equals( ev.getActionCommand() ) || "CLOSED".equals( ev.getActionCommand() ) )
            {
                mCanceled = true;
                dialog.setVisible( false );
                return;
            }
            okHandler.accept( dialog );
        });
        dialog.setVisible( true );
        dialog.dispose();
    }

    /**
     * Asks for a custom plot name. An empty name, or one that a custom plot other than
     * <code>self</code> already has (case ignored), is refused with an error while the dialog
     * stays open; a good name goes to the handler.
     */
    protected void askName( ActionEvent e, Project project, CustomPlot self, String startName,
        Consumer<String> nameHandler )
    {
        NewObjectPanel panel = new NewObjectPanel();
        panel.setName( startName );
        showDialog( e, panel, dialog -> {
            String name = panel.getName();
            if( name.isEmpty() )
            {
                panel.setErrorText( bundle().getString( "00164" ) );
                return;
            }
            for( CustomPlot cp : project.getCustomPlot() )
            {
                if( cp != self && cp.getName().equalsIgnoreCase( name ) )
                {
                    panel.setErrorText( MessageFormat.format( bundle().getString( "00165" ), name ) );
                    return;
                }
            }
            dialog.setVisible( false );
            nameHandler.accept( name );
        });
    }

    /**
     * The window the action was started from; for a popup menu item, that of the menu's invoker.
     */
    private static Window windowOf( ActionEvent e )
    {
        Object source = e == null ? null : e.getSource();
        if( source instanceof Component && ((Component)source).getParent() instanceof JPopupMenu )
        {
            source = ((JPopupMenu)((Component)source).getParent()).getInvoker();
        }
        return source instanceof Component ? SwingUtilities.windowForComponent( (Component)source ) : null;
    }
}
