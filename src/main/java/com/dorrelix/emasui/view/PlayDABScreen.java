/*
 * DAB radio screen: it shows a list of station names plus text fields for signal strength, labels,
 * quality and dynamic label, and sends station taps to a PlayDABController. The controller fills
 * the screen through the setters and updateStationList; passing null, as clearDABStationList does,
 * empties the list. onActivityCreated binds the list and text views, so the setters need it to
 * have run first.
 */
package com.dorrelix.emasui.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.BasePlayController;
import com.dorrelix.emasui.controller.PlayDABController;

import java.util.List;

public class PlayDABScreen extends BasePlayScreen {

	PlayDABController          mDABController;
	LayoutInflater             mInflater;
	List<String> mStationList;
	protected ListView         mStationListView;
	TextView                   mSignalStrengthValue;
	TextView                   mLabelValue;
	TextView                   mShortLabelValue;
	TextView                   mQualityValue;
	TextView                   mDynamicLabelValue;

	@Override
	protected BasePlayController constructPlayController() {
		return new PlayDABController(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.play_src_dab, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDABStationList();
		// The short label is shown in the stationValue view and the label in the ptyValue view.
		mShortLabelValue = (TextView) getActivity().findViewById(R.id.stationValue);
		mLabelValue = (TextView) getActivity().findViewById(R.id.ptyValue);
		mQualityValue = (TextView) getActivity().findViewById(R.id.qualityValue);
		mSignalStrengthValue = (TextView) getActivity().findViewById(R.id.signalStrengthValue);
		mDynamicLabelValue = (TextView) getActivity().findViewById(R.id.dynamicLabelValue);
	}

	public void setSignalStrength(int aSignalStrength) {
		// The raw integer is shown as it arrives, with no unit or scaling.
		mSignalStrengthValue.setText(Integer.toString(aSignalStrength));
	}

	public void setLabel(String aLabel) {
		mLabelValue.setText(aLabel);
	}

	public void setShortLabel(String aLabel) {
		mShortLabelValue.setText(aLabel);
	}

	public void setDynamicLabel(String aLabel){
		mDynamicLabelValue.setText(aLabel);
	}

	public void setQualityLabel(String aQualityLabel) {
		mQualityValue.setText(aQualityLabel);
	}

	protected void initDABStationList() {
		// Station taps go to the controller created here and held in mDABController.
		mDABController = new PlayDABController(this);
		mStationListView = (ListView) getActivity().findViewById(R.id.dABStationslistView);
		mStationListView.setAdapter(new DABAdapter(getActivity()));
		mStationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The 0-based row position is passed as the station row, cast to short. The toast
				// names the station at the same index of mStationList.
				mDABController.playStationRow((short) position);
				Toast.makeText(getActivity(), "Selecting " + mStationList.get(position), Toast.LENGTH_LONG).show();
			}
		});
	}

	public void updateStationList(List<String> aStationList) {
		// Null is allowed: getCount then reports 0 and the list shows no rows.
		mStationList = aStationList;
		((DABAdapter) mStationListView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Local adapter. It is responsible for updating the DAB station
	 * list.
	 * 
	 */
	private class DABAdapter extends BaseAdapter {

		public DABAdapter(Context aContext) {
			// Sets the screen's mInflater, which constructRowView uses.
			mInflater = LayoutInflater.from(aContext);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, which is what lets clearDABStationList work by passing
			// null.
			return mStationList != null ? mStationList.size() : 0;
		}

		@Override
		public Object getItem(int aPosition) {
			return mStationList.get(aPosition);
		}

		@Override
		public long getItemId(int aPosition) {
			return aPosition;
		}

		@Override
		public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
			// The list view asks only for positions below getCount, so mStationList is non-null
			// here.
			String aStation = mStationList.get(aPosition);
			return constructRowView(aStation, aParent);
		}
	}

	/**
	 * Constructs a {@link View} displaying given station name.
	 * 
	 * @param aStation
	 *            A station name for current row.
	 * @param aParent
	 *            The parent the row view is inflated for.
	 * @return A view to be displayed as an item of the station list.
	 */
	protected View constructRowView(String aStation, ViewGroup aParent) {
		// Each row is inflated anew, without reusing aConvertView. Being protected, this method
		// can be overridden to change how a row looks.
		View rowView = mInflater.inflate(R.layout.dab_station_list_item, aParent, false);
		TextView text = (TextView) rowView.findViewById(R.id.text);
		text.setText(aStation);
		return rowView;
	}

	public void clearDABStationList() {
		updateStationList(null);
	}

}
