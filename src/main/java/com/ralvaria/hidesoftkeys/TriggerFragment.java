/*
 * Builds the trigger settings screen from an XML preference resource and attaches a listener to
 * each preference. List choices keep their summary in step with the chosen entry, and slider moves
 * ask ImmersiveModeService to redraw the trigger. The fullscreen toggle, theme changes, widths
 * under 20 and the colour picker are checked with VersionUtil.isImmersivePremium, and users
 * without premium are sent to IapPurchaseService.purchase. A static flag records whether the
 * sensitivity slider is being dragged, and other code reads it through isChangingSensitivity.
 */
package com.ralvaria.hidesoftkeys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ralvaria.hidesoftkeys.color.ColorPickerDialog;
import com.ralvaria.hidesoftkeys.color.ColorPickerView;
import com.ralvaria.hidesoftkeys.iap.IapPurchaseService;
import com.ralvaria.hidesoftkeys.immersive.ImmersiveModeService;
import com.ralvaria.hidesoftkeys.util.VersionUtil;
import com.ralvaria.immersive.R;

public class TriggerFragment extends PreferenceFragment {

    /**
     * Set true when a drag on the sensitivity slider starts and false when it ends; volatile, so a
     * read through isChangingSensitivity on another thread sees the latest write.
     */
    static private volatile boolean changingSensitivity = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before any findPreference call below, because findPreference only finds
        // preferences in the loaded hierarchy; each cast that follows expects its key to exist
        // here with that preference type.
        addPreferencesFromResource(R.xml.trigger_pref_layout);

        // Captured once for the inner listeners; the fullscreen toggle listener calls
        // getActivity() itself instead.
        final Activity activity = getActivity();


        final CheckBoxPreference toggle = (CheckBoxPreference) findPreference("trigger_show_in_fullscreen");
        toggle.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Any change of this option requires the premium version
                if (!VersionUtil.isImmersivePremium(getActivity())) {
                    IapPurchaseService.purchase(getActivity());
                    // Returning false rejects the change, so the checkbox keeps its old state
                    // while the purchase flow starts.
                    return false;
                }
                return true;
            }
        });


        final ListPreference mode = (ListPreference) findPreference("trigger_mode");
        // At start the summary shows the label of the stored value.
        mode.setSummary(mode.getEntry());
        mode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The change listener runs before the new value is stored, so getEntry would still
                // give the old label; the label is looked up by the new value's index instead,
                // e.g. a value at index 2 shows entries[2].
                mode.setSummary(mode.getEntries()[mode.findIndexOfValue(newValue.toString())]);
                return true;
            }
        });


        final ListPreference theme = (ListPreference) findPreference("trigger_theme");
        theme.setSummary(theme.getEntry());
        theme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference listPreference, Object o) {
                theme.setSummary(theme.getEntries()[theme.findIndexOfValue(o.toString())]);
                ImmersiveModeService.redrawTrigger();
                // Unlike the fullscreen toggle, a theme change is always accepted and the trigger
                // redrawn; a user without premium is also sent to the purchase flow, but the new
                // value is still saved.
                if(!VersionUtil.isImmersivePremium(activity)){
                    IapPurchaseService.purchase(activity);
                }
                return true;
            }
        });


        SeekBarPreference autoHideDelay = (SeekBarPreference) findPreference("autohide_delay");

        autoHideDelay.setOffSupport(true);

        autoHideDelay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });


        final SeekBarPreference triggerWidth = (SeekBarPreference) findPreference("quick_bar_trigger_width");
        triggerWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Widths below 20 are reserved for the premium version
                if(seekBar.getProgress() < 20 && !VersionUtil.isImmersivePremium(activity)) {
                    Toast.makeText(activity, R.string.trigger_width_limitation, Toast.LENGTH_LONG).show();
                    triggerWidth.onSetInitialValue(false, 20);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every progress step, so the drawn trigger follows the slider live.
                ImmersiveModeService.redrawTrigger();
            }
        });


        SeekBarPreference triggerSensitivity = (SeekBarPreference) findPreference("quick_bar_trigger_sensitivity");
        triggerSensitivity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ImmersiveModeService.redrawTrigger();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                changingSensitivity = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Clearing the flag first means the final redraw runs while isChangingSensitivity
                // already returns false.
                changingSensitivity = false;
                ImmersiveModeService.redrawTrigger();
            }
        });


        SeekBarPreference triggerPosition = (SeekBarPreference) findPreference("quick_bar_trigger_position");
        triggerPosition.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ImmersiveModeService.redrawTrigger();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });


        Preference hiddenColor = findPreference("trigger_color");
        hiddenColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The dialog opens with the saved colour, or red when none is stored; the
                // live-change callback does nothing, so the chosen colour is only read back
                // through dialog.getColor() when Ok is pressed.
                final ColorPickerDialog dialog = new ColorPickerDialog(activity, PreferenceManager.getDefaultSharedPreferences(activity).getInt("trigger_color", Color.RED), new ColorPickerView.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                    }
                });
                dialog.setTitle(R.string.trigger_color_dialog);
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The colour is saved only for premium users; commit writes synchronously,
                        // so the value is stored before redrawTrigger runs.
                        if(VersionUtil.isImmersivePremium(activity)) {
                            PreferenceManager.getDefaultSharedPreferences(activity)
                                    .edit()
                                    .putInt("trigger_color", dialog.getColor())
                                    .commit();
                            ImmersiveModeService.redrawTrigger();
                        } else {
                            // Without premium nothing is saved and the purchase flow starts
                            // instead.
                            IapPurchaseService.purchase(activity);
                        }
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                dialog.show();
                // True marks the click as handled.
                return true;
            }
        });

    }

    /**
     * Lets other code tell whether a drag on the sensitivity slider is in progress.
     */
    public static boolean isChangingSensitivity() {
        return changingSensitivity;
    }
}
