/*
 * Runs a device-keyed voucher sign-up against three DynamoDB tables as a chain of background
 * tasks, and reports the outcome through local broadcasts. Each step is a DynamoDBManagerTask that
 * first checks that the table it touches is ACTIVE and then does its read or write off the main
 * thread. Its onPostExecute then calls a handler that starts the next step: look up the device
 * MAC, read the available-voucher count, query the top unclaimed vouchers, claim one with a
 * versioned save, then record the MAC with that voucher. Results pass between steps only through
 * the static fields, so setDeviceMacAddress must be called before the sign-up entry point runs. A
 * table that is not ACTIVE, or a missing count or voucher list, ends the flow with an error
 * broadcast.
 */
package com.dorrelix.emas.AWS;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBIndexRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBNativeBoolean;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBQueryExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBRangeKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBVersionAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedQueryList;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.ConditionalCheckFailedException;
import com.amazonaws.services.dynamodbv2.model.DescribeTableRequest;
import com.amazonaws.services.dynamodbv2.model.DescribeTableResult;
import com.amazonaws.services.dynamodbv2.model.ResourceNotFoundException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Only the Context is kept per instance; all flow state is static and shared, so constructing a
 * manager resets what an earlier flow left in most of those fields.
 */
public class DynamoDBManager {

    private final static String TAG = "DynamoDBManager";

    // Online DynamoDB Instance
    public static AmazonClientManager mClientManager = null;

    // Tables/Indexes
    public static MacAddressInfo mCurrentMacAddressInfo = null;
    /**
     * Result of the voucher query, covering voucherNumbers from the count minus two up to the
     * count in descending order; the retry handler searches it again for the next candidate.
     */
    public static PaginatedQueryList<VoucherCodeInfo> mVoucherCodeList = null;
    /**
     * Row keyed by the voucher table's name; its total is used as the highest voucherNumber to
     * claim, and the out-of-sync update decrements this same object in place.
     */
    public static TotalNumberOfItemsInfo mTotalAvailableVouchers = null;
    /**
     * Voucher whose claim is in progress; the retry handler replaces it before each new attempt,
     * and the MAC insert reads its code.
     */
    public static VoucherCodeInfo mCurrentVoucherCodeInfo = null;
    /**
     * Attempt limit, set to the list size when the first claim starts; null until then.
     */
    public static Integer mAttemptsTotal = null;
    /**
     * Claims started so far; on retry it is also the offset below the count of the next
     * voucherNumber to try.
     */
    public static int mAttemptNumber = 0;
    /**
     * Hash key for the MacAddress lookup and insert; the constructor clears it, so it must be set
     * again before each flow.
     */
    public static String mDeviceMACAddress = null;

    /**
     * Lets the static helpers, which have no enclosing manager, reach notifyError and newTask;
     * this instance itself is never executed.
     */
    private static DynamoDBManagerTask mDynamoDBManagerTask = null;

    /**
     * Needed by LocalBroadcastManager in both notify methods.
     */
    Context mContext;

    /**
     * Clears the static flow state (mCurrentVoucherCodeInfo is not among the fields cleared) and
     * replaces the shared client manager and helper task.
     */
    public DynamoDBManager(Context aContext) {
        this.mClientManager = new AmazonClientManager(aContext);
        mCurrentMacAddressInfo = null;
        mVoucherCodeList = null;
        mTotalAvailableVouchers = null;
        mAttemptsTotal = null;
        mAttemptNumber = 0;
        mDeviceMACAddress = null;
        this.mDynamoDBManagerTask = new DynamoDBManagerTask();
        this.mContext = aContext;
    }

    public AmazonClientManager getAWSClientManager() {
        return mClientManager;
    }

    public MacAddressInfo getCurrentMacAddressInfo() {
        return mCurrentMacAddressInfo;
    }

    public PaginatedQueryList<VoucherCodeInfo> getVoucherCodeList() {
        return mVoucherCodeList;
    }

    public TotalNumberOfItemsInfo getTotalAvailableVouchers() {
        return mTotalAvailableVouchers;
    }

    public Integer getAttemptsTotal() {
        return mAttemptsTotal;
    }

    public int getAttemptNumber() {
        return mAttemptNumber;
    }

