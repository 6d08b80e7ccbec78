/*
 * Plain holder for one uploaded file's bytes, number and name, with public fields and no checks.
 */
package com.gartedor.lc.model;

public class IconBody {
	public byte[] fileStream;
	public int fileNo;
	public String fileName;
}
