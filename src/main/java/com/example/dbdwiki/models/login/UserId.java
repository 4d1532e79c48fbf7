/*
 * Holds one user id string, fixed at construction and readable through getId.
 */
package com.example.dbdwiki.models.login;

public class UserId {
    private String id;

    public UserId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
