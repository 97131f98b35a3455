/*
 * Collects fixed values shared across the app: user-facing error messages, table and index names
 * for voucher storage, integer and string keys for choosing a signup service, how many vouchers to
 * retrieve, and signup web addresses.
 */
package com.dorrelix.emas.AWS;

public class Constants {

    public static final String DYNAMODB_ERROR_NO_VOUCHERS = "3 month free trial TIDAL promotion has ended.\nPlease contact Cyrus for more information.";

    public static final String DYNAMODB_ERROR_GENERIC = "System unavailable, please try again later.";

	public static final String IDENTITY_POOL_ID = "eu-west-1:00000000-0000-0000-0000-000000000000";

    public static final String VOUCHER_CODES_TABLE = "TIDALVoucherCodes";
    public static final String VOUCHER_CODES_GSI_VOUCHERCLAIMED_VOUCHERNUMBER = "voucherClaimed-voucherNumber-index";
    public static final String MAC_ADDRESS_TABLE = "MacAddress";
    public static final String NUMBER_OF_AVAILABLE_VOUCHERS_TABLE = "NumberOfAvailableVoucherCodes";

    /**
     * The two service keys are plain ints, 1 and 2, so they must stay distinct wherever code
     * compares them.
     */
    public static final int KEY_TIDAL_SERVICE = 1;
    public static final int KEY_QOBUZ_SERVICE = 2;

    public static final String KEY_VOUCHER_CODE = "VoucherCodeKey";
    public static final String KEY_SIGNUP_SERVICE = "SignupService";

    public static final int NUMBER_OF_VOUCHERS_TO_RETRIEVE = 3;

    // Tidal signup, partner info
    public static final String TIDAL_PARTNER_URL = "http://tidal.com/cyrus";

    public static final String TIDAL_SIGNUP_URL = "http://tidal.com";

    public static final String TIDAL_VOUCHER_SIGNUP_URL = "https://go.tidal.com/gbentrycode/";
    public static final String QOBUZ_SIGNUP_URL = "https://www.qobuz.com/gb-en/pages/cyrus";
}
