/*
 * Shared helpers for the app's fragments: a single non-cancelable loading dialog, toast messages,
 * themed popups and a "read more" cut for TextViews. seeMoreThingForActivity waits for the
 * TextView's first layout, cuts the text at a chosen line and adds a label.
 * addClickablePartTextViewResizable then shrinks that label and makes both the label and the whole
 * view open showPOpup with the full text. The static myencode and myDecode swap the first five
 * characters of a string through two character tables and copy the rest unchanged. The context
 * field is shared state: onCreate sets it to the application context, and each showDialog call
 * replaces it with the context passed in.
 */
package com.valteTo.aaqlain.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.network.Constants;
import com.valteTo.aaqlain.utilities.App;
import com.valteTo.aaqlain.utilities.MySpannable;

public class BaseFragment extends Fragment {


    /**
     * Used by showApiFailure and showToast(int); after any showDialog call it holds that caller's
     * context instead of the application context.
     */
    Context context;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment to be attached here, because getActivity() returns null otherwise and
        // this line would throw.
        context = getActivity().getApplicationContext();
    }

    /**
     * Holds at most one dialog; each showDialog dismisses the previous one before replacing it.
     */
    private MaterialDialog dialog;

    public void showDialog(Context context) {
        hideDialog();
        // progress(true, 0) gives an indeterminate spinner, and cancelable(false) keeps it on
        // screen until hideDialog runs.
        dialog = new MaterialDialog.Builder(context)
                .content("Loading...")
                .typeface(App.getString(Constants.MY_FONT_DIOLOG), App.getString(Constants.MY_FONT_DIOLOG))
                .cancelable(false)
                .progress(true, 0).build();
        dialog.show();
        this.context = context;
    }
    public void showDialog(Context context, String message) {
        hideDialog();
        dialog = new MaterialDialog.Builder(context).content(message)
                .cancelable(false)
                .typeface(App.getString(Constants.MY_FONT_DIOLOG), App.getString(Constants.MY_FONT_DIOLOG))
                .progress(true, 0).build();
        dialog.show();
        this.context = context;
    }

    public void hideDialog() {
        // Any exception from dismiss is caught and dropped, so callers can call this without
        // checking state first.
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {

        }
    }

    public void showApiFailure() {
        try {
            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }

    }

    /**
     * Uses the current activity's application context; if the fragment is detached, getActivity()
     * returns null, the exception is swallowed and no toast appears.
     */
    public void showToast(String message) {
        try {
            Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }

    }


    public void showToast(int id) {
        try {
            Toast.makeText(context, getString(id), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }

    }

    public void showMyError() {
        try {
            Toast.makeText(getActivity().getApplicationContext(), R.string.api_web_error, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }





    /**
     * Adds styling only when the text ends with spanableText; otherwise the text comes back
     * unchanged apart from the transparent highlight. maxLine is accepted but not read here.
     */
    private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                     final int maxLine, final String spanableText, final boolean viewMore, final String myttxt) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.endsWith(spanableText)) {
            Float txtSize = tv.getTextSize();
            Float hyperlinkSize = App.context.getResources().getDimension(R.dimen.text_size_small);
            // The label is scaled relative to the current text size; for example, a 12px small
            // dimension over 16px text gives 0.75.
            Float fa = hyperlinkSize / txtSize;

            ssb.setSpan(new RelativeSizeSpan(fa), str.length() - spanableText.length(), str.length(), 0);
            tv.setEnabled(true);
            // When viewMore is true, this span and the view-wide listener below do the same thing:
            // they disable the view for 1000 ms so a quick second tap is ignored, then show the
            // full text in a popup.
            ssb.setSpan(new MySpannable(false) {
                @Override
                public void onClick(View widget) {
                    if (viewMore) {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tv.setEnabled(true);
                            }
                        }, 1000);
                        showPOpup(myttxt, getActivity());

                    }
                }
            }, str.length() - spanableText.length(), str.length(), 0);

            // A tap anywhere on the TextView, not only on the label, also opens the popup.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewMore) {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tv.setEnabled(true);
                            }
                        }, 1000);
                        showPOpup(myttxt, getActivity());

                    }
                }
            });
        }
        // Removes the colored background that LinkMovementMethod would otherwise draw under a
        // pressed span.
        tv.setHighlightColor(Color.TRANSPARENT);
        return ssb;
    }

    /**
     * The auto-link mask is set before setText, so web addresses, emails, phone numbers and map
     * addresses in the full text become tappable links.
     */
    public static void showPOpup(final String txt, Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_see_more);

        TextView dismiss = (TextView) dialog.findViewById(R.id.popup_minimize);
        TextView txtview = (TextView) dialog.findViewById(R.id.txt);
        txtview.setAutoLinkMask(Linkify.ALL);
        txtview.setText(txt);
        txtview.setTextColor(Color.parseColor(App.themeModel.c_bodytext));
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
     * As a side effect, it also refreshes the shared App.themeModel from App.getMyTheme() before
     * reading the button color.
     */
    public static void buttonColor(TextView button, Context context) {
        App.themeModel = App.getMyTheme();
        Drawable drawablec = ContextCompat.getDrawable(context, R.drawable.reward_bg_active);
        Drawable drawabled = App.getItTint(drawablec, App.themeModel.c_button);
        button.setBackgroundDrawable(drawabled);
    }

    /**
     * Each of the first five characters goes through myENcodeRule and the rest are copied. For
     * example, a seven-character input gets five swaps and two unchanged characters. Input shorter
     * than five is swapped entirely, and an empty string returns "".
     */
    public static String myencode(String mob) {
        String filanStr = "";
        char[] arry = mob.toCharArray();
        for (int i = 0; i < arry.length; i++) {
            if (i < 5)
                filanStr += myENcodeRule(arry[i]);
            else
                filanStr += arry[i];
        }
        return filanStr;
    }


    /**
     * Reverses myencode on the first five characters only. A non-digit that myencode turned into
     * "D" comes back as "0", because myDeCodeRule returns "0" for any character it does not match,
     * so such input does not round-trip.
     */
    public static String myDecode(String mob) {
        String filanStr = "";
        char[] arry = mob.toCharArray();
        for (int i = 0; i < arry.length; i++) {

            if (i < 5)
                filanStr += myDeCodeRule(arry[i]);
            else
                filanStr += arry[i];

        }
        return filanStr;
    }

    public static String myDeCodeRule(char c) {
        String ab = String.valueOf(c);
        if (ab.equals("P"))
            return "0";
        else if (ab.equals("Q"))
            return "1";
        else if (ab.equals("Q"))
            return "1";
        else if (ab.equals("A"))
            return "2";
        else if (ab.equals("S"))
            return "3";
        else if (ab.equals("T"))
            return "4";
        else if (ab.equals("B"))
            return "5";
        else if (ab.equals("V"))
            return "6";
        else if (ab.equals("C"))
            return "7";
        else if (ab.equals("X"))
            return "8";
        else if (ab.equals("Y"))
            return "9";
        return "0";
    }

    /**
     * Maps one digit to one letter; any character outside 0 to 9 becomes "D".
     */
    public static String myENcodeRule(char num1) {
        String num = String.valueOf(num1);
        if (num.equals("0"))
            return "P";
        else if (num.equals("1"))
            return "Q";
        else if (num.equals("2"))
            return "A";
        else if (num.equals("3"))
            return "S";
        else if (num.equals("4"))
            return "T";
        else if (num.equals("5"))
            return "B";
        else if (num.equals("6"))
            return "V";
        else if (num.equals("7"))
            return "C";
        else if (num.equals("8"))
            return "X";
        else if (num.equals("9"))
            return "Y";
        return "D";
    }


    /**
     * AnnouncementFragment calls this with maxLine 4 after finding more than four lines, which
     * leads to the middle branch below.
     */
    public void seeMoreThingForActivity(final TextView tv, final String expandText, final int maxLine, final boolean viewMore) {
        // Captured before any cutting, so the popup shows the full text rather than the cut one.
        final String unTruncatedTxt = tv.getText().toString();

        Log.e("truncate", unTruncatedTxt);

        // The tag is set only the first time; later calls on the same view, such as a recycled
        // row, keep the earlier text in the tag.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());

        }

        ViewTreeObserver vto = tv.getViewTreeObserver();

        // Line ends are only known after layout, so the work waits for the next global layout and
        // removes the listener at once, so it runs a single time.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                String text;
                int lineEndIndex;
                ViewTreeObserver obs = tv.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);

                // With maxLine 0, the first line is kept minus expandText.length() - 1 characters,
                // then a space and the label are added; Math.max stops a negative end when the
                // label is longer than the line.
                if (maxLine == 0) {
                    lineEndIndex = tv.getLayout().getLineEnd(0);
                    text = tv.getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() + 1)) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(
                            addClickablePartTextViewResizable(new SpannableString(tv.getText()), tv, maxLine, expandText,
                                    viewMore, unTruncatedTxt), TextView.BufferType.SPANNABLE);
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {

                    // Example: if line four ends at index 120 and the label has 9 characters, 113
                    // characters are kept and ".." plus the label, 11 characters, is added, giving
                    // 124 characters.
                    lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    text = tv.getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() + 2)) + ".." + expandText;
                    tv.setText(text);
                    // LinkMovementMethod lets the click span added next receive taps.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());

                    SpannableString spannableString = new SpannableString(tv.getText());
                    tv.setText(
                            addClickablePartTextViewResizable(spannableString, tv, maxLine, expandText, viewMore, unTruncatedTxt),
                            TextView.BufferType.SPANNABLE);

                } else {
                    // Text with fewer lines than maxLine is kept whole with a space and the label
                    // added; lineEndIndex is passed as maxLine here, but the callee does not read
                    // it.
                    lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(
                            addClickablePartTextViewResizable(new SpannableString(tv.getText()), tv, lineEndIndex, expandText,
                                    viewMore, unTruncatedTxt), TextView.BufferType.SPANNABLE);
                }
            }
        });

    }
}
