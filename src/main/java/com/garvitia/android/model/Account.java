/*
 * Gson target for the signed-in account: id, username, email and two separate tokens, filled from
 * the same-named JSON keys, with security_token going into securityToken. The fields have getters
 * only, so the object is read-only once parsed.
 */
package com.garvitia.android.model;

import com.google.gson.annotations.SerializedName;

public class Account {

    @SerializedName("id")
    private String id;

    @SerializedName("username")
    private String username;

    @SerializedName("email")
    private String email;

    @SerializedName("token")
    private String token;

    @SerializedName("security_token")
    private String securityToken;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
