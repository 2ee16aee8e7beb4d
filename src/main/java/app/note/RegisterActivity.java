/*
 * Runs the registration form. It is laid out like the login page but adds a nickname field and a
 * hint label under each field. onInit builds the views. onLoad wires the submit and login-link
 * handlers and recolors the labels and fields when the dark flag file holds "b". Submitting sends
 * the account name, password and nickname to the register endpoint on AppState.server(). On a
 * "注册成功" reply it marks the user as logged in and, if the checkbox is ticked, saves the
 * credentials in the same format the login page uses.
 */
package app.note;

import android.graphics.Color;
import android.view.ViewGroup.LayoutParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import common.lang.util.StringUtils;

import framework.android.runtime.ClickableView;
import framework.android.runtime.TextLabel;
import framework.android.runtime.EditTextView;
import framework.android.runtime.CheckBox;
import framework.android.runtime.StoragePaths;
import framework.android.runtime.LinearContainer;
import framework.android.runtime.RelativeContainer;
import framework.android.runtime.ActivityUtils;
import framework.android.runtime.BasePage;
import framework.android.runtime.HttpClient;
import framework.android.runtime.FileUtils;
import framework.android.runtime.FileOps;

import dialogkit.popup.core.ToastUtil;
import dialogkit.popup.core.MessageToast;

public class RegisterActivity extends BasePage {
	public LinearContainer rootLayout;
	public RelativeContainer registerRow;
	public TextLabel registerTab;
	public LinearContainer formLayout;
	public EditTextView usernameInput;
	public TextLabel usernameHint;
	public LinearContainer spacer;
	public EditTextView nicknameInput;
	public TextLabel nicknameHint;
	public LinearContainer spacer2;
	public EditTextView passwordInput;
	public TextLabel passwordHint;
	public LinearContainer spacer3;
	public TextLabel submitButton;
	public TextLabel loginLink;
	public CheckBox autoLoginCheck;

	@Override
	public void onInit() {
		setLayout(rootLayout = new LinearContainer(this));
		registerRow = new RelativeContainer(this);
		registerTab = new TextLabel(this);
		formLayout = new LinearContainer(this);
		usernameInput = new EditTextView(this);
		usernameHint = new TextLabel(this);
		spacer = new LinearContainer(this);
		nicknameInput = new EditTextView(this);
		nicknameHint = new TextLabel(this);
		spacer2 = new LinearContainer(this);
		passwordInput = new EditTextView(this);
		passwordHint = new TextLabel(this);
		spacer3 = new LinearContainer(this);
		submitButton = new TextLabel(this);
		loginLink = new TextLabel(this);
		autoLoginCheck = new CheckBox(this);
		rootLayout.setWidth(-1);
		rootLayout.setHeight(LayoutParams.MATCH_PARENT);
		rootLayout.setBackgroundColor(-1);
		rootLayout.setVertical(true);
		rootLayout.addComponent(registerRow);
		registerRow.setWidth(-1);
		registerRow.setMinHeight(200);
		registerRow.addComponent(registerTab);
		registerTab.setText("注册");
		registerTab.setBold(true);
		registerTab.setTextSize(50);
		registerTab.setTextColor(-16777216);
		registerRow.setComponentAlignment(registerTab, true);
		rootLayout.addComponent(formLayout);
		formLayout.setWidth(-1);
		formLayout.setHeight(-1);
		formLayout.setVertical(true);
		formLayout.addComponent(usernameInput);
		usernameInput.setWidth(-1);
		usernameInput.setHint("请输入账号名");
		usernameInput.setHintColor(-8553091);
		usernameInput.setBold(true);
		usernameInput.setTextSize(25);
		usernameInput.setTextColor(-16777216);
		formLayout.addComponent(usernameHint);
		// The rules in these hint labels are display text only; attemptRegister checks nothing
		// except emptiness.
		usernameHint.setText("账号名由数字组成，最长为50位，最短的1位");
		usernameHint.setBold(true);
		usernameHint.setTextColor(-16777216);
		formLayout.addComponent(spacer);
		spacer.setWidth(-1);
		spacer.setMinHeight(20);
		formLayout.addComponent(nicknameInput);
		nicknameInput.setWidth(-1);
		nicknameInput.setHint("请输入昵称");
		nicknameInput.setHintColor(-8553091);
		nicknameInput.setBold(true);
		nicknameInput.setTextSize(25);
		nicknameInput.setTextColor(-16777216);
		formLayout.addComponent(nicknameHint);
		nicknameHint.setText("昵称最长20字，最短一个字");
		nicknameHint.setBold(true);
		nicknameHint.setTextColor(-16777216);
		formLayout.addComponent(spacer2);
		spacer2.setWidth(-1);
		spacer2.setMinHeight(20);
		formLayout.addComponent(passwordInput);
		passwordInput.setWidth(-1);
		passwordInput.setHint("请输入密码");
		passwordInput.setHintColor(-8553091);
		passwordInput.setBold(true);
		passwordInput.setTextSize(25);
		passwordInput.setTextColor(-16777216);
		passwordInput.setInputType(129);
		formLayout.addComponent(passwordHint);
		passwordHint.setText("密码长度最长为50位，最短为1位");
		passwordHint.setBold(true);
		passwordHint.setTextColor(-16777216);
		formLayout.addComponent(spacer3);
		spacer3.setWidth(-1);
		spacer3.setMinHeight(20);
		formLayout.addComponent(submitButton);
		submitButton.setText("输入完成，注册");
		submitButton.setBold(true);
		submitButton.setTextSize(25);
		submitButton.setTextColor(-16777216);
		submitButton.setWidth(-1);
		submitButton.setGravity(17);
		submitButton.setMarginTop(20);
		formLayout.addComponent(loginLink);
		loginLink.setText("已有账号，去登录");
		loginLink.setBold(true);
		loginLink.setTextSize(15);
		loginLink.setTextColor(-16777216);
		loginLink.setGravity(8388613);
		loginLink.setMarginTop(50);
		formLayout.addComponent(autoLoginCheck);
		autoLoginCheck.setText("后续自动登陆(保存您的账号名及密码下次进入软件时自动登录)");
		autoLoginCheck.setMarginTop(60);
		autoLoginCheck.setBold(true);
		autoLoginCheck.setTextColor(-16777216);
		autoLoginCheck.setTextSize(15);
	}

