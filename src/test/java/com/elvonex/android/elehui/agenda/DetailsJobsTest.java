/*
 * Robolectric tests that seed an organiser, members, departments and an agenda through server
 * calls, then open the agenda's details as a chosen phone number and walk each job from there.
 * `next`, `started` and `controller` take the screen the previous tap launched, so the steps must
 * run in the order shown. Assertions read the views, the toasts and the in-process `server.store`,
 * whose rows show what each screen actually saved. The application's `personvaluelist` callback is
 * shared state: the picker tests replace it to record what the participant picker hands back.
 */
package com.elvonex.android.elehui.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.ELeHuiPersonInfoActivity;
import com.elvonex.android.elehui.agenda.QRCode.CaptureActivity;
import com.elvonex.android.elehui.agenda.been.UploadBean;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressInviteSortModel;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.view.HorizontalListView;
import com.elvonex.android.elehui.view.PullToRefreshListView;
import com.learnncode.mediachooser.activity.BucketHomeFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** An agenda's details and what they open, each job from the agenda tab where a user starts it. */
public class DetailsJobsTest extends DetailsTest {

    /** An attendee opens an agenda from the list and sees its details and the grid's badges. */
    @Test
    public void viewDetails() throws Exception {
        // The member is created in the owner's organisation, so the owner can put them on the
        // agenda's person list.
        JSONObject zhou = owner("13588110101", "周一", "详情一号会");
        JSONObject wu = member("13588110102", "吴二", zhou.getString("organizationId"));
        // The fifth argument is the publish flag: "1" gives a published agenda, and
        // `publishAgenda` shows that "0" leaves a draft.
        String id = agenda(zhou, "年会", at(3, 9), at(3, 18), "1", persons(wu), "");
        as(zhou, "/mobile/Schedule/saveOrUpdateScheduleDes", "scheduleId", id, "describe", "九点入场");
        // The store is locked while the rows are inserted, as the helpers do whenever they read
        // it. The two bare arrangement rows carry only `scheduleId`, which is enough to give the
        // agenda items for the badge check below.
        synchronized (server.store) {
            for (int i = 0; i < 2; i++) {
                JSONObject item = new JSONObject();
                item.put("scheduleId", id);
                server.store.insert("arrangement", "id", item);
            }
        }
        // `details(...)` answers a controller for the details screen as that phone number's user
        // sees it, and `get()` takes the activity.
        ELeHuiAgendaDetails details = details("13588110102", "年会").get();
        String shown = shown(details);
        // `shown` joins the screen's texts with " | ", so each expected value must end a shown
        // text rather than merely appear inside a longer one.
        for (String text : new String[] {"年会", "会议室", "详情一号会", "周一", "13588110101", "九点入场"}) {
            assertTrue(text + " in " + shown, shown.contains(text + " | "));
        }
        // The attendee `wu` opens these details, and the panel with id `handlell` stays hidden for
        // them.
        assertEquals(View.GONE, details.findViewById(R.id.handlell).getVisibility());
        // Badge 0 is set by the two stored items. Badge 1 is unset because the agenda has no
        // materials yet. Badge 3 is set because `wu` has not signed in; `signInByScanning` shows
        // it clearing after a sign-in.
        assertTrue(badge(details, 0));
        assertFalse(badge(details, 1));
        assertTrue(badge(details, 3));
    }

    /** The organiser publishes an unpublished agenda from its details. */
    @Test
    public void publishAgenda() throws Exception {
        JSONObject zhou = owner("13588110201", "周一", "详情二号会");
        String id = agenda(zhou, "草稿会", at(3, 9), at(3, 18), "0", "", "");
        ELeHuiAgendaDetails details = details("13588110201", "草稿会").get();
        // A draft's change button reads 发布. The test waits for 变更 because the publish answer
        // arrives asynchronously, and only then checks the stored flag.
        assertEquals("发布", text(details, R.id.change));
        click(details, R.id.change);
        // The button only acts once its confirmation prompt is accepted.
        confirm();
        waitFor(() -> "变更".equals(text(details, R.id.change)));
        assertEquals("1", schedule(id).getString("publish"));
    }

