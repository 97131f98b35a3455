/*
 * Keeps the state of one source of the connected unit and turns feature requests into tunnel
 * commands addressed by the source handle. The constructor derives the source type and the default
 * basic browse and transport support from the capability ID. setSupportedExtensions then stores
 * the announced extension set, and refreshSourceData raises feature flags, sends follow-up queries
 * and refreshes play and browse data. Path, name and removable-media requests are sent only when
 * the matching flag is set, so they stay silent until the extensions have been evaluated.
 * Protected setters store reported values and notify listeners through the main manager's
 * notification, play or browse component.
 */
package com.dorrelix.emas.middleware;

import android.content.Intent;

import com.dorrelix.emas.middleware.extension.AAMExtensionBasicTransport;
import com.dorrelix.emas.middleware.extension.AAMExtensionCustomizableName;
import com.dorrelix.emas.middleware.extension.AAMExtensionGetSetPath;
import com.dorrelix.emas.middleware.extension.AAMExtensionRemovableMedia;
import com.dorrelix.emas.util.Log;

import java.util.Set;

/**
 * The basic building block for all supported source implementations.
 * 
 * Every source provides the following functionality: <br>
 * - Play path handling <br>
 * - Browse path handling <br>
 * - Playback control <br>
 * - Custom naming <br>
 * - Removable media handling <br>
 * In addition the source provides all necessary functionality to cache such 
 * functionalities before entering them into the real play/browse component.
 *
 */
public class AAMSource implements AAMExtensionGetSetPath, AAMExtensionBasicTransport, AAMExtensionCustomizableName, AAMExtensionRemovableMedia
{
	/**
	 * Handle that addresses this source in every tunnel command and in the SingleSourceUpdated
	 * notification; checkEnablingStatus also matches it against the connected device's
	 * descriptors.
	 */
	protected short mHandle;
	protected int mCapabilityId;
	protected String mDefaultName;
    
	boolean mEnabled;
	boolean mCustomizableNameSupported;
	String  mCustomName;
	boolean mRemovableMediaSupported;
	boolean mIsBrowseSource;
	boolean mIsPlaySource;
	/**
	 * Set once in the constructor: 1 for capability IDs 1 to 5, 26 and 129, and 2 for every other
	 * ID.
	 */
	int mSourceType;
	/**
	 * Stays 0 until a status is reported through setRemovableMediaStatusValue.
	 */
	short mRemovableMediaStatus = 0;
	/**
	 * refreshSourceData only ever raises these feature flags and never clears them, so a flag
	 * stays set even if a later extension set lacks its extension; only the protected setters can
	 * lower them.
	 */
	boolean mGetSetPathSupported;
	boolean mBasicBrowseSupported;
	boolean mBasicTransportSupported;
    int mContentAvailable;

	AAMMain mMain;
    /**
     * Null until setSupportedExtensions is called; refreshSourceData and containExtension both
     * treat null as no extensions known.
     */
    Set<Short> mSupportedExtensions;
    
    /**
     * Handle lists filled by the protected setters; a null list means no handle is supported, as
     * isSupportedForHandle returns false for it.
     */
    short[] mPlayAddSupportedForHandles;
    short[] mPlayAddAtPositionSupportedForHandles;
    short[] mBrowseAddSupportedForHandles;
    short[] mBrowseAddAtPositionSupportedForHandles;
    short[] mBrowseAddAllSupportedForHandles;
    short[] mBrowseAddAllAtPositionSupportedForHandles;
    short[] mFilteringSupportedForHandles;

