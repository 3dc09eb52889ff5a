/*
 * Pairs a Class object with an InputStream as one parameter object; the no-argument form leaves
 * both null.
 */
package com.elmerel.common.models;

import java.io.InputStream;

public class AssetTaskParams<T> {
	public Class<T> className;
	public InputStream fileInput;
	public AssetTaskParams() { }
	public AssetTaskParams(Class<T> className, InputStream fileInput) {
		super();
		this.className = className;
		this.fileInput = fileInput;
	}
}
