/*
 * Keeps a reference to an IdentityInfo. getBoolean ignores both the page and the stored info and
 * returns false.
 */
package com.gartedor.lc.model;

public class IdentityInfoWarper {

	
	private IdentityInfo indentityInfo ;
	
	public void setIndentity(IdentityInfo info){
		indentityInfo = info ;
	}
	
	public boolean getBoolean(int page){
		return false ;
	}
	
}
