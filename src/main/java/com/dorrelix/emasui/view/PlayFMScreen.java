/*
 * Drives an FM radio source screen: it inflates the FM layout, binds the frequency, scan, info and
 * ten preset widgets, and passes each user action to a PlayFMController. The controller is created
 * in constructPlayController with a reference back to this screen, and every listener reads the
 * shared mController field when the event fires. Widgets are looked up only in onActivityCreated,
 * after the layout exists. So the three public setters, which write the frequency, signal strength
 * and station name text, depend on that callback having run first.
 */
package com.dorrelix.emasui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrelix.emasui.R;
import com.dorrelix.emasui.controller.BasePlayController;
import com.dorrelix.emasui.controller.PlayFMController;

/**
 * This class is to implement FM source screen.
 * 
 */

public class PlayFMScreen extends BasePlayScreen
{

	/**
	 * Every widget field stays null until onActivityCreated assigns it through one of the init
	 * methods below.
	 */
	TextView mCurrentFrequencyValue;
	Button mStepDownButton;
	Button mStepUpButton;
	Button mScanDownButton;
	Button mScanUpButton;

	TextView mSignalStrengthValue;
	TextView mProgramServiceNameValue;

	Button mPreset1Button;
	Button mPreset2Button;
	Button mPreset3Button;
	Button mPreset4Button;
	Button mPreset5Button;
	Button mPreset6Button;
	Button mPreset7Button;
	Button mPreset8Button;
	Button mPreset9Button;
	Button mPreset10Button;
	/**
	 * Assigned in constructPlayController. Each click and long-click listener dereferences this
	 * field when the event fires, not when the listener is registered.
	 */
	PlayFMController mController;

