/*
 * Shows one vehicle's record as list rows. onCreate reads the plate number and code from the
 * launching intent, loads the ads, and starts GetDataTaskPkb, which asks JSONParser for the record
 * on a background thread. The task turns each entry of the response's data array into two
 * MyDataModel rows, or into one message row when the fetch or the status check fails.
 * onPostExecute then appends the rows to the list shared with MyArrayAdapter. The dialog field is
 * shared: the task opens and closes it, and onDestroy closes it too. currencyFormat and
 * formateDateFromstring reshape amounts and dates for display.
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

public class Main3Activity extends AppCompatActivity {

    MCrypt data_enc = new MCrypt();
    private String plateNumber, plateCode;

    private TextView timerData;

    private MyArrayAdapter adapter;
    /**
     * Backs the adapter and is filled only in onPostExecute, so all rows from one task run appear
     * at once.
     */
    private ArrayList<MyDataModel> list;
    private ListView listView;
    /**
     * Created in onPreExecute, which execute() runs at once on the UI thread, so it is already set
     * by the time onPostExecute or onDestroy dismisses it.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Prepare Ad Interst
        MainActivity.mInterstitialAd = new InterstitialAd(this);
        // Each time this screen is created it replaces the interstitial held by MainActivity, so
        // the ad later shown on a row tap or on Back is the one loaded here.
        MainActivity.mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        MainActivity.mInterstitialAd.loadAd(adRequest);


        AdView mAdView;
        mAdView = findViewById(R.id.ad_view);
        // The banner request names a test device, so that device is served test ads.
        AdRequest adRequest4 = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mAdView.loadAd(adRequest4);

        // Default used only if reading the extra throws. getStringExtra returns null when
        // EXTRA_TIMERDATA is absent, and the task's plateNumber.toString() would then throw, so
        // the extra must be supplied.
        plateNumber = "";
        // Must be non-null, because doInBackground calls plateCode.toString().
        plateCode = getIntent().getStringExtra("EXTRA_KURIR");
        try {
            plateNumber = getIntent().getStringExtra("EXTRA_TIMERDATA");
        }catch (Exception e){
            e.printStackTrace();
        }

        // The task copies plateNumber into its field when it is constructed, so plateNumber has to
        // be set before this line.
        new GetDataTaskPkb().execute();

        // Assigned after execute() but still in time: onPostExecute is posted to the UI thread,
        // which stays busy until onCreate returns, so list and adapter exist before the rows are
        // added.
        list = new ArrayList<>();
        adapter = new MyArrayAdapter(this, list);

        listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);

        // Any row tap only shows the interstitial; the position and id are ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MainActivity.showInterstitial();
            }
        });

        // Non-null because setSupportActionBar installed the toolbar above; this turns on the up
        // arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }


    /**
     * Fetches the record off the UI thread into rows. Only onPostExecute adds them to list and tells
     * the adapter, on the UI thread.
     */
    class GetDataTaskPkb extends AsyncTask<Void, Void, Void> {
        /** The rows found, handed to list on the UI thread in onPostExecute. */
        ArrayList<MyDataModel> rows = new ArrayList<>();

        /**
         * Captured once at construction; later changes to plateNumber do not reach this request.
         */
        String requestedPlateNumber = plateNumber.toString();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is bound to this activity, so it has to be dismissed before the activity
            // goes away.
            dialog = new ProgressDialog(Main3Activity.this);
            dialog.setTitle(R.string.app_name);
            dialog.setMessage("Checking Data");
            dialog.show();



        }

        @Override
        protected @Nullable
        Void doInBackground(Void... params) {

            // Parser
            JSONObject jsonObject = JSONParser.getDataFromWeb_cekpkb(requestedPlateNumber.toString(),plateCode.toString());



            try {

                // A null result gets the connection-message row in the else branch. An empty
                // object adds no row at all, which leads to the Snackbar in onPostExecute.
                if (jsonObject != null) {

                    if (jsonObject.length() > 0) {

                        // getString throws JSONException if "success" is missing, which ends the
                        // parse with no rows.
                        String status_code = jsonObject.getString("success");


                        // The check ignores case, so "true" and "TRUE" both pass; any other value
                        // gives the not-found row.
                        if (status_code.equalsIgnoreCase("TRUE")) {

                            JSONArray array = jsonObject.getJSONArray("data");
                            int lenArray = array.length();


                            if(jsonObject!=null){
                                // Each entry adds two rows, so n entries show as 2n list items.
                                for (int jIndex = 0; jIndex < lenArray; jIndex++) {

                                    JSONObject innerObject = array.getJSONObject(jIndex);

                                    // Every getString below throws JSONException when its key is
                                    // absent. One entry missing any of these keys stops the loop,
                                    // and only the rows of earlier entries are kept.
                                    String nopol = innerObject.getString("no_polisi");
                                    String nonama = innerObject.getString("no_ktp");
                                    String merek = innerObject.getString("nm_merek_kb");
                                    String no_rangka_display = innerObject.getString("no_rangka_display");
                                    String no_mesin_display = innerObject.getString("no_mesin_display");
                                    String al_pemilik = innerObject.getString("al_pemilik");
                                    String nm_pemilik = innerObject.getString("nm_pemilik");
                                    String milik_ke = innerObject.getString("milik_ke");
                                    String tipe = innerObject.getString("nm_model_kb");
                                    String tahunb = innerObject.getString("th_buatan");
                                    String akhir_pajak = innerObject.getString("tg_akhir_pajak");
                                    // Reorders year-month-day into day-month-year; a value that
                                    // does not parse becomes an empty string rather than an error.
                                    akhir_pajak = formateDateFromstring("yyyy-MM-dd", "dd-MM-yyyy", akhir_pajak);
                                    String akhir_stnk = innerObject.getString("tg_akhir_stnkb");
                                    akhir_stnk = formateDateFromstring("yyyy-MM-dd", "dd-MM-yyyy", akhir_stnk);
                                    String warnab = innerObject.getString("warna_kb");
                                    String pokb = innerObject.getString("bbn_pok");
                                    String dendab = innerObject.getString("bbn_den");
                                    String pok = innerObject.getString("pkb_pok");
                                    // Throws NumberFormatException on a non-numeric amount, which
                                    // the handler below treats like a JSON error.
                                    pok = currencyFormat(pok);
                                    String pkb_den = innerObject.getString("pkb_den");
                                    pkb_den = currencyFormat(pkb_den);
                                    String swd_pok = innerObject.getString("swd_pok");
                                    swd_pok = currencyFormat(swd_pok);
                                    String swd_den = innerObject.getString("swd_den");
                                    swd_den = currencyFormat(swd_den);
                                    String admstnk = innerObject.getString("adm_stnk");
                                    admstnk = currencyFormat(admstnk);
                                    String admtnkb = innerObject.getString("adm_tnkb");
                                    admtnkb = currencyFormat(admtnkb);
                                    String jumlah = innerObject.getString("jumlah");
                                    jumlah = currencyFormat(jumlah);
                                    String tgbank = innerObject.getString("tg_bayar_bank");
                                    String jambank = innerObject.getString("jam_bayar_bank");

                                    // Owner name and address are shown only partly, the rest is masked
                                    MyDataModel model = new MyDataModel();
                                    // The first row holds the identity and ownership fields; the
                                    // labels are padded with spaces so they line up in the list.
                                    model.setName("No. POL       : " + nopol);
                                    model.setEmail("Merk             : " + merek);
                                    model.setPhone("Tahun           : " + tahunb);
                                    model.setName2("Warna           : " + warnab);
                                    model.setEmail2("No. Mesin    : " + no_mesin_display);
                                    model.setPhone2("No. Rangka  : " + no_rangka_display);
                                    // Math.min keeps substring in range. A 3-character name stays
                                    // whole, while a 12-character name keeps only its first 5
                                    // characters; both get XXXXX appended.
                                    model.setName3("Pemilik         : " + nm_pemilik.substring(0,Math.min(5, nm_pemilik.length()))+"XXXXX");
                                    model.setEmail3("Alamat          : " + al_pemilik.substring(0,Math.min(15, al_pemilik.length()))+"XXXXX");
                                    model.setPhone3("Milik ke         : " + milik_ke);
                                    rows.add(model);

                                    // The second row holds the amounts already run through
                                    // currencyFormat and the two reformatted dates.
                                    MyDataModel model2 = new MyDataModel();
                                    model2.setName("PKB Pokok           :      "+pok);
                                    model2.setEmail("PKB Denda           :        "+pkb_den);
                                    model2.setPhone("SWDKLLJ Pokok :   "+swd_pok);
                                    model2.setName2("SWDKLLJ Denda :    "+swd_den);
                                    model2.setEmail2("PNBP STNK         :      "+admstnk);
                                    model2.setPhone2("PNBP TNBK         :      "+admtnkb);
                                    model2.setName3("Total                    :    "+jumlah);
                                    model2.setEmail3("Tanggal Pajak     :   "+akhir_pajak);
                                    model2.setPhone3("Tanggal STNK     :    "+akhir_stnk);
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

                            // Reached when success is anything other than TRUE. The message fills
                            // the first three slots and the other six are set to empty strings.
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
                    // Only a null parser result reaches here; the single row carries a connection
                    // message instead of data.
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
            } catch (JSONException | NumberFormatException je) {
                // Only logs the error. Rows added before the failing key or amount stay in the list
                // and are still shown.
                Log.i("TAG", "" + je.getLocalizedMessage());
            }

            // Results travel through the rows field, not through the return value.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Closed before the list is updated, whether or not rows were found.
            dialog.dismiss();
            list.addAll(rows);

            // The list is empty only after an empty response object, an empty data array, or a
            // JSON or amount error before the first row.
            if (list.size() > 0) {
                adapter.notifyDataSetChanged();

            } else {
                // The Snackbar is anchored to drawer_layout, so activity_main3 must contain a view
                // with that id.
                Snackbar.make(findViewById(R.id.drawer_layout), "No Data Found", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Maps HITAM, MERAH and KUNING to "1", "2" and "3"; any other value, lower case included,
     * falls back to "1". A switch on a null String throws NullPointerException.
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
        // Formats with grouping and exactly two decimals, using the default locale's separators.
        // Where comma groups and dot marks decimals, "1500000" becomes "1,500,000.00" and "0"
        // becomes "0.00". Double.parseDouble throws NumberFormatException on non-numeric text.
        DecimalFormat formatter = new DecimalFormat("###,###,##0.00");
        return formatter.format(Double.parseDouble(amount));
    }

    /**
     * Converts a date string from one SimpleDateFormat pattern to another. Both formatters are
     * built on each call, so calls from the background task share no formatter state. Parsing is
     * lenient by default, so an out-of-range month rolls over instead of failing. On
     * ParseException the result is an empty string.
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
        // super finishes the activity first; the interstitial is then shown as the screen closes.
        super.onBackPressed();

        //Launch show ad
        MainActivity.showInterstitial();
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog if the screen goes while the request still runs.
        dialog.dismiss();
        // By the time this runs, execute() in onCreate has already set dialog.
        super.onDestroy();
    }

}
