/*
 * Plain mutable holder for five string values describing a player's character: server id and name,
 * game name, level and character id. There is no validation or defaulting, so each getter returns
 * null until its setter is called.
 */
package com.garvitia.android.AUID;

public class UserDetail {

    private String garvitia_serverId ;

    private String garvitia_serverName ;

    private String garvitia_GameName ;

    /**
     * The level is stored as text, so numeric comparisons need parsing by the caller.
     */
    private String garvitia_level ;

    private String garvitia_CharacterId ;

    public String getServerId() { return garvitia_serverId ;}
    public void setServerId(String serverId) { this.garvitia_serverId = serverId ;}

    public String getServerName() { return garvitia_serverName ;}
    public void setServerName(String serverName) { this.garvitia_serverName = serverName ;}

    public String getGameName() { return garvitia_GameName ;}
    public void setGameName(String gamename) { this.garvitia_GameName = gamename ;}

    public String getLevel() { return garvitia_level ;}
    public void setLevel(String level) { this.garvitia_level = level ;}

    public String getCharacterId() { return garvitia_CharacterId ;}
    public void setCharacterId(String characterId) { this.garvitia_CharacterId = characterId ;}

}
