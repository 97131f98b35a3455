/*
 * Publishes a UPnP MediaServer device that exposes the phone's MediaStore audio through a content
 * directory and a connection manager service. start records the friendly name and the HTTP address
 * used in track URLs, then binds UpnpService. Once the service is bound, the connection callback
 * builds the device and adds it to the jUPnP registry. The started flag is set when binding is
 * requested and cleared when registration fails or stop runs.
 */
package com.dorrelix.emas.mediaserver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.UUID;

import org.jupnp.android.AndroidUpnpService;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.registry.RegistrationException;
import org.jupnp.support.connectionmanager.ConnectionManagerService;
import org.jupnp.support.contentdirectory.AbstractContentDirectoryService;
import org.jupnp.support.model.Protocol;
import org.jupnp.support.model.ProtocolInfo;
import org.jupnp.support.model.ProtocolInfos;

public class MediaServer
{
	/**
	 * This becomes true as soon as binding is requested, before the device is actually registered.
	 */
	boolean mIsStarted;
	Context mContext;
	/**
	 * Shared by every ContentDirectory instance and by getBrowseFileList.
	 */
	LocalStore mStorage;
	/**
	 * createDevice reads this name, and only start sets it.
	 */
	String mName;
	UDN mUdn;
	
	
	private ServiceConnection mServiceConnection = new ServiceConnection()
	{

		// Runs asynchronously after start() binds the service. Registration errors are printed,
		// the service is unbound and the server then reports itself as not started.
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			AndroidUpnpService upnpService = (AndroidUpnpService) service;

			// Register a local device
			try
			{
				upnpService.getRegistry().addDevice(MediaServer.this.createDevice());
			}
			catch (RegistrationException e)
			{
				e.printStackTrace();
				mContext.unbindService(this);
				mIsStarted = false;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				mContext.unbindService(this);
				mIsStarted = false;
			}
		}

		public void onServiceDisconnected(ComponentName className)
		{

		}
	};

	public MediaServer(Context aContext)
	{
		mContext = aContext;
		// The UDN comes from a fixed salt and the device's ANDROID_ID, so the device keeps the same
		// identity across restarts on the same system (jUPnP's uniqueSystemIdentifier refuses Android).
		mUdn = new UDN(UUID.nameUUIDFromBytes(("com.dorrelix.emas.mediaserver" + Settings.Secure.getString(
				aContext.getContentResolver(), Settings.Secure.ANDROID_ID)).getBytes()));
		mStorage = new LocalStore(aContext);
	}

	/**
	 * Identity comes from mUdn, the type is MediaServer version 1, and the details carry mName as
	 * the friendly name.
	 */
	private LocalDevice createDevice() throws Exception
	{

		return new LocalDevice(new DeviceIdentity(mUdn), new UDADeviceType(
				"MediaServer", 1), new DeviceDetails(mName),
				createServices());
	}

	private LocalService[] createServices()
	{
		LocalService<AbstractContentDirectoryService> contentDirectoryService = new AnnotationLocalServiceBinder()
				.read(AbstractContentDirectoryService.class);

		// The manager calls createServiceInstance to get the implementation, here a
		// ContentDirectory backed by this server's LocalStore.
		contentDirectoryService
				.setManager(new DefaultServiceManager<AbstractContentDirectoryService>(
						contentDirectoryService, null)
				{

					@Override
					protected AbstractContentDirectoryService createServiceInstance()
							throws Exception
					{
						return new ContentDirectory(MediaServer.this.mContext,
								MediaServer.this.mStorage);
					}

				});

		LocalService<ConnectionManagerService> connectionService = new AnnotationLocalServiceBinder()
				.read(ConnectionManagerService.class);

		// The only source protocol advertised is MP3 over HTTP GET on any network.
		final ProtocolInfos sourceProtocols = new ProtocolInfos(new ProtocolInfo(
				Protocol.HTTP_GET, "*", "audio/mpeg", "DLNA.ORG_PN=MP3;DLNA.ORG_OP=01"));

		connectionService
				.setManager(new DefaultServiceManager<ConnectionManagerService>(
						connectionService, null)
				{

					@Override
					protected ConnectionManagerService createServiceInstance()
							throws Exception
					{
						return new ConnectionManagerService(sourceProtocols, null);
					}

				});

		return new LocalService[]
		{ contentDirectoryService, connectionService };
	}

	/**
	 * The name and address are stored before binding because the connection callback and later
	 * browse requests read them.
	 */
	public void start(String aName, String aHttpServerAddress)
    {
    	mName = aName;
    	mStorage.setHttpServerAddress(aHttpServerAddress);
    	mContext.bindService(new Intent(mContext, UpnpService.class),
				mServiceConnection, Context.BIND_AUTO_CREATE);
    	mIsStarted = true;
    }
    
    /**
     * Unbinds the connection that start bound, so it expects a preceding start.
     */
    public void stop()
    {
        mContext.unbindService(mServiceConnection);
        mIsStarted = false;
    }
    
    public boolean isStarted()
    {
		return mIsStarted;
    }
    
    public String getUdn() 
    {
    	// Returns the UUID text of the identity built in the constructor.
    	return mUdn.getIdentifierString();
    }
    
    public ArrayList<String> getBrowseFileList() 
    {
    	return mStorage.getAllTracksData();
    }
    
    public String getName()
    {
    	return mName;
    }
}
