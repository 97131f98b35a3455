/*
 * Tracks the paired remotes and whether a remote is connected. refreshSettingData sends 1564 and
 * 1567, and settingDataArrived routes each reply by its command. A 1564 reply rebuilds the paired
 * list. A 1567 reply reads the connection flag and is the only reply that marks the data complete.
 * startPairing, deletePairedRemotes and reinitializeRFModule only send commands and change no
 * local state.
 */
package com.dorrelix.emas.middleware.setting;

import com.dorrelix.emas.middleware.AAMMain;
import com.dorrelix.emas.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AAMSettingAudivoRemote extends AAMSetting {

    List<AAMSettingPairedRemote> mPairedRemotes = new ArrayList<AAMSettingPairedRemote>();
    boolean mRemoteConnected;


    public AAMSettingAudivoRemote(short aHandle, AAMMain aMain) {
        super(aHandle, aMain, (short) 800);
    }

    public void startPairing(int aTimeout) {
        mMain.getTunnelMain().sendCommandWithU16(getHandle(), 1563, aTimeout);
    }

    public void deletePairedRemotes() {
        mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1565);
    }

    public void reinitializeRFModule() {
        mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1566);
    }

    /**
     * Returns the live list, which handlePairedRemotesData clears and refills in place, so callers
     * see later updates and any change they make alters this object's state.
     */
    public List<AAMSettingPairedRemote> getPairedRemotes() {
        return mPairedRemotes;
    }

    public boolean isRemoteConnected() {
        return mRemoteConnected;
    }

    public void refreshSettingData() {
        super.refreshSettingData();

        mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1564);
        mMain.getTunnelMain().sendCommandWithoutParams(getHandle(), 1567);
    }

    public void settingDataArrived(int aCommand, byte[] aParams) {
        ByteArrayInputStream wStream = new ByteArrayInputStream(aParams);
        DataInputStream wDataStream = new DataInputStream(wStream);

        switch (aCommand) {
            case 1564:
                try {
                    handlePairedRemotesData(wDataStream);

                } catch (IOException e) {
                    Log.e("AAMSettingAudivoRemote", "settingDataArrived exception");
                }
                break;
            case 1567:
                try {
                    mRemoteConnected = wDataStream.readBoolean();
                    mDataComplete = true;

                } catch (IOException e) {
                	Log.e("AAMSettingAudivoRemote", "settingDataArrived exception");
                }
                break;


        }
    }


    /**
     * The payload is an unsigned count byte, then 8 bytes per remote: two unsigned 16-bit ids and
     * an unsigned 32-bit serial, all big-endian. For example, serial bytes FF FF FF FF give
     * 4294967295, not -1. If the payload is short, a read throws and the list keeps only the
     * remotes parsed so far.
     */
    private void handlePairedRemotesData(DataInputStream aDataStream) throws IOException {
        mPairedRemotes.clear();

        int wNoOfRemotes = aDataStream.readByte() & 0xff;

        for (int i = 0; i < wNoOfRemotes; i++) {
            int wManufacturerId = aDataStream.readShort() & 0xffff;
            int wProductId = aDataStream.readShort() & 0xffff;
            long wSerial = aDataStream.readInt() & 0xffffffffL;
            mPairedRemotes.add(new AAMSettingPairedRemote(wManufacturerId, wProductId, wSerial));
        }
    }

    public void settingError(int aCommand, short aErrorCode) {
        switch (aErrorCode)
        {
            // no remotes are paired
            case 82:
                // This error code clears the list and goes no further, so it raises no error
                // notification.
                mPairedRemotes.clear();
                break;
            default:
                super.settingError(aCommand, aErrorCode);
                break;
        }
    }

}