    /**
     * @param aHandle        Handle as it was specified by the source itself.
     * @param aCapabilityId  Capability ID of this source 
     * @param aDefaultName   The default name the source provided as string.
     * @param aCustomName    The custom name of the source as string.
     * @param aMain          Main Manager interface
     */
    public AAMSource(short aHandle, int aCapabilityId, String aDefaultName, String aCustomName, AAMMain aMain) 
    {
        mHandle        = aHandle;
        mCapabilityId      = aCapabilityId;
        mDefaultName   = aDefaultName;
        mCustomName    = aCustomName; 
        mMain = aMain;
        
        // Example: capability 26 gives type 1, while capability 6 falls to the default and gives
        // type 2.
        switch (aCapabilityId){
            
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 26:
        case 129:
            mSourceType = 1;
            break;
            
        default:
            mSourceType = 2;
            break;
        }
        
        // These capabilities support basic browsing and transport without announcing the extensions
        switch (mCapabilityId){
            
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 26:
        case 129:
            mBasicBrowseSupported = true;
            mBasicTransportSupported = true;
            break;
            
        // Other capabilities start with both flags false and get them only from extensions 258 and
        // 259 in refreshSourceData or from the setters.
        default:
            break;
        }
    }

	@Override
	public void next(){
	}

	@Override
	public void pause()
	{		
	}

	@Override
	public void play()
	{	
		
	}

	@Override
	public void previous()
	{
	}

	@Override
	public void stop()
	{		
	}

	@Override
	public void getCurrentBrowsePath()
	{
	    // Without the get/set path flag the request is dropped silently and nothing is sent; the
	    // same guard applies to every path method below.
	    if (mGetSetPathSupported){
	        mMain.getTunnelMain().sendCommandWithoutParams(mHandle, 0x0215);
	    }
		
	}

	@Override
	public void getLastValidBrowsePath()
	{
        if (mGetSetPathSupported){
	        mMain.getTunnelMain().sendCommandWithoutParams(mHandle, 0x0216);
	    }				        
	}

	/**
	 * Assign a new path to the browsing component of this source.
	 */
	@Override
	public void setBrowsePath(String aPath)
	{
        if (mGetSetPathSupported){
	        mMain.getTunnelMain().sendCommandWithString(mHandle, 0x0217, aPath);
	    }				        
	}

	@Override
	public void getCurrentPlayPath()
	{
        if (mGetSetPathSupported){
	        mMain.getTunnelMain().sendCommandWithoutParams(mHandle, 0x0218);
	    }				        
	}

	@Override
	public void getLastValidPlayPath()
	{
        if (mGetSetPathSupported){
	        mMain.getTunnelMain().sendCommandWithoutParams(mHandle, 0x0219);
	    }				        
	}

	/**
	 * Assign a new path to the playback component of this source.
	 */
	@Override
	public void setPlayPath(String aPath)
	{
        if (mGetSetPathSupported){
	        mMain.getTunnelMain().sendCommandWithString(mHandle, 0x021a, aPath);
	    }				        
	}

	/**
	 * Notification function which will be called in case the current browse path of this
	 * source has changed asynchronously.
	 */
	public void notifyCurrentBrowsePath(Intent aUserInfo) 
	{
	
	}
	
	public void notifyLastValidBrowsePath(Intent aUserInfo) 
	{
	
	}

	/**
	 * Notification function which will be called in case the current play path of this
	 * source has changed asynchronously.
	 */
	public void notifyCurrentPlayPath(Intent aUserInfo) 
	{
	
	}
	
	public void notifyLastValidPlayPath(Intent aUserInfo) 
	{
	
	}

	/**
	 * This function sends the necessary command to the remote source to let the
	 * source customize its name.
	 */
	@Override
	public void setCustomizedName(String aName) 
	{
        // Dropped unless extension 290 was announced or setCustomizableNameSupported(true) was
        // called.
        if (mCustomizableNameSupported){
	        mMain.getTunnelMain().sendCommandWithString(mHandle, 0x0220, aName);
        }
	}

    /**
     * Notification function which will be called in case the customized name of this
     * source has been reported.
     */
    public void notifyCustomizedName(Intent aUserInfo) 
    {
    
    }

	/**
	 * This function sends the Extension command to the unit in order
	 * to query the current status of the removable media.
	 */
	@Override
    public void getRemovableMediaStatus()
	{
        // Dropped unless mRemovableMediaSupported is set; refreshSourceData sets it for extension
        // 305 just before calling this method.
        if (mRemovableMediaSupported){
	        mMain.getTunnelMain().sendCommandWithoutParams(mHandle, 0x0234);
        }
	}

