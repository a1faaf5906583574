/*
 * Finishes registration by collecting birthday, role and an optional photo, then submitting
 * everything through LoginPresenter. init prepares the request values once per screen: uuid,
 * device id, a nonce and a signature made from the nonce and uuid. register reuses these values,
 * so a retry after an error sends the same nonce. A picked photo is copied and uploaded in the
 * background, and the upload's completion listener fills imageUrl. The presenter reports back
 * through signComplete or showError, which both dismiss the loading dialog.
 */
package com.zenrafen.live.fuzz.module.login;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.dialog.BirthdayDialog;
import com.zenrafen.live.fuzz.common.dialog.ChooseRoleDialog;
import com.zenrafen.live.fuzz.common.dialog.LoadingDialog;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;
import com.zenrafen.live.fuzz.module.login.view.LoginView;
import com.zenrafen.live.fuzz.presenter.LoginPresenter;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.utils.CommonAmazonS3;
import com.zenrafen.live.fuzz.utils.MD5Help;
import com.zenrafen.live.fuzz.utils.ImageUtils;
import com.zenrafen.live.fuzz.utils.ParamUtil;
import com.zenrafen.live.fuzz.utils.UrlUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Last sign-up step: birthday, role and an optional photo, then POST signup with the account from
 * SignActivity (extras "username", "email", "password"). Signed up, the user is saved as logged
 * in and the result is 1000.
 */
public class SignFinishActivity extends BaseActivity implements LoginView {

    private static final int REQUEST_PHOTO = 100;

    @BindView(R.id.tvBirthday)
    TextView tvBirthday;
    @BindView(R.id.tvRole)
    TextView tvRole;
    @BindView(R.id.civAddPhoto)
    CircleImageView civAddPhoto;

    ChooseRoleDialog roleDialog;
    LoadingDialog loading;
    LoginPresenter presenter;

    String username;
    String email;
    String password;
    /**
     * Role as the app's gender values: 1 top, 2 bottom, 3 versatile; 0 until chosen.
     */
    int role = 0;
    /**
     * This stays empty until an upload succeeds, so a sign-up without a photo sends an empty
     * imgurl.
     */
    String imageUrl = "";
    /**
     * Set when an upload starts and cleared by its completion listener, on success and on failure
     * alike. register refuses to submit while it is true.
     */
    boolean uploading = false;

