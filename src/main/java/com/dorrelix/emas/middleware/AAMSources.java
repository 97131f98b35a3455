/*
 * Keeps the app's sources in two lists: remote ones, rebuilt from the device's source list by
 * setSourceArray, and client-side local ones, added or replaced by handle. Each rebuild, and each
 * local add or removal, broadcasts DataSourceChanged. A capability 26 source from the device
 * becomes four entries that share one handle, and lookups pick among them using the Airable
 * service in mAirableSourceSelected. Selecting sends a tunnel command for a remote entry and calls
 * select() for a local one. The semaphore helper moves Airable select-and-enter requests onto a
 * worker thread.
 */
package com.dorrelix.emas.middleware;

import android.content.Intent;

import com.dorrelix.emas.netapi.AANAirableConst;
import com.dorrelix.emas.tunneling.AATInfoSingleSource;
import com.dorrelix.emas.tunneling.AATMain;
import com.dorrelix.emas.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AAMSources {
	/**
	 * Changed only through setSourceDataValid; rebuilding the list in setSourceArray leaves it as
	 * it is.
	 */
	boolean mSourceDataValid;

	AAMMain mMain;
	/**
	 * Rebuilt wholesale by setSourceArray in device order, and because capability 26 expands into
	 * four entries, several entries can share one handle.
	 */
	ArrayList< AAMSource > mSourceArray;
	/**
	 * Survives setSourceArray rebuilds; addLocalSource replaces any entry with the same handle, so
	 * adding through it leaves no duplicates.
	 */
	ArrayList< AAMSourceLocal > mLocalSourceArray;
	/**
	 * Assigned by constructSource for capability 5 or 129, so it holds the last playlist source
	 * built.
	 */
	AAMSourcePlaylist mPlaylistSource;
	AAMSourceMyFiles mSourceMyFiles;
	/**
	 * Decides which of the four Airable entries a shared handle resolves to in getSourceForHandle;
	 * it starts with no service selected.
	 */
	int mAirableSourceSelected;
	

	public AAMSources(AAMMain aMain) {
		mMain = aMain;
		mSourceArray = new ArrayList< AAMSource >();
		mLocalSourceArray = new ArrayList< AAMSourceLocal >();
		mAirableSourceSelected = AANAirableConst.AIRABLE_SOURCE_NO_SOURCE;
	}

	/**
	 * Membership is tested with contains, so a source in neither list is ignored; remote entries
	 * get tunnel command 257 on their handle.
	 */
	public void selectSource(AAMSource aSource) {
		if (mSourceArray.contains(aSource)) {
			mMain.getTunnelMain().sendCommandWithoutParams(aSource.getHandle(), 257);
		} else if (mLocalSourceArray.contains(aSource)) {
			((AAMSourceLocal) aSource).select();
		}
	}

	/**
	 * Returns the first remote entry with the handle, and looks in the local list only when none
	 * matched, returning that entry or null. For a capability 26 match with a service selected, it
	 * rescans for the entry with the same handle whose default name fits the service. For example,
	 * AIRABLE_SOURCE_PODCASTS resolves the shared handle to the "Podcasts" entry.
	 */
	public AAMSource getSourceForHandle(short aHandle) {
		AAMSource aSource = null;
		
		for (AAMSource source : mSourceArray) {
			if (source.getHandle() == aHandle) {
				aSource = source;
				break;
			}
		}
		
		if (aSource == null) {
			for (AAMSource source : mLocalSourceArray) {
				if (source.getHandle() == aHandle) {
					aSource = source;
					break;
				}
			}
			Log.e("AAMSources", "unknown source " + aHandle);
			return aSource;
		} else if (aSource.getCapabilityId() == 26 && mAirableSourceSelected != AANAirableConst.AIRABLE_SOURCE_NO_SOURCE) {
			// Airable sources share one handle; pick the entry matching the selected service
			for (AAMSource a: mSourceArray) {
				// Each branch needs the handle, the default name given in setSourceArray and the
				// selected service to agree; if no entry does, the match found above is returned.
				if (a.getHandle() == aHandle 
				&& a.getDefaultName().equals("Internet Radio") 
				&& mAirableSourceSelected == AANAirableConst.AIRABLE_SOURCE_INTERNET_RADIO) 
				{
					aSource = a;
					break;
				} else if (a.getHandle() == aHandle 
				&& a.getDefaultName().equals("Podcasts") 
				&& mAirableSourceSelected == AANAirableConst.AIRABLE_SOURCE_PODCASTS) 
				{
					aSource = a;	
					break;
				} else if (a.getHandle() == aHandle 
				&& a.getDefaultName().equals("TIDAL") 
				&& mAirableSourceSelected == AANAirableConst.AIRABLE_SOURCE_TIDAL) 
				{
					aSource = a;	
					break;
				} else if (a.getHandle() == aHandle 
				&& a.getDefaultName().equals("Qobuz") 
				&& mAirableSourceSelected == AANAirableConst.AIRABLE_SOURCE_QOBUZ) 
				{
					aSource = a;	
					break;
				}
			}
		}
		return aSource;
	}

	public AAMSourceLocal getLocalSourceForHandle(short aHandle) {
		AAMSourceLocal aSource = null;
		
		for (AAMSourceLocal source : mLocalSourceArray) {
			if (source.getHandle() == aHandle) {
				aSource = source;
				break;
			}
		}
		
		return aSource;
	}
	
	/**
	 * Tests only remote sources, so local sources are never returned here.
	 */
	public List< AAMSource > getSourcesByExtension(int aExtension) {
		List< AAMSource > filteredSources = new ArrayList< AAMSource >();
		
		for (AAMSource source : mSourceArray) {
			if (source.containExtension(aExtension)) {
				filteredSources.add(source);
			}
		}
		
		return filteredSources;
	}

	/**
	 * Filters the remote list only and keeps device order; with no match it returns an empty list,
	 * never null.
	 */
	public List< AAMSource > getSourcesByCap(int aCap) {
		List< AAMSource > filteredSources = new ArrayList< AAMSource >();

		for (AAMSource source : mSourceArray) {
			if (source.getCapabilityId() == aCap) {
				filteredSources.add(source);
			}
		}

		return filteredSources;
	}

	/**
	 * Returns null when no remote source has the capability, so callers such as
	 * AAMSourceMyFiles.select check for it.
	 */
	public AAMSource getFirstSourceByCap(int aCap) {
		List< AAMSource > sourceList = getSourcesByCap(aCap);

		return sourceList.size() > 0 ? sourceList.get(0) : null;
	}

	protected void notifyDataSourceChanged() {
		mMain.getNotification().send("DataSourceChanged");
	}

	public boolean isSourceDataValid() {
		return mSourceDataValid;
	}

	/**
	 * Returns the stored list itself, so changes made by a caller alter this object's state.
	 */
	public List< AAMSource > getSourceArray() {
		return mSourceArray;
	}

	public List< AAMSourceLocal > getLocalSourceArray() {
		return mLocalSourceArray;
	}

	/**
	 * Builds a fresh list with remote sources first and local ones after, so changing it touches
	 * neither stored list.
	 */
	public List< AAMSource > getAllSourceArray() {
		List< AAMSource > allSourceArray = new ArrayList< AAMSource > (mSourceArray);
		allSourceArray.addAll(mLocalSourceArray);
		return allSourceArray;
	}
	
	public AAMSourcePlaylist getPlaylistSource() {
		return mPlaylistSource;
	}
	
	public int getAirableSourceSelected() {
		return mAirableSourceSelected;	
	}

	/**
	 * Add a local source to the list. The source will appear in the 
	 * list of available sources being returned by getAllSourceArray().
	 * If a source with the specified handle already exists, it will
	 * be replaced by the new source.
	 * @param aSource The local source to add
	 */
	public void addLocalSource(AAMSourceLocal aSource) {
		// Removing first keeps handles unique; replacing an existing source sends
		// DataSourceChanged twice, once from the removal and once below.
		removeLocalSource(aSource.getHandle());
		getLocalSourceArray().add(aSource);
		notifyDataSourceChanged();
	}
	
	public void removeLocalSource(short aHandle) {
		AAMSourceLocal source = getLocalSourceForHandle(aHandle);
		if (source != null) {
			getLocalSourceArray().remove(source);
			notifyDataSourceChanged();
		}
	}

	/**
	 * Discards every remote entry before rebuilding, so a source missing from the new array
	 * disappears; local sources are kept.
	 */
	protected void setSourceArray(AATInfoSingleSource[] aSourceArray) {
		// Clear the array
		mSourceArray.clear();

		// Input array has a new list of sources - refresh them all
		for (AATInfoSingleSource source : aSourceArray) {
			// A capability 26 source becomes four AAMSourceUPnP entries with the same handle and
			// capability, in the order Internet Radio, Podcasts, TIDAL, Qobuz; getSourceForHandle
			// matches on these default names.
			if (source.getCapabilityId() == 26) {
				AAMSourceUPnP airableRadio = new AAMSourceUPnP(
					source.getHandle(), 
					source.getCapabilityId(), 
					"Internet Radio", 
					"Internet Radio", 
					mMain);
				airableRadio.setGetSetPathSupported(true);
				airableRadio.setBasicTransportSupported(true);
				mSourceArray.add(airableRadio);

							
				AAMSourceUPnP airablePodcasts = new AAMSourceUPnP(
					source.getHandle(),
					source.getCapabilityId(),
					"Podcasts",
					"Podcasts",
					mMain);
				airablePodcasts.setGetSetPathSupported(true);
				airablePodcasts.setBasicTransportSupported(true);
				mSourceArray.add(airablePodcasts);

				AAMSourceUPnP airableTIDAL = new AAMSourceUPnP(
					source.getHandle(),
					source.getCapabilityId(),
					"TIDAL",
					"TIDAL",
					mMain);
				airableTIDAL.setGetSetPathSupported(true);
				airableTIDAL.setBasicTransportSupported(true);
				mSourceArray.add(airableTIDAL);

				AAMSourceUPnP airableQobuz = new AAMSourceUPnP(
					source.getHandle(),
					source.getCapabilityId(),
					"Qobuz",
					"Qobuz",
					mMain);
				airableQobuz.setGetSetPathSupported(true);
				airableQobuz.setBasicTransportSupported(true);
				mSourceArray.add(airableQobuz);
			} else {
				AAMSource middlewareSource = constructSource(source);
				mSourceArray.add(middlewareSource);
			}
		}
		// Sent once after the whole list is rebuilt, not once per source.
		notifyDataSourceChanged();
	}

	protected void setSourceDataValid(boolean aSourceDataValid) {
		mSourceDataValid = aSourceDataValid;
	}

	public void setAirableSourceSelected(int aSource) {
		mAirableSourceSelected = aSource;
	}


	/**
	 * Picks the class by capability: 66 DAB, 2 UPnP, 5 or 129 playlist, 65 aux input, and the base
	 * AAMSource for anything else; handle and names come from the tunnel record.
	 */
	private AAMSource constructSource(AATInfoSingleSource aSource) {
		AAMSource source;

		switch (aSource.getCapabilityId())
		{
		case 66:
			source = new AAMSourceDAB(
				aSource.getHandle(), 
				aSource.getCapabilityId(), 
				aSource.getDefaultName(), 
				aSource.getCustomName(), 
				mMain);
			break;
		case 2:
			source = new AAMSourceUPnP(
				aSource.getHandle(), 
				aSource.getCapabilityId(), 
				aSource.getDefaultName(), 
				aSource.getCustomName(), 
				mMain);
			break;
		case 5:
		case 129:
			// Also kept in mPlaylistSource for getPlaylistSource; a later playlist source
			// overwrites it.
			mPlaylistSource = new AAMSourcePlaylist(
				aSource.getHandle(), 
				aSource.getCapabilityId(), 
				aSource.getDefaultName(), 
				aSource.getCustomName(), 
				mMain);
			source = mPlaylistSource;
			break;
		case 65:
			source = new AAMSourceAuxInput(
				aSource.getHandle(), 
				aSource.getCapabilityId(), 
				aSource.getDefaultName(), 
				aSource.getCustomName(), 
				mMain);
			break;
		default:
			source = new AAMSource(
				aSource.getHandle(), 
				aSource.getCapabilityId(), 
				aSource.getDefaultName(), 
				aSource.getCustomName(), 
				mMain);
			break;
		}
		return source;
	}

	/**
	 * Resets only remote entries; local sources keep their flag.
	 */
	public void clearIsPlaySource() {
		for (AAMSource s : mSourceArray) {
			s.setIsPlaySource(false);
		}
	}

	/**
	 * Searches the current browse rows for a row named after the requested service. Only TIDAL (3)
	 * and Qobuz (4) are matched by name, so sources 1 and 2 always take the fallback below.
	 */
	private void sendSelectAndEnterRowForAirableSource(short sourceHandle, int source) {
		final short sourceHandleFinal = sourceHandle;
		final int sourceFinal = source;
		Boolean found = false;
		ArrayList<AAMInfoSingleRow> browseRows = mMain.getBrowse().getBrowseRowArray();
		if (browseRows.size() > 0) {
			Log.d("SEMAPHORE", "rows: " + browseRows.size());
			for (AAMInfoSingleRow row : browseRows) {
				if (row.getText() != null) {
					// && binds tighter than ||, so this reads as (TIDAL and 3) or (Qobuz and 4);
					// the loop keeps scanning after a match.
					if (row.getText().equals("TIDAL") && sourceFinal == 3 || row.getText().equals("Qobuz") && sourceFinal == 4 ) {
						Log.d("SEMAPHORE", "Sending select: " + row.getRowNumber());
						// TIDAL and Qobuz send the same three commands in the same order on both
						// paths: command 12 with value 7 on handle -1, then the select-and-enter,
						// then 513 on the source handle.
						mMain.getTunnelMain().sendCommandWithU8((short)-1, 12, (short) 7);
						mMain.getTunnelMain().sendSelectAndEnterRow(sourceHandleFinal, mMain.getBrowse().getListId(), row.getRowNumber());
						mMain.getTunnelMain().sendCommandWithoutParams(sourceHandle, 513);
						found = true;
					} else {
						Log.d("SEMAPHORE", "No row found: " + row.getRowNumber());
					}
				}
			}
		} 
		// With no matching row, the row number is the source value itself, so source 2 selects row
		// 2 of the current list; values outside 1 to 4 send nothing.
		if (!found) {
			Log.d("SEMAPHORE", "No rows");
			switch(source) {
				case 1: 
					Log.d("SEMAPHORE", "Cheating InR");
					mMain.getTunnelMain().sendSelectAndEnterRow(sourceHandleFinal, mMain.getBrowse().getListId(), 1L);
					break;
				case 2:
					Log.d("SEMAPHORE", "Cheating Podcasts");
					mMain.getTunnelMain().sendSelectAndEnterRow(sourceHandleFinal, mMain.getBrowse().getListId(), 2L);
					break;
				case 3:
					Log.d("SEMAPHORE", "Cheating TIDAL");
					mMain.getTunnelMain().sendCommandWithU8((short)-1, 12, (short) 7);
					mMain.getTunnelMain().sendSelectAndEnterRow(sourceHandleFinal, mMain.getBrowse().getListId(), 3L);
					mMain.getTunnelMain().sendCommandWithoutParams(sourceHandle, 513);
					break;
				case 4:
					Log.d("SEMAPHORE", "Cheating Qobuz");
					mMain.getTunnelMain().sendCommandWithU8((short)-1, 12, (short) 7);
					mMain.getTunnelMain().sendSelectAndEnterRow(sourceHandleFinal, mMain.getBrowse().getListId(), 4L);
					mMain.getTunnelMain().sendCommandWithoutParams(sourceHandle, 513);
					break;	
			}
		}
	}
	
	/**
	 * Drains the semaphore on the caller's thread. A worker thread then waits up to five seconds
	 * for a permit and sends the select-and-enter whether or not one arrives, so the request is
	 * delayed, not skipped.
	 */
	public void handleSemaphoreSelectAndEnterRow(short sourceHandle, int source) {
		AATMain.AirableMultiCommandSemaphore semaphore = mMain.getTunnelMain().getAirableSemaphore();
		final short sourceHandleFinal = sourceHandle;
		final int sourceFinal = source;
		// Take all currently available permits at once
		if (semaphore.availablePermits() >= 1) {
			try {
				Log.d("SEMAPHORE", "Semaphore is available, acquiring permit(s): "+ semaphore.availablePermits());
				semaphore.acquireMultiple(semaphore.availablePermits());
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}

		new Thread(new Runnable() {
			public void run() {
				boolean permit = false;
				try {
					// A permit becomes available only when the semaphore is released after the
					// drain above; the timeout caps the wait at five seconds.
					permit = semaphore.tryAcquire(5, TimeUnit.SECONDS);
					if (permit) {
						Log.d("SEMAPHORE", "Semaphore is freed, executing select & enter row");
						sendSelectAndEnterRowForAirableSource(sourceHandleFinal, sourceFinal);
					} else {
						Log.d("SEMAPHORE", "Semaphore unavailable");
						sendSelectAndEnterRowForAirableSource(sourceHandleFinal, sourceFinal);
					}
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				} finally {
					// Only a permit actually obtained is released, so a timed-out wait adds no
					// permit.
					if (permit) {
						semaphore.release();
					}
				}
			}
		}).start();
	}

	/**
	 * Listeners get the capability ID and handle as extras; the handle is stored as a short extra.
	 */
	public void notifySourceChanged(int aCapabilityId, short aHandle) {
		Intent userData = new Intent();
		userData.putExtra("SourceSelectedCapID", aCapabilityId);
		userData.putExtra("SourceSelectedHandle", aHandle);
		mMain.getNotification().send("SourceSelectedChanged", userData);
	}
}
