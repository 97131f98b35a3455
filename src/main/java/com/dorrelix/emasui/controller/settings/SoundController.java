/*
 * Maps a sound settings group onto the sound screen. reinitCurrentSetting takes four child
 * settings from the current group by capability id, and the isXSupported checks gate every use of
 * them. updateScreen fills balance, bass/middle/treble, the extended option lists and the app
 * volume limit in turn, each only once its data is complete. The public change and update methods
 * write GUI values back to the matching child.
 */
package com.dorrelix.emasui.controller.settings;

import com.dorrelix.emas.middleware.setting.AAMSettingAppVolumeLimitation;
import com.dorrelix.emas.middleware.setting.AAMSettingBalanceControl;
import com.dorrelix.emas.middleware.setting.AAMSettingBasicSound;
import com.dorrelix.emas.middleware.setting.AAMSettingExtendedSound1;
import com.dorrelix.emas.middleware.setting.AAMSettingExtendedSound1OptionInfo;
import com.dorrelix.emas.middleware.setting.AAMSettingGroup;
import com.dorrelix.emas.util.Log;
import com.dorrelix.emasui.R;
import com.dorrelix.emasui.view.settings.BaseSettingsScreen;
import com.dorrelix.emasui.view.settings.SoundScreen;

import java.util.ArrayList;
import java.util.List;

public class SoundController extends BaseSettingsController {

	SoundScreen mView;
	
	AAMSettingBalanceControl mBalanceControlSetting;
	AAMSettingBasicSound mBasicSoundSetting;
	AAMSettingExtendedSound1 mExtendedSoundSetting;
	AAMSettingAppVolumeLimitation mVolumeLimitationSetting;

	public SoundController(SoundScreen aView) {
		mView = aView;
		// Shared with the reinit path, so construction and later reinit resolve the same children.
		reinitCurrentSetting();
	}

	@Override
	BaseSettingsScreen getView() {
		return mView;
	}

	@Override
	protected void reinitCurrentSetting() {
		AAMSettingGroup soundGroup = (AAMSettingGroup) mMiddleware.getSettings().getCurrentSetting();

		// A child that comes back null counts as unsupported through the isXSupported checks; if
		// the current setting is not a group, the cast throws.
		mBalanceControlSetting = (AAMSettingBalanceControl) soundGroup.getChildByCapId((short) 561);
		mBasicSoundSetting = (AAMSettingBasicSound) soundGroup.getChildByCapId((short) 562);
		mExtendedSoundSetting = (AAMSettingExtendedSound1) soundGroup.getChildByCapId((short) 563);
		mVolumeLimitationSetting = (AAMSettingAppVolumeLimitation) soundGroup.getChildByCapId((short) 566); 
	}

	@Override
	protected void updateScreen() {
		super.updateScreen();

		// Each part checks its own support and completeness, so one missing child does not block
		// the others.
		updateBalanceControl();
		updateBasicSound();
		updateExtendedSound();
		updateVolumeLimitation();
		
	}

	private void updateBalanceControl() {
		if (isBalanceControlSupported()
				&& mBalanceControlSetting.isDataComplete()) {
			int max = mBalanceControlSetting.getDeviationMax();
			// The range is symmetric around zero: a deviation max of 10 gives -10 to 10, and the
			// view receives max before min.
			int min = -max;

			mView.setBalance(
					max,
					min,
					mBalanceControlSetting.getBalance());
		}
	}

	private void updateBasicSound() {
		if (isBasicSoundSupported() && mBasicSoundSetting.isDataComplete()) {
			mView.setBass(mBasicSoundSetting.getBass(),
					mBasicSoundSetting.getBassMin(),
					mBasicSoundSetting.getBassMax());

			// 2: bass, middle and treble available
			if (mBasicSoundSetting.getAvailableSettings() == 2) {
				// Any other value of getAvailableSettings leaves the middle control unset.
				mView.setMiddle(mBasicSoundSetting.getMiddle(),
						mBasicSoundSetting.getMiddleMin(),
						mBasicSoundSetting.getMiddleMax());
			}

			mView.setTreble(mBasicSoundSetting.getTreble(),
					mBasicSoundSetting.getTrebleMin(),
					mBasicSoundSetting.getTrebleMax());
		}
	}

	private void updateExtendedSound() {
		// The view's list is cleared and then rebuilt from the four option groups; addSoundSetting
		// skips any group with no option in range.
		if (isExtendedSoundSupported()
				&& mExtendedSoundSetting.isDataComplete()) {

			// EXTENDED SOUND SETTINGS
			mView.clearSoundSettings();

			// SUBWOOFER
			addSoundSetting(
					R.string.settings_ex_sound_settings_subwoofer,
					mExtendedSoundSetting.getSubwooferId(),
					mExtendedSoundSetting.getSubwooferIdMin(),
					mExtendedSoundSetting.getSubwooferIdMax(),
					mExtendedSoundSetting.getSubwooferOptions());

			// POSITION
			addSoundSetting(
					R.string.settings_ex_sound_settings_position,
					mExtendedSoundSetting.getPositionId(),
					mExtendedSoundSetting.getPositionIdMin(),
					mExtendedSoundSetting.getPositionIdMax(),
					mExtendedSoundSetting.getPositionOptions());

			// LOUDSPEAKER
			addSoundSetting(
					R.string.settings_ex_sound_settings_loudspeaker,
					mExtendedSoundSetting.getLoudspeakerId(),
					mExtendedSoundSetting.getLoudspeakerIdMin(),
					mExtendedSoundSetting.getLoudspeakerIdMax(),
					mExtendedSoundSetting.getLoudspeakerOptions());

			// LIMITER
			addSoundSetting(
					R.string.settings_ex_sound_settings_limiter,
					mExtendedSoundSetting.getLimiterId(),
					mExtendedSoundSetting.getLimiterIdMin(),
					mExtendedSoundSetting.getLimiterIdMax(),
					mExtendedSoundSetting.getLimiterOptions());
		}
	}
	
