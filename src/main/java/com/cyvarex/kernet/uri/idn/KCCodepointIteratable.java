package com.cyvarex.kernet.uri.idn;

import java.util.Iterator;

/**
 * Implementation of the Iterable interface for string inputs
 */
public class KCCodepointIteratable implements Iterable<Integer>
{

    private final String text;

    public KCCodepointIteratable(final String text)
    {
        this.text = text;
    }

    /**
     * Each call returns a fresh iterator that starts at index zero, so the same text can be walked
     * any number of times.
     */
    @Override
    public Iterator<Integer> iterator()
    {
        return new KCCodepointIterator(this.text);
    }
}
