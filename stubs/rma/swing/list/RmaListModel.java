package rma.swing.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

/**
 * Stand-in for rma.swing.list.RmaListModel: a list and combo box model over its own copy of the
 * list it is given, so that adding to the caller's list does not add to the model. Nothing is
 * selected until a selection is set.
 */
public class RmaListModel<E> extends AbstractListModel<E> implements MutableComboBoxModel<E>
{
    private final List<E> _items;
    private Object _selected;

    /**
     * @param flag not used by this stand-in
     * @param items the elements, copied; null gives an empty model
     */
    public RmaListModel( boolean flag, List<? extends E> items )
    {
        _items = items == null ? new ArrayList<>() : new ArrayList<>( items );
    }

    @Override
    public int getSize()
    {
        return _items.size();
    }

    public int size()
    {
        return _items.size();
    }

    @Override
    public E getElementAt( int index )
    {
        return index >= 0 && index < _items.size() ? _items.get( index ) : null;
    }

    @Override
    public void setSelectedItem( Object item )
    {
        if( !Objects.equals( _selected, item ) )
        {
            _selected = item;
            fireContentsChanged( this, -1, -1 );
        }
    }

    @Override
    public Object getSelectedItem()
    {
        return _selected;
    }

    @Override
    public void addElement( E item )
    {
        insertElementAt( item, _items.size() );
    }

    @Override
    public void insertElementAt( E item, int index )
    {
        _items.add( index, item );
        fireIntervalAdded( this, index, index );
    }

    @Override
    public void removeElement( Object item )
    {
        int index = _items.indexOf( item );
        if( index >= 0 )
        {
            removeElementAt( index );
        }
    }

    @Override
    public void removeElementAt( int index )
    {
        E item = _items.remove( index );
        if( Objects.equals( item, _selected ) )
        {
            setSelectedItem( null );
        }
        fireIntervalRemoved( this, index, index );
    }

    public void addAll( Collection<? extends E> items )
    {
        if( items.isEmpty() )
        {
            return;
        }
        int first = _items.size();
        _items.addAll( items );
        fireIntervalAdded( this, first, _items.size() - 1 );
    }

    public void clear()
    {
        int last = _items.size() - 1;
        _items.clear();
        _selected = null;
        if( last >= 0 )
        {
            fireIntervalRemoved( this, 0, last );
        }
    }
}
