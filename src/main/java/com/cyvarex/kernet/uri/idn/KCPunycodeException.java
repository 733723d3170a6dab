/*
 * Checked exception that carries only a message, so every caller of the Punycode coder must catch
 * or declare it.
 */
package com.cyvarex.kernet.uri.idn;

/**
 * Thrown by KCPunycode when the input cannot be encoded or decoded.
 */
public class KCPunycodeException extends Exception
{
    public KCPunycodeException(final String message)
    {
        super(message);
    }
}
