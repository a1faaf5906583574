/*
 * Builds a selectable avatar entry from ui_gift_radio_button, with a radio button, a check-mark
 * image, a round head image and a name. It starts out checked and shows a placeholder nickname.
 * setChecked keeps the isChecked field, the radio button and the check mark in step. setHeadImage
 * loads the avatar through Picasso into the round image, falling back to the default image from
 * ParamUtil.
 */
package com.zenrafen.live.fuzz.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.utils.ParamUtil;

public class GiftRadioButton extends FrameLayout {
    RadioButton rb;
    ImageView checkImage;
    CircleImageView head;
    TextView name;
    Context context;
    /**
     * Boxed Boolean: setChecked must not receive null, because the value is unboxed when it is
     * passed to the radio button.
     */
    Boolean isChecked = false;

    /**
     * Image resource id used both as the loading placeholder and as the fallback when no URL is
     * given.
     */
    private final int defaultHead = ParamUtil.getDefaultImg();
    String nickname= "nickname";

    public GiftRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ui_gift_radio_button, this);
        this.context = context;

        rb = (RadioButton)findViewById(R.id.rb);
        checkImage = (ImageView)findViewById(R.id.ivCheck);
        head = (CircleImageView)findViewById(R.id.civHead);
        name = (TextView)findViewById(R.id.tvName);

        // The radio button and the field are both set, so a new entry reports checked before any
        // call to setChecked.
        rb.setChecked(true);
        name.setText(nickname);
        isChecked = true;
    }

    public void setChecked(Boolean flag) {
        this.isChecked = flag;
        rb.setChecked(flag);
        if (flag) {
            checkImage.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space, so the layout does not
            // shift when toggled.
            checkImage.setVisibility(INVISIBLE);
        }

    }

    public Boolean isChecked() {
        return isChecked;
    }

    public void setHeadImage(String img) {
        // isEmpty is true for both null and "", and both load the default image.
        if (!TextUtils.isEmpty(img)) {
            // The placeholder shows until the download finishes, and stays if it fails.
            Picasso.with(context).load(img).placeholder(defaultHead).into(head);
        } else {
            Picasso.with(context).load(defaultHead).into(head);
        }
    }

    public void setNickname(String nickname) {
        name.setText(nickname);
    }
}
