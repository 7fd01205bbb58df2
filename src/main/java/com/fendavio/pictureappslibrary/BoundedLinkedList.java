/*
 * A LinkedList whose addFirst keeps at most maxSize elements by dropping from the tail, so the
 * newest entries survive.
 */
package com.fendavio.pictureappslibrary;

import java.util.Collection;
import java.util.LinkedList;

public final class BoundedLinkedList<E> extends LinkedList<E>
{
	private int maxSize = 4;
	
    public BoundedLinkedList(int maxSize)
    {
    	super();
    	this.maxSize = maxSize;
    }

    public BoundedLinkedList(int maxSize, Collection<? extends E> c)
    {
        super(c);
        this.maxSize = maxSize;
    }

    @Override
    public final void addFirst(E e)
    {
        super.addFirst(e);
        
        // A loop rather than one removal: a list built from six items with maxSize 4 reaches seven
        // here and loses its last three.
        while (size() > maxSize)
        	super.removeLast();
    }
}
