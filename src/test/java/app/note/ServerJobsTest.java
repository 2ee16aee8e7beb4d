/*
 * Robolectric tests that drive the note app's pages and menus while it talks over HTTP to a
 * NoteServer, checking toasts, dialogs, saved account files and what the server recorded. Requests
 * finish asynchronously, so a check that follows one goes through waitFor or toastShown before it
 * asserts. A test sends the app to another address by setting the note.server system property:
 * either a stopped NoteServer from noServer() for the failure paths, or a local HttpServer that
 * offers a version 2.0 release. Account and date state lives in files under root(), reached
 * through saved().
 */
package app.note;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.NoteServer;

/** Start report, auto-login, feedback, login, register and update check against the stand-in server. */
public class ServerJobsTest extends AppTestBase {
    /**
     * Waits for the toast, then asserts it, so a timeout fails with the expected text and the
     * latest toast instead of passing silently.
     */
    private static void toastShown(String text) throws InterruptedException {
        waitFor(() -> ShadowToast.showedToast(text));
        assertTrue("toast " + text + ", latest: " + toast(), ShadowToast.showedToast(text));
    }

    private static String title(Dialog d) {
        // A missing dialog gives null, so a waitFor condition such as "x".equals(title(dialog()))
        // stays false instead of throwing.
        return d == null ? null : String.valueOf(shadowOf(d).getTitle());
    }

    private static File saved(String name) {
        return new File(root(), name);
    }

    /** The address of a server that has stopped: nothing listens there. */
    private String noServer() throws Exception {
        // Port 0 lets the system pick a free port, so the URL is well formed but refuses
        // connections once the server is stopped.
        NoteServer gone = NoteServer.start(0, "1.0", "", apk);
        gone.stop();
        return gone.url();
    }

    private void register(String user, String password) throws Exception {
        // The values go into the query unencoded, so callers pass passwords already
        // percent-encoded; openStream().close() sends the request and drops the reply.
        new URL(server.url() + "/main/api/user/register.php?user=" + user + "&password=" + password).openStream().close();
    }

    private static LoginActivity login(String name, String password, boolean remember) {
        // Each call opens a fresh login page; the caller checks the resulting toast.
        LoginActivity page = open(LoginActivity.class);
        typeInto(page.usernameInput, name);
        typeInto(page.passwordInput, password);
        page.autoLoginCheck.setChecked(remember);
        page.submitButton.getView().performClick();
        return page;
    }

    @Test
    public void registerRefusesEmptyFieldsThenRegistersAndSavesTheTickedAccount() throws Exception {
        RegisterActivity page = open(RegisterActivity.class);
        page.submitButton.getView().performClick();
        // With both fields empty, only the account-name message appears, so the name is checked
        // before the password.
        assertEquals("账号名不能为空", toast());
        typeInto(page.usernameInput, "2024");
        page.submitButton.getView().performClick();
        assertEquals("密码不能为空", toast());
        typeInto(page.passwordInput, "pw 1");
        page.autoLoginCheck.setChecked(true);
        page.submitButton.getView().performClick();
        toastShown("注册成功");
        // The typed "2024" is stored on the server as "6412024", so the app prefixes "641" to the
        // name.
        assertTrue(server.hasUser("6412024"));
        assertEquals("6412024", read(saved("zhm")));
        assertEquals("pw 1", read(saved("mm")));
        // A second submit with the same fields hits the now-existing account.
        page.submitButton.getView().performClick();
        toastShown("该账号已被注册");
    }

