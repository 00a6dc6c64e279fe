package com.solviren.masterpro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The start: asks for a plate number and plate colour and opens the tax check, or opens the list
 * of service offices. Holds the interstitial that the two screens load and show.
 */
public class MainActivity extends AppCompatActivity {

    /** Replaced by each screen that opens, with a new interstitial bound to that screen. */
    static InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final EditText plateNumber = findViewById(R.id.plate_number);
        final Spinner plateColour = findViewById(R.id.plate_colour);

        findViewById(R.id.check_tax).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, Main3Activity.class);
                intent.putExtra("EXTRA_TIMERDATA", plateNumber.getText().toString());
                intent.putExtra("EXTRA_KURIR", Main3Activity.cek_plat(plateColour.getSelectedItem().toString()));
                startActivity(intent);
            }
        });

        findViewById(R.id.offices).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Main5Activity.class));
            }
        });
    }

    /** Shows the interstitial once it has loaded; before that it does nothing. */
    static void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
