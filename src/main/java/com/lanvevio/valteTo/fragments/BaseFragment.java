/*
 * Base fragment providing shared helpers: one remembered progress dialog, toasts that ignore any
 * exception, a popup that shows full text, theme tinting for buttons, a digit-to-letter swap on
 * the first five characters of a string and its inverse, and "read more" shortening of a TextView.
 * seeMoreThingForActivity waits for the view's next layout, cuts the text to a line limit and
 * appends a label. It then passes the result to addClickablePartTextViewResizable, which shrinks
 * the label and makes it open showPOpup with the full text. The context field starts as the
 * application context in onCreate and becomes whatever context was last passed to showDialog, and
 * the toast helpers that use it depend on that order.
 */
package com.lanvevio.valteTo.fragments;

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
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.utilities.App;
import com.lanvevio.valteTo.utilities.MySpannable;

public class BaseFragment extends Fragment {
    private MaterialDialog dialog;
    /**
     * Set in onCreate and replaced by each showDialog call. showApiFailure and showToast(int) read
     * it.
     */
    Context context;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is attached during onCreate, so its application context can be taken here.
        context = this.getActivity().getApplicationContext();
    }

    /**
     * An indeterminate, non-cancelable progress dialog. Only the latest one is remembered, so a
     * dialog still showing is closed before a new one takes its place.
     */
    public void showDialog(Context _context) {
        // Dismissing first means that a dialog still on screen is not lost when the field is
        // overwritten below.
        hideDialog();
        dialog = new MaterialDialog.Builder(_context)
                .content("Loading...")
                .typeface(App.getString(Constants.MY_FONT_DIOLOG), App.getString(Constants.MY_FONT_DIOLOG))
                .cancelable(false)
                .progress(true, 0)
                .build();
        dialog.show();
        // From here on, showApiFailure and showToast(int) use this context instead of the
        // application context.
        context = _context;
    }

    public void showDialog(Context _context, String msg) {
        hideDialog();
        dialog = new MaterialDialog.Builder(_context)
                .content(msg)
                .cancelable(false)
                .typeface(App.getString(Constants.MY_FONT_DIOLOG), App.getString(Constants.MY_FONT_DIOLOG))
                .progress(true, 0)
                .build();
        dialog.show();
        context = _context;
    }

    /**
     * Any exception from dismiss is ignored, so calling this with no dialog or an already-closed
     * one does nothing.
     */
    public void hideDialog() {
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {

        }
    }

    public void showApiFailure() {
        try {
            // Any failure, such as an unusable context, is swallowed, so the toast is simply
            // skipped.
            Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    public void showToast(String msg) {
        try {
            // After the fragment detaches, getActivity() returns null. The resulting
            // NullPointerException is caught and no toast appears.
            Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }


    public void showToast(int msgId) {
        try {
            Toast.makeText(context, getString(msgId), Toast.LENGTH_SHORT).show();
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
     * Styles the label at the end of the text and makes it clickable, with spans covering exactly
     * the last spanableText.length() characters. The whole TextView also gets a click listener
     * that does the same thing. The maxLine argument is not read here.
     */
    private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                     final int maxLine, final String spanableText, final boolean viewMore,
                                                                     final String myttxt) {
        String str = strSpanned.toString();


        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        // If the text does not end with the label, no spans are added and the text is returned as
        // it was.
        if (str.endsWith(spanableText)) {


            Float txtSize = tv.getTextSize();
            Float hyperlinkSize = App.context.getResources().getDimension(R.dimen.text_size_small);
            // The scale factor is the ratio of the small dimension to the view's text size. For
            // example, 12px over 16px gives 0.75, so the label draws at three quarters of the body
            // size.
            Float fa=hyperlinkSize/txtSize;
            ssb.setSpan(new RelativeSizeSpan(fa), str.length() - spanableText.length(), str.length(), 0);
            tv.setEnabled(true);
            ssb.setSpan(new MySpannable(false) {
                @Override
                public void onClick(View widget) {

                    // When viewMore is false, taps on the label do nothing.
                    if (viewMore) {
                        tv.setLayoutParams(tv.getLayoutParams());
                        // The view is disabled and a Handler re-enables it after 1000 ms, which
                        // stops the view's click listener from firing again during that second.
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


            // This listener covers the whole view, so tapping anywhere on it, not just the label,
            // opens the popup with the full text.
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

        // A transparent highlight colour hides the tint that would otherwise flash over the label
        // when it is tapped.
        tv.setHighlightColor(Color.TRANSPARENT);
        return ssb;

    }


    /**
     * Shows txt in a title-less dialog with links detected. Its only control, popup_minimize,
     * closes the dialog.
     */
    public static void showPOpup(String txt, Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_see_more);
        TextView dismiss = (TextView) dialog.findViewById(R.id.popup_minimize);
        TextView txtview = (TextView) dialog.findViewById(R.id.txt);
        txtview.setAutoLinkMask(Linkify.ALL);
        txtview.setText(txt);
        // App.themeModel is read as it stands before buttonColor below reloads it.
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
     * Reloads the shared App.themeModel, then sets the button's background to reward_bg_active
     * tinted with the theme button colour.
     */
    public static void buttonColor(TextView button, Context context){
        Drawable drawablec;
        App.themeModel = App.getMyTheme();
        drawablec = ContextCompat.getDrawable(context, R.drawable.reward_bg_active);
        Drawable baseDrawablebtn = App.getItTint(drawablec, App.themeModel.c_button);
        button.setBackgroundDrawable(baseDrawablebtn);
    }


    /**
     * Only the first five characters go through myENcodeRule, and the rest are copied unchanged.
     * For example, "9876543210" becomes "YXCVB43210".
     */
    public static String myencode(String mob) {
        String filanStr = "";
        char[] arry = mob.toCharArray();
        for (int i = 0; i < arry.length; i++) {
            if (i < 5) {
                filanStr = filanStr + (myENcodeRule(arry[i]));
            } else {
                filanStr = filanStr + arry[i];
            }
        }

        return filanStr;
    }

    /**
     * This is the inverse of myencode on the first five characters, so "YXCVB43210" gives back
     * "9876543210". Letters outside the rule, including the "D" that encoding gives a non-digit,
     * come back as "0", so a non-digit among the first five does not survive a round trip.
     */
    public static String myDecode(String mob) {
        String filanStr = "";
        char[] arry = mob.toCharArray();
        for (int i = 0; i < arry.length; i++) {
            if (i < 5) {
                filanStr = filanStr + (myDeCodeRule(arry[i]));
            } else {
                filanStr = filanStr + arry[i];
            }
        }

        return filanStr;
    }

    /**
     * Maps one letter back to its digit. Any character without a mapping becomes "0".
     */
    public static String myDeCodeRule(char c) {
        String num = String.valueOf(c);

        if (num.equals("P")) {
            return "0";
        } else if (num.equals("Q")) {
            return "1";
        } else if (num.equals("Q")) {
            return "1";
        } else if (num.equals("A")) {
            return "2";
        } else if (num.equals("S")) {
            return "3";
        } else if (num.equals("T")) {
            return "4";
        } else if (num.equals("B")) {
            return "5";
        } else if (num.equals("V")) {
            return "6";
        } else if (num.equals("C")) {
            return "7";
        } else if (num.equals("X")) {
            return "8";
        } else if (num.equals("Y")) {
            return "9";
        } else {
            return "0";
        }


    }

    /**
     * Maps each digit 0-9 to a fixed capital letter. Any other character becomes "D".
     */
    public static String myENcodeRule(char c) {

        String num = String.valueOf(c);

        if (num.equals("0")) {
            return "P";
        } else if (num.equals("1")) {
            return "Q";
        } else if (num.equals("2")) {
            return "A";
        } else if (num.equals("3")) {
            return "S";
        } else if (num.equals("4")) {
            return "T";
        } else if (num.equals("5")) {
            return "B";
        } else if (num.equals("6")) {
            return "V";
        } else if (num.equals("7")) {
            return "C";
        } else if (num.equals("8")) {
            return "X";
        } else if (num.equals("9")) {
            return "Y";
        } else {
            return "D";
        }

    }


    /**
     * Shortens tv to maxLine lines and appends expandText, which then opens the untruncated text
     * in showPOpup. The work waits for the view's next global layout, because getLayout() and the
     * line ends are only valid after layout.
     */
    public void seeMoreThingForActivity(final TextView tv, final String expandText, final int maxLine,
                               final boolean viewMore) {


        // The full text is captured before any cutting, so the popup always shows the complete
        // description.
        final String unTruncatedTxt = tv.getText().toString();
        Log.e("truncate", unTruncatedTxt);
        // The tag keeps the text from the first call. Later calls do not overwrite it.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                String text;
                @SuppressWarnings("deprecation")
                ViewTreeObserver obs = tv.getViewTreeObserver();
                // The listener removes itself on its first run, so each call shortens the text
                // only once.
                obs.removeGlobalOnLayoutListener(this);
                if (maxLine == 0) {
                    int lineEndIndex = tv.getLayout().getLineEnd(0);
                    text = tv.getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() + 1)) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(
                            addClickablePartTextViewResizable(new SpannableString(tv.getText()), tv, maxLine,
                                    expandText, viewMore, unTruncatedTxt), TextView.BufferType.SPANNABLE);
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    // Line index maxLine - 1 is the last allowed line. With maxLine 4, whose line
                    // ends at 200, and a 9-character label, characters 0 to 192 are kept and
                    // "..label" is appended. Math.max stops the end index from going below 0 on
                    // short text.
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);

                    text = tv.getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() +2)) + ".." + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    SpannableString spannableString=new SpannableString(tv.getText());
                    tv.setText(
                            addClickablePartTextViewResizable(spannableString, tv, maxLine,
                                    expandText, viewMore, unTruncatedTxt), TextView.BufferType.SPANNABLE);

                } else {
                    // Text with fewer lines than maxLine is kept whole, with " " and the label
                    // appended after its last line. The label still opens the popup.
                    int lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(addClickablePartTextViewResizable(new SpannableString(tv.getText()), tv,
                            lineEndIndex, expandText, viewMore, unTruncatedTxt), TextView.BufferType.SPANNABLE);
                }
            }
        });

    }

}
