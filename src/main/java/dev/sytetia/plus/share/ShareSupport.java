/*
 * Declares an empty abstract type with no fields or methods.
 */
package dev.sytetia.plus.share;

public abstract class ShareSupport {

}
