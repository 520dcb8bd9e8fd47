/*
 * Enum of three server kinds, each with an integer code and a description; type(int) maps a code
 * back to its constant.
 */
package com.dorvilin.oss.em;

/**
 * 服务器类型
 */
public enum OSSServer {
    Public(0,"公开服务器"),
    Server(1,"后台服务器"),
    Private(2,"私有服务器")
    ;
    private int type;
    private String description;
		OSSServer(int type, String description){
        this.type = type;
        this.description = description;
    }

    public static OSSServer type(int type){
        for(OSSServer server : OSSServer.values()){
            if(server.type == type){
                return server;
            }
        }
        // Any code that matches no constant, for example 7, falls back to Public instead of
        // returning null.
        return OSSServer.Public;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
