/*
 * Walks a string one Unicode code point at a time, returning each as an Integer. The char index
 * advances by one or two so that a surrogate pair comes out as a single value. reset rewinds to
 * the start, and countCodePoints gives the total without moving the index.
 */
package com.cyvarex.kernet.uri.idn;

import java.util.Iterator;

/**
 * Iterator implementation which allows iteration over string data.
 */
public class KCCodepointIterator implements Iterator
{

    private int index = 0;
    private final String text;

    public Object next()
    {
        return nextCodePoint();
    }

    public KCCodepointIterator(final String text)
    {
        this.text = text;
    }

    public boolean hasNext()
    {
        return index < text.length();
    }

    public Integer nextCodePoint()
    {
        int out = text.codePointAt(index);
        // A supplementary code point takes two chars, so the index skips both halves.
        index += Character.charCount(out);
        return out;
    }

    public void reset()
    {
        index = 0;
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    public int countCodePoints()
    {
        return text.codePointCount(0, text.length());
    }

}
