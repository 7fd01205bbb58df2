/*
 * An empty final class that declares no fields or methods.
 */
package com.fendavio.pictureappslibrary;

final public class Styleables {
}
