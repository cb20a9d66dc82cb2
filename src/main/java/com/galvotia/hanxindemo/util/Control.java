/*
 * Declares no fields or methods, so it only provides the type Control.
 */
package com.galvotia.hanxindemo.util;

public class Control {
}
