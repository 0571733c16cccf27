/*
 * Shared base for the app's activities. It provides a single tracked progress dialog, toast
 * shortcuts, a date formatter, expand and collapse height animations, and a read-more truncator
 * for TextViews. seeMoreThingForActivity waits for the next layout pass, cuts the text to a line
 * limit and appends the expand text. addClickablePartTextViewResizable then shrinks that tail and
 * makes both the tail and the whole view open showPOpup with the full text. showPOpup and
 * buttonColor take their colors from the static App.themeModel, and myencode and myDecode map the
 * first five characters through a fixed digit-to-letter table and back.
 */
package com.valteTo.aaqlain.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.network.Constants;
import com.valteTo.aaqlain.utilities.App;
import com.valteTo.aaqlain.utilities.MySpannable;
import com.github.florent37.viewanimator.ViewAnimator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Length in milliseconds of every expand and collapse animation.
     */
    private static long animationDuration = 300;
    /**
     * At most one progress dialog is tracked; each showDialog hides the previous one before
     * replacing this field.
     */
    private MaterialDialog dialog;
    ViewAnimator viewAnimator = new ViewAnimator();

    DefaultFunctions defaultFunctions = new DefaultFunctions() {
        @Override
        public void makeDefaultCalls() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void setCLickListener() {
    }

    void mapAllViews() {
    }

    /**
     * Any exception from show is swallowed, so a failed show leaves the dialog built but not
     * visible, and hideDialog can still act on it.
     */
    public void showDialog(Context context, String title) {
        hideDialog();
        dialog = new MaterialDialog.Builder(context).content(title).cancelable(false).typeface(App.getString(Constants.MY_FONT_DIOLOG),App.getString(Constants.MY_FONT_DIOLOG))
                .progress(true, 0).build();
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Same as the other showDialog, with the fixed content Loading.... Here the build is inside
     * the try too, so a build failure leaves the older, already dismissed dialog in the field.
     */
    public void showDialog(Context context) {
        hideDialog();
        try {
            dialog = new MaterialDialog.Builder(context).content("Loading...").cancelable(false).typeface(App.getString(Constants.MY_FONT_DIOLOG),App.getString(Constants.MY_FONT_DIOLOG))
                    .progress(true, 0).build();
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when no dialog has been shown and swallows errors from dismiss, so repeated
     * calls are harmless.
     */
    public void hideDialog() {
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
        }
    }

    public void showApiFailure() {
        Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * If getString throws for the id, the generic api_web_error toast is shown instead.
     */
    public void showToast(int strID) {
        try {
            Toast.makeText(getApplicationContext(), getString(strID), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            showMyError();
        }
    }

    public void showMyError() {
        Toast.makeText(getApplicationContext(), R.string.api_web_error, Toast.LENGTH_SHORT).show();
    }

    public void enterAllField() {
        Toast.makeText(getApplicationContext(), R.string.fill_all_fields, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reformats a yyyy-MM-dd string as day with ordinal suffix, short month and year. For day 22,
     * 22 % 20 is 2, so the suffix is nd and the result starts with 22nd. If parsing fails, day,
     * month and year stay empty and dayvalu stays 0, so the result is only th with the separators.
     */
    public static String getDateThFormat(String mydate) {
        //2018-10-28
        String day = "", month = "", year = "";
        int dayvalu = 0;
        try {
            Date user_input = new SimpleDateFormat("yyyy-MM-dd").parse(mydate);
            day = new SimpleDateFormat("d").format(user_input);
            month = new SimpleDateFormat("MMM").format(user_input);
            year = new SimpleDateFormat("yyyy").format(user_input);
            dayvalu = Integer.parseInt(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String sufix = "";
        // For 21, 21 % 20 = 1 gives st; for 31, 31 % 30 = 1 gives st; 23 gives rd. For 11, 12 and
        // 13 none of the tests match, so they get th.
        if (dayvalu == 1 || (dayvalu % 20) == 1 || (dayvalu % 30) == 1) {
            sufix = "st";
        } else if (dayvalu == 2 || (dayvalu % 20) == 2) {
            sufix = "nd";
        } else if (dayvalu == 3 || (dayvalu % 20) == 3) {
            sufix = "rd";
        } else {
            sufix = "th";
        }

        String date = day + sufix + " " + month + ", " + year;
        return date;
    }

    public interface DefaultFunctions {
        void makeDefaultCalls();
    }

    /**
     * Toggles by visibility: a GONE view is expanded and the icon turned to -90 degrees, while any
     * other view is collapsed and the icon turned back to 0. Each rotation takes 200 ms.
     */
    public void expandView(final RecyclerView layout, ImageView imageView, final int position) {

        if (layout.getVisibility() == View.GONE) {
            viewAnimator.animate(imageView).rotation(-90f).duration(200).start();
            expand(layout);
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                }
            };
            handler.post(runnable);
        } else {
            collapse(layout);
            viewAnimator.animate(imageView).rotation(0f).duration(200).start();
        }
    }

    /**
     * Measures the view at its parent's exact width and unbounded height to get the height it will
     * open to. It then grows the view from 1 pixel to that height, while a scale animation
     * stretches it vertically from 0 to full. With a 400 px target, a quarter of the way through
     * the height is 100 px. The parent must already be laid out, since its width is read.
     */
    public static void expand(final View v) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, heightSpec);
        final int targetHeight = v.getMeasuredHeight();
        ScaleAnimation anim1 = new ScaleAnimation(1.0f, 1.0f, 0, 1.0f);
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the height becomes WRAP_CONTENT instead of the measured number, so
                // the view can still resize to later content.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(anim1);
        animation.addAnimation(a);
        a.setDuration(animationDuration);
        animation.setDuration(animationDuration);
        v.startAnimation(animation);
    }

    public static void collapse(final View v) {
        // Shrinks from the current measured height to nothing, then hides the view; starting at
        // 400 px, a quarter of the way through the height is 400 - 100 = 300 px.
        final int initialHeight = v.getMeasuredHeight();
        ScaleAnimation anim1 = new ScaleAnimation(1.0f, 1.0f, 1, 0.0f);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is set GONE and its height keeps the last computed
                // value; expand resets the height, so reopening still works.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(anim1);
        animation.addAnimation(a);
        animation.setDuration(animationDuration);
        v.startAnimation(animation);
    }

    /**
     * Truncates tv to maxLine lines and appends expandText when the next global layout runs,
     * because getLayout and line counts are only valid after layout. The full text is kept as
     * unTruncatedTxt for the popup and is stored in the tag only on the first call. With maxLine 0
     * the first line is kept; a positive maxLine cuts when the text has at least that many lines;
     * otherwise the whole text gets the suffix.
     */
    public void seeMoreThingForActivity(final TextView tv, final String expandText, final int maxLine, final boolean viewMore) {
        final String unTruncatedTxt = tv.getText().toString();
        Log.e("truncate", unTruncatedTxt);
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = tv.getViewTreeObserver();
                // The listener removes itself first, because the setText calls below trigger
                // another layout that would otherwise run it again on the already cut text.
                obs.removeGlobalOnLayoutListener(this);
                String text = "";

                if (maxLine == 0) {
                    int lineEndIndex = tv.getLayout().getLineEnd(0);
                    // Cuts the first line back by expandText's length minus one, then adds a space
                    // and the expand text; Math.max keeps the end index from going below 0 on a
                    // short line.
                    text = tv.getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() + 1)) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(addClickablePartTextViewResizable(new SpannableString(tv.getText()), tv, maxLine, expandText, viewMore, unTruncatedTxt), TextView.BufferType.SPANNABLE);
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    // Keeps enough characters to fit the tail: if line three ends at index 120 and
                    // expandText has 9 characters, 113 characters are kept, followed by .. and the
                    // 9 characters.
                    text = tv.getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() + 2)) + ".." + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(addClickablePartTextViewResizable(new SpannableString(tv.getText()), tv, maxLine, expandText,
                            viewMore, unTruncatedTxt), TextView.BufferType.SPANNABLE);
                } else {
                    int lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(addClickablePartTextViewResizable(new SpannableString(tv.getText()), tv, lineEndIndex, expandText,
                            viewMore, unTruncatedTxt), TextView.BufferType.SPANNABLE);


                }
            }
        });

    }

    /**
     * Styles the tail only when the text really ends with spanableText; otherwise the text comes
     * back unchanged apart from the transparent highlight.
     */
    private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                     final int maxLine, final String spanableText, final boolean viewMore, String myttxt) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.endsWith(spanableText)) {
            Float txtSize = tv.getTextSize();
            Float hyperlinkSize = getResources().getDimension(R.dimen.text_size_small);
            // Ratio that scales the tail to text_size_small: with 12 px small size and 16 px body
            // text it is 0.75.
            Float fa = (hyperlinkSize / txtSize);
            ssb.setSpan(new RelativeSizeSpan(fa), str.length() - spanableText.length(), str.length(), 0);
            tv.setEnabled(true);
            String finalMyttxt1 = myttxt;
            ssb.setSpan(new MySpannable(false) {
                @Override
                public void onClick(View widget) {
                    if (viewMore) {
                        tv.setLayoutParams(tv.getLayoutParams());
                        // Disables the view for 1000 ms so that a quick second tap cannot open a
                        // second popup before the view is enabled again.
                        tv.setEnabled(false);
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        tv.setEnabled(true);
                                    }
                                },
                                1000);
                        showPOpup(finalMyttxt1, BaseActivity.this);
                    }
                }
            }, str.length() - spanableText.length(), str.length(), 0);
            String finalMyttxt = myttxt;
            // Taps on the rest of the view open the same popup, so the full text is reachable from
            // anywhere on the TextView.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewMore) {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setEnabled(false);
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        tv.setEnabled(true);
                                    }
                                },
                                1000);
                        showPOpup(finalMyttxt, BaseActivity.this);
                    }
                }
            });
        }
        tv.setHighlightColor(Color.TRANSPARENT);
        return ssb;
    }


    /**
     * Opens a dialog without a title that shows the full text with all link kinds detected, plus a
     * dismiss button tinted by buttonColor. The text color is read from App.themeModel before
     * buttonColor refreshes that field from App.getMyTheme.
     */
    public static void showPOpup(String txt, Context context) {
        Dialog dialog = new Dialog(context);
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
     * Reassigns the shared App.themeModel from App.getMyTheme on each call, then tints
     * reward_bg_active with its button color.
     */
    public static void buttonColor(TextView button, Context context) {
        App.themeModel = App.getMyTheme();
        Drawable d = ContextCompat.getDrawable(context, R.drawable.reward_bg_active);
        Drawable card = App.getItTint(d, App.themeModel.c_button);
        button.setBackgroundDrawable(card);
    }

    /**
     * Maps each of the first five characters through myENcodeRule and copies the rest unchanged,
     * so 12345678 becomes QASTB678. Any non-digit among those five becomes D.
     */
    public static String myencode(String mob) {
        String filanStr = "";
        char arry[] = mob.toCharArray();
        for (int i = 0; i < arry.length; i++) {
            if (i < 5) {
                filanStr = filanStr + myENcodeRule(arry[i]);
            } else {
                filanStr = filanStr + arry[i];
            }
        }
        return filanStr;
    }

    /**
     * Reverses myencode for the first five characters through myDeCodeRule, so QASTB678 becomes
     * 12345678. Letters match regardless of case, and any unlisted character, D included, becomes
     * 0.
     */
    public static String myDecode(String mob) {
        String filanStr = "";
        char arry[] = mob.toCharArray();
        for (int i = 0; i < arry.length; i++) {
            if (i < 5) {
                filanStr = filanStr + myDeCodeRule(arry[i]);
            } else {
                filanStr = filanStr + arry[i];
            }

        }
        return filanStr;
    }

    public static String myDeCodeRule(char character) {
        String num = String.valueOf(character);
        if (num.equalsIgnoreCase("P")) {
            return "0";
        } else if (num.equalsIgnoreCase("Q")) {
            return "1";
        } else if (num.equalsIgnoreCase("Q")) {
            return "1";
        } else if (num.equalsIgnoreCase("A")) {
            return "2";
        } else if (num.equalsIgnoreCase("S")) {
            return "3";
        } else if (num.equalsIgnoreCase("T")) {
            return "4";
        } else if (num.equalsIgnoreCase("B")) {
            return "5";
        } else if (num.equalsIgnoreCase("V")) {
            return "6";
        } else if (num.equalsIgnoreCase("C")) {
            return "7";
        } else if (num.equalsIgnoreCase("X")) {
            return "8";
        } else if (num.equalsIgnoreCase("Y")) {
            return "9";
        } else {
            return "0";
        }
    }

    public static String myENcodeRule(char character) {
        String num = String.valueOf(character);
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
}
