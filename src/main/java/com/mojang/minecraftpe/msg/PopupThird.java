/*
 * Shows the popup_third layout; its continue button just finishes the activity, while its go-to
 * button opens the address in string popup_url_3 via ACTION_VIEW and then finishes.
 */
package com.mojang.minecraftpe.msg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.samuel.blockcraft.space.R;

public class PopupThird extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_third);

		final Button continueButton = findViewById(R.id.popup_continue);
		Button goToButton = findViewById(R.id.popup_goto);

		continueButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		goToButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// getString reads the URL from resources at click time, so a localized or
				// overridden popup_url_3 value is picked up without code changes.
				Uri address = Uri.parse(getString(R.string.popup_url_3));

				Intent viewIntent = new Intent(Intent.ACTION_VIEW, address);

				startActivity(viewIntent);

				finish();
			}
		});

	}
}
