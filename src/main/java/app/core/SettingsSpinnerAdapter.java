/*
 * Adapts an array of option strings to a settings spinner. The closed spinner shows the chosen
 * option as bold white text. Each drop-down row stacks the option title over a smaller description
 * looked up in a map by option text. The row that matches the spinner's current selection gets its
 * own background.
 */
package app.core;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import click.nivla.driver.earningsoptimizer.SettingsActivity;

import java.util.Map;

public final class SettingsSpinnerAdapter extends ArrayAdapter {

  public final SettingsActivity activity;
  public final Spinner spinner;
  public final Map descriptions;

  public SettingsSpinnerAdapter(
    SettingsActivity activity,
    String[] options,
    Spinner spinner,
    Map descriptions
  ) {
    super(activity, android.R.layout.simple_spinner_item, options);
    this.activity = activity;
    this.spinner = spinner;
    this.descriptions = descriptions;
  }

  @Override
  public final View getDropDownView(int position, View convertView, ViewGroup parent) {
    // Throws NullPointerException on a null parent.
    parent.getClass();

    // A fresh row is built on every call; convertView is never reused here.
    LinearLayout row = new LinearLayout(this.activity);
    row.setOrientation(LinearLayout.VERTICAL);
    row.setPadding(40, 30, 40, 30);
    row.setBackgroundColor(-14800581);

    TextView title = new TextView(this.activity);
    title.setText((CharSequence)this.getItem(position));
    title.setTextSize(15.0F);
    title.setTextColor(Color.WHITE);
    title.setTypeface(null, Typeface.BOLD);

    String desc;
    TextView descView = new TextView(this.activity);
    // The description is keyed by the option text itself. An option with no entry shows empty text
    // rather than null.
    desc = (String)this.descriptions.get(this.getItem(position));
    descView.setText(desc != null ? desc : "");
    descView.setTextSize(12.0F);
    descView.setTextColor(-7035976);

    row.addView(title);
    row.addView(descView);
    // This replaces the default background, so only the selected option's row stands out.
    if (position == this.spinner.getSelectedItemPosition()) {
      row.setBackgroundColor(-13418155);
    }

    return row;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    parent.getClass();

    TextView tv;
    // A recycled view is reused only when it is a TextView; anything else is replaced with a new
    // one.
    if (convertView instanceof TextView) {
      tv = (TextView)convertView;
    } else {
      tv = null;
    }

    if (tv == null) {
      tv = new TextView(this.activity);
    }
    // Every property is reset on each call, so a recycled view carries no stale text or styling.
    tv.setText((CharSequence)this.getItem(position));
    tv.setTextSize(15.0F);
    tv.setTypeface(null, Typeface.BOLD);
    tv.setTextColor(Color.WHITE);
    tv.setPadding(20, 0, 50, 0);
    // The row fills the parent's width at a fixed 130 px height.
    tv.setGravity(Gravity.CENTER_VERTICAL);
    tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 130));
    return tv;
  }
}
