/*
 * Shows the popup_second layout with two buttons: continue finishes the activity, and go-to views
 * the address in string popup_url_2 with ACTION_VIEW and then finishes.
 */
package com.mojang.minecraftpe.msg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samuel.blockcraft.space.R;

public class PopupSecond extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_second);

		final Button continueButton = findViewById(R.id.popup_continue);
		Button goToButton = findViewById(R.id.popup_goto);

		continueButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		goToButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Uri address = Uri.parse(getString(R.string.popup_url_2));

				Intent viewIntent = new Intent(Intent.ACTION_VIEW, address);

				// If no installed app handles the parsed URI, startActivity throws
				// ActivityNotFoundException, and nothing here catches it.
				startActivity(viewIntent);

				finish();
			}
		});

	}
}
