/*
 * Runs the login form: account name and password fields, a submit label, a link to registration
 * and a checkbox to keep the credentials. onInit builds the views. onLoad attaches the click
 * handlers and switches to the dark colors when the flag file holds "b". Submitting sends both
 * fields as query parameters to the login endpoint on AppState.server(). On a "成功" reply it
 * records the user in AppState.loggedInUser and then either saves or deletes the credential files
 * zhm and mm, depending on the checkbox.
 */
package app.note;

import android.graphics.Color;
import android.view.Gravity;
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

public class LoginActivity extends BasePage {
	public LinearContainer rootLayout;
	public RelativeContainer loginRow;
	public TextLabel loginTab;
	public LinearContainer formLayout;
	public EditTextView usernameInput;
	public LinearContainer spacer;
	public EditTextView passwordInput;
	public TextLabel submitButton;
	public TextLabel registerLink;
	public CheckBox autoLoginCheck;

	@Override
	public void onInit() {
		setLayout(rootLayout = new LinearContainer(this));
		loginRow = new RelativeContainer(this);
		loginTab = new TextLabel(this);
		formLayout = new LinearContainer(this);
		usernameInput = new EditTextView(this);
		spacer = new LinearContainer(this);
		passwordInput = new EditTextView(this);
		submitButton = new TextLabel(this);
		registerLink = new TextLabel(this);
		autoLoginCheck = new CheckBox(this);
		rootLayout.setWidth(LayoutParams.MATCH_PARENT);
		rootLayout.setHeight(LayoutParams.MATCH_PARENT);
		rootLayout.setBackgroundColor(Color.WHITE);
		rootLayout.setVertical(true);
		rootLayout.addComponent(loginRow);
		loginRow.setWidth(-1);
		loginRow.setMinHeight(200);
		loginRow.addComponent(loginTab);
		loginTab.setText("登录");
		loginTab.setBold(true);
		loginTab.setTextSize(50);
		loginTab.setTextColor(Color.BLACK);
		loginRow.setComponentAlignment(loginTab, true);
		rootLayout.addComponent(formLayout);
		formLayout.setWidth(LayoutParams.MATCH_PARENT);
		formLayout.setHeight(LayoutParams.MATCH_PARENT);
		formLayout.setVertical(true);
		formLayout.addComponent(usernameInput);
		usernameInput.setWidth(-1);
		usernameInput.setHint("请输入账号名");
		usernameInput.setHintColor(-8553091);
		usernameInput.setBold(true);
		usernameInput.setTextSize(25);
		usernameInput.setTextColor(Color.BLACK);
		formLayout.addComponent(spacer);
		spacer.setWidth(-1);
		spacer.setMinHeight(50);
		formLayout.addComponent(passwordInput);
		passwordInput.setWidth(-1);
		passwordInput.setHint("请输入密码");
		passwordInput.setHintColor(-8553091);
		passwordInput.setBold(true);
		passwordInput.setTextSize(25);
		passwordInput.setTextColor(Color.BLACK);
		passwordInput.setInputType(129);
		formLayout.addComponent(submitButton);
		submitButton.setText("输入完成，登录");
		submitButton.setBold(true);
		submitButton.setTextSize(25);
		submitButton.setTextColor(Color.BLACK);
		submitButton.setWidth(-1);
		submitButton.setGravity(Gravity.CENTER);
		submitButton.setMarginTop(20);
		formLayout.addComponent(registerLink);
		registerLink.setText("没有账号，去注册");
		registerLink.setBold(true);
		registerLink.setTextSize(15);
		registerLink.setTextColor(Color.BLACK);
		registerLink.setGravity(Gravity.END);
		registerLink.setMarginTop(50);
		formLayout.addComponent(autoLoginCheck);
		autoLoginCheck.setText("后续自动登陆(保存您的账号名及密码下次进入软件时自动登录)");
		autoLoginCheck.setMarginTop(60);
		autoLoginCheck.setBold(true);
		autoLoginCheck.setTextColor(Color.BLACK);
		autoLoginCheck.setTextSize(15);
	}

