package rma.swing;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Stand-in for rma.swing.RmaImage: loads an image icon from the class path.
 */
public class RmaImage
{
    private RmaImage()
    {
    }

    /**
     * The icon of the class path resource at path, or null when there is no such image.
     */
    public static ImageIcon getImageIcon( String path )
    {
        if( path == null ) return null;
        URL url = RmaImage.class.getClassLoader().getResource( path.startsWith( "/" ) ? path.substring( 1 ) : path );
        return url == null ? null : new ImageIcon( url );
    }
}