    public String getDeviceMacAddress() {
        return mDeviceMACAddress;
    }

    public void setDeviceMacAddress(String aDeviceMacAddress) {
        mDeviceMACAddress = aDeviceMacAddress;
    }


    /*
     * Starts the sign up flow by looking up the device MAC address in the table
	 */
    public void executeTIDALSignup() {
        Log.d(TAG, "Starting TIDAL Sign up procedure");
        // An AsyncTask instance can execute only once, so every step of the chain creates a fresh
        // task.
        DynamoDBManagerTask ddbManagerTask = new DynamoDBManagerTask();
        ddbManagerTask.execute(DynamoDBManagerType.GET_MAC_ADDRESS);
    }



    /*
    ***********************************************************************************
    * Private helper methods
    *********************************************************************************
    */

    private static String getFormattedDate(){
        // Two-digit day, two-digit month and four-digit year separated by slashes, in the default
        // time zone; stored as the dateAdded string.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        Date today = Calendar.getInstance().getTime();
        String currentDate = df.format(today);
        return currentDate;
    }
    // Retrieves the total number of available vouchers
    private static TotalNumberOfItemsInfo ddbGetTotalNumberOfVouchers() {
        Log.d(TAG, "Requesting total number of vouchers");
        AmazonDynamoDBClient ddb = mClientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        TotalNumberOfItemsInfo info = null;

        try {
            // The count row's hash key is the voucher table's name; info stays null if the row is
            // absent or a service error occurs, and the handler turns null into an error
            // broadcast.
            info = mapper.load(TotalNumberOfItemsInfo.class, "TIDALVoucherCodes");
        } catch (final AmazonServiceException ex) {
            mClientManager.wipeCredentialsOnAuthError(ex);
        }
        return info;
    }

    /**
     * Runs when the query found exactly two unclaimed vouchers in the three-number window: lowers
     * the stored count by one so later flows start one number lower, e.g. 100 becomes 99.
     */
    private static void ddbUpdateTotalNumberOfVouchers() {
        Log.d(TAG, "System is out of sync! Updating total number of vouchers value!");
        AmazonDynamoDBClient ddb = mClientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        if (mCurrentVoucherCodeInfo != null) {
            mCurrentVoucherCodeInfo.setVoucherClaimed(true);
        }
        // newInfo is the same object as mTotalAvailableVouchers, not a copy, so the decrement also
        // changes the count that the claim loop and retry handler read.
        TotalNumberOfItemsInfo newInfo = mTotalAvailableVouchers;
        newInfo.setTotalNumber( mTotalAvailableVouchers.getTotalNumber() - 1 );
        try {
            mapper.save(newInfo);
        } catch (final AmazonServiceException ex) {
            mClientManager.wipeCredentialsOnAuthError(ex);
        }
    }

    // Gets the status of NumberOfAvailableVoucherCodes table
    private static String ddbGetTotalNumberTableStatus() {
        Log.d(TAG, "Getting TotalNumberOfVouchers table status");
        try {
            AmazonDynamoDBClient ddb = mClientManager.ddb();
            DescribeTableRequest request = new DescribeTableRequest()
                    .withTableName("NumberOfAvailableVoucherCodes");
            // Only the status string of the table description is kept; null becomes an empty
            // string so callers can compare it without a null check.
            DescribeTableResult result = ddb.describeTable(request);
            String tableStatus = result.getTable().getTableStatus();
            return tableStatus != null ? tableStatus : "";
        } catch (ResourceNotFoundException e) {
        } catch (final AmazonServiceException ex) {
            mClientManager.wipeCredentialsOnAuthError(ex);
        } catch (final AmazonClientException ex) {
        }
        // A missing table or any AWS error gives an empty status, which onPostExecute treats as
        // not ACTIVE and reports as unavailable.
        return "";
    }

