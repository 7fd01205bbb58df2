/*
 * Four distinct int constants, a plain and an _extended form of two names; as static final
 * literals they are copied into every class that reads them.
 */
package com.fendavio.pictureappslibrary;

public final class IdRes {
    public static final int imageviewer_activity = 2131558400;
    public static final int imageviewer_activity_extended = 2131558401;
    public static final int main_activity = 2131558402;
    public static final int main_activity_extended = 2131558403;
}
