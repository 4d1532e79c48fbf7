/*
 * A class with no fields and no methods.
 */
package com.example.dbdwiki.models.perks;

public class PerksResponse {
}