    // Gets the status of TIDALVoucherCodes Table
    private static String ddbGetVoucherTableStatus() {
        Log.d(TAG, "Getting VoucherCode table status");
        try {
            AmazonDynamoDBClient ddb = mClientManager.ddb();
            DescribeTableRequest request = new DescribeTableRequest()
                    .withTableName("TIDALVoucherCodes");
            DescribeTableResult result = ddb.describeTable(request);
            String tableStatus = result.getTable().getTableStatus();
            return tableStatus != null ? tableStatus : "";
        } catch (ResourceNotFoundException e) {
        } catch (final AmazonServiceException ex) {
            mClientManager.wipeCredentialsOnAuthError(ex);
        } catch (final AmazonClientException ex) {
        }
        // As with the other status checks, any failure reaches onPostExecute as an empty,
        // non-ACTIVE status.
        return "";
    }

    // Retrieve a list of vouchers from the TIDALVoucherCodes Table
    private static PaginatedQueryList<VoucherCodeInfo> ddbGetVoucherCodeList() {
        Log.d(TAG, "Requesting voucher code list");
        AmazonDynamoDBClient ddb = mClientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        PaginatedQueryList<VoucherCodeInfo> voucherCodeResultList = null;
        // Only this prototype's hash key matters here: with voucherClaimed set to false, the index
        // query returns unclaimed vouchers only.
        VoucherCodeInfo voucherCodeInfo = new VoucherCodeInfo();
        voucherCodeInfo.setVoucherClaimed(false);
        // The window spans three numbers ending at the count, e.g. a count of 100 gives BETWEEN 98
        // AND 100.
        Long lowerBound = ( mTotalAvailableVouchers.getTotalNumber() - 3 + 1);
        Condition rangeKeyCondition = new Condition()
            .withComparisonOperator(ComparisonOperator.BETWEEN.toString())
            .withAttributeValueList(new AttributeValue().withN(Long.toString(lowerBound)),
                    new AttributeValue().withN(Long.toString(mTotalAvailableVouchers.getTotalNumber())));
        // Descending order puts the count's own voucher first; a global secondary index allows
        // only eventually consistent reads, so consistent read stays off.
        DynamoDBQueryExpression<VoucherCodeInfo> queryExpression = new DynamoDBQueryExpression<VoucherCodeInfo>()
                .withHashKeyValues(voucherCodeInfo)
                .withIndexName("voucherClaimed-voucherNumber-index")
                .withRangeKeyCondition("voucherNumber",rangeKeyCondition)
                .withScanIndexForward(false)
                .withConsistentRead(false);

        try {
            // The mapper returns a lazily paginated list, so later iteration over it can make
            // further service calls.
            voucherCodeResultList = mapper.query(VoucherCodeInfo.class, queryExpression);
        } catch (final AmazonServiceException ex) {
            mClientManager.wipeCredentialsOnAuthError(ex);
        }
        return voucherCodeResultList;
    }

    // Update a voucher from the VoucherCodeInfo table
    private static void ddbUpdateVoucherCode() {
        Log.d(TAG, "Attempting to invalidate voucherCode:"+
                mCurrentVoucherCodeInfo.getVoucherCode() + " , voucherNumber:"+
                mCurrentVoucherCodeInfo.getVoucherNumber());
        AmazonDynamoDBClient ddb = mClientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        // With the version attribute, the save is a conditional write that succeeds only if the
        // stored version still matches the one read, so of two concurrent claims on the same read
        // only one can succeed.
        mCurrentVoucherCodeInfo.setVoucherClaimed(true);
        try {
            mapper.save(mCurrentVoucherCodeInfo);
        } catch (final ConditionalCheckFailedException ex) {
            // The flag is reset before the retry so that doInBackground, which checks it
            // afterwards, sees this attempt as failed and marks its result CLEAN_UP.
            mCurrentVoucherCodeInfo.setVoucherClaimed(false);
            // Runs on this task's background thread, choosing and launching the next attempt
            // before this task finishes.
            handleUpdateVoucherCodeOptimisticLockingFail();
        } catch (final AmazonClientException ex) {
            // Other failures also reset the flag, so this task ends as CLEAN_UP and only the error
            // broadcast reaches the receiver.
            mCurrentVoucherCodeInfo.setVoucherClaimed(false);
            if (ex instanceof AmazonServiceException) {
                mClientManager.wipeCredentialsOnAuthError((AmazonServiceException) ex);
            }
            mDynamoDBManagerTask.notifyError("System unavailable, please try again later.");
        }
    }

