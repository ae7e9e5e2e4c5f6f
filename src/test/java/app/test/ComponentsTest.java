/*
 * Drives the app's Android-side widgets directly against a started MainActivity and checks what
 * they show and start: the in-app browser and its loading dialog, the counting-down toast, the
 * photo bottom sheet, the shipping confirm dialog, the order and return action popups, and the
 * permission callback with its settings dialog. Each test first calls startMain, so main exists
 * both as the context the widgets are built on and as the activity whose started intents, dialogs
 * and permission requests the Robolectric shadows record. Popup contents are read through rows,
 * which keeps only visible rows, so each status case is checked as the list of words a user would
 * see.
 */
package app.test;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.permission.PermissionActivity;
import app.web.view.BrowserView;

import com.ecmoban.android.shopkeeper.zshsflm.R;
import com.telnotix.component.view.CustomProgressDialog;
import com.telnotix.component.view.CustomToast;
import com.telnotix.component.view.EditPhotoDialog;
import com.telnotix.component.view.OrderMorePopup;
import com.telnotix.component.view.ReturnMorePopup;
import com.telnotix.component.view.SendGoodsDialog;
import com.telnotix.consts.OrderType;
import com.telnotix.hamster.model.ORDERS;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ComponentsTest extends AppTest {

    @Test
    public void browserViewLoadsNavigatesAndShowsLoading() throws Exception {
        startMain();
        // BrowserView is built on main so that intents it starts land on main's shadow, where
        // started() later reads them.
        BrowserView browser = new BrowserView(main);
        browser.loadUrl("https://shop.test/a");
        // getLastLoadedUrl records what reached the WebView, so this checks that loadUrl hands the
        // URL on unchanged.
        assertEquals("https://shop.test/a", shadowOf(browser.webView).getLastLoadedUrl());
        // The public webView field and the view found by webview_webView in the inflated root are
        // the same object, so the buttons clicked below act on the view this test inspects.
        assertEquals(browser.webView, browser.rootView.findViewById(R.id.webview_webView));
        assertEquals("Browser", ((TextView) browser.rootView.findViewById(R.id.top_view_text)).getText().toString());

        // The WebViewClient callbacks are invoked by hand to play a page load: onPageStarted must
        // raise a CustomProgressDialog showing the loading text, and onPageFinished must dismiss
        // that same dialog.
        shadowOf(browser.webView).getWebViewClient().onPageStarted(browser.webView, "https://shop.test/a", null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof CustomProgressDialog && loading.isShowing());
        assertEquals("Loading…", ((TextView) loading.findViewById(R.id.loading_text)).getText().toString());
        shadowOf(browser.webView).getWebViewClient().onPageFinished(browser.webView, "https://shop.test/a");
        assertFalse(loading.isShowing());

        // Two history entries give goBack somewhere to go; web_back and top_back are both clicked,
        // yet the expected count is 1, so only one of the two clicks reaches goBack.
        shadowOf(browser.webView).pushEntryToHistory("https://shop.test/a");
        shadowOf(browser.webView).pushEntryToHistory("https://shop.test/b");
        browser.rootView.findViewById(R.id.web_back).performClick();
        browser.rootView.findViewById(R.id.top_back).performClick();
        assertEquals(1, shadowOf(browser.webView).getGoBackInvocations());
        // goForward is only clicked, with nothing asserted about it; reload must be counted
        // exactly once.
        browser.rootView.findViewById(R.id.goForward).performClick();
        browser.rootView.findViewById(R.id.reload).performClick();
        assertEquals(1, shadowOf(browser.webView).getReloadInvocations());

        // The download listener does not download in the WebView; it must start an ACTION_VIEW
        // intent for the file URL, which started() then finds among main's started activities.
        shadowOf(browser.webView).getDownloadListener().onDownloadStart("https://shop.test/f.pdf", "", "", "application/pdf", 10);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://shop.test/f.pdf"), view.getData());
        // Built on the Application rather than an Activity, the view must still open the download,
        // so the intent is read from the application's shadow instead of main's.
        BrowserView fromApp = new BrowserView(main.getApplication());
        shadowOf(fromApp.webView).getDownloadListener().onDownloadStart("https://shop.test/f.pdf", "", "", "application/pdf", 10);
        assertEquals(view.getData(), shadowOf(main.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void toastShowsOncePerSecondOfItsCountdown() throws Exception {
        startMain();
        // A toast built from a string resource shows the resolved text in the custom layout's
        // toast_text view.
        new CustomToast(main, R.string.loading).show();
        assertEquals("Loading…", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        // Only constructing a second CustomToast already cancels the toast on screen, which the
        // latest toast's shadow reports.
        CustomToast toast = new CustomToast(main, "Saved");
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        toast.startCountdown(2500);
        // The real sleep lets the 2500 ms countdown run out, and idle then runs whatever it posted
        // to the main looper before the shown count is read; the count of 3 covers every toast
        // shown in this test, the resource toast included.
        Thread.sleep(2600);
        idle();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Saved", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        Toast shown = ShadowToast.getLatestToast();
        // cancelCurrent is static and reaches the toast now showing without a handle to the
        // CustomToast that made it.
        CustomToast.cancelCurrent();
        assertTrue(shadowOf(shown).isCancelled());
    }

    @Test
    public void photoSheetShowsAtTheBottomAndCancels() throws Exception {
        startMain();
        EditPhotoDialog sheet = new EditPhotoDialog(main);
        sheet.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // LEFT | BOTTOM on the window attributes shows the sheet is pinned to the bottom edge
        // instead of centred.
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        assertEquals("Take photo", sheet.takePhotoView.getText().toString());
        // The cancel row must dismiss the dialog itself, not merely hide its content.
        sheet.cancelView.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmDialogShowsItsTitleOrTheLayoutsOwn() throws Exception {
        startMain();
        // A given title and message are written into the dialog's own title and message views.
        SendGoodsDialog given = new SendGoodsDialog(main, "Ship #12", "Ship it now?");
        given.show();
        assertEquals("Ship #12", text(given.dialog, R.id.dialog_title));
        assertEquals("Ship it now?", text(given.dialog, R.id.dialog_message));
        // This dialog is never shown, so its texts are set while it is built; an empty title and a
        // null message both leave the layout's texts Notice and Ship this order? in place.
        SendGoodsDialog empty = new SendGoodsDialog(main, "", null);
        assertEquals("Notice", text(empty.dialog, R.id.dialog_title));
        assertEquals("Ship this order?", text(empty.dialog, R.id.dialog_message));
        assertEquals("Yes", empty.yesView.getText().toString());
    }

    @Test
    public void orderPopupShowsTheRowsOfEachStatus() throws Exception {
        startMain();
        // Each case builds ORDERS from only a status code, is_grab and pay_code. For example,
        // await_pay with pay_code bank adds Confirm payment before Change price and Close order,
        // while alipay leaves just those two; await_ship shows Cancel dispatch when is_grab is 1
        // but Dispatch when it is 0; closed shows no row at all.
        assertEquals(List.of("Confirm payment", "Change price", "Close order"), rows(orderPopup("await_pay", 0, "bank")));
        assertEquals(List.of("Change price", "Close order"), rows(orderPopup("await_pay", 0, "alipay")));
        assertEquals(List.of("Order log"), rows(orderPopup("payed", 0, "")));
        assertEquals(List.of("Ship", "Cancel dispatch"), rows(orderPopup("await_ship", 1, "")));
        assertEquals(List.of("Ship", "Dispatch"), rows(orderPopup("await_ship", 0, "")));
        assertEquals(List.of("Logistics", "Order log"), rows(orderPopup("shipped", 0, "")));
        assertEquals(List.of("Logistics", "Order log"), rows(orderPopup("finished", 0, "")));
        assertEquals(List.of(), rows(orderPopup("closed", 0, "")));

        OrderMorePopup popup = orderPopup("payed", 0, "");
        // The decor view exists once setup has run, so it can anchor the popup; togglePopup shows
        // a hidden popup and dismisses a showing one.
        View anchor = main.getWindow().getDecorView();
        popup.togglePopup(anchor);
        assertTrue(popup.isShowing());
        popup.togglePopup(anchor);
        assertFalse(popup.isShowing());
    }

    @Test
    public void returnPopupShowsTheRowsOfEachStatus() throws Exception {
        startMain();
        // Rows depend on both the OrderType and the status: received gives Order log alone for
        // RETURN but Ship and Order log for SERVICE, and refunded gives no row.
        assertEquals(List.of("Agree", "Order log"), rows(new ReturnMorePopup(main, OrderType.RETURN, "wait_check")));
        assertEquals(List.of("Confirm receipt", "Order log"), rows(new ReturnMorePopup(main, OrderType.RETURN, "checked")));
        assertEquals(List.of("Order log"), rows(new ReturnMorePopup(main, OrderType.RETURN, "received")));
        assertEquals(List.of(), rows(new ReturnMorePopup(main, OrderType.RETURN, "refunded")));
        assertEquals(List.of("Ship", "Order log"), rows(new ReturnMorePopup(main, OrderType.SERVICE, "received")));
        assertEquals(List.of("Order log", "Finish"), rows(new ReturnMorePopup(main, OrderType.SERVICE, "shipped")));
    }

    @Test
    public void permissionCallbackAndDialog() throws Exception {
        startMain();
        List<String> calls = new ArrayList<>();
        PermissionActivity.PermissionCallback callback = new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                calls.add("granted");
            }

            @Override
            public void onDenied() {
                calls.add("denied");
            }
        };
        // The callback is held until onRequestPermissionsResult arrives with the code 988 that the
        // test then passes back by hand.
        main.requestPermissionsWithCallback("Needs the camera", callback, CAMERA);
        assertEquals(CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // With the rationale flag true, Android would still ask the user again, so a denial goes
        // straight to onDenied with no dialog.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        main.onRequestPermissionsResult(988, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("denied"), calls);

        // With the rationale flag false, a denial instead shows an AlertDialog carrying the given
        // explanation and a Settings button.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        main.onRequestPermissionsResult(988, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Needs the camera", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Settings", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // AlertDialog delivers button clicks through a Handler, so the looper must idle before the
        // negative button's onDenied can be seen.
        idle();
        assertEquals(List.of("denied", "denied"), calls);
        main.onRequestPermissionsResult(988, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button must open the system's app details screen for this package, not
        // answer the callback.
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + main.getPackageName()), settings.getData());

        // When the permission is already granted, onGranted is called at once, with no request and
        // no result.
        shadowOf(main.getApplication()).grantPermissions(CAMERA);
        main.requestPermissionsWithCallback("", callback, CAMERA);
        assertEquals(List.of("denied", "denied", "granted"), calls);
        // The ImagePick flow then makes its own requests on the same activity: answering them must
        // not reach this callback, and denying READ with code 2004 must raise no new dialog, as
        // the latest dialog stays the same object.
        call(ImagePickerTest.IMAGE, "ImagePick", "imgName", "goods");
        answer(WRITE_EXTERNAL_STORAGE, 2002, true);
        Dialog shown = ShadowDialog.getLatestDialog();
        answer(READ_EXTERNAL_STORAGE, 2004, false);
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertEquals(List.of("denied", "denied", "granted"), calls);
    }

    private OrderMorePopup orderPopup(String status, int grab, String payCode) throws Exception {
        // Only the three fields that choose the popup's rows are set in the JSON.
        return new OrderMorePopup(main, ORDERS.fromJson(new JSONObject().put("order_status_code", status).put("is_grab", grab).put("pay_code", payCode)));
    }

    /** The words of the popup's visible rows, top to bottom. */
    private static List<String> rows(android.widget.PopupWindow popup) {
        // The content view is taken as a ViewGroup of row ViewGroups whose first child is the
        // label; rows hidden for the status are skipped.
        List<String> words = new ArrayList<>();
        android.view.ViewGroup list = (android.view.ViewGroup) popup.getContentView();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.ViewGroup row = (android.view.ViewGroup) list.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE) {
                words.add(((TextView) row.getChildAt(0)).getText().toString());
            }
        }
        return words;
    }

    private static String text(Dialog dialog, int id) {
        // Reads the text of a TextView found by id inside the dialog, which throws if the id is
        // not in its layout.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