    @Override
    public void setRemovableMediaSystemState(short newState)
    {
        // Same guard as getRemovableMediaStatus: with the flag false, newState is never sent.
        if (mRemovableMediaSupported){
            mMain.getTunnelMain().sendCommandWithU8(mHandle, 0x0235, newState);
        }
    }

    /**
     * Sends a single source updated notification based on the currently internally stored data.
	 */
    public void notifySingleSourceUpdated(){
        // The handle is stored as a short extra under "source", so receivers must read it back as
        // a short.
        Intent notifyIntent = new Intent();
        notifyIntent.putExtra("source", mHandle);
        
        mMain.getNotification().send("SingleSourceUpdated", notifyIntent);
        
        // Browse sources also make the browse component refresh, since its data includes this
        // source.
        if (isBrowseSource()){
            mMain.getBrowse().notifyDataBrowseChanged();
        }
    }
    

    /**
     * Evaluates the set of extensions which is delivered by the source
     */
    public void refreshSourceData() 
	{
        
        // With no extension set the method only logs: flags, play and browse data and mEnabled are
        // left as they were.
        if (mSupportedExtensions == null){
            Log.e("AAM", "refreshSourceData SupportedExtantions is null");
        } else {
        
            for (short nextExtension:mSupportedExtensions){
                // Masking with 0xFFFF reads the short as unsigned, so an extension above 32767
                // that is stored as a negative short still matches its case value.
                switch (nextExtension & 0xFFFF){
                
                case 258:
                mBasicBrowseSupported = true;
                break;
                
                case 259:
                mBasicTransportSupported = true;
                break;
                
                case 261:
                mGetSetPathSupported = true;
                break;
                
                case 290:
                mCustomizableNameSupported = true;
                break;
    
                case 291:
                case 292:
                case 298:
                case 299:
                    // Each of the extensions 291, 292, 298 and 299 is echoed to the source with
                    // command 558 carrying that extension value, so one command goes out per
                    // announced extension.
                    mMain.getTunnelMain().sendCommandWithU16(mHandle, 558, nextExtension);
                break;
            
                // Extensions 295 and 296 each trigger one parameterless query, commands 559 and
                // 551 respectively.
                case 295:
                    mMain.getTunnelMain().sendCommandWithoutParams(mHandle, 559);
                break;
                
                case 296:
                    mMain.getTunnelMain().sendCommandWithoutParams(mHandle, 551);
                break;
    
                case 305:
                    // The flag must be raised before getRemovableMediaStatus runs, because that
                    // method checks it; swapping the two steps would send nothing.
                    mRemovableMediaSupported = true;
                    // Message for removable media
                    getRemovableMediaStatus();
                break;

                default:
                break;
                } 
            }
    
            // Play and browse data are refreshed after the loop so that they read the flags just
            // raised.
            if (mIsPlaySource == true){
                mMain.getPlay().refreshPlayData();
                mMain.getPlay().notifyDataPlayChanged();
            }
    
            if (mIsBrowseSource == true){
                mMain.getBrowse().refreshBrowseData();
                mMain.getBrowse().notifyDataBrowseChanged();
            }
            
            // Runs last, so mEnabled reflects the connected device at the end of each refresh that
            // had an extension set.
            checkEnablingStatus();
        }
		
	}
    
    /**
     * Resets mEnabled, then sets it only if the connected device lists a descriptor whose handle
     * equals mHandle; with no connected device the source stays disabled. Example: descriptors
     * with handles 3 and 7 enable the source with handle 7 but not one with handle 5.
     */
    private void checkEnablingStatus(){
        mEnabled = false;
        AAMInfoSingleDeviceExtended conDevice = mMain.getDeviceConnection().getConnectedDevice();

        if (conDevice != null){
            for (AAMDescriptor nextDescriptor:conDevice.getDescriptors()){
                if (nextDescriptor.getHandle() == mHandle){
                    mEnabled = true;
                }
            }
        }
    }
	
	public short getHandle(){
		return mHandle;
	}

    public int getCapabilityId(){
		return mCapabilityId;
	}

    public String getDefaultName(){
		return mDefaultName;
	}