    // Gets the status of macAddressInfoTable
    private static String ddbGetMacTableStatus() {
        Log.d(TAG, "Getting MacAddress table status");
        try {
            AmazonDynamoDBClient ddb = mClientManager.ddb();
            DescribeTableRequest request = new DescribeTableRequest()
                    .withTableName("MacAddress");
            DescribeTableResult result = ddb.describeTable(request);
            String tableStatus = result.getTable().getTableStatus();
            return tableStatus != null ? tableStatus : "";
        } catch (ResourceNotFoundException e) {
        } catch (final AmazonServiceException ex) {
            mClientManager.wipeCredentialsOnAuthError(ex);
        } catch (final AmazonClientException ex) {
        }
        // An empty status here makes the lookup or insert step end in the generic error broadcast.
        return "";
    }

    // Retrieve MAC Address Info Entry from the Table
    private static MacAddressInfo ddbGetMacAddressInfo() {
        Log.d(TAG, "Checking for MacAddress entry in table");
        AmazonDynamoDBClient ddb = mClientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        MacAddressInfo info = null;

        try {
            // A null result means the device has no entry yet, which the handler treats as a new
            // sign-up rather than an error.
            info = mapper.load(MacAddressInfo.class, mDeviceMACAddress);
        } catch (final AmazonServiceException ex) {
            mClientManager.wipeCredentialsOnAuthError(ex);
        }
        return info;
    }

    // Insert MacAddressInfo entry to the Table
    private static void ddbInsertMacAddress() {
        Log.d(TAG, "Attempting to insert MAC Address to table: " + mDeviceMACAddress);
        AmazonDynamoDBClient ddb = mClientManager.ddb();
        DynamoDBMapper mapper = new DynamoDBMapper(ddb);
        // Built from the claimed voucher, so a successful claim must have set
        // mCurrentVoucherCodeInfo before this step runs.
        MacAddressInfo macAddressInfo = new MacAddressInfo();
        macAddressInfo.setMacAddress(mDeviceMACAddress);
        macAddressInfo.setIsReprocessed(false);
        macAddressInfo.setVoucherCode(mCurrentVoucherCodeInfo.getVoucherCode());
        macAddressInfo.setDateAdded(getFormattedDate());
        // Assigned before the save so the insert handler can read the voucher code from it
        // afterwards.
        mCurrentMacAddressInfo = macAddressInfo;
        try {
            mapper.save(macAddressInfo);
        } catch (final AmazonServiceException ex) {
            Log.e(TAG, "Error inserting entry to MacAddress Table");
            mClientManager.wipeCredentialsOnAuthError(ex);

        }
    }

    /*
    ***********************************************************************************
    * Private callbacks
    *********************************************************************************
    */
    private static void handleUpdateVoucherCodeOptimisticLockingFail() {
        // Stops once as many attempts have started as vouchers were fetched, e.g. with three
        // vouchers the third failed claim meets 3 == 3 and ends with an error.
        if (mAttemptNumber == mAttemptsTotal) {
            Log.d(TAG, "Failed to invalidate any vouchers in array, all been used up");
            DynamoDBManagerTask notificationTask = mDynamoDBManagerTask;
            notificationTask.notifyError("System unavailable, please try again later.");
        } else {
            // Otherwise looks for the voucherNumber at the count minus the attempts so far: with a
            // count of 100, that is 99 after one attempt and 98 after two.
            for (VoucherCodeInfo aVoucherCode : mVoucherCodeList) {
                if (aVoucherCode.getVoucherNumber() ==
                        (mTotalAvailableVouchers.getTotalNumber() - mAttemptNumber)) {
                    mCurrentVoucherCodeInfo = aVoucherCode;
                    // Static code has no manager instance, so the shared helper task supplies a
                    // fresh task through newTask.
                    mDynamoDBManagerTask.newTask().execute(DynamoDBManagerType.UPDATE_VOUCHER_CODE);
                    // Incremented after launching, so the next failure targets one number lower.
                    ++mAttemptNumber;
                    Log.d(TAG, "Voucher invalidate failed, attempt no. :"+ mAttemptNumber);
                }
            }
        }
    }

