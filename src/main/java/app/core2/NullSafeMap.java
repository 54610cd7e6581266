/*
 * Wraps ConcurrentHashMap, which throws NullPointerException on null keys or values, so that such
 * calls become quiet no-ops. Lookups and removals with a null argument report absence as null or
 * false, and writes with a null key or value are dropped without storing anything.
 */
package app.core2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NullSafeMap<K, V> extends ConcurrentHashMap<K, V>
{
    public NullSafeMap()
    {
    }

    @Override
    public V remove( Object key )
    {
        // Returning null here matches the result for a key that has no mapping.
        if( key != null )
        {
            return super.remove( key );
        }

        return null;
    }

    @Override
    public V replace( K key, V value )
    {
        if( key != null && value != null )
        {
            return super.replace( key, value );
        }

        return null;
    }

    @Override
    public boolean remove( Object key, Object value )
    {
        if( key == null || value == null ) return false;

        return super.remove( key , value );
    }

    @Override
    public boolean replace( K key, V oldValue, V newValue )
    {
        if( key == null || oldValue == null || newValue == null ) return false;

        return super.replace( key, oldValue, newValue );
    }

    @Override
    public boolean contains( Object value )
    {
        // contains is the legacy alias for value lookup, so it gets the same null guard as
        // containsValue.
        if( value != null )
        {
            return super.contains( value );
        }

        return false;
    }

    @Override
    public boolean containsKey( Object key )
    {
        if( key != null )
        {
            return super.containsKey( key );
        }

        return false;
    }

    @Override
    public boolean containsValue( Object value )
    {
        if( value != null )
        {
            return super.containsValue( value );
        }

        return false;
    }

    @Override
    public V get( Object key )
    {
        if( key != null )
        {
            return super.get( key );
        }

        return null;
    }

    @Override
    public V put( K key, V value )
    {
        // A dropped write also returns null, so callers cannot tell it apart from a put that had
        // no previous mapping.
        if( key != null && value != null )
        {
            return super.put( key, value );
        }

        return null;
    }

    @Override
    public void putAll( Map<? extends K, ? extends V> map )
    {
        // Entries are filtered into a plain HashMap first so that a null entry cannot throw
        // partway and leave only some entries written; for example {a=1, b=null} stores just a=1.
        Map<K, V> data = new HashMap<>();

        for( Map.Entry<? extends K, ? extends V> e : map.entrySet() )
        {
            K key = e.getKey();
            V value = e.getValue();

            if( key == null || value == null ) continue;

            data.put( key, value );
        }

        // The parent call is skipped when the input was empty or every entry was filtered out.
        if( !data.isEmpty() ) super.putAll( data );
    }

    @Override
    public V putIfAbsent( K key, V value )
    {
        if( key != null && value != null )
        {
            return super.putIfAbsent( key, value );
        }

        return null;
    }
}
