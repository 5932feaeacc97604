/*
 * Holds a struct's members as an inline list, so member elements sit directly under struct; unlike
 * in Data, the list is required when parsing.
 */
package video.player.music.opensubtitlelibrary.Models.Network;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class Struct {

    @ElementList(inline = true)
    public List<Member> mMembers;

    public Struct() { }

    public Struct(List<Member> mMembers) {
        this.mMembers = mMembers;
    }

    public List<Member> getMembers() {
        return mMembers;
    }

    public void setMembers(List<Member> mMembers) {
        this.mMembers = mMembers;
    }

}
