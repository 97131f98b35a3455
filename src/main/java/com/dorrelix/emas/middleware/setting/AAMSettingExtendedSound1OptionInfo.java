/*
 * Holds one option offered for an extended sound setting: the id sent back when it is chosen and
 * the text read alongside it.
 */
package com.dorrelix.emas.middleware.setting;

public class AAMSettingExtendedSound1OptionInfo {
    int mId;
    String mDescription;
    
    public AAMSettingExtendedSound1OptionInfo(int aId, String aDescription) {
        mId = aId;
        mDescription = aDescription;
    }

	public int getId() {
		return mId;
	}

	public String getDescription() {
		return mDescription;
	}  
	
	
}
