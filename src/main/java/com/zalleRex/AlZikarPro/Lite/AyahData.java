/*
 * Holds one ayah's text line and its translation line; both stay null until their setters run.
 */
package com.zalleRex.AlZikarPro.Lite;

public class AyahData {

	private String Ayah;
	private String Translation;
	
	
	public String getAyahData() {
		return Ayah;
	}

	public void setAyahData(String ayah) {
		this.Ayah = ayah;
	}
	
	public String getTranslation() {
		return Translation;
	}

	public void setTranslation(String translation) {
		this.Translation= translation;
	}
	
	

}
