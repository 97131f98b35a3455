package com.dorrelix.emas.middleware;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains the resource IDs for the product name of a specific manufacturer as well as the ID
 * of the manufacturer.
 */
public class AAMRemoteManufacturerInfo 
{
    /**
     * Maps product ID to name resource ID. Adding the same product ID again replaces the earlier
     * resource.
     */
    Map<Integer, Integer> mProductMap = new HashMap<Integer, Integer>();

    int mId;
    int mNameRes;

    /**
     * @param aId ID of the manufacturer
     * @param aNameRes Resource-ID to enter this manufacturer into the list of supported brands.
     */
    public AAMRemoteManufacturerInfo(int aId, int aNameRes)
    {
        mId = aId;
        mNameRes = aNameRes;                
    }

    /**
     * @param aId ID of the product
     * @param aNameRes Resource-ID to enter this product into the list of supported products.
     */
    public void addProduct(int aId, int aNameRes)
    {
        mProductMap.put(aId, aNameRes);
    }

    /**
     * @return ID of the manufacturer
     */
    public int getId()
    {
        return mId;
    }

    /**
     * @return Resource-ID which needs to be applied to the application context in order to get the name.
     */
    public int getNameRes()
    {
        return mNameRes;
    }

    /**
     * @param aId ID of a product that was previously entered using the function addProduct
     * @return Resource-ID which needs to be applied to the application context in order to get the name.
     * Return 0 in case the product was not found/available.
     */
    public int getProductNameRes(int aId)
    {
        Integer lNameRes;
        lNameRes = mProductMap.get(aId);
        // Map.get returns null for an unknown ID. Returning it directly would fail when unboxed to
        // int.
        if (lNameRes != null){
        	return lNameRes;
        } else {
        	// 0 is not a valid Android resource ID, so callers can test for it.
        	return 0;
        }
    }

}
