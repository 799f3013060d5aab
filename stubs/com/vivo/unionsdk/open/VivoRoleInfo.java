// Stand-in for the vivo union SDK (vivo account sign-in and billing): the game role that the game reports.
package com.vivo.unionsdk.open;

public class VivoRoleInfo {
    /**
     * Drops every argument here, unlike the SDK's class, which keeps them.
     */
    public VivoRoleInfo(String roleId, String roleLevel, String roleName, String serviceAreaId, String serviceAreaName) {
    }
}
