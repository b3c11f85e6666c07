package rma.swing;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Stand-in for rma.swing.RmaJMenuLabel: a bold title line for a popup menu.
 */
public class RmaJMenuLabel extends JLabel
{
    public RmaJMenuLabel( String text )
    {
        super( text );
        setFont( getFont().deriveFont( Font.BOLD ) );
        setBorder( BorderFactory.createEmptyBorder( 2, 6, 2, 6 ) );
    }
}
