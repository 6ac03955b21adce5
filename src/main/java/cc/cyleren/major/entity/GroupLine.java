/*
 * Combines a group as the server describes it with three client-only fields that make one flat
 * list act as an expandable one. A row is either a group title or a line under it, and the expand
 * flag marks which groups show their lines. groupId and groupName have setters so rows can be
 * built on the client; groupDesc and iconUrl have getters only.
 */
package cc.cyleren.major.entity;

/**
 * A line group. In the line list a row is either a group title (isClientParentZ true) or one line
 * of an expanded group, held in clientLineZ.
 */
public class GroupLine {

    private int groupId;

    private String groupName;

    private String groupDesc;

    private String iconUrl;

    //client custom,是否为分组标题行
    private boolean isClientParentZ;

    //client custom,分组是否展开
    private boolean isClientExpandZ;

    //client custom,线路行对应的线路
    private VpnLine clientLineZ;

    /**
     * Stays null until setClientLineZ is called.
     */
    public VpnLine getClientLineZ() {
        return clientLineZ;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isClientExpandZ() {
        return isClientExpandZ;
    }

    public boolean isClientParentZ() {
        return isClientParentZ;
    }

    /**
     * Setters drop the is prefix that the getters and fields keep, so setClientExpandZ pairs with
     * isClientExpandZ.
     */
    public void setClientExpandZ(boolean clientExpandZ) {
        isClientExpandZ = clientExpandZ;
    }

    public void setClientLineZ(VpnLine clientLineZ) {
        this.clientLineZ = clientLineZ;
    }

    public void setClientParentZ(boolean clientParentZ) {
        isClientParentZ = clientParentZ;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String toString() {
        // Includes clientLineZ, so a line row also prints its VpnLine through that class's
        // toString.
        return "GroupLine{" +
                "groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                ", groupDesc='" + groupDesc + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", isClientParentZ=" + isClientParentZ +
                ", isClientExpandZ=" + isClientExpandZ +
                ", clientLineZ=" + clientLineZ +
                '}';
    }
}
