/*
 * Describes one web request: url, GET or POST, a JSON body and a force-refresh flag. Each setter
 * returns the same object, so calls chain, as in new
 * WebConnectionModel().setUrl(u).setRequestType(JsonRequestType.POST).
 */
package com.galderex.hotch.webConnection;

public class WebConnectionModel {

    public enum JsonRequestType {GET, POST}

    private String url;
    /**
     * Requests default to GET, while url and jsonRequest start as null and forceRefresh as false.
     */
    private JsonRequestType requestType = JsonRequestType.GET;
    private String jsonRequest;
    private boolean forceRefresh;

    public String getUrl() {
        return url;
    }

    public WebConnectionModel setUrl(String url) {
        this.url = url;
        return this;
    }

    public JsonRequestType getRequestType() {
        return requestType;
    }

    public WebConnectionModel setRequestType(JsonRequestType requestType) {
        this.requestType = requestType;
        return this;
    }

    public String getJsonRequest() {
        return jsonRequest;
    }

    public WebConnectionModel setJsonRequest(String jsonRequest) {
        this.jsonRequest = jsonRequest;
        return this;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public WebConnectionModel setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }
}
