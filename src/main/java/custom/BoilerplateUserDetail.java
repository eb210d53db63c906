/*
 * Holds the latest player details reported for the session; user_detail replaces all five fields
 * at once.
 */
package custom;

import android.app.Activity;

/**
 * The player's server, game, level and character, as Unity last reported them. Garvitia.user_detail
 * sends these fields to the server.
 */
public class BoilerplateUserDetail {

    /**
     * Each starts as "", so a field that was never reported is sent as an empty value rather than
     * null.
     */
    public String serverId = "";
    public String serverName = "";
    public String gameName = "";
    public String level = "";
    public String characterId = "";

    public static BoilerplateUserDetail init() {
        return new BoilerplateUserDetail();
    }

    /**
     * The activity argument is not used; each call overwrites every field, even with null.
     */
    public void user_detail(Activity activity, String serverId, String serverName, String gameName, String level, String characterId) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.gameName = gameName;
        this.level = level;
        this.characterId = characterId;
    }
}
