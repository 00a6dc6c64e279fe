package com.solviren.masterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.solviren.masterpro.parser.JSONParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's jobs, each started from MainActivity the way a user does, against the tax office
 * server's stand-in in stubs/, started as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterproTest {

    private static Process server;
    private static String serverUrl;
    private PausedExecutorService background;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/TaxOfficeServer.java", "0").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        serverUrl = line.substring(line.indexOf("http"));
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        JSONParser.BASE_URL = serverUrl;
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Types the plate number, picks the colour and presses a button on MainActivity. */
    private Intent fromMain(String plateNumber, int colour, int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.plate_number)).setText(plateNumber);
        ((Spinner) main.findViewById(R.id.plate_colour)).setSelection(colour);
        main.findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** What MainActivity's two buttons send: the tax check of a known plate, and the office list. */
    private List<Intent> bothScreens() {
        return Arrays.asList(fromMain("B 1001 RFS", 1, R.id.check_tax), fromMain("", 0, R.id.offices));
    }

    /** Opens the screen that the intent names; its request waits for background.runAll(). */
    private ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Opens the screen that the intent names and lets its request finish. */
    private Activity open(Intent intent) throws ClassNotFoundException {
        Activity activity = start(intent).get();
        background.runAll();
        // The request has run; the list that the screen shows changes only on the main thread.
        assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The nine texts of each row that the screen's list shows. */
    private static List<List<String>> rows(Activity activity) {
        ListView listView = activity.findViewById(R.id.listView);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) listView.getAdapter().getView(i, null, listView);
            List<String> texts = new ArrayList<>();
            for (int j = 0; j < row.getChildCount(); j++) {
                texts.add(((TextView) row.getChildAt(j)).getText().toString());
            }
            rows.add(texts);
        }
        return rows;
    }

    @Test
    public void startOpensTaxCheckWithPlateAndColourCodeAndOfficeList() {
        Intent check = fromMain("B 1001 RFS", 1, R.id.check_tax);
        assertEquals(Main3Activity.class.getName(), check.getComponent().getClassName());
        assertEquals("B 1001 RFS", check.getStringExtra("EXTRA_TIMERDATA"));
        assertEquals("2", check.getStringExtra("EXTRA_KURIR"));

        Intent offices = fromMain("", 0, R.id.offices);
        assertEquals(Main5Activity.class.getName(), offices.getComponent().getClassName());
    }

    @Test
    public void taxCheckShowsVehicleThenFees() throws Exception {
        Activity screen = open(fromMain("B 1001 RFS", 1, R.id.check_tax));

        assertEquals(Arrays.asList(
                Arrays.asList("No. POL       : B 1001 RFS", "Merk             : TOYOTA",
                        "Tahun           : 2016", "Warna           : HITAM",
                        "No. Mesin    : 1TR0000002", "No. Rangka  : MHFXW42G0G0000002",
                        "Pemilik         : DinasXXXXX", "Alamat          : Jl. Gatot SubroXXXXX",
                        "Milik ke         : 1"),
                Arrays.asList("PKB Pokok           :      1,500,000.00",
                        "PKB Denda           :        75,000.00", "SWDKLLJ Pokok :   143,000.00",
                        "SWDKLLJ Denda :    32,000.00", "PNBP STNK         :      200,000.00",
                        "PNBP TNBK         :      100,000.00", "Total                    :    2,050,000.00",
                        "Tanggal Pajak     :   01-03-2026", "Tanggal STNK     :    01-03-2029")),
                rows(screen));

        ListView listView = screen.findViewById(R.id.listView);
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
    }

    @Test
    public void taxCheckOfUnknownPlateOrOtherColourShowsNotFound() throws Exception {
        List<String> notFound = Arrays.asList("Data tidak ditemukan!", "Data salah.",
                "Silahkan coba kembali.", "", "", "", "", "", "");
        assertEquals(Arrays.asList(notFound), rows(open(fromMain("B 9999 ZZ", 0, R.id.check_tax))));
        assertEquals(Arrays.asList(notFound), rows(open(fromMain("B 1001 RFS", 0, R.id.check_tax))));
    }

    @Test
    public void taxCheckWithBlankFeeShowsNoDataFound() throws Exception {
        Activity screen = open(fromMain("B 2020 NF", 0, R.id.check_tax));

        assertEquals(0, rows(screen).size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No Data Found", ((TextView) screen.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void serverDownShowsConnectionProblemOnBothScreens() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            JSONParser.BASE_URL = "http://localhost:" + closed.getLocalPort() + "/";
        }
        List<String> down = Arrays.asList("Kendala Koneksi!", "Server sedang mengalami gangguan.",
                "Silahkan coba beberapa saat lagi.", "", "", "", "", "", "");
        for (Intent intent : bothScreens()) {
            assertEquals(Arrays.asList(down), rows(open(intent)));
        }
    }

    @Test
    public void officeListShowsEachOfficeWithPhone() throws Exception {
        List<List<String>> rows = rows(open(fromMain("", 0, R.id.offices)));

        assertEquals(3, rows.size());
        assertEquals(Arrays.asList("Samsat Jakarta Pusat", "", "Jl. Gunung Sahari Raya No. 2, Jakarta Pusat",
                "", "Telp. 021-4207213", "", "", "", ""), rows.get(0));
        assertEquals("Samsat Jakarta Selatan", rows.get(1).get(0));
        assertEquals("Telp. ", rows.get(2).get(4));
    }

    @Test
    public void eachScreenLoadsBannerAndNewInterstitial() throws Exception {
        for (Intent intent : bothScreens()) {
            InterstitialAd before = MainActivity.mInterstitialAd;
            Activity screen = open(intent);

            assertNotSame(before, MainActivity.mInterstitialAd);
            assertEquals(screen.getString(R.string.interstitial_ad_unit_id), MainActivity.mInterstitialAd.getAdUnitId());
            assertEquals(screen.getString(R.string.banner_ad_unit_id),
                    ((AdView) screen.findViewById(R.id.ad_view)).getAdUnitId());
        }
    }

    @Test
    public void leavingWhileLoadingClosesProgressDialog() throws Exception {
        for (Intent intent : bothScreens()) {
            ActivityController<? extends Activity> screen = start(intent);
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());

            screen.pause().stop().destroy();
            assertFalse(progress.isShowing());
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void upArrowReturnsToMainActivityAndBackFinishes() throws Exception {
        for (Intent intent : bothScreens()) {
            Activity up = open(intent);
            // Up is handled, towards the parent that the manifest names; the system then
            // brings MainActivity back.
            assertTrue(shadowOf(up).clickMenuItem(android.R.id.home));
            assertEquals(MainActivity.class.getName(),
                    ((AppCompatActivity) up).getSupportParentActivityIntent().getComponent().getClassName());

            Activity back = open(intent);
            back.onBackPressed();
            assertTrue(back.isFinishing());
        }
    }
}
