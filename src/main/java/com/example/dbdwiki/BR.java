/*
 * Declares one public int constant, _all, equal to zero.
 */
package com.example.dbdwiki;

public class BR {
    public static final int _all = 0;
}
