/*
 * Builds the settings screen by reading each stored preference from MyApplication into a widget
 * and attaching a listener that writes every change straight back, so there is no separate save
 * step. Player names, CPU strength, the cue-shot toggle and the table color are set up in turn
 * inside onCreate, each label and field getting the asset font and a text size of a fixed unit
 * count times the unit scale, divided by display density. The table color spinner uses a nested
 * adapter that styles its rows the same way. Starting and stopping the activity opens and closes
 * an analytics session.
 */
package com.zenvifen.micropool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.rayansgame.jpas.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends Activity {
	/**
	 * Renders both the closed spinner and its drop-down rows from the given color names in white
	 * asset-font text; drop-down rows are also centered on the yellow theme color. A recycled
	 * convertView is reused, otherwise the platform simple_spinner_item layout is inflated, whose
	 * text1 view holds the label.
	 */
	private class TableColorAdapter extends ArrayAdapter<String> {
		List<String> colors = new ArrayList<String>() {};
		Context context;
		
		public TableColorAdapter(Context context, int resource, List<String> colors) {
			super(context, resource, colors);
			this.colors = colors;
			this.context = context;
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent)         
		{
		    if (convertView == null) {
		        LayoutInflater inflater = LayoutInflater.from(context);
		        convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		    }
		    TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		    text.setText(colors.get(position));
		    text.setTextColor(Color.WHITE);
		    text.setGravity(Gravity.CENTER);
		    text.setBackgroundColor(SettingsActivity.this.getResources().getColor(R.color.mpYellowColor));
		    text.setTypeface(Typeface.createFromAsset(SettingsActivity.this.getAssets(), "agencyfbregular.otf"));
		    text.setTextSize((float) (25.0*TableGeometry.getUnitScale()/SettingsActivity.this.getResources().getDisplayMetrics().density));
		    return convertView;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)         
		{
		    if (convertView == null) {
		        LayoutInflater inflater = LayoutInflater.from(context);
		        convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		    }
		    TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		    text.setText(colors.get(position));
		    text.setTextColor(Color.WHITE);
		    text.setTypeface(Typeface.createFromAsset(SettingsActivity.this.getAssets(), "agencyfbregular.otf"));
		    text.setTextSize((float) (25.0*TableGeometry.getUnitScale()/SettingsActivity.this.getResources().getDisplayMetrics().density));
		    return convertView;
		}
		
	}
	
	/**
	 * Derives the checkbox image from the stored flag rather than from the button state, so it is
	 * called once at creation and again after each toggle to keep the icon in step.
	 */
	private void updateCueShotIcon() {
		ImageButton cueShot = (ImageButton) findViewById(R.id.cueShotEnabled);
		if (MyApplication.isCueShotEnabled())
			cueShot.setImageResource(R.drawable.menu_checkbox_checked);
		else 
			cueShot.setImageResource(R.drawable.menu_checkbox_unchecked);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the fade animations replace the default ones for the closing
		// transition.
		this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		Typeface font = Typeface.createFromAsset(getAssets(), "agencyfbregular.otf");
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setTypeface(font);
		// The title is 40 units, e.g. unit scale 3.375 and density 3 give 45 sp; headers and
		// fields below use 25 units.
		title.setTextSize((float) (40.0*TableGeometry.getUnitScale()/this.getResources().getDisplayMetrics().density));
        
		TextView player1NameHeader = (TextView) findViewById(R.id.player1NameHeader);
		player1NameHeader.setTypeface(font);
		player1NameHeader.setTextSize((float) (25.0*TableGeometry.getUnitScale()/this.getResources().getDisplayMetrics().density));
		
		final EditText playerName1 = (EditText) findViewById(R.id.playerName1);
		playerName1.setTypeface(font);
		playerName1.setTextSize((float) (25.0*TableGeometry.getUnitScale()/this.getResources().getDisplayMetrics().density));
		playerName1.setText(MyApplication.getPlayer1Name());
		playerName1.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Fires after every edit, so the stored name tracks each keystroke instead of
				// waiting for the screen to close.
				MyApplication.setPlayer1Name(playerName1.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
		});
		
		TextView player2NameHeader = (TextView) findViewById(R.id.player2NameHeader);
		player2NameHeader.setTypeface(font);
		player2NameHeader.setTextSize((float) (25.0*TableGeometry.getUnitScale()/this.getResources().getDisplayMetrics().density));
		
		final EditText playerName2 = (EditText) findViewById(R.id.playerName2);
		playerName2.setTypeface(font);
		playerName2.setTextSize((float) (25.0*TableGeometry.getUnitScale()/this.getResources().getDisplayMetrics().density));
		playerName2.setText(MyApplication.getPlayer2Name());
		playerName2.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Same write-through as for the first player's name.
				MyApplication.setPlayer2Name(playerName2.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
		});
		
		TextView cpuStrengthHeader = (TextView) findViewById(R.id.cpuStrengthHeader);
		cpuStrengthHeader.setTypeface(font);
		cpuStrengthHeader.setTextSize((float) (25.0*TableGeometry.getUnitScale()/this.getResources().getDisplayMetrics().density));
		
		final SeekBar cpuStrength = (SeekBar) findViewById(R.id.cpuStrength);
		// The listener is attached after this initial setProgress, so loading the stored value
		// does not write it back. The bar position is used directly as a level code in both
		// directions, via getValue here and fromValue in the listener, so the bar's range must
		// match the level codes.
		cpuStrength.setProgress(MyApplication.getCpuStrength().getValue());
		cpuStrength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				MyApplication.setCpuStrength(Player.Level.fromValue(cpuStrength.getProgress()));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
		});
		
		TextView cueShotEnabledHeader = (TextView) findViewById(R.id.cueShotEnabledHeader);
		cueShotEnabledHeader.setTypeface(font);
		cueShotEnabledHeader.setTextSize((float) (25.0*TableGeometry.getUnitScale()/this.getResources().getDisplayMetrics().density));
		
		ImageButton cueShotEnabled = (ImageButton) findViewById(R.id.cueShotEnabled);
		// The cast requires the button's parent to be a LinearLayout; the button becomes a 40-unit
		// square, e.g. 135 pixels at unit scale 3.375.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cueShotEnabled.getLayoutParams();
		params.width = (int) (40.0*TableGeometry.getUnitScale());
		params.height = (int) (40.0*TableGeometry.getUnitScale());
		cueShotEnabled.setLayoutParams(params);
		cueShotEnabled.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the stored flag first so the icon refresh reads the new value.
				MyApplication.setCueShotEnabled(!MyApplication.isCueShotEnabled());
				updateCueShotIcon();
			}
			
		});
		updateCueShotIcon();
		
		TextView tableColorHeader = (TextView) findViewById(R.id.tableColorHeader);
		tableColorHeader.setTypeface(font);
		tableColorHeader.setTextSize((float) (25.0*TableGeometry.getUnitScale()/this.getResources().getDisplayMetrics().density));
		
		final Spinner spinner = (Spinner) findViewById(R.id.tableColor);
	    // The order green, blue, red must match the TableColor codes, because the spinner position
	    // serves as the code both when selecting the stored color and when saving a new one.
	    List<String> list = new ArrayList<String>();
	    list.add(getResources().getString(R.string.table_color_green));
	    list.add(getResources().getString(R.string.table_color_blue));
	    list.add(getResources().getString(R.string.table_color_red));
	    TableColorAdapter dataAdapter = new TableColorAdapter(this,
	            android.R.layout.simple_spinner_item, list);
	    spinner.setAdapter(dataAdapter);
	    spinner.setSelection(MyApplication.getTableColor().getCode());
	    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				MyApplication.setTableColor(Renderer.TableColor.fromCode(spinner.getSelectedItemPosition()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
	    	
	    });
	    
	    // While this screen is in front, the hardware volume keys adjust the music stream.
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop so each visible period of the activity forms one
        // analytics session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
     }

     @Override
     protected void onStop() {
         super.onStop();
         FlurryAgent.onEndSession(this);
     }
}
