package com.cyvarex.kernet.uri.idn;

import java.util.Iterator;

/**
 * Java implementation of the Punycode reference implementation
 */
public class KCPunycode
{


    /**
     *  First 128 Unicode code-points match ASCII
     */
    public static final int INITIAL_N = 0x80;

    public static final int MAX_INT = 0x7fffffff;
    public static final int MAX_BASIC_COUNT = 256;
    public static final int MAX_OUTPUT_SIZE = 256;
    public static final int DELIMITER = 45;

    /**
     * These are the Bootstring parameters of Punycode. Encode and decode must share the same
     * values, or their output will not round-trip.
     */
    public static final int BASE = 36;
    public static final int T_MIN = 1;
    public static final int T_MAX = 26;
    public static final int INITIAL_BIAS = 72;
    public static final int DAMPING = 700;
    public static final int SKEW = 38;

    /**
     *  Accept a unicode string and return a punycode string.
     *
     * @param in unicode input string
     * @return String punycode
     * @throws KCPunycodeException
     */
    public static String encode(final String in) throws KCPunycodeException
    {
        StringBuffer out = new StringBuffer();

        KCCodepointIteratable source = new KCCodepointIteratable(in);


        final int b;
        // The basic code points are copied first, so b and h start as the count of ASCII code
        // points, before any delimiter is added.
        copyBasic(in, out);

        /*
         * Calculate h and b.
         */
        b = out.length();
        int h = b;


        // The delimiter is written only when there are basic code points. An input with no ASCII
        // starts straight with encoded digits.
        if (b > 0)
        {
            out.appendCodePoint(DELIMITER);
        }

        int n = INITIAL_N;
        int bias = INITIAL_BIAS;
        int delta = 0;

        while (h < in.codePointCount(0, in.length()))
        {
            // Finds the smallest code point that is at least n. That is the next value to encode
            // in ascending order.
            int m = MAX_INT;

            for (int curr : source)
            {
                if (curr >= n && curr < m)
                {
                    m = curr;
                }
            }

            /* Increase delta enough to advance the decoder's    */
            /* <n,i> state to <m,0>, but guard against overflow: */
            if (m - n > (MAX_INT - delta) / (h + 1))
            {
                throw new KCPunycodeException("Input needs a wider integer range (overflow)");
            }

            // Skips (m - n) values of n for each of the h + 1 insertion positions. Example: h=2,
            // n=128, m=130 adds 6.
            delta += (m - n) * (h + 1);
            n = m;
            Iterator<Integer> iter = source.iterator();
            while (iter.hasNext())
            {
                int c = iter.next();
                // Each code point already handled, that is below n, moves the insertion position
                // one further, so delta counts past it.
                if (c < n)
                {
                    delta++;
                    if (0 == delta)
                    {
                        throw new KCPunycodeException("Input needs a wider integer range (overflow)");
                    }

                }

                if (c == n)
                {
                    /* Represent delta as a generalized variable-length integer: */

                    int q = delta;
                    // Writes delta as a variable-length base-36 integer. The threshold t is
                    // clamped to [T_MIN, T_MAX] relative to bias.
                    for (int k = BASE; ; k += BASE)
                    {
                        int t = k <= bias ? T_MIN :
                                k >= bias + T_MAX ? T_MAX : k - bias;
                        if (q < t)
                        {
                            break;
                        }

                        out.append((char) encodeDigit(t + (q - t) % (BASE - t)));
                        q = (q - t) / (BASE - t);
                    }

                    out.appendCodePoint(encodeDigit(q));
                    // The first non-basic code point uses the stronger damping in adapt. Later
                    // ones use halving.
                    bias = adapt(delta, h + 1, h == b);
                    delta = 0;
                    h++;
                }

            }

            // After every copy of n is emitted, the next round starts just above n.
            delta++;
            n++;
        }

        String outString = out.toString();

        // Output must be pure ASCII. Any code point above 127 makes the encode fail.
        checkBasic(outString);

        return outString;

    }