    /**
     * Reached only after a successful claim save, because failed claims are relabelled CLEAN_UP;
     * the next step records the device against the voucher.
     */
    private void handleUpdateVoucherCodeResponse() {
        Log.d(TAG, "Successful invalidate of Voucher");

        DynamoDBManagerTask ddbManagerTask = new DynamoDBManagerTask();
        ddbManagerTask.execute(DynamoDBManagerType.INSERT_MAC_ADDRESS);
    }

    private void handleGetMacAddressResponse() {
        // A device already in the table is sent its stored voucher again instead of claiming a new
        // one.
        if (mCurrentMacAddressInfo == null) {
            Log.d(TAG, "No existing entry for device MAC. Fetching available vouchers number ");
            DynamoDBManagerTask ddbManagerTask = new DynamoDBManagerTask();
            ddbManagerTask.execute(DynamoDBManagerType.GET_AVAILABLE_NUMBER_OF_VOUCHERS);
        } else {
            Log.d(TAG, "MAC Address found: "+ mDeviceMACAddress +
                    " Linking to signup URL with voucher: "+
                    mCurrentMacAddressInfo.getVoucherCode());
            notifySignupWithVoucher(mCurrentMacAddressInfo.getVoucherCode());
        }
    }

    private void handleInsertMacAddressResponse() {
        // Checks the field that ddbInsertMacAddress assigns; it stays null only if the insert step
        // did not reach that assignment.
        if (mCurrentMacAddressInfo == null) {
            DynamoDBManagerTask notificationTask = mDynamoDBManagerTask;
            notificationTask.notifyError("System unavailable, please try again later.");
            Log.d(TAG, "InsertMacAddressFailed, no MacAddressInfo found.");
        } else {
            notifySignupWithVoucher(mCurrentMacAddressInfo.getVoucherCode());
        }
    }

    /**
     * Sends the voucher code, passed in as aUrl, as a local broadcast that only receivers in this
     * app registered for that action get.
     */
    private void notifySignupWithVoucher(String aUrl) {
        Intent userData = new Intent();
        userData.putExtra("TidalSignupWithVoucher", aUrl);
        userData.setAction("TidalSignupWithVoucherNotification");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(userData);
    }

    private void handleGetAvailableNumberOfVouchersResponse() {
        if (mTotalAvailableVouchers == null) {
            Log.d(TAG, "GetAvailableNumberOfVouchersResponse failed, no info found.");
            DynamoDBManagerTask notificationTask = mDynamoDBManagerTask;
            notificationTask.notifyError("System unavailable, please try again later.");
        } else {
            // A positive count starts the voucher query; zero or less means no vouchers remain,
            // and the promotion-ended message is sent.
            if (mTotalAvailableVouchers.getTotalNumber() > 0) {
                Log.d(TAG, mTotalAvailableVouchers.getTotalNumber() + " Vouchers are available. " +
                        "Retrieving vouchers from table");
                DynamoDBManagerTask ddbManagerTask = new DynamoDBManagerTask();
                ddbManagerTask.execute(DynamoDBManagerType.GET_VOUCHER_CODE_LIST);
            } else {
                Log.d(TAG, "No available vouchers! System is broken");
                DynamoDBManagerTask notificationTask = mDynamoDBManagerTask;
                notificationTask.notifyError("3 month free trial " +
                        "TIDAL promotion has ended.\nPlease contact Acme for more information.");
            }
        }
    }

