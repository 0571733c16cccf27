/*
 * Cuts a TextView to a line limit once it has been laid out, then appends a clickable label that
 * can open the full text in a dialog. makeTextViewResizable registers a one-shot layout listener.
 * When the listener fires, it builds the cut text, sizes the label and passes the result to
 * addClickablePartTextViewResizable, which adds the click span. When viewMore is true, a click
 * calls showPOpup. That method shows the text with web and phone links and styles the dismiss
 * button through buttonColor. The context field must be set before layout, because the listener
 * and the click handler both read it.
 */
package com.valteTo.aaqlain.models;

import android.app.Dialog;
import android.content.Context;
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

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.utilities.App;
import com.valteTo.aaqlain.utilities.MySpannable;

public class ModelExtension {

    /**
     * Supplies the resources for the size ratios and the dialog. The layout listener and the click
     * handler read it, so it must be non-null by the time they run.
     */
    public Context context;

    // Once laid out, cuts the text at maxLine lines and appends a clickable expand label
    public void makeTextViewResizable(TextView tv, String value, final int maxLine, String spanableText, boolean viewMore) {
        tv.setLongClickable(false);
        // If the view's text already shows the label, the view has been handled before. A repeat
        // call returns here, so it adds neither a second label nor a second listener.
        if (tv.getText().toString().trim().contains(spanableText)) {
            return;
        }
        final String fullText = value;
        // Only the first call stores the view's text in its tag; later calls leave the stored text
        // alone.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        final TextView finalTv1 = tv;
        final boolean finalViewMore = viewMore;

        // Line ends exist only after layout, so the cutting waits for the next global layout pass.
        final ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                Float textSize1 = finalTv1.getTextSize();


                Float float1 = context.getResources().getDimension(R.dimen.text_size_small);
                // This is the view's text size divided by the small dimension, minus one. For 42px
                // text and a 28px small size it is 42 / 28 - 1 = 0.5, and it scales the label
                // below.
                Float float2 = (textSize1 / float1) - 1;

                ViewTreeObserver obs = finalTv1.getViewTreeObserver();
                // Removing the listener first makes it run once. The setText calls below cause
                // further layout passes, and those would otherwise run it again.
                obs.removeGlobalOnLayoutListener(this);

                int lineEndIndex;
                String text;

                // A maxLine of 0 cuts the text after its first line.
                if (maxLine == 0) {
                    lineEndIndex = finalTv1.getLayout().getLineEnd(0);
                    // Removes the label length plus 2 characters before the line end to make room
                    // for ".." and the label. A shorter line keeps no text before the label.
                    text = value.subSequence(0, Math.max(0, lineEndIndex - spanableText.length() - 2)) + ".." + spanableText;
                    SpannableString str = new SpannableString(text);
                    // The first span keeps the leading characters at scale 1, and the second span
                    // scales the trailing label by float2.
                    str.setSpan(new RelativeSizeSpan(1), 0, spanableText.length() + 2, 0);
                    str.setSpan(new RelativeSizeSpan(float2), text.length() - spanableText.length(), text.length(), 0);
                    finalTv1.setText(str);
                    // LinkMovementMethod routes taps to the clickable span that the next line
                    // adds.
                    finalTv1.setMovementMethod(LinkMovementMethod.getInstance());
                    // The text is read back from the view, so the click span is added on top of
                    // the size spans just set.
                    finalTv1.setText(addClickablePartTextViewResizable(new SpannableString(finalTv1.getText()), finalTv1, maxLine, spanableText, finalViewMore, fullText),
                            TextView.BufferType.SPANNABLE);
                } else if (maxLine > 0 && finalTv1.getLineCount() >= maxLine) {
                    // This branch runs only when the text has at least maxLine lines. With maxLine
                    // 3 the cut point is the end of line index 2, and the same trim and spans as
                    // the first branch follow.
                    lineEndIndex = finalTv1.getLayout().getLineEnd(maxLine - 1);
                    text = value.subSequence(0, Math.max(0, lineEndIndex - spanableText.length() - 2)) + ".." + spanableText;
                    SpannableString str = new SpannableString(text);
                    str.setSpan(new RelativeSizeSpan(1), 0, spanableText.length() + 2, 0);
                    str.setSpan(new RelativeSizeSpan(float2), text.length() - spanableText.length(), text.length(), 0);
                    finalTv1.setText(str);
                    finalTv1.setMovementMethod(LinkMovementMethod.getInstance());
                    finalTv1.setText(addClickablePartTextViewResizable(new SpannableString(finalTv1.getText()), finalTv1, maxLine, spanableText, finalViewMore, fullText),
                            TextView.BufferType.SPANNABLE);
                } else {
                    // Text that fits, or a negative maxLine, keeps every line. It gets a space and
                    // the label after the last line's end, and no size span is set here.
                    lineEndIndex = finalTv1.getLayout().getLineEnd(finalTv1.getLayout().getLineCount() - 1);
                    text = finalTv1.getText().subSequence(0, lineEndIndex) + " " + spanableText;
                    finalTv1.setText(text);
                    finalTv1.setMovementMethod(LinkMovementMethod.getInstance());
                    finalTv1.setText(addClickablePartTextViewResizable(new SpannableString(finalTv1.getText()), finalTv1, lineEndIndex, spanableText, finalViewMore, fullText),
                            TextView.BufferType.SPANNABLE);
                }
            }
        });
    }

    /**
     * Returns a copy of the given text. If the text contains the label, the trailing label is
     * resized and its first occurrence is made clickable; otherwise the copy keeps the spans it
     * came with.
     */
    private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv, final int maxLine, final String spanableText, final boolean viewMore, final String fullText) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.contains(spanableText)) {

            Float textSize1 = tv.getTextSize();
            Float float1 = context.getResources().getDimension(R.dimen.text_size_small);
            Float float2;

            // This ratio is the inverse of the view's size over the small dimension, so on its own
            // the span draws the label at the small size. For example, 28 / 42 ≈ 0.67, and 42px ×
            // 0.67 = 28px.
            float2 = float1 / textSize1;
            // The size span covers the last label-length characters, which is where every branch
            // of the caller places the label.
            ssb.setSpan(new RelativeSizeSpan(float2), str.length() - spanableText.length(), str.length(), 0);

            // The click span covers the first occurrence of the label that indexOf finds.
            ssb.setSpan(new MySpannable(false) {
                @Override
                public void onClick(View widget) {
                    // With viewMore false the label is still clickable, but a tap does nothing.
                    if (viewMore) {
                        // Setting the view's own layout params back on it requests a new layout
                        // before the dialog opens.
                        tv.setLayoutParams(tv.getLayoutParams());
                        showPOpup(fullText, context);
                    }
                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }
        // A highlight colour of 0 is transparent, so tapping the label draws no selection
        // background. It is set even when the label is absent.
        tv.setHighlightColor(0);
        return ssb;

    }

    /**
     * Builds a new untitled dialog on each call and shows the text as given. Tapping the dismiss
     * view closes it.
     */
    public static void showPOpup(String txt, Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_see_more);
        TextView dismiss = (TextView) dialog.findViewById(R.id.popup_minimize);
        TextView textView = (TextView) dialog.findViewById(R.id.txt);

        // The auto-link mask takes effect when text is set, so it must come before setText to turn
        // web addresses and phone numbers into links.
        textView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        textView.setText(txt);

        buttonColor(dismiss, context);

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sets the drawable returned by App.getItTint, given the active background and the theme's
     * c_button value, as the view's background. App.themeModel must be non-null when this runs.
     */
    public static void buttonColor(TextView button, Context context) {
        final Drawable drawableNormal = ContextCompat.getDrawable(context, R.drawable.reward_bg_active);
        Drawable drawableTinted = App.getItTint(drawableNormal, App.themeModel.c_button);
        button.setBackgroundDrawable(drawableTinted);
    }


}