    public String getCustomName(){
        // A null or empty custom name falls back to the default name, so "" returns mDefaultName.
        if ((mCustomName != null) && (mCustomName.length() > 0)){
            return mCustomName;
        } else {
            return mDefaultName;
        }
		
	}
    
    public int getContentAvailable(){
        return mContentAvailable;
    }

    public Set<Short> getSupportedExtensions(){
        return mSupportedExtensions;
    }
    
    public boolean isGetSetPathSupported(){
        return mGetSetPathSupported;
    }
    
    public boolean isBasicBrowseSupported()
    {
        return mBasicBrowseSupported;
    }

    public boolean isBasicTransportSupported()
    {
        return mBasicTransportSupported;
    }
    
    public boolean isCustomizableNameSupported(){
        return mCustomizableNameSupported;
    }

    public boolean isRemovableMediaSupported(){
        return mRemovableMediaSupported;
    }
    
    public boolean isPlaySource(){
		return mIsPlaySource;
	}
    
    public boolean isBrowseSource(){
    	return mIsBrowseSource;
    }

    public int getSourceType(){
    	return mSourceType;
    }

    public short[] getPlayAddSupportedForHandles(){
        return mPlayAddSupportedForHandles;
    }
    
    public short[] getBrowseAddSupportedForHandles(){
        return mBrowseAddSupportedForHandles;
    }
    
    public short[] getBrowseAddAtPositionSupportedForHandles(){
        return mBrowseAddAtPositionSupportedForHandles;
    }
    
    public short[] getBrowseAddAllSupportedForHandles(){
        return mBrowseAddAllSupportedForHandles;
    }
    
    public short[] getBrowseAddAllAtPositionSupportedForHandles(){
        return mBrowseAddAllAtPositionSupportedForHandles;
    }
    
    public short[] getFilteringSupportedForHandles(){
        return mFilteringSupportedForHandles;
    }
    
    public short getRemovableMediaStatusValue(){
        return mRemovableMediaStatus;
    }

    public boolean isEnabled(){
        return mEnabled;
    }

    /**
     * A null extension set gives false. The stored short is sign-extended before the comparison,
     * unlike the masked switch in refreshSourceData, so an extension above 32767 only matches when
     * passed as its negative short value.
     */
    public boolean containExtension(int aExtension){
        boolean containResult = false;
        
        if (mSupportedExtensions != null){
            for (short nextExtension:mSupportedExtensions){
                if (nextExtension == aExtension){
                    containResult = true;
                }
            }
        }
        
        return containResult;
    }
    
    public boolean isPlayAddSupportedForHandle(short aHandle){
        return isSupportedForHandle(mPlayAddSupportedForHandles, aHandle);
    }
    
    public boolean isPlayAddAtPositionSupportedForHandle(short aHandle){
        return isSupportedForHandle(mPlayAddAtPositionSupportedForHandles, aHandle);
    }
    
    public boolean isBrowseAddSupportedForHandle(short aHandle){
        return isSupportedForHandle(mBrowseAddSupportedForHandles, aHandle);
    }
    
    public boolean isBrowseAddAtPositionSupportedForHandle(short aHandle){
        return isSupportedForHandle(mBrowseAddAtPositionSupportedForHandles, aHandle);
    }

    public boolean isBrowseAddAllSupportedForHandle(short aHandle){
        return isSupportedForHandle(mBrowseAddAllSupportedForHandles, aHandle);
    }
    
    public boolean isBrowseAddAllAtPositionSupportedForHandle(short aHandle){
        return isSupportedForHandle(mBrowseAddAllAtPositionSupportedForHandles, aHandle);
    }
    
    /**
     * Scans the whole array without stopping early; a null or empty array gives false, and
     * duplicate handles do no harm.
     */
    private boolean isSupportedForHandle(short[] aSupportedHandles, short aHandle){
        boolean result = false;
        
        if (aSupportedHandles != null){
            for (short nextSupportedHandle:aSupportedHandles){
                if (nextSupportedHandle == aHandle) {
                    result = true;
                }
            }
        }
        
        return result;
    }
    
