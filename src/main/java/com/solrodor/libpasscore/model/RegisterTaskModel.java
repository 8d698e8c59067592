/*
 * Exposes a read-only token field that no code in this class assigns.
 */
package com.solrodor.libpasscore.model;

public class RegisterTaskModel {
    private String token;

    public String getToken() {
        return this.token;
    }
}