    String uuid;
    String deviceIdfa;
    /**
     * Made once in init and sent as var1. It is also the base of both the var2 hash and the sign
     * value.
     */
    String nonce;
    String sign;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_sign_finish;
    }

    @Override
    protected void init() {
        username = getIntent().getStringExtra("username");
        email = getIntent().getStringExtra("email");
        password = getIntent().getStringExtra("password");
        loading = new LoadingDialog(this);
        // The presenter is built from the username in the extras before anything is entered on
        // this screen.
        presenter = new LoginPresenter(this, this, username);
        uuid = ParamUtil.getUuid();
        deviceIdfa = ParamUtil.getDeviceIdfa();
        nonce = ParamUtil.makeVar1();
        // The new nonce is handed to ParamUtil.setVar1 before it is used in either hash.
        ParamUtil.setVar1(nonce);
        // The reply must echo this signature as its var1.
        sign = MD5Help.make(nonce + uuid);
        roleDialog = new ChooseRoleDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on any other view still dismisses the dialog, and the role stays
                // unchanged.
                switch (v.getId()) {
                    case R.id.tvTop:
                        setRole(1, R.string.dialog_sex_top);
                        break;
                    case R.id.tvBottom:
                        setRole(2, R.string.dialog_sex_bottom);
                        break;
                    case R.id.tvVersatile:
                        setRole(3, R.string.dialog_sex_versatile);
                        break;
                }
                roleDialog.dismiss();
            }
        });
    }

    private void setRole(int role, int name) {
        this.role = role;
        tvRole.setText(name);
    }

    @OnClick(R.id.ivBack)
    public void back() {
        finish();
    }

    @OnClick(R.id.chooseBirthday)
    public void chooseBirthday() {
        BirthdayDialog.showBirthdayDialog(this, tvBirthday);
    }

    @OnClick(R.id.chooseRole)
    public void chooseRole() {
        roleDialog.show();
    }

    @OnClick(R.id.civAddPhoto)
    public void addPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_PHOTO);
        } catch (ActivityNotFoundException e) {
            showAlert(getString(R.string.picalter));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a content URI are ignored.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The picked content is saved to a file first. A null file means it could not be
            // saved, and no upload starts.
            File file = ImageUtils.savePhoto(this, data.getData());
            if (file == null) {
                showMsg(R.string.tip_upload_filed);
                return;
            }
            // The preview appears at once, before the upload finishes, and it stays even if the
            // upload fails.
            civAddPhoto.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            upload(file);
        }
    }

    private void upload(File file) {
        uploading = true;
        CommonAmazonS3 s3 = new CommonAmazonS3(this, file, "image/jpeg");
        s3.setonCompletedListener(new CommonAmazonS3.OnCompleteListener() {
            @Override
            public void onComplete(File file, String type) {
                uploading = false;
                if (file == null) {
                    showMsg(R.string.tip_upload_filed);
                    return;
                }
                // imageUrl becomes UrlUtil.AWSS3 followed by the uploaded file's name.
                imageUrl = UrlUtil.AWSS3 + file.getName();
            }
        });
        s3.execute();
    }

    @OnClick(R.id.btnFinish)
    public void register() {
        // The birthday is the text the dialog wrote into the view; any non-blank text passes this
        // check.
        String birthday = tvBirthday.getText().toString().trim();
        if (TextUtils.isEmpty(birthday)) {
            showAlert("Please choose your birthday");
            return;
        }
        if (role == 0) {
            showAlert("Please choose your role");
            return;
        }
        // The upload check comes after the form checks, so a missing birthday or role is reported
        // first even while an upload runs.
        if (uploading) {
            showMsg(R.string.dialog_uploading);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("usertype", "1");
        params.put("username", username);
        params.put("password", password);
        params.put("email", email);
        // The nickname starts out as the username.
        params.put("nickname", username);
        params.put("birthday", birthday);
        params.put("gender", String.valueOf(role));
        params.put("imgurl", imageUrl);
        params.put("deviceIdfa", deviceIdfa);
        params.put("deviceUuid", deviceIdfa);
        params.put("uuid", uuid);
        params.put("version", ParamUtil.APP_VERSION);
        params.put("platform", ParamUtil.PLATFROM);
        params.put("var1", nonce);
        // var2 hashes the nonce with the username, while the separate sign argument hashes the
        // nonce with the uuid.
        params.put("var2", MD5Help.make(nonce + username));
        // Cancelable: the presenter stays silent when no reply comes at all.
        loading.showLoading(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        presenter.signUp(params, sign);
    }

    @Override
    public void signComplete(UserLoginBean bean) {
        loading.dismiss();
        // The login bean and the account are saved before finishing, so the caller can treat
        // result 1000 as a logged-in user.
        getApp().saveLoginUser(bean);
        getApp().saveAccount(username, password);
        setResult(SignActivity.RESULT_SIGNED_IN);
        finish();
    }

    @Override
    public void showError(String error) {
        loading.dismiss();
        // An empty error from the presenter is replaced by the generic alert text.
        showAlert(TextUtils.isEmpty(error) ? getString(R.string.alert_error) : error);
    }

    @Override
    public void loginComplete(UserLoginBean bean) {
    }

    @Override
    public void faceBookLoginComplete(UserLoginBean bean, JSONObject object) {
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed so it does not outlive the window when the activity closes
        // during a request.
        loading.dismiss();
        super.onDestroy();
    }
}