    private void handleGetVoucherCodeListResponse() {
        // A null list means the query step did not run to completion, e.g. after a service error.
        if (mVoucherCodeList == null) {
            Log.d(TAG, "GetVoucherCodeListResponse failed. System is broken");
            DynamoDBManagerTask notificationTask = mDynamoDBManagerTask;
            notificationTask.notifyError("3 month free trial " +
                    "TIDAL promotion has ended.\nPlease contact Acme for more information.");
        } else {
            // An empty list means the window held no unclaimed vouchers, so nothing can be claimed
            // in this flow.
            if (mVoucherCodeList.size() == 0) {
                Log.d(TAG, "vouchers at 'numberOfVouchersAvailable' have already been claimed!");
                DynamoDBManagerTask notificationTask = mDynamoDBManagerTask;
                notificationTask.notifyError("System unavailable, please try again later.");
            } else {
                Long tempNum;
                // Two results in the three-number window are read as the count lagging one claim
                // behind, so a separate task decrements it while the claim below goes ahead.
                if (mVoucherCodeList.size() == 2) {
                    Log.d(TAG,"Voucher code list is 2! System is out of sync, update numberOfVouchersAvailable!");
                    DynamoDBManagerTask ddbManagerTask = new DynamoDBManagerTask();
                    ddbManagerTask.execute(DynamoDBManagerType.UPDATE_TOTAL_NUMBER_OF_VOUCHERS);
                }
                Log.d(TAG, "Voucher list populated retrieved.");

                // tempNum tracks the number expected at each position of the descending list; e.g.
                // with list 100, 99, 98 and a count of 100, the first entry matches and starts its
                // claim, then tempNum steps down for the other two, so one claim starts.
                tempNum = mTotalAvailableVouchers.getTotalNumber();
                for (VoucherCodeInfo aVoucherCode : mVoucherCodeList) {
                    if (aVoucherCode.getVoucherNumber() == tempNum && !aVoucherCode.getVoucherClaimed()) {
                        mCurrentVoucherCodeInfo = aVoucherCode;
                        DynamoDBManagerTask ddbManagerTask = new DynamoDBManagerTask();
                        ddbManagerTask.execute(DynamoDBManagerType.UPDATE_VOUCHER_CODE);
                        // The attempt limit is the number of vouchers fetched, and the first claim
                        // counts as attempt 1.
                        mAttemptsTotal = mVoucherCodeList.size();
                        ++mAttemptNumber;
                    } else {
                        tempNum--;
                    }
                }

            }
        }
    }

    /*
    ***********************************************************************************
    * Helper classes
    *********************************************************************************
    */

    @DynamoDBTable(tableName = "NumberOfAvailableVoucherCodes")
    public static class TotalNumberOfItemsInfo {
        private String tableName;
        /**
         * Vouchers still available, also taken as the highest voucherNumber to claim next.
         */
        private Long totalNumber;

        @DynamoDBHashKey(attributeName = "tableName")
        public String getTableName() { return tableName; }
        public void setTableName(String aTableName) { this.tableName = aTableName; }
        @DynamoDBAttribute(attributeName = "totalNumberOfAvailableVouchers")
        public Long getTotalNumber() { return totalNumber; }
        public void setTotalNumber(Long aTotalNumber) { this.totalNumber = aTotalNumber; }
    }

    /**
     * Each voucher is a row keyed by its code; the index maps it onto claimed flag and sequence
     * number so unclaimed vouchers can be queried by number range.
     */
    @DynamoDBTable(tableName = "TIDALVoucherCodes")
    public static class VoucherCodeInfo {
        private String voucherCode;
        /**
         * Sequence number of the voucher; the range key of both the table and the index, matched
         * with BETWEEN in the query.
         */
        private int voucherNumber;
        /**
         * Hash key of the index, so the query selects vouchers by this flag's value.
         */
        private Boolean voucherClaimed;
        /**
         * The mapper sets this on the first save and increments it on each save; a save fails with
         * ConditionalCheckFailedException if the stored version differs.
         */
        private Long version;

        @DynamoDBHashKey(attributeName = "voucherCode")
        public String getVoucherCode() { return voucherCode; }
        public void setVoucherCode(String aVoucherCode) { this.voucherCode = aVoucherCode; }

        @DynamoDBIndexRangeKey(globalSecondaryIndexName = "voucherClaimed-voucherNumber-index", attributeName = "voucherNumber")
        @DynamoDBRangeKey(attributeName = "voucherNumber")
        public int getVoucherNumber() { return voucherNumber; }
        public void setVoucherNumber(int aVoucherNumber) { this.voucherNumber = aVoucherNumber; }

        @DynamoDBIndexHashKey(globalSecondaryIndexName = "voucherClaimed-voucherNumber-index", attributeName = "voucherClaimed")
        public Boolean getVoucherClaimed() { return voucherClaimed; }
        public void setVoucherClaimed(Boolean aVoucherClaimed) { this.voucherClaimed = aVoucherClaimed; }

        @DynamoDBVersionAttribute
        public Long getVersion() { return version; }
        public void setVersion(Long aVersion) { this.version = aVersion; }
    }

