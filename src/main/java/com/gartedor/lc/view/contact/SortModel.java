/*
 * Holds one phone entry for the contact list and the section letter used to order it. compareTo
 * orders by that letter with "#" first, so sorting groups contacts under "#" and then A to Z.
 */
package com.gartedor.lc.view.contact;

import android.text.TextUtils;

import java.io.Serializable;

public class SortModel implements Serializable, Comparable<SortModel> {

	private String name;
	private String number;
	private float matcher;
	private String sortLetters;  //显示数据拼音的首字母
	private int id;
	private int index = -1;
	private int editTextlength=0;

	public SortModel() {
	}

	public SortModel(int id, String name, String number, float matcher) {
		this.id = id;
		this.name = name;
		this.number = number;
		this.matcher = matcher;
		// Starts as the full pinyin of the name; the contact loader overwrites it with a single
		// section letter.
		this.sortLetters = PinYinHelper.getPinYin(name);
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getName() {
		return name;
	}
	
	public String getNumber() {
		// Null or empty numbers come back as ""; otherwise dashes are stripped and the result is
		// stored back in the field.
		if (TextUtils.isEmpty(number)) {
			return "";
		} else {
			number = number.replace(" ", " ").replace("-", "");
			System.out.println("电话号码"+number);
		}
		return number;
	}

	@Override
	public int compareTo(SortModel second) {
		
		 // "#" ranks below every letter, so an ascending sort lists it first; letters compare as
		 // strings, "A" before "B".
		 if(getSortLetters().equals("#") && second.getSortLetters().equals("#")) {
	            return 0;
	        } else {
	            if(second.getSortLetters().equals("#")) {
	                return 1;
	            } else if (getSortLetters().equals("#")) {
	                return -1;
	            } else {
	            	 return getSortLetters().compareTo(second.getSortLetters());
	            }
	        }
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getEditTextlength() {
		return editTextlength;
	}

	public void setEditTextlength(int editTextlength) {
		this.editTextlength = editTextlength;
	}

}
