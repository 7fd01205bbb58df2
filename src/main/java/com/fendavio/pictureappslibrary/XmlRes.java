/*
 * Two int constants, preferences and searchable, with consecutive values.
 */
package com.fendavio.pictureappslibrary;

public final class XmlRes {
    public static final int preferences = 2131034112;
    public static final int searchable = 2131034113;
}
