/*
 * Plain holder for one order's game-side details (user, server, character, goods), the chosen
 * vendor and SKU, and the purchase's order id, token and date once known. Every field is a string
 * set through its setter, and nothing is checked or derived inside the class.
 */
package com.garvitia.android.model;

import custom.BoilerplateMain;

/**
 * An order being paid. Stored as JSON while unconsumed (see SharedPreferencesManager).
 */
public class Payment {

    /**
     * Every field starts as null, and a getter returns null until its setter runs; setters accept
     * null or empty strings without checks.
     */
    private String userId;
    private String gameOrderId;
    private String serverId;
    private String serverName;
    /**
     * Held as text, so a level such as "12" is never checked as a number.
     */
    private String characterLevel;
    private String characterId;
    private String inGameName;
    private String goodsId;
    private String goodsName;
    /**
     * One opaque string that this class never splits or parses.
     */
    private String customParameters;
    private String vendorId;
    private String sku;
    private String orderId;
    private String purchaseToken;
    private String purchaseDate;

    /**
     * Public, so the BoilerplateMain data (raw, sReference, flag) travels with the order and is
     * stored with it; its own Activity_ is transient and is left out.
     */
    public BoilerplateMain BoilerplateMain_;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getCharacterLevel() {
        return characterLevel;
    }

    public void setCharacterLevel(String characterLevel) {
        this.characterLevel = characterLevel;
    }

    public String getCharacterId() {
        return characterId;
    }

    public void setCharacterId(String characterId) {
        this.characterId = characterId;
    }

    public String getInGameName() {
        return inGameName;
    }

    public void setInGameName(String inGameName) {
        this.inGameName = inGameName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCustomParameters() {
        return customParameters;
    }

    public void setCustomParameters(String customParameters) {
        this.customParameters = customParameters;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }
}
