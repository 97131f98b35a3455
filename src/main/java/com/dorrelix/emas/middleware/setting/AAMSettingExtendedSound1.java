/*
 * Holds the state of four related sound settings (ids 1 to 4, handled in the order subwoofer,
 * position, loudspeaker, limiter) and fetches it over the tunnel in two rounds. refreshSettingData
 * sends a 1055 query for each setting. Each 1055 reply fills that setting's current value and
 * range, and, while that setting's option list is empty, asks for the options with 1056. Each 1056
 * reply or error adds one to a shared counter, and the data is marked complete once all four
 * settings have reported. The setters only send a 1057 command and leave the stored fields
 * unchanged.
 */
package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.tunneling.core.AATUtil;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class  AAMSettingExtendedSound1 extends AAMSetting {
	/**
	 * Number of settings that must report in before mDataComplete is set, one for each setting id
	 * from 1 to 4.
	 */
	private static final int SETTING_COUNT = 4;
	
	/**
	 * Counts settings whose option round has finished or failed since the last refresh. It is
	 * compared with SETTING_COUNT for exact equality, so any extra report after the fourth does
	 * not set completion again.
	 */
	byte mSettingsReady;
	int mSubwooferId;
	int mSubwooferIdMin;
	int mSubwooferIdMax;
	/**
	 * Each option list is filled only by handleSoundSettingOptionsData and emptied on refresh. The
	 * getters return these live lists, not copies.
	 */
	List<AAMSettingExtendedSound1OptionInfo> mSubwooferOptions = new ArrayList<AAMSettingExtendedSound1OptionInfo>();
	int mPositionId;
	int mPositionIdMin;
	int mPositionIdMax;
	List<AAMSettingExtendedSound1OptionInfo> mPositionOptions = new ArrayList<AAMSettingExtendedSound1OptionInfo>();
	int mLoudspeakerId;
	int mLoudspeakerIdMin;
	int mLoudspeakerIdMax;
	List<AAMSettingExtendedSound1OptionInfo> mLoudspeakerOptions = new ArrayList<AAMSettingExtendedSound1OptionInfo>();
	int mLimiterId;
	int mLimiterIdMin;
	int mLimiterIdMax;
	List<AAMSettingExtendedSound1OptionInfo> mLimiterOptions = new ArrayList<AAMSettingExtendedSound1OptionInfo>();
	
	public AAMSettingExtendedSound1(short aHandle, AAMMain aAAMMain) {
		super(aHandle, aAAMMain, (short)563);
	}

	public int getSubwooferId() {
		return mSubwooferId;
	}

	public int getSubwooferIdMax() {
		return mSubwooferIdMax;
	}

	public int getSubwooferIdMin() {
		return mSubwooferIdMin;
	}

	public List<AAMSettingExtendedSound1OptionInfo> getSubwooferOptions() {
		return mSubwooferOptions;
	}

	public int getPositionId() {
		return mPositionId;
	}

	public int getPositionIdMax() {
		return mPositionIdMax;
	}

	public int getPositionIdMin() {
		return mPositionIdMin;
	}

	public List<AAMSettingExtendedSound1OptionInfo> getPositionOptions() {
		return mPositionOptions;
	}

	public int getLoudspeakerId() {
		return mLoudspeakerId;
	}

	public int getLoudspeakerIdMax() {
		return mLoudspeakerIdMax;
	}

	public int getLoudspeakerIdMin() {
		return mLoudspeakerIdMin;
	}

	public List<AAMSettingExtendedSound1OptionInfo> getLoudspeakerOptions() {
		return mLoudspeakerOptions;
	}

	public int getLimiterId() {
		return mLimiterId;
	}

	public int getLimiterIdMax() {
		return mLimiterIdMax;
	}

	public int getLimiterIdMin() {
		return mLimiterIdMin;
	}

	public List<AAMSettingExtendedSound1OptionInfo> getLimiterOptions() {
		return mLimiterOptions;
	}

	/**
	 * Only sends the change; getSubwooferId keeps the old value until a later 1055 reply arrives.
	 */
	public void setSubwooferId(int aSubwooferId) {
		setSoundSetting((short)1, aSubwooferId);
	}

	public void setPositionId(int aPositionId) {
		setSoundSetting((short)2, aPositionId);
	}

	public void setLoudspeakerId(int aLoudspeakerId) {
		setSoundSetting((short)3, aLoudspeakerId);
	}

	public void setLimiterId(int aLimiterId) {
		setSoundSetting((short)4, aLimiterId);
	}

	/**
	 * Builds a 3-byte payload of the setting id and the value. For example, setLimiterId(300)
	 * sends 04 01 2C. writeShort keeps only the low 16 bits, so values above 65535 wrap.
	 */
	private void setSoundSetting(short aSettingId, int aValue) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(outStream);
		try {
			dataStream.writeByte(aSettingId);
			dataStream.writeShort(aValue);
            mMain.getTunnelMain().sendSettingsCommand(getHandle(), 1057, outStream.toByteArray());
        }
        catch(IOException ex) {
            Log.e("AAMSettingExtendedSound1", "setIPConfiguration exception");
        }
	}	
	
	/**
	 * Resets the ready counter and clears all four option lists before querying. Because the lists
	 * are then empty, each 1055 reply triggers a fresh 1056 options request.
	 */
	@Override
	public void refreshSettingData() {
        super.refreshSettingData();
        mSettingsReady = 0;
        mSubwooferOptions.clear();
        mPositionOptions.clear();
        mLoudspeakerOptions.clear();
        mLimiterOptions.clear();
        // One 1055 query per setting id. Replies are matched back by the id byte at the head of
        // each reply, not by the order in which they are sent.
        mMain.getTunnelMain().sendCommandWithU8(getHandle(), 1055, (short)1);
        mMain.getTunnelMain().sendCommandWithU8(getHandle(), 1055, (short)2);
        mMain.getTunnelMain().sendCommandWithU8(getHandle(), 1055, (short)3);
        mMain.getTunnelMain().sendCommandWithU8(getHandle(), 1055, (short)4);
	}

	/**
	 * Any command other than 1055 or 1056 is ignored. A malformed payload is logged and dropped,
	 * so for that setting handleSettingReady is not reached.
	 */
	@Override
	public void settingDataArrived(int aCmd, byte[] aData) {
        ByteArrayInputStream inStream = new ByteArrayInputStream(aData);
        DataInputStream dataStream = new DataInputStream(inStream);
		switch(aCmd) {
            case 1055: {
                try {
                    handleSoundSettingData(dataStream);
                }
                catch (IOException ex) {
                    Log.e("AAMSettingExtendedSound1", "settingDataArrived exception " + ex.getMessage());
                }
                break;
            }
            case 1056: {
                try {
                    handleSoundSettingOptionsData(dataStream);
                }
                catch (IOException ex) {
                    Log.e("AAMSettingExtendedSound1", "settingDataArrived exception " + ex.getMessage());
                }
                break;
            }            
		}
	}
	
	/**
	 * The reply layout is a one-byte setting id followed by three unsigned 16-bit values: the
	 * current id, the minimum and the maximum. An unknown id throws, so no field changes and no
	 * options request is sent.
	 */
	private void handleSoundSettingData(DataInputStream aDataStream) throws IOException {
        Log.d("AAMSettingExtendedSound1", "handleSoundSettingData");
		short settingId = (short)aDataStream.readByte();
        Log.d("AAMSettingExtendedSound1", "settingId " + settingId);
		List<AAMSettingExtendedSound1OptionInfo> optionsList;
        switch (settingId) {
            case 1:
                // Masking with 0xffff reads the value as unsigned. For example, the bytes FF FE
                // give 65534 rather than -2.
                mSubwooferId = aDataStream.readShort() & 0xffff;
                mSubwooferIdMin = aDataStream.readShort() & 0xffff;
                mSubwooferIdMax = aDataStream.readShort() & 0xffff;
                optionsList = mSubwooferOptions;
                break;
            case 2:
                mPositionId = aDataStream.readShort() & 0xffff;
                mPositionIdMin = aDataStream.readShort() & 0xffff;
                mPositionIdMax = aDataStream.readShort() & 0xffff;
                optionsList = mPositionOptions;
                break;
            case 3:
                mLoudspeakerId = aDataStream.readShort() & 0xffff;
                mLoudspeakerIdMin = aDataStream.readShort() & 0xffff;
                mLoudspeakerIdMax = aDataStream.readShort() & 0xffff;
                optionsList = mLoudspeakerOptions;
                break;
            case 4:
                mLimiterId = aDataStream.readShort() & 0xffff;
                mLimiterIdMin = aDataStream.readShort() & 0xffff;
                mLimiterIdMax = aDataStream.readShort() & 0xffff;
                optionsList = mLimiterOptions;
                break;
            default:
                throw new IOException("unknown settingId " + settingId);
        }
        // Options are requested only while the list is empty, so later 1055 replies for the same
        // setting do not fetch them again.
        if(optionsList.size() == 0) {
            mMain.getTunnelMain().sendCommandWithU8(getHandle(), 1056, settingId);
        }
	}
	
	/**
	 * The reply layout is a one-byte setting id followed by (unsigned short id, string) pairs that
	 * run to the end of the payload. The readiness counter goes up only after the whole list has
	 * been parsed.
	 */
	private void handleSoundSettingOptionsData(DataInputStream aDataStream) throws IOException {
        Log.d("AAMSettingExtendedSound1", "handleSoundSettingOptionsData");
		short settingId = (short)aDataStream.readByte();
        Log.d("AAMSettingExtendedSound1", "settingId " + settingId);
		List<AAMSettingExtendedSound1OptionInfo> optionsList;
        switch (settingId) {
            case 1:
                optionsList = mSubwooferOptions;
                break;
            case 2:
                optionsList = mPositionOptions;
                break;
            case 3:
                optionsList = mLoudspeakerOptions;
                break;
            case 4:
                optionsList = mLimiterOptions;
                break;
            default:
                throw new IOException("Unknown setting ID");
        }
        // Replaces, rather than appends to, any options already held for this setting.
        optionsList.clear();
        // For a ByteArrayInputStream, available() gives the bytes left, so the loop stops exactly
        // at the end of the payload. A payload holding only the id byte leaves the list empty.
        while(aDataStream.available() != 0) {
			int optionId = aDataStream.readShort() & 0xffff;
			String optionDesc = AATUtil.readString(aDataStream);
			Log.d("AAMSettingExtendedSound1", "option " + optionId + " " + optionDesc);
            optionsList.add(new AAMSettingExtendedSound1OptionInfo(optionId, optionDesc));
		}
		handleSettingReady();
	 }

	/**
	 * A failed 1055 or 1056 still counts toward completion, so one failed setting does not keep
	 * mDataComplete false. Other commands go to the base class.
	 */
	@Override
	public void settingError(int aCmd, short aErrorCode) {
        switch(aCmd) {
            case 1055:
            case 1056: {
                Log.d("AAMSettingExtendedSound1", "settingError");
                handleSettingReady();
            }
            break;
            default:
                super.settingError(aCmd, aErrorCode);
        }
	}	
	
	/**
	 * Called once for each finished or failed options round. With four settings, the fourth call
	 * sets mDataComplete.
	 */
	protected void handleSettingReady() {
		mSettingsReady++;
        if(mSettingsReady == SETTING_COUNT) {
			mDataComplete = true;
		}
	}	
	
}
