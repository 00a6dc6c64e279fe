/*
 * Lists service offices. onCreate loads the ads and starts GetDataTaskSamsat, which fetches the
 * office list from JSONParser on a background thread. Each entry of the response's data array
 * becomes one MyDataModel row with name, address and phone. A failed fetch or a status other than
 * TRUE gives a single message row instead. onPostExecute appends the rows to the list shared with
 * MyArrayAdapter, or shows a Snackbar when there are none; the progress dialog field is shared by
 * the task and onDestroy.
 */
package com.solviren.masterpro;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.solviren.masterpro.adapter.MyArrayAdapter;
import com.solviren.masterpro.model.MyDataModel;
import com.solviren.masterpro.parser.JSONParser;
import com.solviren.masterpro.utils.MCrypt;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main5Activity extends AppCompatActivity {

    MCrypt data_enc = new MCrypt();
    private String plateNumber, plateCode;

    private TextView timerData;

    private MyArrayAdapter adapter;
    private ArrayList<MyDataModel> list;
    private ListView listView;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the vehicle-record layout, so listView, ad_view, toolbar and drawer_layout all
        // come from activity_main3.
        setContentView(R.layout.activity_main3);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Prepare Ad Interst
        MainActivity.mInterstitialAd = new InterstitialAd(this);
        // Replaces the interstitial held by MainActivity; row taps and Back on this screen show
        // the one loaded here.
        MainActivity.mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        MainActivity.mInterstitialAd.loadAd(adRequest);


        AdView mAdView;
        mAdView = findViewById(R.id.ad_view);
        // The banner request names a test device, which is served test ads.
        AdRequest adRequest4 = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mAdView.loadAd(adRequest4);

        // Required: the task's field initializer calls plateNumber.toString() and would throw on
        // null. No intent extra overrides it here.
        plateNumber = "";

        // Started before list exists. onPostExecute is posted to the UI thread and cannot run
        // until onCreate has returned and list is set.
        new GetDataTaskSamsat().execute();

        list = new ArrayList<>();
        adapter = new MyArrayAdapter(this, list);

        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);

        // A row tap only shows the interstitial; no office detail is opened.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MainActivity.showInterstitial();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }


    /**
     * Fetches the office list off the UI thread into rows; onPostExecute adds them to list and
     * notifies the adapter.
     */
    class GetDataTaskSamsat extends AsyncTask<Void, Void, Void> {
        /** The rows found, handed to list on the UI thread in onPostExecute. */
        ArrayList<MyDataModel> rows = new ArrayList<>();

        /**
         * Captured when the task is built; the fetch below takes no arguments.
         */
        String requestedPlateNumber = plateNumber.toString();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Bound to this activity, and dismissed in onPostExecute or onDestroy.
            dialog = new ProgressDialog(Main5Activity.this);
            dialog.setTitle(R.string.app_name);
            dialog.setMessage("Checking Data");
            dialog.show();



        }

        @Override
        protected @Nullable
        Void doInBackground(Void... params) {

            // Parser
            JSONObject jsonObject = JSONParser.getDataFromWeb_samsat();



            try {

                // A null result gives the connection-message row. An empty object adds nothing and
                // ends in the Snackbar.
                if (jsonObject != null) {

                    if (jsonObject.length() > 0) {

                        // getString throws JSONException if "success" is absent, which ends the
                        // parse with no rows.
                        String status_code = jsonObject.getString("success");


                        // Compared ignoring case; any other value gives the not-found row.
                        if (status_code.equalsIgnoreCase("TRUE")) {

                            JSONArray array = jsonObject.getJSONArray("data");
                            int lenArray = array.length();


                            if(jsonObject!=null){
                                // One row per office, so n entries give n list items.
                                for (int jIndex = 0; jIndex < lenArray; jIndex++) {

                                    JSONObject innerObject = array.getJSONObject(jIndex);

                                    // Each of these keys must be present. A missing one throws
                                    // JSONException and stops the loop, keeping the offices
                                    // already added.
                                    String id = innerObject.getString("id");
                                    String kode = innerObject.getString("kode");
                                    String nama = innerObject.getString("nama");
                                    String alamat = innerObject.getString("alamat");
                                    String id_tipe_layanan = innerObject.getString("id_tipe_layanan");
                                    String lng = innerObject.getString("lng");
                                    String lat = innerObject.getString("lat");
                                    String telp = innerObject.getString("telp");

                                    // Name goes in the first slot, address in the third and phone
                                    // in the fifth, prefixed "Telp. "; the other slots are empty
                                    // strings.
                                    MyDataModel model2 = new MyDataModel();
                                    model2.setName(nama);
                                    model2.setEmail("");
                                    model2.setPhone(alamat);
                                    model2.setName2("");
                                    model2.setEmail2("Telp. "+telp);
                                    model2.setPhone2("");
                                    model2.setName3("");
                                    model2.setEmail3("");
                                    model2.setPhone3("");
                                    rows.add(model2);

                                }
                            } else {

                                MyDataModel model = new MyDataModel();
                                model.setName("Data tidak ditemukan!");
                                model.setEmail("Data salah.");
                                model.setPhone("Silahkan coba kembali.");
                                model.setName2("");
                                model.setEmail2("");
                                model.setPhone2("");
                                model.setName3("");
                                model.setEmail3("");
                                model.setPhone3("");
                                rows.add(model);
                            }
                        } else {

                            // Reached when success is not TRUE; the message fills three slots and
                            // the other six are empty.
                            MyDataModel model = new MyDataModel();
                            model.setName("Data tidak ditemukan!");
                            model.setEmail("Data salah.");
                            model.setPhone("Silahkan coba kembali.");
                            model.setName2("");
                            model.setEmail2("");
                            model.setPhone2("");
                            model.setName3("");
                            model.setEmail3("");
                            model.setPhone3("");
                            rows.add(model);

                        }
                    }

                } else {
                    // Only a null parser result reaches here.
                    MyDataModel model = new MyDataModel();
                    model.setName("Kendala Koneksi!");
                    model.setEmail("Server sedang mengalami gangguan.");
                    model.setPhone("Silahkan coba beberapa saat lagi.");
                    model.setName2("");
                    model.setEmail2("");
                    model.setPhone2("");
                    model.setName3("");
                    model.setEmail3("");
                    model.setPhone3("");
                    rows.add(model);

                }
            } catch (JSONException je) {
                // Only logs. Rows added before the failing entry stay and are shown. No amounts
                // are parsed on this screen, so only JSON errors are caught.
                Log.i("TAG", "" + je.getLocalizedMessage());
            }

            // Results reach the UI through the rows field.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Closed before the list changes, whether or not rows were found.
            dialog.dismiss();
            list.addAll(rows);

            // The list is empty only after an empty response object, an empty data array, or a
            // JSON error before the first office.
            if (list.size() > 0) {
                adapter.notifyDataSetChanged();

            } else {
                Snackbar.make(findViewById(R.id.drawer_layout), "No Data Found", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * HITAM, MERAH and KUNING give "1", "2" and "3", and anything else gives "1"; a null argument
     * throws NullPointerException.
     */
    public static String cek_plat(String plat) {
        String cekplat;
        switch (plat) {
            case "HITAM":
                cekplat = "1";
                break;
            case "MERAH":
                cekplat = "2";
                break;
            case "KUNING":
                cekplat = "3";
                break;
            default:
                cekplat = "1";
                break;
        }


        return cekplat;
    }

    public static String currencyFormat(String amount) {
        // Grouped with exactly two decimals in the default locale's separators: with comma
        // grouping and dot decimals, "2500" becomes "2,500.00". Non-numeric text throws
        // NumberFormatException.
        DecimalFormat formatter = new DecimalFormat("###,###,##0.00");
        return formatter.format(Double.parseDouble(amount));
    }

    /**
     * Re-parses inputDate with inputFormat and prints it with outputFormat. Lenient parsing rolls
     * out-of-range fields over, and a ParseException yields an empty string.
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate){

        String outputDate="";

        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());
        try {

            Date date = df_input.parse(inputDate);
            outputDate = df_output.format(date);


        } catch (ParseException e) {
        }

        return outputDate;

    }

    @Override
    public void onBackPressed() {
        // The activity is finished first, then the interstitial is shown.
        super.onBackPressed();

        //Launch show ad
        MainActivity.showInterstitial();
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog if the screen goes while the request still runs.
        dialog.dismiss();
        // dialog was set by execute() during onCreate, so it exists here.
        super.onDestroy();
    }

}