    /**
     * One row per device MAC address, recording the voucher it was given so a repeat sign-up can
     * reuse it.
     */
    @DynamoDBTable(tableName = "MacAddress")
    public static class MacAddressInfo {
        private String macAddress;
        private String voucherCode;
        /**
         * Stored as a native DynamoDB boolean; the insert in this class writes false.
         */
        private Boolean isReprocessed;
        /**
         * Insertion day as the slash-separated string from getFormattedDate.
         */
        private String dateAdded;

        @DynamoDBHashKey(attributeName = "macAddress")
        public String getMacAddress() { return macAddress; }

        public void setMacAddress(String aMacAddress) { this.macAddress = aMacAddress; }

        @DynamoDBAttribute(attributeName = "isReprocessed")
        @DynamoDBNativeBoolean
        public Boolean getIsReprocessed () { return isReprocessed; }

        public void setIsReprocessed(Boolean aIsReprocessed) { this.isReprocessed = aIsReprocessed; }

        @DynamoDBAttribute(attributeName = "voucherCode")
        public String getVoucherCode() { return voucherCode; }

        public void setVoucherCode(String aVoucherCode) { this.voucherCode = aVoucherCode; }

        @DynamoDBAttribute(attributeName = "dateAdded")
        public String getDateAdded() { return dateAdded; }

        public void setDateAdded(String aDateAdded) { this.dateAdded = aDateAdded; }
    }

    /**
     * Step identifiers passed to the task; CLEAN_UP is never passed in but replaces
     * UPDATE_VOUCHER_CODE on a failed claim, and onPostExecute has no branch for it.
     */
    private enum DynamoDBManagerType {
        INSERT_MAC_ADDRESS,
        GET_MAC_ADDRESS,
        GET_VOUCHER_CODE_LIST,
        UPDATE_VOUCHER_CODE,
        GET_AVAILABLE_NUMBER_OF_VOUCHERS,
        UPDATE_TOTAL_NUMBER_OF_VOUCHERS,
        CLEAN_UP
    }

    /**
     * Carries the step type and the table status from doInBackground to onPostExecute on the main
     * thread.
     */
    private class DynamoDBManagerTaskResult {
        private DynamoDBManagerType taskType;
        private String tableStatus;

        public DynamoDBManagerType getTaskType() {
            return taskType;
        }

        public void setTaskType(DynamoDBManagerType taskType) {
            this.taskType = taskType;
        }

        public String getTableStatus() {
            return tableStatus;
        }

        public void setTableStatus(String tableStatus) {
            this.tableStatus = tableStatus;
        }
    }