    /**
     * Decode a string back from punycode
     * @param in in the punycode to be decoded
     * @return the decoded punycode
     * @throws KCPunycodeException
     */
    public static String decode(final String in) throws KCPunycodeException
    {
        final StringBuffer out = new StringBuffer();

        // The input length is capped before any work is done.
        if (512 < in.length())
        {
            throw new KCPunycodeException("Output would exceed space");
        }

        // lastIndexOf gives -1 when there is no delimiter. Math.max turns that into zero basic
        // code points.
        final int requestedSize = Math.max(0, in.lastIndexOf(DELIMITER));

        if (requestedSize > MAX_BASIC_COUNT)
        {
            throw new KCPunycodeException("Output would exceed space");
        }

        for (int i = 0; i < requestedSize; i++)
        {
            final char c = in.charAt(i);

            if (!isBasic(c))
            {
                throw new KCPunycodeException("Invalid input character");
            }

            out.append(c);
        }

        /*
       * Main decoding loop:  Start just after the last delimiter (if any)
       * of the basic code points (if any) or at the beginning of the
       * string (if none).  Start with the initial state of bias=72, n=128,
       * i=0.  Then, for each unit, call decode unit.
       */
        for (int inPos = (requestedSize > 0 ? (requestedSize + 1) : 0), /*in*/
             outPos = 0, /* out */
             bias = INITIAL_BIAS, /* bias */
             inputUnit = INITIAL_N; /* next input unit */
             inPos < in.length();
                )
        {

            /*
            * Decode a generalized variable-length integer into delta,
             * which gets added to i.  The overflow checking is easier
             * if we increase i as we go, then subtract off its starting
             * value at the end to obtain delta.
             */
            int delta = outPos;
            // delta starts at outPos, so the digits add straight onto the insertion index. w is
            // the weight of the current digit.
            for (int digit, w = 1, k = BASE; ; k += BASE)
            {
                if (inPos >= in.length())
                {
                    throw new KCPunycodeException("Input is invalid!");
                }

                digit = decodeDigit(in.charAt(inPos++));

                // A digit value of BASE marks a character that is not a digit, so it is rejected
                // along with overflow.
                if (digit >= BASE || digit > ((MAX_INT - delta) / w))
                {
                    throw new KCPunycodeException("Overflow");
                }


                delta += digit * w;

                final int t = k <= bias ? T_MIN :
                        (k >= bias + T_MAX ? T_MAX : k - bias);


                // A digit below the threshold ends this integer.
                if (digit < t)
                {
                    break;
                }

                if (w > (MAX_INT / (BASE - t)))
                {
                    throw new KCPunycodeException("Input needs wider integers");
                }

                w *= (BASE - t);
            }

            final int outputLength = out.codePointCount(0, out.length());
            // A string of L code points has L + 1 places where a code point can be inserted.
            final int inputRange = (outputLength + 1);
            /*
            * Calculate bias for next iteration.
             * */
            bias = adapt(delta - outPos, inputRange, (0 == outPos));

            // The quotient moves the code point forward and the remainder is the insert index.
            // Example: delta=7 with range 3 adds 2 and inserts at 1.
            final int localInputUnit = delta / inputRange;

             /* Guard against overflow of the code point;
       checking is easier by doing the division first. */
            if (localInputUnit > (Character.MAX_CODE_POINT - inputUnit))
            {
                throw new KCPunycodeException("Input needs wider integers");
            }

            inputUnit += localInputUnit;
            outPos = delta % (inputRange);

            /*
            * Insert the decoded code point at its offset.
            */

            if (outputLength >= MAX_OUTPUT_SIZE)
            {
                throw new KCPunycodeException("Output would exceed space");
            }

            out.insert(out.offsetByCodePoints(0, outPos), Character.toChars(inputUnit));
            // The next insertion is counted from just after the character inserted here.
            outPos++;
        }

        return out.toString();
    }

    /**
     * Verify ASCII check and error on output
     *
     * @param out String which was just encoded.
     */
    private static void checkBasic(final String out) throws KCPunycodeException
    {

        KCCodepointIteratable source = new KCCodepointIteratable(out);

        for (int curr : source)
        {
            if (curr < 0 || curr > 127)
            {
                throw new KCPunycodeException("Invalid output char");
            }

        }

    }

    /**
     * Copy basic characters from in to out
     *
     * @param in          String The ascii specific text which should be normalized before encode
     * @param out         StringBuffer the Buffer in which to store the result
     * @throws KCPunycodeException
     */
    private static void copyBasic(final String in, StringBuffer out) throws KCPunycodeException
    {

        KCCodepointIteratable source = new KCCodepointIteratable(in);

        for (int curr : source)
        {
            if (isBasic(curr))
            {
                // This throws once 255 code points are held, so at most 255 basic code points are
                // copied.
                if ((MAX_BASIC_COUNT - out.length()) < 2)
                {
                    throw new KCPunycodeException("Output would exceed the provided space!");
                }

                out.appendCodePoint(curr);
            }
        }

    }

    /**
     * Is the code point ASCII or Not.
     *
     * @param codePoint the code point which should be quried.
     * @return boolean True if the codepoint is within the first 128 unicode code values
     */
    private static boolean isBasic(int codePoint)
    {
        return codePoint < INITIAL_N;
    }

    /**
     * Encode a base-36 digit as a basic code point.
     *
     * @param digit the digit to be encoded.
     * @return the digit encoded
     */
    private static int encodeDigit(int digit)
    {
        // Digits 0..25 map to 'a'..'z' and 26..35 to '0'..'9'. Example: 0 gives 97 ('a') and 26
        // gives 48 ('0').
        return digit + 22 + 75 * (digit < 26 ? 1 : 0);
    }

    /**
     * Decode a character to its digit value.
     *
     * @param digit the character to decode
     * @return the digit value, or BASE if the character is not a digit.
     */
    private static int decodeDigit(final int digit)
    {
        return (digit >= 48 && digit - 48 < 10) ? (digit - 22) :
                (digit >= 65 && digit - 65 < 26) ? (digit - 65) :
                        (digit >= 97 && digit - 97 < 26) ? (digit - 97) :
                                BASE;
    }

    /**
     * @param delta         int value for delta.
     * @param numPoints     the number of points.
     * @param firstTime     Flag indicating if this is the first time through the list.
     */
    private static int adapt(
            int delta,
            int numPoints,
            boolean firstTime
    )
    {
        int k;

        // The first adaptation divides by DAMPING (700). Later ones only halve.
        delta = firstTime ? delta / DAMPING : delta >> 1;

        /*
        * Delta is now a scaled down delta. We may now be able to compute an average of the number of scaled deltas per base-36 digit.
        * */
        delta += delta / numPoints;

        // Divides by 35 until delta is at most (35*26)/2 = 455. Each step adds BASE to k.
        for (k = 0; delta > ((BASE - T_MIN) * T_MAX) / 2; k += BASE)
        {
            delta /= BASE - T_MIN;
        }

        return k + (BASE - T_MIN + 1) * delta / (delta + SKEW);
    }
}
