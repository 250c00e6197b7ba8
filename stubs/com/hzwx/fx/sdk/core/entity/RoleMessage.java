/*
 * All seven fields are final strings set once by the constructor, so level and vipLevel arrive as
 * text.
 */
package com.hzwx.fx.sdk.core.entity;

/**
 * Stand-in for the fx SDK (the host that loads a platform plug-in): the game's role at a report.
 */
public class RoleMessage {
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final String level;
    private final String guild;
    private final String vipLevel;

    public RoleMessage(String serverId, String serverName, String roleId, String roleName, String level, String guild, String vipLevel) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.level = level;
        this.guild = guild;
        this.vipLevel = vipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getLevel() {
        return level;
    }

    public String getGuild() {
        return guild;
    }

    public String getVipLevel() {
        return vipLevel;
    }
}