	/**
	 * Keeps the new controller in mController as well as returning it. The listeners can then call
	 * stepDown, scanUp, selectPreset and storePreset on the FM type without casting from
	 * BasePlayController.
	 */
	protected BasePlayController constructPlayController()
	{
		mController = new PlayFMController(this);
		return mController;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false, so the inflated layout is returned without being added to
		// container.
		return inflater.inflate(R.layout.play_src_fm, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// The super call comes first because the framework requires it for this callback.
		super.onActivityCreated(savedInstanceState);
		// The four init methods touch separate widgets, so their order does not matter. Each pulls
		// its views from the activity's hierarchy, which by now contains this screen's inflated
		// layout.
		initInfoControls();
		initFrequencyControls();
		initScanButtons();
		initPresetButtons();
	}

	private void initInfoControls()
	{
		// getActivity().findViewById searches the whole activity, so these ids must exist in the
		// attached layout. A missing id yields null, and the matching setter below would then
		// fail.
		mSignalStrengthValue = (TextView) getActivity().findViewById(R.id.signalStrengthValue);
		mProgramServiceNameValue = (TextView) getActivity().findViewById(R.id.programServiceNameValue);
	}

	private void initFrequencyControls()
	{
		mCurrentFrequencyValue = (TextView) getActivity().findViewById(R.id.currentFrequencyValue);
		mStepDownButton = (Button) getActivity().findViewById(R.id.stepDownButton);
		// The step buttons only delegate. The displayed frequency changes only when something
		// later calls setCurrentFrequency.
		mStepDownButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mController.stepDown();
			}
		});
		mStepUpButton = (Button) getActivity().findViewById(R.id.stepUpButton);
		mStepUpButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mController.stepUp();
			}
		});
	}

	private void initScanButtons()
	{
		// The scan buttons follow the same pattern as the step buttons and change no local state
		// here.
		mScanDownButton = (Button) getActivity().findViewById(R.id.scanDownButton);
		mScanDownButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mController.scanDown();
			}
		});
		mScanUpButton = (Button) getActivity().findViewById(R.id.scanUpButton);
		mScanUpButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mController.scanUp();
			}
		});
	}

	private void initPresetButtons()
	{
		// Each preset button gets a short click that selects its slot and a long click that stores
		// into it. The first nine buttons pass slots 1 to 9 to the controller.
		mPreset1Button = (Button) getActivity().findViewById(R.id.preset1Button);
		mPreset1Button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The controller is called before the toast, so the confirmation appears only
				// after selectPreset returns.
				mController.selectPreset((short) 1);
				Toast.makeText(getActivity(), "Preset 1 Selected", Toast.LENGTH_SHORT).show();
			}
		});
		mPreset1Button.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				// When storing, the order is reversed: the toast is shown before storePreset is
				// invoked.
				Toast.makeText(getActivity(), "Storing Preset 1", Toast.LENGTH_SHORT).show();
				mController.storePreset((short) 1);
				// Returning true consumes the long press, so Android does not also fire this
				// button's click listener and select the slot right after storing it.
				return true;
			}

		});
		mPreset2Button = (Button) getActivity().findViewById(R.id.preset2Button);
		mPreset2Button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mController.selectPreset((short) 2);
				Toast.makeText(getActivity(), "Preset 2 Selected", Toast.LENGTH_SHORT).show();
			}
		});
		mPreset2Button.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				Toast.makeText(getActivity(), "Storing Preset 2", Toast.LENGTH_SHORT).show();
				mController.storePreset((short) 2);
				return true;
			}
		});
		mPreset3Button = (Button) getActivity().findViewById(R.id.preset3Button);
		mPreset3Button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mController.selectPreset((short) 3);
				Toast.makeText(getActivity(), "Preset 3 Selected", Toast.LENGTH_SHORT).show();
			}
		});
		mPreset3Button.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				Toast.makeText(getActivity(), "Storing Preset 3", Toast.LENGTH_SHORT).show();
				mController.storePreset((short) 3);
				return true;
			}
		});
		mPreset4Button = (Button) getActivity().findViewById(R.id.preset4Button);
		mPreset4Button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mController.selectPreset((short) 4);
				Toast.makeText(getActivity(), "Preset 4Selected", Toast.LENGTH_SHORT).show();
			}
		});
		mPreset4Button.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				Toast.makeText(getActivity(), "Storing Preset 4", Toast.LENGTH_SHORT).show();
				mController.storePreset((short) 4);
				return true;
			}
		});
		mPreset5Button = (Button) getActivity().findViewById(R.id.preset5Button);
		mPreset5Button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mController.selectPreset((short) 5);
				Toast.makeText(getActivity(), "Preset 5 Selected", Toast.LENGTH_SHORT).show();
			}
		});
		mPreset5Button.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				Toast.makeText(getActivity(), "Storing Preset 5", Toast.LENGTH_SHORT).show();
				mController.storePreset((short) 5);
				return true;
			}
		});
		mPreset6Button = (Button) getActivity().findViewById(R.id.preset6Button);
		mPreset6Button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mController.selectPreset((short) 6);
				Toast.makeText(getActivity(), "Preset 6 Selected", Toast.LENGTH_SHORT).show();
			}
		});
		mPreset6Button.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				Toast.makeText(getActivity(), "Storing Preset 6", Toast.LENGTH_SHORT).show();
				mController.storePreset((short) 6);
				return true;
			}
		});
		mPreset7Button = (Button) getActivity().findViewById(R.id.preset7Button);
		mPreset7Button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mController.selectPreset((short) 7);
				Toast.makeText(getActivity(), "Preset 7 Selected", Toast.LENGTH_SHORT).show();
			}
		});
		mPreset7Button.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				Toast.makeText(getActivity(), "Storing Preset 7", Toast.LENGTH_SHORT).show();
				mController.storePreset((short) 7);
				return true;
			}
		});
		mPreset8Button = (Button) getActivity().findViewById(R.id.preset8Button);
		mPreset8Button.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				mController.selectPreset((short) 8);
				Toast.makeText(getActivity(), "Preset 8 Selected", Toast.LENGTH_SHORT).show();
			}
		});
		mPreset8Button.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				Toast.makeText(getActivity(), "Storing Preset 8", Toast.LENGTH_SHORT).show();
				mController.storePreset((short) 8);
				return true;
			}
		});
		mPreset9Button = (Button) getActivity().findViewById(R.id.preset9Button);
		mPreset9Button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mController.selectPreset((short) 9);
				Toast.makeText(getActivity(), "Preset 9 Selected", Toast.LENGTH_SHORT).show();
			}
		});
		mPreset9Button.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				Toast.makeText(getActivity(), "Storing Preset 9", Toast.LENGTH_SHORT).show();
				mController.storePreset((short) 9);
				return true;
			}
		});
		// The tenth button maps to slot 0, not 10. Pressing it calls selectPreset((short) 0) and
		// holding it calls storePreset((short) 0), so across the ten buttons the slots run 1
		// through 9, then 0.
		mPreset10Button = (Button) getActivity().findViewById(R.id.preset10Button);
		mPreset10Button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mController.selectPreset((short) 0);
				Toast.makeText(getActivity(), "Preset 10 Selected", Toast.LENGTH_SHORT).show();
			}
		});
		mPreset10Button.setOnLongClickListener(new View.OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				Toast.makeText(getActivity(), "Storing Preset 10", Toast.LENGTH_SHORT).show();
				mController.storePreset((short) 0);
				return true;
			}
		});
	}

	/**
	 * Shows the given string exactly as passed, with no formatting. It needs onActivityCreated to
	 * have run, because mCurrentFrequencyValue is null until then.
	 */
	public void setCurrentFrequency(String aFrequency)
	{
		mCurrentFrequencyValue.setText(aFrequency);
	}

	/**
	 * Same precondition as setCurrentFrequency: mSignalStrengthValue is bound only in
	 * initInfoControls.
	 */
	public void setSignalStrength(String aSignalStrength)
	{
		mSignalStrengthValue.setText(aSignalStrength);
	}

	/**
	 * PlayFMController receives this screen in its constructor, which gives it a reference through
	 * which these setters can be reached.
	 */
	public void setProgramServiceName(String aProgramServiceName)
	{
		mProgramServiceNameValue.setText(aProgramServiceName);
	}

}