    @Test
    public void linksSwitchBetweenLoginAndRegister() {
        RegisterActivity register = open(RegisterActivity.class);
        findText(register, "已有账号，去登录").performClick();
        assertEquals(LoginActivity.class.getName(), nextPage(register));
        LoginActivity login = open(LoginActivity.class);
        findText(login, "没有账号，去注册").performClick();
        assertEquals(RegisterActivity.class.getName(), nextPage(login));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordThenSavesTheTickedAccount() throws Exception {
        // The server decodes "a%2Bb%20c" to "a+b c"; login below types the raw text, so the app
        // must encode it for the match.
        register("641777", "a%2Bb%20c"); // the password "a+b c"
        login("", "", true);
        assertEquals("账号名不能为空", toast());
        login("777", "", true);
        assertEquals("密码不能为空", toast());
        login("777", "wrong", true);
        toastShown("账号或密码错误");
        // A refused login writes no account file.
        assertFalse(saved("zhm").exists());
        login("777", "a+b c", true);
        toastShown("登陆成功");
        // AppState keeps the typed "777" while the saved file holds the prefixed "641777".
        assertEquals("777", AppState.loggedInUser);
        assertEquals("641777", read(saved("zhm")));
        assertEquals("a+b c", read(saved("mm")));
    }

    @Test
    public void loginUntickedDeletesTheSavedAccount() throws Exception {
        register("641777", "a%2Bb%20c"); // the password "a+b c"
        // Old files are written first so the unticked login has something to delete.
        write(saved("zhm"), "641old");
        write(saved("mm"), "old");
        login("777", "a+b c", false);
        toastShown("登陆成功");
        assertFalse(saved("zhm").exists());
        assertFalse(saved("mm").exists());
    }

    @Test
    public void loginWithoutServerSaysTheNetworkFailed() throws Exception {
        System.setProperty("note.server", noServer());
        login("777", "a+b c", true);
        toastShown("登陆失败，您可能尚未连接网络或网络状态不佳");
        // A failed request leaves the user logged out with an empty name.
        assertEquals("", AppState.loggedInUser);
    }

    @Test
    public void feedbackWhenLoggedOutAsksForLogin() throws Exception {
        MainActivity main = openMain();
        findText(main, "反馈").performClick();
        assertEquals("反馈", title(dialog()));
        type("内容");
        press(BUTTON_POSITIVE);
        // No wait is needed here: the toast comes at once, and the check against the server below
        // shows that no request was sent.
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), nextPage(main));
        assertTrue(server.feedback().isEmpty());
    }

    @Test
    public void feedbackWhenLoggedInSendsTheTypedTextExactly() throws Exception {
        MainActivity main = openMain();
        AppState.loggedInUser = "641xx";
        findText(main, "反馈").performClick();
        type("按钮 太小了 ok & 1+1=2");
        press(BUTTON_POSITIVE);
        toastShown("反馈成功");
        assertEquals(1, server.feedback().size());
        // Spaces, "&" and "+" arrive unchanged, and the server records the user, a fixed subject
        // and the text, in that order.
        assertArrayEquals(new String[] {"641xx", "记事本反馈", "按钮 太小了 ok & 1+1=2"}, server.feedback().get(0));
    }

    @Test
    public void feedbackWithoutServerSaysSendingFailed() throws Exception {
        System.setProperty("note.server", noServer());
        MainActivity main = openMain();
        AppState.loggedInUser = "641xx";
        findText(main, "反馈").performClick();
        type("内容");
        press(BUTTON_POSITIVE);
        // Only the prefix is checked; the rest of that toast is not fixed by this test.
        waitFor(() -> String.valueOf(toast()).startsWith("发送失败"));
        assertTrue(toast(), toast().startsWith("发送失败"));
    }

    @Test
    public void autoLoginWithSavedAccount() throws Exception {
        register("641auto", "p%2Bw%26"); // the password "p+w&"
        write(saved("zhm"), "641auto");
        write(saved("mm"), "p+w&");
        // Opening the main page alone starts the auto-login from the two saved files.
        openMain();
        toastShown("登陆成功");
        assertEquals("641auto", AppState.loggedInUser);
    }

    @Test
    public void autoLoginWithWrongPasswordShowsTheRefusalAndCopiesTheContact() throws Exception {
        register("641auto", "pw");
        write(saved("zhm"), "641auto");
        write(saved("mm"), "bad");
        MainActivity main = openMain();
        // The refusal is matched with contains, so the toast may carry more text around it.
        waitFor(() -> String.valueOf(toast()).contains("账号或密码错误"));
        assertTrue(toast(), toast().contains("账号或密码错误"));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The wrong-password path also puts this fixed text on the clipboard.
        assertEquals("1000000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void startIsReportedOncePerDay() throws Exception {
        // This format matches what the app writes to "jdjdjdjk", so the two can be compared as
        // text.
        String today = new SimpleDateFormat("yyyy MM dd").format(new Date());
        openMain();
        waitFor(() -> server.startReports() == 1);
        assertEquals(1, server.startReports());
        assertEquals(today, read(saved("jdjdjdjk")));
        open(MainActivity.class); // same day: no report
        // The pause and idle() give any report job time to run before the count is checked to stay
        // at 1.
        Thread.sleep(300);
        idle();
        assertEquals(1, server.startReports());
        // An earlier stored date makes the next start count as a new day.
        write(saved("jdjdjdjk"), "2000 01 01");
        open(MainActivity.class); // stored old date: reports again
        waitFor(() -> server.startReports() == 2);
        assertEquals(2, server.startReports());
        assertEquals(today, read(saved("jdjdjdjk")));
    }

    private static String message() {
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    @Test
    public void newVersionIsDownloadedAndOffersThreeWaysToInstall() throws Exception {
        byte[] bytes = new byte[70000];
        // The fixed seed makes the 70000 bytes the same on every run, so the downloaded file can
        // be compared byte for byte.
        new Random(16).nextBytes(bytes);
        // A release server that names version 2.0 and sends a fifth of its APK, then the rest when let go.
        CountDownLatch rest = new CountDownLatch(1);
        HttpServer v2 = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String url = "http://127.0.0.1:" + v2.getAddress().getPort();
        v2.createContext("/", ex -> {
            boolean apk = ex.getRequestURI().getPath().equals("/v2.apk");
            // Any path other than /v2.apk gets the release JSON, whose link points back to this
            // same server.
            byte[] body = apk ? bytes : ("{\"data\":{\"ver\":\"2.0\",\"content\":\"新功能\",\"link\":\"" + url
                    + "/v2.apk\"}}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                // 14000 of 70000 bytes is one fifth, which is why the progress dialog is expected
                // to stop at 20%.
                out.write(body, 0, apk ? 14000 : body.length);
                out.flush();
                // The rest is written only if the latch opens within 10 seconds; otherwise the
                // body stays short.
                if (apk && rest.await(10, TimeUnit.SECONDS)) out.write(body, 14000, body.length - 14000);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the server thread can see it.
                Thread.currentThread().interrupt();
            }
        });
        v2.start();
        System.setProperty("note.server", url);
        try {
            MainActivity main = openMain();
            waitFor(() -> "有新版本了".equals(title(dialog())));
            assertEquals("有新版本了", title(dialog()));
            String message = message();
            assertTrue(message, message.startsWith("新版本版本:2.0\n当前版本:1.0\n\n更新内容:新功能"));
            // Adding 5 skips the five characters of the "下载链接:" label, leaving just the URL.
            String link = message.substring(message.indexOf("下载链接:") + 5);
            assertEquals(url + "/v2.apk", link);
            press(BUTTON_POSITIVE); // 下载新版本
            waitFor(() -> "正在下载".equals(title(dialog())) && message().endsWith("当前下载进度:20%"));
            assertTrue(message(), message().endsWith("当前下载进度:20%"));
            // Releasing the latch lets the handler send the remaining 56000 bytes.
            rest.countDown();
            waitFor(() -> "下载完成".equals(title(dialog())));
            assertEquals("下载完成", title(dialog()));
            // The progress dialog has already been replaced, so the check searches every dialog
            // shown.
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> "正在下载".equals(title(d))));
            File file = new File(root() + "/简易记事本/新版本安装包.apk");
            assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));

            press(BUTTON_POSITIVE); // 安装
            assertEquals("请选择安装方式", title(dialog()));
            press(BUTTON_POSITIVE); // 方案一: a package-installer session
            // The first option should leave exactly one installer session open.
            assertEquals(1, main.getPackageManager().getPackageInstaller().getAllSessions().size());
            press(BUTTON_NEGATIVE); // 方案二: the system's package installer
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
            assertEquals(Uri.fromFile(file), install.getData());
            // The choice dialog stays open after the second option, so the third can still be
            // pressed.
            assertTrue(dialog().isShowing());
            press(BUTTON_NEUTRAL); // 方案三: the browser, and the download is deleted
            Intent browser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(link, browser.getDataString());
            assertFalse(file.exists());
        } finally {
            // Counting down again makes sure the handler thread is not left waiting if an
            // assertion failed early; stop(0) then stops the server without a delay.
            rest.countDown();
            v2.stop(0);
        }
    }

    @Test
    public void menuUpdateCheckSaysLatestOrFailure() throws Exception {
        MainActivity main = openMain();
        findText(main, "更新检测").performClick();
        // The default test server reports no newer version; the property set next sends the second
        // check to a dead address.
        toastShown("已是最新版本");
        System.setProperty("note.server", noServer());
        findText(main, "更新检测").performClick();
        toastShown("获取失败，请检查网络或重试");
    }
}
