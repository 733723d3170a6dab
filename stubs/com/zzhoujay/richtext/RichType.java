// Stand-in for RichText (com.zzhoujay.richtext.RichType): the kinds of source RichText reads.
package com.zzhoujay.richtext;

public class RichType {
    public static final int HTML = 0;
    public static final int MARKDOWN = 1;
}
