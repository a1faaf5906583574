/*
 * Loads the stored nickname and photo and lets the user pick a new image. The image is copied to a
 * local file, shown, and uploaded in the background through CommonAmazonS3, which records the
 * resulting URL. save checks the nickname and waits out any upload in progress. It then posts the
 * username, nickname, the new image URL if any and App.HS2 through LoginBiz. On success the same
 * values are written into the stored user before the screen closes with RESULT_OK.
 */
package com.zenrafen.live.fuzz.module.settings.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.dialog.LoadingDialog;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;
import com.zenrafen.live.fuzz.model.biz.LoginBiz;
import com.zenrafen.live.fuzz.model.biz.impl.ILoginBiz;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.utils.CommonAmazonS3;
import com.zenrafen.live.fuzz.utils.ImageUtils;
import com.zenrafen.live.fuzz.utils.UrlUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Edits the user's nickname and photo (POST editProfile); the saved values go into the stored user
 * so the profile and settings screens show them on return.
 */
public class EditProfileActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to recognise the picker's result.
     */
    private static final int REQUEST_PHOTO = 100;

    @BindView(R.id.civHead)
    CircleImageView civHead;
    @BindView(R.id.etNickname)
    EditText etNickname;

    LoadingDialog loading;
    LoginBiz biz;
    /**
     * URL of a newly uploaded photo; empty while the photo is unchanged.
     */
    String newImageUrl = "";
    /**
     * True from the start of an upload until its completion callback; save refuses to run
     * meanwhile.
     */
    boolean uploading = false;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        initTitleBar();
    }

    @Override
    protected void init() {
        loading = new LoadingDialog(this);
        biz = new ILoginBiz();
        UserLoginBean user = getUserInfo();
        etNickname.setText(user.getNickname());
        int defaultHead = user.getDefaultHead();
        // With no stored URL the default head is loaded directly; otherwise it serves as both
        // placeholder and error image.
        if (!TextUtils.isEmpty(user.getImageUrl())) {
            Picasso.with(this).load(user.getImageUrl()).placeholder(defaultHead).error(defaultHead).into(civHead);
        } else {
            Picasso.with(this).load(defaultHead).into(civHead);
        }
    }

    @OnClick(R.id.civHead)
    public void changePhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // A device with no app that handles image content throws ActivityNotFoundException, which
        // is reported as an alert.
        try {
            startActivityForResult(intent, REQUEST_PHOTO);
        } catch (ActivityNotFoundException e) {
            showAlert(getString(R.string.picalter));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, cancelled picks and results with no content URI.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = ImageUtils.savePhoto(this, data.getData());
            // A null file means the image could not be saved locally; no upload starts and
            // newImageUrl is unchanged.
            if (file == null) {
                showMsg(R.string.tip_upload_filed);
                return;
            }
            // The preview is set from the local file before the upload finishes.
            civHead.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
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
                // A null file from the uploader means failure, and newImageUrl keeps its previous
                // value.
                if (file == null) {
                    showMsg(R.string.tip_upload_filed);
                    return;
                }
                // The URL is the AWSS3 base joined with the file name; for a file named a.jpg it
                // is UrlUtil.AWSS3 + "a.jpg".
                newImageUrl = UrlUtil.AWSS3 + file.getName();
            }
        });
        s3.execute();
    }

    @OnClick(R.id.btnSave)
    public void save() {
        final String nickname = etNickname.getText().toString().trim();
        // The nickname is trimmed first, so a name of only spaces counts as empty.
        if (TextUtils.isEmpty(nickname)) {
            showAlert("Please enter a nickname");
            return;
        }
        if (uploading) {
            showMsg(R.string.dialog_uploading);
            return;
        }
        // Copied into a final local so the callback can capture it and stores the URL that was
        // actually sent, even if a later upload changes newImageUrl.
        final String imageUrl = newImageUrl;
        Map<String, String> params = new HashMap<>();
        params.put("username", getUserInfo().getUsername());
        params.put("nickname", nickname);
        // imgurl is sent only when a new photo was uploaded; otherwise the parameter is left out.
        if (!TextUtils.isEmpty(imageUrl)) {
            params.put("imgurl", imageUrl);
        }
        params.put("hs2", App.HS2);
        loading.showLoading();
        biz.editProfile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserLoginBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading.dismiss();
                        showAlert(getString(R.string.Network_failed));
                    }

                    @Override
                    public void onNext(UserLoginBean bean) {
                        loading.dismiss();
                        // A null bean is treated like a network error.
                        if (bean == null) {
                            showAlert(getString(R.string.Network_failed));
                        } else if (bean.getSuccess() == 1) {
                            // The stored user is updated only after success 1, using the values
                            // that were sent rather than any from the response.
                            UserLoginBean user = getUserInfo();
                            user.setNickname(nickname);
                            if (!TextUtils.isEmpty(imageUrl)) {
                                user.setImageUrl(imageUrl);
                            }
                            saveUserInfo(user);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Falls back to the generic error text when the server gives no
                            // message.
                            showAlert(TextUtils.isEmpty(bean.getMessage()) ? getString(R.string.alert_error) : bean.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog in case a save is still running when the screen closes.
        loading.dismiss();
        super.onDestroy();
    }
}
