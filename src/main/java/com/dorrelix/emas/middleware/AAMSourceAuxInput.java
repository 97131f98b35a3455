/*
 * Auxiliary input source that adds an aux type to the base source state and, after every base
 * refresh, sends command 0x0229 to its own handle.
 */
package com.dorrelix.emas.middleware;

/**
 * Represents a physically supported auxiliary input source
 */
public class AAMSourceAuxInput extends AAMSource
{
    int mAuxType;
    
	public AAMSourceAuxInput(short aHandle, int aCapabilityId, String aDefaultName,  String aCustomName, AAMMain aMain) 
	{
		super(aHandle, aCapabilityId, aDefaultName, aCustomName, aMain);
	}
	
    public int getAuxType(){
        return mAuxType;
    }

    protected void setAuxType(int aAuxType){
        mAuxType = aAuxType;
        
        if (mIsPlaySource == true){
            mMain.getPlay().notifyDataPlayChanged();
        }
    }

    @Override
    public void refreshSourceData() 
    {
        super.refreshSourceData();
        
        // Sent even when the base refresh stopped early because no extension set was known.
        mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 0x0229);
    }
	

}