    /**
     * This setter, setContentAvailable and setRemovableMediaStatusValue send SingleSourceUpdated
     * right after storing the value.
     */
    protected void setCustomName(String aCustomName){
		mCustomName = aCustomName;
        notifySingleSourceUpdated();
	}
    
    protected void setContentAvailable(int aContentAvailable){
        mContentAvailable = aContentAvailable;
        notifySingleSourceUpdated();
    }
    
    /**
     * aSupportedExtantions must not be null, because the logging loop iterates it before it is
     * stored. The set is kept as the same reference and evaluated at once by refreshSourceData.
     */
    protected void setSupportedExtensions(Set<Short> aSupportedExtantions){
        Log.d("AAM", mDefaultName + " SupportedExtantions");
        
        for (short nextExt:aSupportedExtantions){
            Log.d("AAM", ""+nextExt);
        }
        
        mSupportedExtensions = aSupportedExtantions;
        refreshSourceData();
    }
    
    /**
     * The flag and role setters from here on send no notification and do not re-run
     * refreshSourceData.
     */
    protected void setGetSetPathSupported(boolean aGetSetPathSupported){
        mGetSetPathSupported = aGetSetPathSupported;
    }
    
    protected void setBasicTransportSupported(boolean aBasicTransportSupported){
        mBasicTransportSupported = aBasicTransportSupported;
    }
 
    protected void setCustomizableNameSupported(boolean aCustomizableNameSupported){
		mCustomizableNameSupported = aCustomizableNameSupported;		
	}
    
    /**
     * refreshSourceData reads the play and browse role flags, so a value set after
     * setSupportedExtensions takes effect only at the next refresh.
     */
    protected void setIsPlaySource(boolean aIsPlaySource){
		mIsPlaySource = aIsPlaySource;
	}
    
    protected void setIsBrowseSource(boolean aIsBrowseSource){
		mIsBrowseSource = aIsBrowseSource;
	}

    /**
     * Each handle-list setter stores the array as given, without copying, and notifies the
     * component that uses it: play for the play lists, browse for the browse and filtering lists.
     */
    protected void setPlayAddSupportedForHandles(short[] aPlayAddSupportedForHandles){
        mPlayAddSupportedForHandles = aPlayAddSupportedForHandles;
        mMain.getPlay().notifyDataPlayChanged();
    }
    
    protected void setPlayAddAtPositionSupportedForHandles(short[] aPlayAddAtPositionSupportedForHandles){
        mPlayAddAtPositionSupportedForHandles = aPlayAddAtPositionSupportedForHandles;
        mMain.getPlay().notifyDataPlayChanged();
    }
    
    protected void setBrowseAddSupportedForHandles(short[] aBrowseAddSupportedForHandles){
        mBrowseAddSupportedForHandles = aBrowseAddSupportedForHandles;
        mMain.getBrowse().notifyDataBrowseChanged();
    }
    
    protected void setBrowseAddAtPositionSupportedForHandles(short[] aBrowseAddAtPositionSupportedForHandles){
        mBrowseAddAtPositionSupportedForHandles = aBrowseAddAtPositionSupportedForHandles;
        mMain.getBrowse().notifyDataBrowseChanged();
    }

    protected void setBrowseAddAllSupportedForHandles(short[] aBrowseAddAllSupportedForHandles){
        mBrowseAddAllSupportedForHandles = aBrowseAddAllSupportedForHandles;
        mMain.getBrowse().notifyDataBrowseChanged();
    }
    
    protected void setBrowseAddAllAtPositionSupportedForHandles(short[] aBrowseAddAllAtPositionSupportedForHandles){
        mBrowseAddAllAtPositionSupportedForHandles = aBrowseAddAllAtPositionSupportedForHandles;
        mMain.getBrowse().notifyDataBrowseChanged();
    }

    protected void setFilteringSupportedForHandles(short[] aFilteringSupportedForHandles){
        mFilteringSupportedForHandles = aFilteringSupportedForHandles;
        mMain.getBrowse().notifyDataBrowseChanged();
    }
        
    protected void setRemovableMediaStatusValue(short aRemovableMediaStatus){
        mRemovableMediaStatus = aRemovableMediaStatus;
        notifySingleSourceUpdated();
    }
}
