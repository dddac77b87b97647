/*
 * Declares an empty class with no fields or methods.
 */
package it.galrelin.images;

public class Imgs {
}
