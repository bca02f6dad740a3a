package com.elvonex.android.elehui.agenda;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressInviteSortModel;
import com.elvonex.android.elehui.homepage.ELeHuiMainFragmentActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubweather.WeatherServer;

/** Helpers for an agenda's details and the screens it opens. */
abstract class DetailsTest extends AgendaTest {
    static WeatherServer weather;

    /** The weather services' stand-in, once for the whole run. */
    @BeforeClass
    public static void startWeather() throws Exception {
        if (weather == null) {
            weather = WeatherServer.start();
        }
    }

    /** Logs in, opens the agenda tab and there the details of the agenda with this subject. */
    static ActivityController<ELeHuiAgendaDetails> details(String phone, String subject) throws Exception {
        ELeHuiMainFragmentActivity home = agendaTab(phone);
        AdapterView<?> list = home.findViewById(R.id.agendaShowList);
        tapRow(list, subjects(list).indexOf(subject));
        ActivityController<ELeHuiAgendaDetails> details = controller(home, ELeHuiAgendaDetails.class);
        GridView grid = details.get().findViewById(R.id.agendaExtend);
        waitFor(() -> subject.equals(text(details.get(), R.id.agendaName)) && grid.getAdapter() != null);
        settle();
        return details;
    }

    /** The screen the other started, brought up, with its controller. */
    static <T extends Activity> ActivityController<T> controller(Activity from, Class<T> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** The screen comes to the front again, as when the one it opened is closed. */
    static <T extends Activity> T back(ActivityController<T> screen) {
        T activity = screen.pause().stop().restart().resume().get();
        settle();
        return activity;
    }

    /** Taps an icon of the details grid (0 plan, 1 materials, 2 people, 3 sign-in). */
    static void grid(Activity details, int position) {
        GridView grid = details.findViewById(R.id.agendaExtend);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Whether the grid's icon shows its badge. */
    static boolean badge(Activity details, int position) {
        GridView grid = details.findViewById(R.id.agendaExtend);
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.extendImgpoint).getVisibility() == View.VISIBLE;
    }

    /** The names a list of persons or departments shows. */
    static List<String> names(Activity screen, int list) {
        AdapterView<?> view = screen.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            names.add(((ELeHuiAddressInviteSortModel) view.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** A long press on a row, as the user gives it. */
    static void press(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
    }

    /** Changes the agenda's place, as its editor would. */
    static void place(String id, String place) {
        synchronized (server.store) {
            schedule(id).put("place", place);
        }
    }

    /** The text of the QR image at the URL, read as the clean picture it is. */
    static String qrText(String url) throws Exception {
        BufferedImage image = ImageIO.read(new URL(url));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
