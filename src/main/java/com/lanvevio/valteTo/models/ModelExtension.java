/*
 * Shortens a TextView to a line limit and ends it with a tappable link that opens the full text in
 * a dialog. makeTextViewResizable waits for a layout pass so it can read line end positions,
 * builds the cut text, then hands it to addClickablePartTextViewResizable, which sizes the link
 * and attaches a MySpannable click handler that calls showPOpup. The context field must be set
 * before use, since both the layout callback and the click handler read resources and build the
 * dialog from it. showPOpup and buttonColor are static and tint the dismiss button from
 * App.themeModel.
 */
package com.lanvevio.valteTo.models;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.utilities.App;
import com.lanvevio.valteTo.utilities.MySpannable;

public class ModelExtension {
    /**
     * Must be assigned before makeTextViewResizable runs; it supplies the small text dimension and
     * the dialog's context.
     */
    public Context context;

    // Cuts the text after maxLine lines and appends expandText as a link that shows the full text in a popup.
    public void makeTextViewResizable(final TextView tv, final String value, final int maxLine, final String expandText, final boolean viewMore) {

        tv.setLongClickable(false);

        // Stops early when the view already shows the link text, so calling this again on a view
        // that was already cut does not append a second link.
        if(tv.getText().toString().trim().contains(expandText))
        {
            return;
        }

        // Kept for the click handler, which shows this full value in the popup rather than the cut
        // text.
        final String fulltxt = value;

        // The tag is set only on the first call, so it keeps the earliest text shown even after
        // later cuts.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        // Line positions exist only after layout, so the work runs in a global layout listener
        // instead of right away.
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                Float txtSize = tv.getTextSize();
                Float hyperlinkSize = context.getResources().getDimension(R.dimen.text_size_small);

                // Ratio of view text size to the small dimension, minus one; for example 42 over
                // 30 gives 0.4. It scales the link in the span below.
                Float fa = ((txtSize / hyperlinkSize) - 1);


                ViewTreeObserver obs = tv.getViewTreeObserver();

                // Removed at once so the cut runs a single time; setText below asks for another
                // layout, which would otherwise call this again.
                obs.removeGlobalOnLayoutListener(this);
                // With maxLine 0 the text is cut at the end of the first laid-out line, whatever
                // the line count.
                if (maxLine == 0) {
                    int lineEndIndex = tv.getLayout().getLineEnd(0);
                    // Indexes from the laid-out text are applied to value, so value must match the
                    // displayed text. For example, a line end of 40 with the link "more" keeps 40
                    // - 4 - 2 = 34 characters; a shorter line keeps no text before the link.
                    String text = value.subSequence(0, Math.max(0, lineEndIndex - expandText.length() - 2)) + ".." + expandText;
                    SpannableString ss1 = new SpannableString(text);
                    // Its end never passes the text's end, since the text always holds at least
                    // the two dots plus the link.
                    ss1.setSpan(new RelativeSizeSpan(1f), 0, expandText.length() + 2, 0); // set size
                    ss1.setSpan(new RelativeSizeSpan(fa), text.length() - expandText.length(), text.length(), 0);

                    tv.setText(ss1);
                    // LinkMovementMethod lets taps reach the clickable span added next.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    // Builds from the text just set, so the size spans stay and the clickable span
                    // is added on top.
                    tv.setText(
                            addClickablePartTextViewResizable(new SpannableString(tv.getText()), tv,
                                    maxLine, expandText,
                                    viewMore, fulltxt), TextView.BufferType.SPANNABLE);


                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    // Cuts at the end of line maxLine; for example maxLine 3 reads the end of the
                    // third line, index 2.
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    String text = value.subSequence(0, Math.max(0, lineEndIndex - expandText.length() - 2)) + ".." + expandText;

                    SpannableString ss1 = new SpannableString(text);
                    ss1.setSpan(new RelativeSizeSpan(1f), 0, expandText.length() + 2, 0); // set size
                    ss1.setSpan(new RelativeSizeSpan(fa), text.length() - expandText.length(), text.length(), 0);

                    tv.setText(ss1);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());


                    tv.setText(
                            addClickablePartTextViewResizable(new SpannableString(tv.getText()), tv,
                                    maxLine, expandText,
                                    viewMore, fulltxt), TextView.BufferType.SPANNABLE);


                } else {
                    // Reached when there are fewer lines than maxLine or maxLine is negative; all
                    // laid-out text is kept and the link follows a space.
                    int lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    // Unlike the other branches this reads the view's current text, not value, and
                    // sets no size span before the clickable step.
                    String text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;

                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                     tv.setText(
                            addClickablePartTextViewResizable(new SpannableString(tv.getText()), tv, lineEndIndex, expandText,viewMore,fulltxt),
                            TextView.BufferType.SPANNABLE);
                }
            }
        });

    }


    /**
     * Adds size and click spans to the link text if strSpanned contains it, keeping the spans
     * already there. The size span covers the last spanableText.length() characters while the
     * click span starts at the first occurrence, so both cover the same characters only when the
     * link text appears once, at the end.
     */
    private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                     final int maxLine, final String spanableText, final boolean viewMore, final String myttxt) {
        String str = strSpanned.toString();
        final SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);


        if (str.contains(spanableText)) {
            Float txtSize = tv.getTextSize();
            Float hyperlinkSize = context.getResources().getDimension(R.dimen.text_size_small);
            // Here the factor is small size over view size, the inverse of the earlier ratio; for
            // example 30 over 42 gives about 0.71.
            Float fa =  (hyperlinkSize /txtSize);
            ssb.setSpan(new RelativeSizeSpan(fa), str.length() - spanableText.length(), str.length(), 0);
            // The click opens the full text only when viewMore is true; otherwise a tap does
            // nothing.
            ssb.setSpan(new MySpannable(false){
                @Override
                public void onClick(View widget) {
                    if (viewMore) {
                        // Reassigning the view's own layout params requests a new layout of it.
                        tv.setLayoutParams(tv.getLayoutParams());
showPOpup(myttxt,context );
                    }
                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);
        }
        // A transparent highlight hides the color a pressed link would otherwise show.
        tv.setHighlightColor(Color.TRANSPARENT);
        return ssb;
    }

    /**
     * Static so it needs no instance; builds a title-less dialog from popup_see_more, fills its
     * txt view and wires popup_minimize to close it.
     */
    public static void showPOpup(String txt, Context context)
    {
        final Dialog dialog = new Dialog(context);

        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_see_more);
        TextView dismiss = dialog.findViewById(R.id.popup_minimize);
        TextView txtview= dialog.findViewById(R.id.txt);
        // Set before setText so web links and phone numbers in the text become tappable.
        txtview.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        txtview.setText(txt);
        buttonColor(dismiss,context);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Tints the reward_bg_active drawable with the theme button color and sets it as the
     * background; App.themeModel must be non-null here.
     */
    public static void buttonColor(TextView button, Context context) {
        Drawable drawablec = ContextCompat.getDrawable(context, R.drawable.reward_bg_active);
        Drawable drawabled = App.getItTint(drawablec, App.themeModel.c_button);
        button.setBackgroundDrawable(drawabled);
    }
}