    /** The organiser deletes the agenda; it goes to the recycle bin. */
    @Test
    public void deleteAgenda() throws Exception {
        JSONObject zhou = owner("13588110401", "周一", "详情四号会");
        String id = agenda(zhou, "旧会", at(3, 9), at(3, 18), "1", "", "");
        ELeHuiAgendaDetails details = details("13588110401", "旧会").get();
        click(details, R.id.delete);
        confirm();
        waitFor(details::isFinishing);
        // Deleting removes the schedule row and writes a recycle row. Its three fields are joined
        // into one string, so a failure message shows all of them together.
        assertNull(schedule(id));
        JSONObject recycled = stored("recycle", r -> id.equals(r.getString("id")));
        assertEquals("schedule|旧会|" + zhou.getString("personId"), recycled.getString("type") + "|" + recycled.getString("name") + "|" + recycled.getString("personId"));
    }

    /** An attendee favourites the agenda with the star, and takes it back. */
    @Test
    public void favouriteAgenda() throws Exception {
        JSONObject zhou = owner("13588110501", "周一", "详情五号会");
        JSONObject wu = member("13588110502", "吴二", zhou.getString("organizationId"));
        String id = agenda(zhou, "茶话会", at(3, 9), at(3, 18), "1", persons(wu), "");
        ELeHuiAgendaDetails details = details("13588110502", "茶话会").get();
        // The same star toggles: the first tap favourites (收藏成功) and the second takes it back
        // (已取消收藏).
        click(details, R.id.img_forward);
        waitFor(() -> "收藏成功".equals(lastToast()));
        // The favourite is per person: only `wu`'s copy of the agenda reads "1", while the
        // organiser's stays "0".
        assertEquals("1", bean(wu, id).getCollection());
        assertEquals("0", bean(zhou, id).getCollection());
        JSONObject kept = stored("collection", c -> id.equals(c.getString("id")));
        assertEquals("schedule|" + wu.getString("personId") + "|" + id, kept.getString("type") + "|" + kept.getString("personId") + "|" + kept.getString("scheduleId"));
        click(details, R.id.img_forward);
        waitFor(() -> "已取消收藏".equals(lastToast()));
        assertEquals("0", bean(wu, id).getCollection());
    }

    /** The organiser's number opens the dialler. */
    @Test
    public void callOrganiser() throws Exception {
        JSONObject zhou = owner("13588110601", "周一", "详情六号会");
        JSONObject wu = member("13588110602", "吴二", zhou.getString("organizationId"));
        agenda(zhou, "电话会", at(3, 9), at(3, 18), "1", persons(wu), "");
        ELeHuiAgendaDetails details = details("13588110602", "电话会").get();
        click(details, R.id.agendPersonPhone);
        // The click starts no call of its own. The started intent is `ACTION_DIAL` with a `tel:`
        // URI built from the organiser's number, which only opens the dialler.
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13588110601"), dial.getData());
    }

