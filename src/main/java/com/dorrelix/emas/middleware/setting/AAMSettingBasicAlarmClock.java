/*
 * Mirrors an alarm's enabled flag and its hour and minute. refreshSettingData clears the complete
 * flag and sends two queries, 1547 and then 1549, and settingDataArrived routes the replies by
 * command. Only the 1549 time reply marks the data complete, so the flag can be true while the
 * enabled value is still old. The setters send 1548 and 1550 and change no local field.
 */
package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AAMSettingBasicAlarmClock extends AAMSetting {
    boolean mEnabled;
    byte mHour;
    byte mMinute;

    public AAMSettingBasicAlarmClock(short aHandle, AAMMain aMain) {
        super(aHandle, aMain, (short) 785);

    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public byte getHour() {
        return mHour;
    }

    public byte getMinute() {
        return mMinute;
    }

    public void setEnabled(boolean aEnabled) {
        mMain.getTunnelMain().sendCommandWithU8(getHandle(), 1548, (short) (aEnabled ? 1 : 0));
    }

    public void setAlarmTime(byte aHour, byte aMinute) {
        // The payload is two raw bytes, hour then minute; for 7:30 that is 07 1E. No range check
        // is made.
        ByteArrayOutputStream wStream = new ByteArrayOutputStream();
        DataOutputStream wDataStream = new DataOutputStream(wStream);

        try {
        	wDataStream.writeByte(aHour);
            wDataStream.writeByte(aMinute);
            
            mMain.getTunnelMain().sendSettingsCommand(getHandle(), 1550, wStream.toByteArray());

        } catch (IOException e) {
            Log.e("AAMSettingBasicAlarmClock", "setAlarmTime exception");
        }
    }

    @Override
    public void refreshSettingData() {
        super.refreshSettingData();

        mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1547);
        mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1549);
    }

    @Override
    public void settingDataArrived(int aCommand, byte[] aParams) {
        ByteArrayInputStream wStream = new ByteArrayInputStream(aParams);
        DataInputStream wDataStream = new DataInputStream(wStream);

        // Replies with any other command value are ignored.
        switch (aCommand) {
            case 1547:
                try {
                    // Updating mEnabled here leaves mDataComplete as it was.
                    mEnabled = wDataStream.readBoolean();

                } catch (IOException e) {
                    Log.e("AAMSettingBasicAlarmClock", "settingDataArrived exception");
                }
                break;
            case 1549:
                try {
                    // Both bytes are read signed, so values above 127 would come back negative.
                    mHour = wDataStream.readByte();
                    mMinute = wDataStream.readByte();

                    mDataComplete = true;

                } catch (IOException e) {
                    Log.e("AAMSettingBasicAlarmClock", "settingDataArrived exception");
                }
                break;
        }
    }
}
