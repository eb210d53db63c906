/*
 * Plain mutable holder for seven string values that describe a signed-in user: ids, names, two
 * tokens and contact details. The setters store exactly what they are given with no validation, so
 * any getter may return null.
 */
package com.garvitia.android.AUID;

public class LoginInfoEntity {

    private  String garvitia_userid ;  //user id

    private  String garvitia_username ;  //user name

    /**
     * The token is held as an ordinary String with no expiry or refresh logic here; callers decide
     * when it is stale.
     */
    private  String garvitia_token;  //user token

    private  String garvitia_securitytoken;  //security token

    /**
     * This is a separate field from garvitia_username, read through getName rather than
     * getUserName.
     */
    private  String garvitia_name ;  //user name

    private  String garvitia_email ;  //user email

    private  String garvitia_phoneNumber;  //user phone

    /**
     * The accessor names do not match the field names exactly, for example getUserID reads
     * garvitia_userid, so search by accessor when tracing use.
     */
    public String getUserID() { return garvitia_userid ;}
    public void setUserID(String userId) { this.garvitia_userid = userId ;}

    public String getUserName() { return garvitia_username ;}
    public void setUserName(String userName) { this.garvitia_username = userName ;}

    public String getToken() { return garvitia_token ;}
    public void setToken(String token) { this.garvitia_token = token ;}

    public String getSecuritytoken() { return garvitia_securitytoken ;}
    public void setSecuritytoken(String securitytoken) { this.garvitia_securitytoken = securitytoken ;}

    public String getName() { return garvitia_name ;}
    public void setName(String name) { this.garvitia_name = name ;}

    public String getEmail() { return garvitia_email ;}
    public void setEmail(String email) { this.garvitia_email = email ;}

    public String getPhoneNumber() { return garvitia_phoneNumber ;}
    public void setPhoneNumber(String phoneNumber) { this.garvitia_phoneNumber = phoneNumber ;}

}
