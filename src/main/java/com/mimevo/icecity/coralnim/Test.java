/*
 * Empty class with no fields and no explicitly declared methods.
 */
package com.mimevo.icecity.coralnim;

public class Test {
}
