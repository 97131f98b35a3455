/*
 * Wraps LocalBroadcastManager so middleware classes can post and listen for named in-process
 * events. Each notification name is a short constant, and both send and receive put BASE_NAME in
 * front of it to form the Intent action, so a sender and a receiver meet only when they pass the
 * same constant. Payloads travel as Intent extras keyed by the KEY_ constants; sendError shows the
 * pattern by packing source handle, error code and operation ID before sending ERROR. A receiver
 * registered with receive stays attached until cancelReceive is called with the same object.
 */
package com.dorrelix.emas.middleware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class AAMNotification {

	/**
	 * Prefix that send and receive both apply, so changing it moves every action string at once.
	 * For example, ERROR is broadcast as the action "AAMNotificationError".
	 */
	protected static final String BASE_NAME = "AAMNotification";
	/**
	 * Context handed to LocalBroadcastManager.getInstance on every send, register and unregister
	 * call.
	 */
	Context mContext;
	
	// notifications
	public static final String DEVICE_CONNECTION_CHANGED = "DeviceConnectionChanged";
	public static final String VOLUME_DATA_CHANGED = "VolumeDataChanged";
	public static final String DATA_SOURCE_CHANGED = "DataSourceChanged";
	public static final String DATA_BROWSE_CHANGED = "DataBrowseChanged";
	/**
	 * AAMPlay sends this without extras and holds it back while a source is loading, so receivers
	 * must read the new state back through AAMPlay's getters.
	 */
	public static final String DATA_PLAY_CHANGED = "DataPlayChanged";
	
	public static final String SOURCE_SELECTED_CHANGED = "SourceSelectedChanged";

	public static final String ERROR = "Error";
	public static final String BUSY = "Busy";
	public static final String STATE_CHANGED = "StateChanged";
	/**
	 * AAMPlay sends this with KEY_PLAY_TIME_SOURCE and KEY_NEW_PLAY_TIME extras, and only while it
	 * has a current source.
	 */
	public static final String PLAY_TIME_CHANGED = "PlayTimeChanged";
	public static final String PLAY_STATE_CHANGED = "PlayStateChanged";
	public static final String PLAYLIST_ITEMS_ADDED = "PlaylistItemsAdded";

	public static final String MESSAGE_CHANGED = "MessageChanged";

	/**
	 * Error extras
	 */
	
	/** Errors for operations originating from a source (such as a load)
	 * Contains:
	 * KEY_ERROR_SOURCE
	 * KEY_ERROR_CODE
	 * KEY_OPERATION_ID
	*/
	public static final String KEY_ERROR_SOURCE = "AAMErrorSource";
	/** Error code */
	public static final String KEY_ERROR_CODE = "AAMErrorCode";
	
	/**
	 * sendError does not fill this key, so a receiver of ERROR cannot count on it being present.
	 */
	public static final String KEY_ERROR_DESCRIPTION = "AAMErrorDescription";
	
	/** Extra to specify operation ID */ 
	public static final String KEY_OPERATION_ID = "AAMOperationID";

	public static final String KEY_OPERATION = "AAMOperation";

 	/**
	 * Busy extras
	 */

	/** Busy state */
	public static final String KEY_BUSY = "AAMBusy";
	/** Busy source */ 
	public static final String KEY_BUSY_SOURCE = "AAMBusySource";
	
	/**
	 * Source extras
	 */
	
	/** Path */ 
	public static final String KEY_PATH = "AAMPath";
	/** Path source */ 
	public static final String KEY_PATH_SOURCE = "AAMPathSource";

	/** Source */ 
	public static final String KEY_SOURCE = "source";
	/** Updated source ID */ 
	public static final String KEY_UPDATE_SOURCE_ID = "AAMUpdateSourceId";
	/** Updated info */ 
	public static final String KEY_UPDATE_SOURCE_INFO = "AAMUpdateSourceInfo";
	/** Update error */ 
	public static final String KEY_UPDATE_SOURCE_INFO_ERROR = "AAMUpdateSourceInfoError";
	
	/** Source and customized name */ 
	public static final String KEY_CUSTOMIZED_NAME = "AAMCustomizedName";
	public static final String KEY_CUSTOMIZED_NAME_SOURCE = "AAMCustomizedNameSource";
	
	/**
	 * Play state extras
	 */
	
	/** Source and play state */
	public static final String KEY_PLAY_STATE_SOURCE = "AAMPlayStateSource";
	public static final String KEY_NEW_PLAY_STATE = "AAMNewPlayState";
	/**
	 * The stored key text uses exactly this mixed-case spelling, so senders and receivers must
	 * both use the constant rather than retyping the string.
	 */
	public static final String KEY_NEW_PLAY_TIME = "AAMNewPlayTIme";
	public static final String KEY_PLAY_TIME_SOURCE = "AAMPlayTimeSource";
	
	/** Source and playlist item count */
	public static final String KEY_PLAYLIST_FULL = "Full";
	public static final String KEY_PLAYLIST_INTERNAL_ERROR = "InternalError";
	public static final String KEY_PLAYLIST_ADDED_ITEMS_COUNT = "AddedItemsCount";
	public static final String KEY_PLAYLIST_NON_PLAYABLE_ITEMS = "NonPlayableItems";

	/**
	 * Settings extras
	 */
	
	/** Source and setting */
	public static final String KEY_SETTING = "AAMSetting";
	public static final String KEY_SETTING_VOLUME = "AAMSettingVolume";
	
	
	
	public static final String SINGLE_SOURCE_UPDATED = "SingleSourceUpdated";
	public static final String KEY_SEARCHED_SOURCE = "AAMSearchedSource";

	public static final String NETWORk_RESET = "NetworkReset";
	public static final String AVAILABLE_SSIDS = "AvailableSSIDs";

	public static final String DEVICE_NAME_CHANGED = "DeviceNameChanged";
	public static final String BACKGROUND_BROWSE = "BackgroundBrowse";

	

	public static final String FIRST_TIME_ORIGIN = "OnlineFirstTimeOrigin";
	public static final String FIRST_TIME_ORIGIN_BROWSE = "OnlineFirstTimeBrowse";
	public static final String FIRST_TIME_ORIGIN_SOURCE = "OnlineFirstTimeSource";
	public static final String ONLINE_SERVICES_FIRST_TIME_NOTIFICATION = "OnlineFirstTimeNotification";
	public static final String FIRST_TIME_SRC_TIDAL = "OnlineFirstTimeTIDAL";
	public static final String FIRST_TIME_SRC_QOBUZ = "OnlineFirstTimeQobuz";
	public static final String FIRST_TIME_SRC = "OnlineFirstTimeSource";
	public static final String ONLINE_SERVICES_LIST_ID = "OnlineListID";
	public static final String ONLINE_SERVICES_CURRENT_ROW = "OnlineCurrentRow";
	
	public static final String LOGOUT_LIST_ID = "LogoutListID";
	public static final String LOGOUT_CURRENT_ROW = "LogoutCurrentRow";
	
	public static final String AIRABLE_TIDAL_LOGOUT_NOTIFICATION = "AirableTidalLogoutNotification";
	public static final String AIRABLE_FORM_ID = "AirableFormID";
	public static final String AIRABLE_FORM_TITLE = "AirableFormTitle";
	public static final String AIRABLE_FORM_DESCRIPTION = "AirableFormDescription";
	public static final String AIRABLE_FORM_BUTTONS = "AirableFormButtons";
	public static final String AIRABLE_FORM_ITEMS = "AirableFormItems";
	public static final String AIRABLE_FORM_DATA_NOTIFICATION = "AirableFormDataNotification";
	public static final String AIRABLE_FORM_CANCELLED_NOTIFICATION = "AirableFormCancelledNotification";
	
	public static final String TIDAL_SIGNUP_WITH_VOUCHER_NOTIFICATION = "TidalSignupWithVoucherNotification";
	public static final String TIDAL_SIGNUP_WITH_VOUCHER = "TidalSignupWithVoucher";

	public static final String PLAYLIST_LOAD_PROGRESS = "PlaylistLoadProgress";
	/**
	 * These extras use bare lowercase names. Putting another extra under the same name in the same
	 * Intent would overwrite the value.
	 */
	public static final String KEY_PLAYLIST_LOAD_CURRENT = "current";
	public static final String KEY_PLAYLIST_LOAD_TOTAL = "total";

	public static final String DYNAMODB_ERROR_NOTIFICATION = "DynamoDBErrorNotification";
	public static final String DYNAMODB_ERROR = "DynamoDBError";
	public static final String DYNAMODB_OPTIMISTIC_LOCKING_FAIL_NOTIFICATION = "OptimisticLockingFail";

	public static final String KEY_AVALIABLE_WLANS = "AAMAvaliableWLANs";

	public static final String KEY_NUMBER_FOUND_DEVICES = "AAMNumberFoundDevices";
	public static final String KEY_FOUND_DEVICE_INFO = "AAMFoundDeviceInfo";	
	
    public static final String DISCOVERED_DEVICES_CHANGED = "DiscoveredDevicesChanged";
	public static final String CUSTOMIZED_NAME = "Customized Name";

	public static final String PATH = "Path";
	public static final String LAST_VALID_BROWSE_PATH = "LastValidBrowsePath";
	public static final String LAST_VALID_PLAY_PATH = "LastValidPlayPath";
	public static final String CURRENT_BROWSE_PATH = "CurrentBrowsePath";
	public static final String SOURCE_SELECTED_CAPID = "SourceSelectedCapID";
	public static final String SOURCE_SELECTED_HANDLE = "SourceSelectedHandle";
	public static final String CURRENT_PLAY_PATH = "CurrentPlayPath";

	public static final String SETTINGS_DATA_CHANGED = "SettingsDataChanged";
	public static final String SEARCH_FINISHED = "SearchFinished";
	public static final String UPDATE_SOURCE_INFO = "UpdateSourceInfo";
	public static final String UPDATE_STATE = "UpdateState";
	public static final String CONNECTION_STATUS_REFRESHED = "ConnectionStatusRefreshed";

	/** Contains the old AAMState in KEY_PREV_STATE, and the new AAMState in KEY_NEW_STATE */
	public static final String KEY_PREV_STATE = "AAMPreviousState";
	public static final String KEY_NEW_STATE = "AAMNewState";

	public static final String KEY_CONNECTION_STATE = "AAMConnectionState";
	public static final String VERSION_INFO_RECEIVED_NOTIFICATION = "VersionInfoReceivedNotification";
	public static final String KEY_UPDATE_STATE = "AAMUpdateState";

	public static final String KEY_LAST_SEARCHED_ROW = "AAMLastSearchedRow";

	public static final String KEY_FOUND_ROW = "AAMFoundRow";
	

	
	/**
	 * Only stores the context. Nothing is registered or sent until a later call.
	 */
	public AAMNotification(Context aContext)
	{
		mContext = aContext;
	}
	
	/**
	 * Sets the prefixed action on the caller's own Intent and posts it in-process. Because the
	 * Intent is changed in place rather than copied, reusing one Intent for two notifications
	 * leaves it carrying the last action. aUserData must not be null, since setAction is called on
	 * it directly.
	 */
	public void send(String aNotification, Intent aUserData)
	{
		String notification = BASE_NAME + aNotification;

		aUserData.setAction(notification);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(aUserData);
	}
	
	/**
	 * Form for notifications that carry no payload. It sends a fresh empty Intent.
	 */
	public void send(String aNotification)
	{
		send(aNotification, new Intent());
	}
	
	/**
	 * Delegates with operation ID 0, so receivers see 0 when the caller gave no operation ID.
	 */
	public void sendError(int aSourceHandle, int aErrorCode)
	{
		sendError(aSourceHandle, aErrorCode, 0);
	}
	
	/**
	 * Stores all three values as int extras and routes them through send, so receivers read them
	 * with getIntExtra under the ERROR action.
	 */
	public void sendError(int aSourceHandle, int aErrorCode, int aOperationID)
	{
		Intent i = new Intent();
		i.putExtra(KEY_ERROR_SOURCE, aSourceHandle);
		i.putExtra(KEY_ERROR_CODE, aErrorCode);
		i.putExtra(KEY_OPERATION_ID, aOperationID);
		send(ERROR, i);
	}
	
	/**
	 * Builds the filter with the same prefix as send. Calling this again with another name on the
	 * same receiver adds a second filter, so one receiver can listen to several notifications.
	 */
	public void receive(BroadcastReceiver aReceiver, String aNotification)
	{
		String notification = BASE_NAME + aNotification;
		LocalBroadcastManager.getInstance(mContext).registerReceiver(aReceiver, new IntentFilter(notification));
	}
	
	/**
	 * Detaches the receiver from every filter it was registered with, so it stops receiving all of
	 * its notifications at once.
	 */
	public void cancelReceive(BroadcastReceiver aReceiver)
	{
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(aReceiver);
	}
	
}
