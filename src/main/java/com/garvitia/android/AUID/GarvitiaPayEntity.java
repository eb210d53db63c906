/*
 * Plain mutable holder for eight string values: goods, role and server ids and names, a role level
 * and an order id. Each has a getter and setter with no checks, so every field reads null until it
 * is set.
 */
package com.garvitia.android.AUID;

public class GarvitiaPayEntity {

    private String garvitia_goodsId;
    private String garvitia_goodsName;
    private String garvitia_roleId;
    private String garvitia_roleName;
    /**
     * The level is kept as text, so a caller that needs a number must parse it itself.
     */
    private String garvitia_roleLevel;
    private String garvitia_serverId;
    private String garvitia_serverName;
    /**
     * Nothing here generates an order id; getOrderId returns whatever setOrderId last stored, or
     * null.
     */
    private String garvitia_orderId;

    public String getOrderId() { return garvitia_orderId ;}
    public void setOrderId(String orderId) { this.garvitia_orderId = orderId ;}

    public String getServerId() { return garvitia_serverId ;}
    public void setServerId(String serverId) { this.garvitia_serverId = serverId ;}

    public String getServerName() { return garvitia_serverName ;}
    public void setServerName(String serverName) { this.garvitia_serverName = serverName ;}

    public String getRoleLevel() { return garvitia_roleLevel ;}
    public void setRoleLevel(String roleLevel) { this.garvitia_roleLevel = roleLevel ;}

    public String getRoleId() { return garvitia_roleId ;}
    public void setRoleId(String roleId) { this.garvitia_roleId = roleId ;}

    public String getRoleName() { return garvitia_roleName ;}
    public void setRoleName(String roleName) { this.garvitia_roleName = roleName ;}

    public String getGoodsId() { return garvitia_goodsId ;}
    public void setGoodsId(String goodsId) { this.garvitia_goodsId = goodsId ;}

    public String getGoodsName() { return garvitia_goodsName ;}
    public void setGoodsName(String goodsName) { this.garvitia_goodsName = goodsName ;}
}
