/*
 * Holds a translation text and two server labels in public fields, all set in the constructor.
 */
package com.elmerel.dictionary.objects;

public class MachineTranslateObject {
	public String TranslateServerName;
	public String Translate;
	public String ServerBrand;

	public MachineTranslateObject(String pTranslateServerName , String pTranslate , String pServerBrand) {
		this.TranslateServerName = pTranslateServerName;
		this.Translate = pTranslate;
		this.ServerBrand = pServerBrand;
	}

}
