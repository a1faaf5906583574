/*
 * Stand-in for the Zendesk SDK 1.x (com.zendesk.sdk.feedback.ui.ContactZendeskActivity): the contact form,
 * built in code. There is no Zendesk here, so sending shows that the request could not be sent and keeps
 * the form open.
 */
package com.zendesk.sdk.feedback.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

/**
 * A form with the request's subject, a message field, the extra text and a send button.
 */
public class ContactZendeskActivity extends Activity {
    private static final String EXTRA_SUBJECT = "zendesk.subject";
    private static final String EXTRA_ADDITIONAL_INFO = "zendesk.additional_info";

    /**
     * Opens the form; the configuration's texts are read now and travel in the intent.
     */
    public static void startActivity(Context context, ZendeskFeedbackConfiguration configuration) {
        Intent intent = new Intent(context, ContactZendeskActivity.class);
        intent.putExtra(EXTRA_SUBJECT, configuration.getRequestSubject());
        intent.putExtra(EXTRA_ADDITIONAL_INFO, configuration.getAdditionalInfo());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);

        TextView subject = new TextView(this);
        subject.setText(getIntent().getStringExtra(EXTRA_SUBJECT));
        form.addView(subject);

        Identity identity = ZendeskConfig.INSTANCE.getIdentity();
        if (identity instanceof AnonymousIdentity) {
            TextView from = new TextView(this);
            from.setText(((AnonymousIdentity) identity).getName() + " <" + ((AnonymousIdentity) identity).getEmail() + ">");
            form.addView(from);
        }

        final EditText message = new EditText(this);
        message.setHint("How can we help?");
        message.setMinLines(4);
        form.addView(message);

        TextView additionalInfo = new TextView(this);
        additionalInfo.setText(getIntent().getStringExtra(EXTRA_ADDITIONAL_INFO));
        form.addView(additionalInfo);

        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(message.getText())) {
                    message.setError("Please enter a message.");
                    return;
                }
                Toast.makeText(ContactZendeskActivity.this,
                        "Zendesk is not available here: the request was not sent.", Toast.LENGTH_LONG).show();
            }
        });
        form.addView(send);
        setContentView(form);
    }
}
