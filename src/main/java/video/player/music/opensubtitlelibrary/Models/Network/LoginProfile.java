/*
 * Bundles a fixed account name, password and client name with a caller-supplied interface
 * language. Only the language varies between instances, and every field is final.
 */
package video.player.music.opensubtitlelibrary.Models.Network;

public class LoginProfile {

    public final String name = "demo_user";
    public final String password = "PASSWORD_PLACEHOLDER";
    public final String uiLanguage;
    public final String clientName = "USER_AGENT_PLACEHOLDER";

    public LoginProfile(String uiLanguage) {
        this.uiLanguage = uiLanguage;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getUiLanguage() {
        return uiLanguage;
    }

    public String getClientName() {
        return clientName;
    }
}