    /*
    ***********************************************************************************
    * Private Async Task for DynamoDB
    *********************************************************************************
    */
    private class DynamoDBManagerTask extends
            AsyncTask<DynamoDBManagerType, Void, DynamoDBManagerTaskResult> {

        /**
         * Only the first argument is read; the step runs only if the status of the one table it
         * touches is ACTIVE, and otherwise the result carries that status alone.
         */
        protected DynamoDBManagerTaskResult doInBackground(DynamoDBManagerType... types) {

            String tableStatus = "";

            DynamoDBManagerTaskResult result = new DynamoDBManagerTaskResult();
            result.setTaskType(types[0]);

            if(types[0] == DynamoDBManagerType.INSERT_MAC_ADDRESS || types[0] == DynamoDBManagerType.GET_MAC_ADDRESS) {
                tableStatus = ddbGetMacTableStatus();
            } else if (types[0] == DynamoDBManagerType.GET_VOUCHER_CODE_LIST || types[0] == DynamoDBManagerType.UPDATE_VOUCHER_CODE){
                tableStatus = ddbGetVoucherTableStatus();
            } else if (types[0] == DynamoDBManagerType.GET_AVAILABLE_NUMBER_OF_VOUCHERS || types[0] == DynamoDBManagerType.UPDATE_TOTAL_NUMBER_OF_VOUCHERS) {
                tableStatus = ddbGetTotalNumberTableStatus();
            }

            result.setTableStatus(tableStatus);

            if (types[0] == DynamoDBManagerType.INSERT_MAC_ADDRESS) {
                if (tableStatus.equalsIgnoreCase("ACTIVE")) {
                    ddbInsertMacAddress();
                }
            } else if (types[0] == DynamoDBManagerType.GET_MAC_ADDRESS) {
                if (tableStatus.equalsIgnoreCase("ACTIVE")) {
                    mCurrentMacAddressInfo = ddbGetMacAddressInfo();
                }
            } else if (types[0] == DynamoDBManagerType.GET_VOUCHER_CODE_LIST) {
                if (tableStatus.equalsIgnoreCase("ACTIVE")) {
                    mVoucherCodeList = ddbGetVoucherCodeList();
                }
            } else if (types[0] == DynamoDBManagerType.UPDATE_VOUCHER_CODE) {
                if (tableStatus.equalsIgnoreCase("ACTIVE")) {
                    // Saved before the call because a failed claim's retry handler replaces
                    // mCurrentVoucherCodeInfo; checking this object tells whether this task's own
                    // claim succeeded.
                    VoucherCodeInfo voucherCodeInfo = mCurrentVoucherCodeInfo;
                    ddbUpdateVoucherCode();
                    if (!voucherCodeInfo.getVoucherClaimed()) {
                        result.setTaskType(DynamoDBManagerType.CLEAN_UP);
                    }
                }
            } else if (types[0] == DynamoDBManagerType.GET_AVAILABLE_NUMBER_OF_VOUCHERS) {
                if (tableStatus.equalsIgnoreCase("ACTIVE")) {
                    mTotalAvailableVouchers = ddbGetTotalNumberOfVouchers();
                }
            } else if (types[0] == DynamoDBManagerType.UPDATE_TOTAL_NUMBER_OF_VOUCHERS) {
                if (tableStatus.equalsIgnoreCase("ACTIVE")) {
                    ddbUpdateTotalNumberOfVouchers();
                }
            }

            return result;
        }

        /**
         * Runs on the main thread and dispatches to the handler for the step, which starts the
         * next task; any non-ACTIVE status gives the generic error whatever the step.
         */
        protected void onPostExecute(DynamoDBManagerTaskResult result) {

            if (!result.getTableStatus().equalsIgnoreCase("ACTIVE")) {
                notifyError("System unavailable, please try again later.");
            } else if (result.getTableStatus().equalsIgnoreCase("ACTIVE") &&
                    result.getTaskType() == DynamoDBManagerType.INSERT_MAC_ADDRESS) {
                handleInsertMacAddressResponse();
            } else if (result.getTableStatus().equalsIgnoreCase("ACTIVE") &&
                    result.getTaskType() == DynamoDBManagerType.GET_MAC_ADDRESS) {
                 /*
                  * If the result info returned by GetMacAddress Task is null,
                  * then no existing entry for device was found.
                  */
                handleGetMacAddressResponse();
            } else if (result.getTableStatus().equalsIgnoreCase("ACTIVE") &&
                    result.getTaskType() == DynamoDBManagerType.GET_VOUCHER_CODE_LIST){
                handleGetVoucherCodeListResponse();
            } else if (result.getTableStatus().equalsIgnoreCase("ACTIVE") &&
                    result.getTaskType() == DynamoDBManagerType.UPDATE_VOUCHER_CODE){
                handleUpdateVoucherCodeResponse();
            } else if (result.getTableStatus().equalsIgnoreCase("ACTIVE") &&
                    result.getTaskType() == DynamoDBManagerType.GET_AVAILABLE_NUMBER_OF_VOUCHERS) {
                handleGetAvailableNumberOfVouchersResponse();
            } else if (result.getTableStatus().equalsIgnoreCase("ACTIVE") &&
                    result.getTaskType() == DynamoDBManagerType.UPDATE_TOTAL_NUMBER_OF_VOUCHERS) {
                Log.d(TAG, "Updated total voucher number count, system should be back in sync!");
            }
        }

        /**
         * Lets static code create a task, since this inner class needs an enclosing manager
         * instance.
         */
        private DynamoDBManagerTask newTask() {
            return new DynamoDBManagerTask();
        }

        /**
         * Broadcasts the error text locally; it is called from background threads as well as from
         * the main thread.
         */
        private void notifyError(String aError) {
            Intent userData = new Intent();
            userData.putExtra("DynamoDBError", aError);
            userData.setAction("DynamoDBErrorNotification");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(userData);
        }
    }
}
