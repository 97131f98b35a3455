package com.dorrelix.emas.middleware.setting;

/**
 * A class representing a Paired Remote.
 */
public class AAMSettingPairedRemote 
{
    // class fields.
    int mManufacturerId;
    int mProductId;
    /**
     * The serial is kept as a long while both IDs are int. The constructor stores all three values
     * unchecked, and no method of this class changes them afterwards.
     */
    long mSerial;


    /**
     * Constructor.
     * @param aManufacturerId the ID of the Manufacturer the remote belongs to.
     * @param aProductId the Product ID of the remote.
     * @param aSerial the serial number.
     */
    public AAMSettingPairedRemote(int aManufacturerId, int aProductId, long aSerial)
    {
        mManufacturerId = aManufacturerId;
        mProductId = aProductId;
        mSerial = aSerial;
    }


    /**
     * Get the ID of the Manufacturer this remote belongs to.
     * @return the manufacturer ID
     */
    public int getManufacturerId()
    {
        return mManufacturerId;
    }


    /**
     * Get the Product ID for this remote.
     * @return the product ID.
     */
    public int getProductId()
    {
        return mProductId;
    }


    /**
     * Get the serial number of this remote.
     * @return the serial number.
     */
    public long getSerial()
    {
        return mSerial;
    }
}
