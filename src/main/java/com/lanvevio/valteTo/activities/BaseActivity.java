/*
 * Serves as the base class for the app's activities and gathers shared UI helpers: a single
 * progress dialog kept in a field, toast shortcuts, and an ordinal date formatter. It also
 * provides height animations that open and close a view, and a digit-to-letter substitution for
 * the first five characters of a string. The read-more path runs in order: seeMoreThingForActivity
 * waits for layout and cuts the text, then addClickablePartTextViewResizable styles the appended
 * label and wires its taps to showPOpup. showPOpup uses buttonColor to tint its close button.
 * Theme colors are read from App's ThemeModel.
 */
package com.lanvevio.valteTo.activities;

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
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.florent37.viewanimator.ViewAnimator;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.utilities.App;
import com.lanvevio.valteTo.utilities.MySpannable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Holds this activity's only progress dialog; both showDialog overloads replace it, and
     * hideDialog dismisses it but keeps the reference.
     */
    private MaterialDialog dialog;
    /**
     * Shared animator that expandView uses to rotate the arrow image.
     */
    ViewAnimator viewAnimator = new ViewAnimator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A no-op default instance of the DefaultFunctions hook declared below.
     */
    DefaultFunctions defaultFunctions = new DefaultFunctions() {
        @Override
        public void makeDefaultCalls() {
        }
    };

    /**
     * These two hooks and the one above have empty bodies and package access; a subclass in this
     * package may override them, and nothing in this class calls them.
     */
    void mapAllViews() {

    }

    void setCLickListener() {

    }


    /**
     * Only the last dialog created is kept in the field, so a dialog still showing is dismissed
     * before a new one takes its place. hideDialog() dismisses the one on screen.
     */
    public void showDialog(Context context, String title) {
        hideDialog();
        dialog = new MaterialDialog.Builder(context)
                .content(title)
                .cancelable(false)
                .typeface(App.getString(Constants.MY_FONT_DIOLOG), App.getString(Constants.MY_FONT_DIOLOG))
                .progress(true, 0).build();
        // An exception from show() is swallowed, so the caller carries on without a visible
        // dialog.
        try {
            dialog.show();
        } catch (Exception e) {

        }

    }

    public void showDialog(Context context) {
        hideDialog();
        // Unlike the titled overload, this one also builds the dialog inside the try, and its
        // content is fixed to the Loading... text.
        try {
            dialog = new MaterialDialog.Builder(context)
                    .content("Loading...")
                    .cancelable(false)
                    .typeface(App.getString(Constants.MY_FONT_DIOLOG), App.getString(Constants.MY_FONT_DIOLOG))
                    .progress(true, 0).build();
            dialog.show();
        } catch (Exception e) {

        }

    }

    public void hideDialog() {
        // Failures while dismissing are ignored; since the field is not cleared, a second call
        // dismisses the same dialog again.
        try {
            if (dialog != null) {

                dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    public void showApiFailure() {
        // The toast helpers use the application context rather than the activity.
        Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int id) {
        // getString throws for an id with no string resource, and that case falls back to the
        // generic API error toast.
        try {
            Toast.makeText(getApplicationContext(), getString(id), Toast.LENGTH_SHORT).show();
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

    public interface DefaultFunctions {
        public void makeDefaultCalls();
    }

    /**
     * Turns a yyyy-MM-dd string into the day with an ordinal suffix, the short month name (MMM,
     * default locale) and the four-digit year, separated as "day+suffix month, year".
     */
    public static String getDateThFormat(String date) {

        String day = "";
        String month = "";
        String year = "";
        int dayvalu = 0;
        try {
            Date dateft = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            day = new SimpleDateFormat("d").format(dateft);
            month = new SimpleDateFormat("MMM").format(dateft);
            year = new SimpleDateFormat("yyyy").format(dateft);
            dayvalu = Integer.parseInt(day);
        } catch (ParseException e) {
            // On a parse failure, day, month and year stay empty and dayvalu stays 0. That falls
            // through to th, so only "th" and the separators are returned.
            e.printStackTrace();
        }
        String sufix;
        // Picks the suffix from the day number: 1, 21 and 31 give st (21 % 20 == 1, 31 % 30 == 1),
        // 2 and 22 give nd, and 3 and 23 give rd. 11, 12 and 13 give th because 11 % 20 == 11
        // matches no branch.
        if (dayvalu == 1 || dayvalu % 20 == 1 || dayvalu % 30 == 1) {
            sufix = "st";
        } else if (dayvalu == 2 || dayvalu % 20 == 2) {
            sufix = "nd";
        } else if (dayvalu == 3 || dayvalu % 20 == 3) {
            sufix = "rd";
        } else {
            sufix = "th";
        }
        return day + sufix + " " + month + ", " + year;
    }

    /**
     * Toggles by current visibility. A GONE list opens while the arrow turns to -90 degrees, and a
     * visible one closes while the arrow goes back to 0, with each rotation taking 200 ms.
     */
    public void expandView(final RecyclerView layout, final ImageView imageView, final int position) {
        // expand or collapse the list and rotate the arrow
        if (layout.getVisibility() == View.GONE) {
            viewAnimator.animate(imageView).rotation(-90f).duration(200).start();
            expand(layout);
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                }
            };
            handler.post(r);
        } else {
            collapse(layout);
            viewAnimator.animate(imageView).rotation(0.0f).duration(200).start();
        }
    }

    /**
     * Length in milliseconds shared by expand and collapse.
     */
    private static long animationDuration = 300;

    public static void expand(final View v) {

        // Measures the view at its parent's exact width with unlimited height to find how tall it
        // will be when open; the parent must already be laid out, or the width is 0.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, heightSpec);
        final int targetHeight = v.getMeasuredHeight();

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 0, 1);
        // Starts at 1 px and visible, so the animation grows it from almost nothing.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The height follows progress, so a 400 px target is 200 px at half time. At the
                // end it switches to WRAP_CONTENT, so later content changes can resize the view.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Passing true makes both animations share one interpolator, and the set's duration
        // applies to both the vertical 0-to-1 scale and the height change.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(animation);
        animation.setDuration(animationDuration);
        animationSet.setDuration(animationDuration);
        v.startAnimation(animationSet);
    }

    public static void collapse(final View v) {
        // Uses the height from the last measure pass, so the view must have been laid out before
        // this call.
        final int initialHeight = v.getMeasuredHeight();
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 1, 0);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the view is hidden and keeps its last height in its layout params;
                // expand resets that height to 1 before showing the view again.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Shrinks linearly, so a 400 px view is 300 px after a quarter of the time.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(animation);
        animationSet.setDuration(animationDuration);
        v.startAnimation(animationSet);
    }

    /**
     * Cuts tv's text to maxLine lines and appends expandText, keeping the full text in
     * unTruncatedTxt for the popup. The work waits for the next global layout because
     * tv.getLayout() is only available after layout.
     */
    public void seeMoreThingForActivity(final TextView tv, final String expandText, final int maxLine, final boolean viewMore) {
        final String unTruncatedTxt = tv.getText().toString();
        Log.e("truncate", unTruncatedTxt);
        // The first text seen is stored as the view's tag, and later calls leave that tag
        // unchanged.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv.getViewTreeObserver();
                // Removed at once so the cut runs only once; otherwise each setText below would
                // start a new layout pass and cut the text again.
                obs.removeGlobalOnLayoutListener(this);

                String text;
                SpannableString spannableString;
                int lineEndIndex;
                // maxLine 0 keeps the first line, shortened by the label length minus 1 to make
                // room for a space and the label.
                if (maxLine == 0) {
                    lineEndIndex = tv.getLayout().getLineEnd(0);
                    text = tv.getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() + 1)) + " " + expandText;
                    tv.setText(text);
                    // LinkMovementMethod is needed for the clickable span added next to receive
                    // taps.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(
                            addClickablePartTextViewResizable(new SpannableString(tv.getText()), tv, maxLine,
                                    expandText, viewMore, unTruncatedTxt), TextView.BufferType.SPANNABLE);
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    text = tv.getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() + 2)) + ".." + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    spannableString = new SpannableString(tv.getText());
                    tv.setText(
                            addClickablePartTextViewResizable(spannableString, tv, maxLine,
                                    expandText, viewMore, unTruncatedTxt), TextView.BufferType.SPANNABLE);
                } else {
                    // When there are fewer lines than maxLine, the whole laid-out text is kept and
                    // the label is added after a space.
                    lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(
                            addClickablePartTextViewResizable(new SpannableString(tv.getText()), tv, lineEndIndex,
                                    expandText, viewMore, unTruncatedTxt), TextView.BufferType.SPANNABLE);
                }
            }
        });

    }

    /**
     * Acts only when the text ends with the label; otherwise it returns the text with its spans
     * unchanged and only clears the highlight color.
     */
    private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                     final int maxLine, final String spanableText, final boolean viewMore, final String myttxt) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.endsWith(spanableText)) {
            Float txtSize = tv.getTextSize();


            Float hyperlinkSize = getResources().getDimension(R.dimen.text_size_small);
            // Scales the label to the small text size relative to the current size, so 12 px over
            // 16 px gives 0.75.
            Float fa = hyperlinkSize / txtSize;

            ssb.setSpan(new RelativeSizeSpan(fa), str.length() - spanableText.length(), str.length(), 0);
            tv.setEnabled(true);
            // Both the label span and a tap anywhere on the text view open the full text. Each
            // first disables the view for 1000 ms so a quick second tap cannot open a second
            // popup.
            ssb.setSpan(new MySpannable(false) {
                @Override
                public void onClick(View widget) {
                    if (viewMore) {

                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setEnabled(false);
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                tv.setEnabled(true);
                            }
                        };
                        handler.postDelayed(r, 1000);
                        showPOpup(myttxt, BaseActivity.this);
                    }
                }
            }, str.length() - spanableText.length(), str.length(), 0);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewMore) {

                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setEnabled(false);
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                tv.setEnabled(true);
                            }
                        };
                        handler.postDelayed(r, 1000);
                        showPOpup(myttxt, BaseActivity.this);
                    }
                }
            });

        }
        // A transparent highlight hides the colored flash a clickable span shows when tapped.
        tv.setHighlightColor(Color.TRANSPARENT);
        return ssb;

    }

    /**
     * Shows txt in an untitled dialog with links for every Linkify pattern, and the close TextView
     * dismisses it. App.themeModel must already be set, because its body color is read before
     * buttonColor reloads it.
     */
    public static void showPOpup(String txt, Context context) {
        final Dialog dialog1 = new Dialog(context);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.popup_see_more);

        TextView dismiss = dialog1.findViewById(R.id.popup_minimize);
        TextView txtview = dialog1.findViewById(R.id.txt);
        txtview.setAutoLinkMask(Linkify.ALL);
        txtview.setText(txt);
        txtview.setTextColor(Color.parseColor(App.themeModel.c_bodytext));
        buttonColor(dismiss, context);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
            }
        });
        dialog1.show();

    }

    public static void buttonColor(TextView button, Context context) {
        // Reloads the shared App.themeModel as a side effect, then tints the reward_bg_active
        // drawable with its button color.
        App.themeModel = App.getMyTheme();
        Drawable originalDrawable = ContextCompat.getDrawable(context, R.drawable.reward_bg_active);
        Drawable dra = App.getItTint(originalDrawable, App.themeModel.c_button);

        button.setBackgroundDrawable(dra);
    }

    /**
     * Replaces each of the first five characters through myENcodeRule and copies the rest, so
     * 12345678 becomes QASTB678; a string shorter than five characters is mapped in full.
     */
    public static String myencode(String mob) {
        String filanStr = "";
        char[] arry = mob.toCharArray();
        for (int i = 0; i < arry.length; i++) {

            if (i < 5) {
                filanStr += myENcodeRule(arry[i]);
            } else {
                filanStr += arry[i];
            }
        }

        return filanStr;
    }

    /**
     * Reverses myencode over the first five characters with case-insensitive matching, so qastb678
     * gives 12345678.
     */
    public static String myDecode(String mob) {

        String filanStr = "";
        char[] arry = mob.toCharArray();
        for (int i = 0; i < arry.length; i++) {
            if (i < 5) {
                filanStr += myDeCodeRule(arry[i]);
            } else {
                filanStr += arry[i];
            }
        }

        return filanStr;
    }

    public static String myDeCodeRule(char mob) {

        String num = String.valueOf(mob);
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
        }

        // Any other letter, including the D that myENcodeRule gives for non-digits, comes back as
        // 0, so a non-digit in the first five places is not restored.
        return "0";
    }

    public static String myENcodeRule(char mob1) {

        String num = String.valueOf(mob1);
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
            // Every character that is not a digit maps to D.
            return "D";
        }

    }
}
