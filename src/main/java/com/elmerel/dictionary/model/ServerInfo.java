/*
 * Groups three strings describing a translation server, its translation and its brand, set once by
 * the constructor.
 */
package com.elmerel.dictionary.model;

public class ServerInfo {

    public String TranslateServerName;
    public String Translate;
    public String ServerBrand;
    public ServerInfo(String TranslateServerName, String Translate, String ServerBrand){
        this.TranslateServerName = TranslateServerName;
        this.Translate = Translate;
        this.ServerBrand = ServerBrand;
    }
}