	@Override
	public void onLoad() {
		submitButton.setClickable(true);
		submitButton.setClickHandler(new ClickableView.ClickHandler() {
			@Override
			public void dispatch() {
				attemptRegister();
			}
		});
		loginLink.setClickable(true);
		loginLink.setClickHandler(new ClickableView.ClickHandler() {
			@Override
			public void dispatch() {
				openLogin();
			}
		});
		ActivityUtils.applyTheme(this, false);
		// dark theme is on when the flag file holds "b"
		if (StringUtils.equals(FileUtils.readFileText(StoragePaths.getDataDir(this) + "/暗色", "UTF-8"), "b")) {
			rootLayout.setBackgroundColor(Color.BLACK);
			usernameInput.setTextColor(Color.WHITE);
			passwordInput.setTextColor(Color.WHITE);
			submitButton.setTextColor(Color.WHITE);
			loginLink.setTextColor(Color.WHITE);
			autoLoginCheck.setTextColor(Color.WHITE);
			registerTab.setTextColor(Color.WHITE);
			usernameHint.setTextColor(Color.WHITE);
			passwordHint.setTextColor(Color.WHITE);
			nicknameInput.setTextColor(Color.WHITE);
			nicknameHint.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Validates the account name first, then the password. The nickname is not checked, so an
	 * empty one is sent as an empty name parameter.
	 */
	private void attemptRegister() {
		if (StringUtils.isEmpty(usernameInput.getText())) {
			ToastUtil.showWarning("账号名不能为空", 2000);
		} else if (StringUtils.isEmpty(passwordInput.getText())) {
			ToastUtil.showWarning("密码不能为空", 2000);
		} else {
			HttpClient client1 = new HttpClient();
			// Uses the same parameter layout as login: the typed account is appended after
			// user=641, so 123 is sent as user=641123. Each value passes through encodeParam
			// before it is joined into the query.
			client1.requestAsync(AppState.server() + "/main/api/user/register.php?admin=ADMIN_ID&user=641"
					+ encodeParam(usernameInput.getText()) + "&password=" + encodeParam(passwordInput.getText()) + "&name="
					+ encodeParam(nicknameInput.getText()), null, 6000,
					"UTF-8");
			client1.setOnSuccess(new HttpClient.SuccessHandler() {
				@Override
				public void dispatch(String body, byte[] bytes, String cookies) {
					// The reply's msg must equal 注册成功 exactly; any other msg becomes an error
					// toast. On success, that same msg text is what the success toast displays.
					JSONObject res = FileOps.parseJson(body);
					if (StringUtils.equals(FileOps.getString(res, "msg"), "注册成功")) {
						// A successful registration counts as logged in. The unprefixed name is
						// stored, matching what LoginActivity stores.
						AppState.loggedInUser = usernameInput.getText();
						// Unlike the login page, an unticked box leaves any files saved earlier in
						// place.
						if (autoLoginCheck.isChecked()) {
							// zhm gets the 641-prefixed account and mm the raw password, the same
							// format LoginActivity writes, so a pair saved by either page has the
							// same form.
							FileUtils.writeFile(StoragePaths.getDataDir(RegisterActivity.this) + "/zhm", "641" + usernameInput.getText());
							FileUtils.writeFile(StoragePaths.getDataDir(RegisterActivity.this) + "/mm", passwordInput.getText());
							MessageToast.showMessage("账号名及密码保存完成，请返回登录页面或重启应用登录", null, 2000);
						}
						ToastUtil.showSuccess(FileOps.getString(res, "msg"), 2000);
					} else {
						ToastUtil.showError(FileOps.getString(res, "msg"), 2000);
					}
				}
			});
		}
	}

	private void openLogin() {
		// Opens the login page and finishes this one, mirroring LoginActivity.openRegister.
		ActivityUtils.newActivity(this, LoginActivity.class);
		finish();
	}

	/**
	 * Same UTF-8 query encoding as in LoginActivity; for example, a space in a nickname is sent as
	 * +.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