	@Override
	public void onLoad() {
		submitButton.setClickable(true);
		submitButton.setClickHandler(new ClickableView.ClickHandler() {
			@Override
			public void dispatch() {
				attemptLogin();
			}
		});
		registerLink.setClickable(true);
		registerLink.setClickHandler(new ClickableView.ClickHandler() {
			@Override
			public void dispatch() {
				openRegister();
			}
		});
		ActivityUtils.applyTheme(this, false);
		// dark theme is on when the flag file holds "b"
		if (StringUtils.equals(FileUtils.readFileText(StoragePaths.getDataDir(this) + "/暗色", "UTF-8"), "b")) {
			rootLayout.setBackgroundColor(Color.BLACK);
			usernameInput.setTextColor(Color.WHITE);
			passwordInput.setTextColor(Color.WHITE);
			submitButton.setTextColor(Color.WHITE);
			registerLink.setTextColor(Color.WHITE);
			autoLoginCheck.setTextColor(Color.WHITE);
			loginTab.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Checks the account name before the password, so if both are empty only the account-name
	 * warning appears. No request is sent until both fields are non-empty.
	 */
	private void attemptLogin() {
		if (StringUtils.isEmpty(usernameInput.getText())) {
			ToastUtil.showWarning("账号名不能为空", 2000);
		} else if (StringUtils.isEmpty(passwordInput.getText())) {
			ToastUtil.showWarning("密码不能为空", 2000);
		} else {
			try {
				HttpClient client1 = new HttpClient();
				// The account field is appended directly after the fixed user=641 value, so typing
				// 123 sends user=641123.
				client1.requestAsync(AppState.server() + "/main/api/user/login.php?admin=ADMIN_ID&user=641"
						+ encodeParam(usernameInput.getText()) + "&password=" + encodeParam(passwordInput.getText()), null, 6000, "UTF-8");
				client1.setOnSuccess(new HttpClient.SuccessHandler() {
					@Override
					public void dispatch(String body, byte[] bytes, String cookies) {
						JSONObject res = FileOps.parseJson(body);
						if (StringUtils.isEqual(FileOps.getString(res, "msg"), "成功")) {
							// Stores the plain typed name, without the 641 prefix used in the
							// request and in zhm.
							AppState.loggedInUser = usernameInput.getText();
							ToastUtil.showSuccess("登陆成功", 2000);
							if (autoLoginCheck.isChecked()) {//自动登录
								// Writes the prefixed account name and the raw password as two
								// separate files in the data directory.
								FileUtils.writeFile(StoragePaths.getDataDir(LoginActivity.this) + "/zhm",
										"641" + usernameInput.getText());
								FileUtils.writeFile(StoragePaths.getDataDir(LoginActivity.this) + "/mm", passwordInput.getText());
								MessageToast.showMessage("账号及密码保存成功", null, 2000);
							} else {
								// With the box cleared, both files are deleted, so a pair saved by
								// an earlier login is removed.
								FileUtils.deleteFile(StoragePaths.getDataDir(LoginActivity.this) + "/zhm");
								FileUtils.deleteFile(StoragePaths.getDataDir(LoginActivity.this) + "/mm");
							}
						} else {
							ToastUtil.showError(FileOps.getString(res, "msg"), 2000);
						}
					}
				});
				client1.setOnFailure(new HttpClient.FailureHandler() {
					@Override
					public void dispatch() {
						// Reached when the request itself fails, as opposed to the server replying
						// with an error msg.
						ToastUtil.showError("登陆失败，您可能尚未连接网络或网络状态不佳", 2000);
					}
				});
			} catch (Exception e) {
			}
		}
	}

	private void openRegister() {
		// Starts the register page and finishes this one, so the two pages replace each other
		// instead of stacking up.
		ActivityUtils.newActivity(this, RegisterActivity.class);
		finish();
	}

	/**
	 * URL-encodes a field as UTF-8 so that spaces, & and = in the input cannot break the query;
	 * for example "a b&c" becomes "a+b%26c". Every Java platform must support UTF-8, so the
	 * checked exception is only rethrown as an unchecked one.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
