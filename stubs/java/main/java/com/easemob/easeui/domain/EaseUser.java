/*
 * Stand-in for EaseUI's user: a chat user name with the nick and avatar the chat screen shows.
 */
package main.java.com.easemob.easeui.domain;

public class EaseUser {
    private String username;
    private String nick;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /** The nick, or the user name when none was set. */
    public String getNick() {
        return nick == null || nick.isEmpty() ? username : nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
