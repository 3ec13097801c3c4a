/*
 * An empty class with no fields or methods.
 */
package com.cylalix.dlive.model;

public class Poster {
}
