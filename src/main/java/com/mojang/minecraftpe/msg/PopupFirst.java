/*
 * Displays the popup_first layout with two buttons: continue closes the screen, and go-to opens
 * the address in string popup_url_1 through an ACTION_VIEW intent before closing.
 */
package com.mojang.minecraftpe.msg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mojang.minecraftpe.R;

public class PopupFirst extends Activity{

	public static final String codeHead = "Y2EtYXBwLXB1Yi0=";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_first);

		Button continueButton = findViewById(com.samuel.blockcraft.space.R.id.popup_continue);
		Button goToButton = findViewById(com.samuel.blockcraft.space.R.id.popup_goto);

		continueButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		goToButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Uri address = Uri.parse(getString(com.samuel.blockcraft.space.R.string.popup_url_1));

				Intent viewIntent = new Intent(Intent.ACTION_VIEW, address);

				// startActivity only hands the intent off, so finish() after it removes this popup
				// from the back stack instead of leaving it beneath the opened page.
				startActivity(viewIntent);

				finish();
			}
		});

	}
}