	private void updateVolumeLimitation() {
		if (isAppVolumeLimitationSupported()
				&& mVolumeLimitationSetting.isDataComplete()) {
			mView.setLimitationEnabled(mVolumeLimitationSetting.isEnabled());
			
			// The slider range comes from the global volume control, not from the limitation
			// setting itself.
			int min = mMiddleware.getSettings().getVolumeControl().getVolumeMin();
			int max = mMiddleware.getSettings().getVolumeControl().getVolumeMax();
			int current = mVolumeLimitationSetting.getMaxAppVolume();
			mView.setMaxAppVolume(min, max, current);
		}
	}

	/**
	 * Builds parallel lists of descriptions and id strings, keeping only options whose id lies
	 * within aIdMin..aIdMax inclusive. With min 1, max 3 and ids 0, 2, 5, only id 2 survives. The
	 * ids travel as strings so changeSoundSetting can parse them back.
	 */
	private void addSoundSetting(int aKey, int aOptionId, int aIdMin, int aIdMax,
			List<AAMSettingExtendedSound1OptionInfo> aOptionsList) {
		List<String> optionsList = new ArrayList<>();
		List<String> optionsListValues = new ArrayList<>();
		
		for (AAMSettingExtendedSound1OptionInfo optionInfo : aOptionsList) {
			if (optionInfo.getId() >= aIdMin && optionInfo.getId() <= aIdMax) {
				optionsListValues.add(Integer.toString(optionInfo.getId()));
				optionsList.add(optionInfo.getDescription());
			}
		}
		
		// A group with no option in range adds no control at all.
		if (optionsListValues.size() > 0) {
			mView.addSoundSetting(aKey, aOptionId, optionsList, optionsListValues);
		}
	}
	
	public void changeSoundSetting(int aKey, String aValue) {
		// Values come from Integer.toString in addSoundSetting; a non-numeric string throws
		// NumberFormatException.
		int value = Integer.parseInt(aValue);
		
		// The key is the string resource id passed to addSoundSetting, which ties each control
		// back to its setter; unknown keys are ignored.
		switch (aKey) {
		case R.string.settings_ex_sound_settings_subwoofer:
			mExtendedSoundSetting.setSubwooferId(value);
			break;
			
		case R.string.settings_ex_sound_settings_position:
			mExtendedSoundSetting.setPositionId(value);
			break;
			
		case R.string.settings_ex_sound_settings_loudspeaker:
			mExtendedSoundSetting.setLoudspeakerId(value);
			break;
			
		case R.string.settings_ex_sound_settings_limiter:
			mExtendedSoundSetting.setLimiterId(value);
			break;
			
		default:
			break;
		}
	}

	public void updateBalance(int aBalance) {
		Log.d("SoundController", "updateBalance " + aBalance);
		// The value is narrowed to short, so inputs outside the short range wrap.
		mBalanceControlSetting.setBalance((short) aBalance);
	}
	
	public void updateBass(int aValue) {
		mBasicSoundSetting.setBass(aValue);
	}
	
	public void updateMiddle(int aValue) {
		mBasicSoundSetting.setMiddle(aValue);
	}
	
	public void updateTreble(int aValue) {
		mBasicSoundSetting.setTreble(aValue);
	}
	
	public void updateMaxAppVolume(int aBalance) {
		// Setting a value also enables the limitation, and the value is narrowed to short.
		mVolumeLimitationSetting.setMaxAppVolume(true, (short) aBalance);
	}
	
	public void enableMaxAppVolume(boolean aEnable) {
		// Keeps the current limit value and changes only the enabled flag.
		mVolumeLimitationSetting.setMaxAppVolume(aEnable, mVolumeLimitationSetting.getMaxAppVolume());
	}

	/**
	 * Is Balance adjustment supported
	 */
	public boolean isBalanceControlSupported() {
		return mBalanceControlSetting != null;
	}

	/**
	 * Is Basic Sound Settings supported
	 */
	public boolean isBasicSoundSupported() {
		return mBasicSoundSetting != null;
	}

	/**
	 * Is Extended Sound Settings supported
	 */
	public boolean isExtendedSoundSupported() {
		return mExtendedSoundSetting != null;
	}
	
	public boolean isAppVolumeLimitationSupported() {
		return mVolumeLimitationSetting != null;
	}
}
