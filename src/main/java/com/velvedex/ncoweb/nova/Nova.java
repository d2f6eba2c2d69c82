package com.velvedex.ncoweb.nova;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A node of the trees the web server sends (map lists, user properties): a type, named
 * properties and child nodes. Travels by Java serialization, so client and server share this
 * class.
 */
public class Nova implements Serializable
{
    /**
     * Fixed so that client and server builds of this class keep reading each other's serialized
     * trees while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String _type;

    /**
     * Hashtable rejects null, so setProperty with a null name or value throws
     * NullPointerException; getProperty gives null for an unknown name.
     */
    private Hashtable _properties = new Hashtable();

    private Vector _children = new Vector();


    public Nova(String type)
    {
        _type = type;
    }


    public String getType()
    {
        return _type;
    }


    public Object getProperty(String name)
    {
        return _properties.get( name );
    }


    public void setProperty(String name, Object value)
    {
        _properties.put( name, value );
    }


    public Enumeration getPropertyNames()
    {
        return _properties.keys();
    }


    public void addNova(Nova child)
    {
        _children.addElement( child );
    }


    public int getNovaCount()
    {
        return _children.size();
    }


    public Nova getNovaAt(int index)
    {
        return (Nova) _children.elementAt( index );
    }


    /**
     * The children, in the order they were added.
     */
    public Enumeration getNova()
    {
        return _children.elements();
    }
}