    /** The place's map, and a start address picked from the suggestions. */
    @Test
    public void mapAndAddresses() throws Exception {
        JSONObject zhou = owner("13588110701", "周一", "详情七号会");
        String id = agenda(zhou, "踏青", at(3, 9), at(3, 18), "1", "", "");
        // The place is set directly on the stored agenda, so the map screen has a site to show.
        place(id, "西湖景区");
        ELeHuiAgendaDetails details = details("13588110701", "踏青").get();
        click(details, R.id.agendaMap);
        // A controller, not just the activity, is kept so that `back(screen)` can resume the map
        // after the address screen closes.
        ActivityController<ELeHuiAgendaDetailMap> screen = controller(details, ELeHuiAgendaDetailMap.class);
        ELeHuiAgendaDetailMap map = screen.get();
        // Before any pick, the start field shows its prompt text next to the place.
        assertEquals("西湖景区|点击选择起点", text(map, R.id.site) + "|" + text(map, R.id.startsite));
        click(map, R.id.startsite);
        ELeHuiAgendaDetailMapAddress address = next(map, ELeHuiAgendaDetailMapAddress.class);
        type(address, R.id.et_content, "杭州东站");
        ListView suggestions = address.findViewById(R.id.listview);
        // Suggestions arrive asynchronously. The test waits until exactly one row is listed before
        // tapping it.
        waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 1);
        tapRow(suggestions, 0);
        assertEquals("杭州东站", text(address, R.id.et_content));
        click(address, R.id.tv_que);
        assertTrue(address.isFinishing());
        // Only after the map is resumed does the start field show the picked address and the end
        // field its own prompt. The choice therefore reaches the map on its return, not while the
        // address screen is open.
        back(screen);
        assertEquals("杭州东站|点击选择终点", text(map, R.id.startsite) + "|" + text(map, R.id.endsite));
    }

    /** The weather at the agenda's place, then at a city picked from the city list. */
    @Test
    public void weatherAtThePlace() throws Exception {
        JSONObject zhou = owner("13588110801", "周一", "详情八号会");
        String id = agenda(zhou, "沪上年会", at(3, 9), at(3, 18), "1", "", "");
        place(id, "上海国际会议中心");
        ELeHuiAgendaDetails details = details("13588110801", "沪上年会").get();
        click(details, R.id.agendaWeather);
        ActivityController<ELeHuiAgendaDetailsWeather> screen = controller(details, ELeHuiAgendaDetailsWeather.class);
        ELeHuiAgendaDetailsWeather weather = screen.get();
        // Both the city and the humidity line are awaited: the city is resolved from the place
        // 上海国际会议中心, and the forecast fills in afterwards.
        waitFor(() -> text(weather, R.id.wea_tv_address).equals("上海") && text(weather, R.id.wea_tv_humidity).startsWith("湿度："));
        HorizontalListView days = weather.findViewById(R.id.horizontalListView);
        // The horizontal list holds four days of forecast, both here and again after the city
        // changes.
        assertEquals(4, days.getAdapter().getCount());
        assertTrue(text(weather, R.id.wea_tv_week).startsWith("星期"));

        click(weather, R.id.wea_tv_qie);
        ELeHuiAgendaDetailsWeather_pie cities = next(weather, ELeHuiAgendaDetailsWeather_pie.class);
        // Row 0 of the city list is the city picked; the assertion below shows it is 北京.
        tapRow(cities.findViewById(R.id.listview), 0);
        assertTrue(cities.isFinishing());
        // Pausing and resuming stands in for returning from the city list. The new city shows only
        // after the resume, so the weather screen reads the pick on resume.
        screen.pause().resume();
        waitFor(() -> text(weather, R.id.wea_tv_address).equals("北京"));
        assertEquals(4, days.getAdapter().getCount());
    }

    /** The organiser's cover picture: the sheet closes on the overlay, a photo replaces it, then it is deleted. */
    @Test
    public void coverPicture() throws Exception {
        JSONObject zhou = owner("13588110901", "周一", "详情九号会");
        String id = agenda(zhou, "摄影展", at(3, 9), at(3, 18), "1", "", "");
        ELeHuiAgendaDetails details = details("13588110901", "摄影展").get();
        click(details, R.id.agendaImage);
        // The array receives the intent that started the image screen; here it is not used.
        ELeHuiAgendaImageActivity image = started(details, ELeHuiAgendaImageActivity.class, new Intent[1]);
        View sheet = image.findViewById(R.id.bottomLayout);
        click(image, R.id.reUpDateImg);
        // Time is advanced so the sheet can finish showing before its visibility is checked; the
        // same applies after the overlay tap.
        later(300);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        // Tapping the overlay behind the sheet hides it again.
        click(image, R.id.viewTr);
        later(500);
        assertEquals(View.GONE, sheet.getVisibility());

        click(image, R.id.reUpDateImg);
        later(300);
        // The sheet's `exitOrganization` entry is the camera entry here: it starts an
        // `ACTION_IMAGE_CAPTURE` request for a result.
        click(image, R.id.exitOrganization);
        later(500);
        Intent shoot = shadowOf(image).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // The test plays the camera: it writes a 64×48 PNG to the `EXTRA_OUTPUT` path and then
        // returns `RESULT_OK` with no data. The screen must therefore read the photo from the path
        // it chose itself.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(image).receiveResult(shoot, Activity.RESULT_OK, null);
        waitFor(() -> "上传成功".equals(lastToast()));
        // The stored `imgUrl` is fetched and decoded. A width of 64 proves the uploaded file is
        // the photo just taken.
        assertEquals(64, ImageIO.read(new URL(schedule(id).getString("imgUrl"))).getWidth());

        click(image, R.id.deleteImg);
        waitFor(image::isFinishing);
        // After deletion the stored `imgUrl` is empty, so toast and URL joined must read exactly
        // "删除成功|".
        assertEquals("删除成功|", lastToast() + "|" + schedule(id).getString("imgUrl"));
    }

    /** The organiser uploads pictures and a video as materials, views them and deletes one. */
    @Test
    public void materials() throws Exception {
        JSONObject zhou = owner("13588111501", "周一", "详情十五号会");
        String id = agenda(zhou, "资料会", at(3, 9), at(3, 18), "1", "", "");
        // The public pictures folder is seeded with a 40×30 JPEG and a 2048-byte zero-filled MP4
        // for the media picker to list.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(pictures, "会场.jpg"));
        Files.write(new File(pictures, "开幕.mp4").toPath(), new byte[2048]);
        ActivityController<ELeHuiAgendaDetails> screen = details("13588111501", "资料会");
        // Grid cell 1 opens the materials screen, whose empty-state text is shown before any
        // upload.
        grid(screen.get(), 1);
        ELeHuiAgendaDetailsUpload upload = next(screen.get(), ELeHuiAgendaDetailsUpload.class);
        waitFor(() -> "您还没有资料，快去上传！".equals(text(upload, R.id.upload_text1)));

        // Entry `linear_p1` picks and sends a picture, and `linear_p2` a video. The expected order
        // lists the later upload, the MP4, first.
        pick(upload, R.id.linear_p1);
        waitFor(() -> "上传成功".equals(lastToast()) && rows(upload).size() == 1);
        pick(upload, R.id.linear_p2);
        waitFor(() -> rows(upload).size() == 2);
        assertEquals(List.of("开幕.mp4", "会场.jpg"), rows(upload));
        JSONObject video = stored("material", m -> id.equals(m.getString("scheduleId")) && "material_video".equals(m.getString("type")));
        // `materialsSize` is stored as the byte count, 2048 for the seeded video.
        assertEquals("2048", video.getString("materialsSize"));

        ListView list = listOf(upload);
        // Row 1 is the picture: it opens the image screen with `agendaImgRela` hidden. Row 0, the
        // video, opens the player with the stored path.
        tapRow(list, 1);
        ELeHuiAgendaImageActivity view = next(upload, ELeHuiAgendaImageActivity.class);
        assertEquals(View.GONE, view.findViewById(R.id.agendaImgRela).getVisibility());
        tapRow(list, 0);
        assertEquals(video.getString("path"), next(upload, VideoViewVitamio.class).getIntent().getStringExtra("pathVideo"));

        // A long press on row 0 asks to delete the video. Once confirmed, the list keeps only the
        // picture and the store no longer holds that material.
        press(list, 0);
        confirm();
        waitFor(() -> rows(upload).equals(List.of("会场.jpg")));
        assertNull(stored("material", m -> video.getString("id").equals(m.getString("id"))));
        // Left while a file uploads: its answer loads nothing into the closed screen.
        int toasts = ShadowToast.shownToastCount();
        pick(upload, R.id.linear_p1);
        upload.finish();
        // A new toast marks that the abandoned upload's answer has come back. After it, no dialog
        // may still be showing over the finished screen.
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Back on the details, badge 1 is now set because a material exists, while badge 4 stays
        // unset.
        ELeHuiAgendaDetails details = back(screen);
        waitFor(() -> badge(details, 1));
        assertFalse(badge(details, 4));
    }

    /** The attendees, filtered by name, by person, a person's card and a department's people. */
    @Test
    public void attendees() throws Exception {
        JSONObject zhou = owner("13588111601", "周一", "详情十六号会");
        String org = zhou.getString("organizationId");
        JSONObject wu = member("13588111602", "吴二", org);
        // `department` answers the new department's id. The agenda takes departments as a JSON
        // array of `{"id": ...}` objects, and here one member comes in only through 市场部.
        String market = department(zhou, "", "市场部", member("13588111603", "钱三", org));
        agenda(zhou, "团建", at(3, 9), at(3, 18), "1", persons(wu), "[{\"id\":\"" + market + "\"}]");
        ELeHuiAgendaDetails details = details("13588111601", "团建").get();
        grid(details, 2);
        ELeHuiAgendaDetailsPeople people = next(details, ELeHuiAgendaDetailsPeople.class);
        // The people list shows only persons added one by one, so 钱三, who comes through the
        // department, appears in neither list until a toggle below.
        waitFor(() -> names(people, R.id.country_lvcountry).equals(List.of("吴二")));
        assertEquals(List.of("市场部"), names(people, R.id.department_listview));
        type(people, R.id.filter_edit, "吴");
        assertEquals(List.of("吴二"), names(people, R.id.country_lvcountry));
        // Clearing the filter restores the full list before the department row is tapped.
        type(people, R.id.filter_edit, "");

        // Tapping a department opens its own people list, which here holds only 钱三.
        tapRow(people.findViewById(R.id.department_listview), 0);
        ELeHuiAgendaDetailsPeopleInfo unit = next(people, ELeHuiAgendaDetailsPeopleInfo.class);
        waitFor(() -> names(unit, R.id.country_lvcountry).equals(List.of("钱三")));

        // The two toggles widen the list to everyone on the agenda: the department's member and
        // the organiser join 吴二, in the order shown.
        click(people, R.id.add_check_Seach);
        click(people, R.id.add_check_Seach_other);
        waitFor(() -> names(people, R.id.country_lvcountry).equals(List.of("钱三", "吴二", "周一")));
        // Row 0 is now 钱三, and their card shows their phone number.
        tapRow(people.findViewById(R.id.country_lvcountry), 0);
        ELeHuiPersonInfoActivity card = next(people, ELeHuiPersonInfoActivity.class);
        waitFor(() -> shown(card).contains("13588111603"));
    }

    /** The organiser adds an attendee and removes them; a later add of a department alone brings them not back. */
    @Test
    public void addAndRemoveAttendees() throws Exception {
        JSONObject zhou = owner("13588111701", "周一", "详情十七号会");
        String org = zhou.getString("organizationId");
        // 钱三 belongs to the organisation but not to the agenda. `settle()` lets loading finish,
        // because a check for an empty list would otherwise pass before anything had loaded.
        member("13588111702", "钱三", org);
        String dev = department(zhou, "", "研发部");
        department(zhou, "", "市场部");
        String id = agenda(zhou, "评审会", at(3, 9), at(3, 18), "1", "", "");
        ELeHuiAgendaDetails details = details("13588111701", "评审会").get();
        grid(details, 2);
        ELeHuiAgendaDetailsPeople people = next(details, ELeHuiAgendaDetailsPeople.class);
        settle();
        assertEquals(List.of(), names(people, R.id.country_lvcountry));

        // `asked` captures the intent the people screen started for a result. The test later hands
        // that same intent back through `receiveResult` as the picker's answer.
        Intent[] asked = new Intent[1];
        click(people, R.id.iv_forward_add);
        AgendaCreateAttendFragmentActivity attend = started(people, AgendaCreateAttendFragmentActivity.class, asked);
        tickPerson(attend, "钱三");
        click(attend, R.id.rightBtn);
        // The result carries no data, yet the list then shows 钱三 and the store holds one person.
        // The people screen therefore picks up the change by reading it again, not from the
        // result.
        shadowOf(people).receiveResult(asked[0], Activity.RESULT_OK, null);
        waitFor(() -> names(people, R.id.country_lvcountry).equals(List.of("钱三")));
        assertEquals(1, schedule(id).getJSONArray("persons").size());

        // A long press on the only row, once confirmed, takes 钱三 off the agenda.
        press(people.findViewById(R.id.country_lvcountry), 0);
        confirm();
        waitFor(() -> names(people, R.id.country_lvcountry).isEmpty());

        click(people, R.id.iv_forward_add);
        attend = started(people, AgendaCreateAttendFragmentActivity.class, asked);
        // `checkOrgan` switches the picker to departments, and the test waits for both to be
        // listed before ticking one.
        click(attend, R.id.checkOrgan);
        ListView departments = attend.findViewById(R.id.checkPeopleList);
        waitFor(() -> departments.getAdapter() != null && departments.getAdapter().getCount() == 2);
        tickDepartment(departments, "研发部");
        click(attend, R.id.rightBtn);
        shadowOf(people).receiveResult(asked[0], Activity.RESULT_OK, null);
        waitFor(() -> names(people, R.id.department_listview).equals(List.of("研发部")));
        // Adding only 研发部 leaves the person list empty, both on screen and in the store, so the
        // removed 钱三 is not brought back.
        assertEquals(List.of(), names(people, R.id.country_lvcountry));
        assertEquals(0, schedule(id).getJSONArray("persons").size());
        assertEquals(dev, schedule(id).getJSONArray("departments").getJSONObject(0).getString("departmentId"));
    }

    /** With the attendees filtered by name, the organiser's long press removes the attendee shown, not another. */
    @Test
    public void removeFilteredAttendee() throws Exception {
        JSONObject zhou = owner("13588111801", "周一", "详情十八号会");
        String org = zhou.getString("organizationId");
        JSONObject wu = member("13588111802", "吴二", org);
        JSONObject zheng = member("13588111803", "郑三", org);
        String id = agenda(zhou, "述职会", at(3, 9), at(3, 18), "1", persons(wu, zheng), "");
        ELeHuiAgendaDetails details = details("13588111801", "述职会").get();
        grid(details, 2);
        ELeHuiAgendaDetailsPeople people = next(details, ELeHuiAgendaDetailsPeople.class);
        waitFor(() -> names(people, R.id.country_lvcountry).equals(List.of("吴二", "郑三")));
        // The filter leaves 郑三 as shown row 0, while in the full list row 0 is 吴二. The person left
        // in the store must be 吴二, which proves the press used the filtered row.
        type(people, R.id.filter_edit, "郑");
        assertEquals(List.of("郑三"), names(people, R.id.country_lvcountry));
        press(people.findViewById(R.id.country_lvcountry), 0);
        confirm();
        waitFor(() -> schedule(id).getJSONArray("persons").size() == 1);
        assertEquals(wu.getString("personId"), schedule(id).getJSONArray("persons").getJSONObject(0).getString("personId"));
    }

    /** The organiser's sign-in entry opens the QR page: the code, my state, the export. */
    @Test
    public void organiserQrPage() throws Exception {
        JSONObject zhou = owner("13588111901", "周一", "详情十九号会");
        // `at(0, 0)` starts this agenda on the current day rather than three days ahead; each of
        // the sign-in tests does the same.
        String id = agenda(zhou, "签到会", at(0, 0), at(3, 18), "1", "", "");
        ELeHuiAgendaDetails details = details("13588111901", "签到会").get();
        grid(details, 3);
        AgendaSignedActivity page = next(details, AgendaSignedActivity.class);
        // `String.valueOf` turns a missing `signQr` into "null", so the wait keeps polling until
        // the page has stored the code's image URL, which must equal `Common.SharedImgUrl`.
        waitFor(() -> "尚未签到".equals(text(page, R.id.tv_sign)) && String.valueOf(schedule(id).getString("signQr")).equals(Common.SharedImgUrl));
        // The decoded text of the stored QR image must equal the stored `signCode`.
        assertEquals(schedule(id).getString("signCode"), qrText(schedule(id).getString("signQr")));
        click(page, R.id.btimport);
        // Export is refused until the organiser binds an email. After binding through the `myInfo`
        // call, the toast names the address the code went to.
        waitFor(() -> "请先绑定邮箱".equals(lastToast()));
        as(zhou, "/mobile/myInfo/bindingMail", "newEmail", "zhou@example.com", "confirmEmail", "zhou@example.com");
        click(page, R.id.btimport);
        waitFor(() -> "二维码已发送到zhou@example.com".equals(lastToast()));
        click(page, R.id.title_statistics);
        next(page, AgendaSignedCountActivity.class);
    }

    /** An attendee signs in by scanning the code and sees the result; the entry then shows it, a second scan is refused. */
    @Test
    public void signInByScanning() throws Exception {
        JSONObject zhou = owner("13588112001", "周一", "详情二十号会");
        JSONObject wu = member("13588112002", "吴二", zhou.getString("organizationId"));
        String id = agenda(zhou, "培训课", at(0, 0), at(3, 18), "1", persons(wu), "");
        // The code to scan is read by decoding the QR image that the invite-sign call answers.
        String code = qrText(as(zhou, "/mobile/ActivityParticipants/QRcodeInviteSign", "scheduleId", id).getString("responseObject"));
        ActivityController<ELeHuiAgendaDetails> screen = details("13588112002", "培训课");
        grid(screen.get(), 3);
        CaptureActivity scan = next(screen.get(), CaptureActivity.class);
        // `handleDecode` feeds the text in as if the camera had read it, which opens the sign-in
        // result.
        scan.handleDecode(code);
        AgendaSignedInfoActivity info = next(scan, AgendaSignedInfoActivity.class);
        waitFor(() -> "签到成功".equals(text(info, R.id.signed)));
        assertEquals("吴二|会议室", text(info, R.id.name) + "|" + text(info, R.id.mapname));

        ELeHuiAgendaDetails details = back(screen);
        // After the sign-in, badge 3 clears and the entry opens the result instead of the scanner.
        waitFor(() -> !badge(details, 3));
        grid(details, 3);
        AgendaSignedInfoActivity again = next(details, AgendaSignedInfoActivity.class);
        waitFor(() -> "签到成功".equals(text(again, R.id.signed)));
        // `tv_signed` reopens the scanner. A second scan of the same code gives the 你已签到 toast and
        // adds no second sign row.
        click(again, R.id.tv_signed);
        CaptureActivity second = next(again, CaptureActivity.class);
        second.handleDecode(code);
        next(second, AgendaSignedInfoActivity.class);
        assertEquals("你已签到", lastToast());
        assertEquals(1, server.store.where("sign", s -> id.equals(s.getString("scheduleId"))).size());
    }

    /** The statistics of who has signed and who has not, and one group's list. */
    @Test
    public void signStatistics() throws Exception {
        JSONObject zhou = owner("13588112101", "周一", "详情二十一号会");
        String org = zhou.getString("organizationId");
        JSONObject wu = member("13588112102", "吴二", org);
        JSONObject zheng = member("13588112103", "郑三", org);
        String id = agenda(zhou, "大会", at(0, 0), at(3, 18), "1", persons(wu, zheng), "");
        String code = qrText(as(zhou, "/mobile/ActivityParticipants/QRcodeInviteSign", "scheduleId", id).getString("responseObject"));
        // 吴二 signs in through a direct call, leaving one of the three people signed.
        assertTrue(as(wu, "/mobile/ActivityParticipants/participantsSign", "scheduleId", id, "QRcodeId", code).getBooleanValue("success"));
        ELeHuiAgendaDetails details = details("13588112102", "大会").get();
        grid(details, 3);
        AgendaSignedInfoActivity info = next(details, AgendaSignedInfoActivity.class);
        click(info, R.id.teamsigned);
        AgendaSignedCountActivity count = next(info, AgendaSignedCountActivity.class);
        waitFor(() -> text(count, R.id.true_sign).equals("已签到  (1人)"));
        // One of three people signed (the organiser, 吴二 and 郑三). Unsigned is 2/3 = 66.7%, shown as
        // 66%, and signed is shown as 34%, which is 100 − 66 rather than 33.
        assertEquals("未签到  (2人)|未签到66%|已签到34%", text(count, R.id.false_sign) + "|" + text(count, R.id.rpb_no) + "|" + text(count, R.id.rpb_yes));
        // A touch on the unsigned grid must start exactly one screen, so a second
        // `getNextStartedActivity` must return null. That intent is then used to build the list by
        // hand.
        touch(count, R.id.false_gv);
        Intent list = shadowOf(count).getNextStartedActivity();
        assertNull(shadowOf(count).getNextStartedActivity());
        EleHuiAgendaSignPersonActivity unsigned = Robolectric.buildActivity(EleHuiAgendaSignPersonActivity.class, list).setup().get();
        assertEquals("未签到 (2人)", text(unsigned, R.id.text_title));
        ListView rows = unsigned.findViewById(R.id.signPersonList);
        assertEquals(2, rows.getAdapter().getCount());
    }

    /** An arrangement editor's participant picker lists the agenda's people and hands back the picks. */
    @Test
    public void pickParticipants() throws Exception {
        JSONObject zhou = owner("13588112201", "周一", "详情二十二号会");
        String org = zhou.getString("organizationId");
        JSONObject wu = member("13588112202", "吴二", org);
        String market = department(zhou, "", "市场部");
        String id = agenda(zhou, "晚宴", at(3, 9), at(3, 18), "1", persons(wu), "[{\"id\":\"" + market + "\"}]");
        logIn("13588112201", PASSWORD);
        List<String> picked = new ArrayList<>();
        // The picker hands its picks to this application-wide callback, which here records each
        // picked name in order.
        ELeHuiApplication.getApplication().personvaluelist = li -> {
            for (ELeHuiAddressInviteSortModel m : li) {
                picked.add(m.getName());
            }
        };
        // The `personid` extra preloads 市场部 as already picked. After tapping 吴二 the button
        // therefore counts 2, and the callback receives 吴二 then 市场部.
        ArrayList<String> before = new ArrayList<>(List.of(market));
        CardAttendPersonActivity pick = open(CardAttendPersonActivity.class, new Intent().putExtra("scheduleId", id).putStringArrayListExtra("personid", before));
        waitFor(() -> names(pick, R.id.country_lvcountry).equals(List.of("吴二")));
        assertEquals(List.of("市场部"), names(pick, R.id.department_listview));
        tapRow(pick.findViewById(R.id.country_lvcountry), 0);
        assertEquals("开始(2)", text(pick, R.id.check_ok));
        click(pick, R.id.check_ok);
        assertEquals(List.of("吴二", "市场部"), picked);
        assertTrue(pick.isFinishing());
    }

    /** With the picker filtered by name, the person tapped in the shown list is the one handed back. */
    @Test
    public void pickFilteredParticipant() throws Exception {
        JSONObject zhou = owner("13588112301", "周一", "详情二十三号会");
        String org = zhou.getString("organizationId");
        JSONObject wu = member("13588112302", "吴二", org);
        JSONObject zheng = member("13588112303", "郑三", org);
        String id = agenda(zhou, "酒会", at(3, 9), at(3, 18), "1", persons(wu, zheng), "");
        logIn("13588112301", PASSWORD);
        List<String> picked = new ArrayList<>();
        ELeHuiApplication.getApplication().personvaluelist = li -> li.forEach(m -> picked.add(m.getName()));
        CardAttendPersonActivity pick = open(CardAttendPersonActivity.class, new Intent().putExtra("scheduleId", id));
        waitFor(() -> names(pick, R.id.country_lvcountry).equals(List.of("吴二", "郑三")));
        // Filtering by 郑 leaves 郑三 as row 0, so the name handed back shows the tap used the
        // filtered row.
        type(pick, R.id.filter_edit, "郑");
        assertEquals(List.of("郑三"), names(pick, R.id.country_lvcountry));
        tapRow(pick.findViewById(R.id.country_lvcountry), 0);
        click(pick, R.id.check_ok);
        assertEquals(List.of("郑三"), picked);
    }

    /** Picks the first file of the picker that the upload popup's entry opens, and sends it. */
    private static void pick(ELeHuiAgendaDetailsUpload upload, int entry) {
        // The title button opens a popup; its entry is found in the application's latest popup
        // window.
        click(upload, R.id.title_uploadButton);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
        BucketHomeFragmentActivity picker = next(upload, BucketHomeFragmentActivity.class);
        // The picker's layout is walked by position: under the content view, child 0 of the root
        // holds the file list and child 1 is the send control.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) root.getChildAt(0);
        // Only row 0 is selected, so each entry sends the first file its picker lists.
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        root.getChildAt(1).performClick();
    }

    private static ListView listOf(ELeHuiAgendaDetailsUpload upload) {
        // The materials list sits inside a pull-to-refresh wrapper, and rows are read from the
        // wrapped `ListView`.
        return ((PullToRefreshListView) upload.findViewById(R.id.lvPull_pic)).getRefreshableView();
    }

    /** The names of the materials listed. */
    private static List<String> rows(ELeHuiAgendaDetailsUpload upload) {
        ListView list = listOf(upload);
        List<String> names = new ArrayList<>();
        // The null check makes `rows` answer an empty list before the adapter is set, which the
        // callers' waits rely on while loading.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((UploadBean) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }
}
