/*
 * Holds one role and server as four strings, set once in the constructor and only read through
 * getters.
 */
package com.fendatro.sdk.model;

/**
 * The game role and server the game last reported.
 */
public class ActivityRoleData {
    private String roleId;
    private String roldName;
    private String serverId;
    private String serverName;

    /**
     * The arguments go in the order role id, role name, server id, server name.
     */
    public ActivityRoleData(String roleId, String roldName, String serverId, String serverName) {
        this.roleId = roleId;
        this.roldName = roldName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoldName() {
        return roldName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
