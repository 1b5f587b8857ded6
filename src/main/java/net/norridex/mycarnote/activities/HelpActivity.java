/*
 * Help screen with three sections: general help, what the last version brought, and questions.
 * Tapping a section's header shows its text and close button; the close button hides them again.
 */
package net.norridex.mycarnote.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;

import net.norridex.mycarnote.R;

public class HelpActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        setSection(R.id.help_general_header, R.id.help_general, R.id.help_general_close);
        setSection(R.id.help_last_version_header, R.id.help_last_version, R.id.help_last_version_close);
        setSection(R.id.help_questions_header, R.id.help_questions, R.id.help_questions_close);
    }

    private void setSection(int headerId, int textId, int closeId) {
        final View text = findViewById(textId);
        final View close = findViewById(closeId);
        findViewById(headerId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility = text.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                text.setVisibility(visibility);
                close.setVisibility(visibility);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
