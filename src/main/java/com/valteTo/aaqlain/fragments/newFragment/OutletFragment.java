/*
 * Shows the details of the outlet App currently reports as selected: name, address, about text,
 * photos, contact actions, delivery order links and a grid of social links. onCreateView inflates
 * the layout, looks up the views, colours the toolbar and wires the three extra tool views to an
 * email chooser. setData, called from every onResume, reads the outlet list and current outlet
 * from App, refills the text, images and section visibility, rebuilds oderModelList and linklList,
 * and reassigns the click listeners. oderModelList is later read by the order popup, linklList
 * backs the LinkAdpter grid, and the static phnum set in setData is what call_action dials until
 * onDetach clears it.
 */
package com.valteTo.aaqlain.fragments.newFragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.activities.OutLetSelection;
import com.valteTo.aaqlain.adapter.MenuHighLightAdapter;
import com.valteTo.aaqlain.adapter.OrderAdapter;
import com.valteTo.aaqlain.adapter.PictureOutletAdapter;
import com.valteTo.aaqlain.fragments.BaseFragment;
import com.valteTo.aaqlain.models.OderModel;
import com.valteTo.aaqlain.models.OutletMainmodel;
import com.valteTo.aaqlain.models.OutletModel;
import com.valteTo.aaqlain.models.OutletPhoto;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Views are looked up once in onCreateView, while their contents and most listeners are assigned
 * in setData, so setData depends on onCreateView having run first and can safely run again on each
 * resume.
 */
public class OutletFragment extends BaseFragment {
    ImageView back, outlet_img, location;
    TextView tv_extra_tool1, tv_extra_tool2, tv_extra_tool3;
    CircleImageView logo;
    ImageView fb_link, insta_link, zomato_link;
    /**
     * Holds the colour strings passed to Color.parseColor throughout; it is read in onCreateView
     * and read again in setData, so theme colours are refreshed on the next resume.
     */
    ThemeModel themeModel;
    TextView photo_text, about_us_txt, outletname, order, tv_address, detailsText, tv_call, tv_mail, tv_web;
    RecyclerView recyclerView, grid, recyclerViewHighLight, recyclerViewStater, recyclerView_quick_menu;
    PictureOutletAdapter adapter;
    MenuHighLightAdapter adapter2;
    OutletModel outletModel;
    OutletMainmodel allappModel;
    /**
     * Copy of App's outlet list, cleared and refilled in setData; here only its size is used, to
     * decide whether the name shows an arrow and whether tapping it opens outlet selection.
     */
    public List<OutletModel> outLetList = new ArrayList<>();
    LinearLayout out_let_select, about_us_lay, photot_lay;
    private final int CALL_REQUEST = 100;
    /**
     * Delivery order entries shown in the order popup; cleared before each rebuild in setData so
     * repeated resumes do not pile up duplicates.
     */
    List<OderModel> oderModelList = new ArrayList<>();
    /**
     * Social link entries for the grid, cleared and rebuilt in setData in the same way as
     * oderModelList.
     */
    List<OderModel> linklList = new ArrayList<>();
    List<OutletPhoto> photos = new ArrayList<>();
    /**
     * The location click listener overwrites this with the outlet's map link each time before
     * opening it.
     */
    String url = "https://maps.example/outlet";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_outlet, container, false);

        back = view.findViewById(R.id.side_menu);
        themeModel = App.getMyTheme();

        outletname = view.findViewById(R.id.outletname);
        order = view.findViewById(R.id.order);
        location = view.findViewById(R.id.location);
        detailsText = view.findViewById(R.id.details_txt);
        tv_address = view.findViewById(R.id.tv_address);
        recyclerView = view.findViewById(R.id.recyclerView);
        about_us_txt = view.findViewById(R.id.about_us_txt);
        photo_text = view.findViewById(R.id.photo_text);
        tv_call = view.findViewById(R.id.tv_call);
        tv_mail = view.findViewById(R.id.tv_mail);
        tv_web = view.findViewById(R.id.tv_web);
        outlet_img = view.findViewById(R.id.outlet_img);
        photot_lay = view.findViewById(R.id.photot_lay);
        logo = view.findViewById(R.id.logo);
        grid = view.findViewById(R.id.recyclerView_link);
        tv_extra_tool1 = (TextView) view.findViewById(R.id.tv_extra_tool1);
        tv_extra_tool2 = (TextView) view.findViewById(R.id.tv_extra_tool2);
        tv_extra_tool3 = (TextView) view.findViewById(R.id.tv_extra_tool3);

        about_us_lay = view.findViewById(R.id.about_us_lay);
        out_let_select = view.findViewById(R.id.out_let_select);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // Color.parseColor throws IllegalArgumentException when app_theme is not a colour string
        // it understands, such as #RRGGBB.
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));

        // Each of the three extra tool views opens the same email chooser with a fixed recipient,
        // subject and body.
        tv_extra_tool1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // message/rfc822 narrows the chooser to apps registered for email messages.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hello There");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Add Message here");
                emailIntent.setType("message/rfc822");

                // startActivity throws ActivityNotFoundException when nothing can handle the
                // intent; the catch turns that into a toast instead of a crash.
                try {
                    startActivity(Intent.createChooser(emailIntent, "Send email"));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "No email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same email chooser as the first tool view.
        tv_extra_tool2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hello There");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Add Message here");
                emailIntent.setType("message/rfc822");

                try {
                    startActivity(Intent.createChooser(emailIntent, "Send email"));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "No email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same email chooser as the first two tool views.
        tv_extra_tool3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hello There");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Add Message here");
                emailIntent.setType("message/rfc822");

                try {
                    startActivity(Intent.createChooser(emailIntent, "Send email"));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "No email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;

    }

    /**
     * Builds a new untitled dialog on every call, listing oderModelList as filled by the most
     * recent setData; the adapter is also given the dialog reference.
     */
    private void showOderPOpUP() {
        Dialog dialog = new Dialog(getActivity());
        // Window features must be requested before setContentView; requesting them after content
        // is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_order);
        TextView heading, dismiss, apply;
        RecyclerView emailrv;
        heading = dialog.findViewById(R.id.heading);
        dismiss = dialog.findViewById(R.id.popup_minimize);
        apply = dialog.findViewById(R.id.apply);
        emailrv = dialog.findViewById(R.id.email_list_rv);

        heading.setTextColor(Color.parseColor(themeModel.c_heading));
        OrderAdapter emailadapter = new OrderAdapter(dialog.getContext(), oderModelList);
        emailadapter.dialog = dialog;
        emailrv.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
        emailrv.setAdapter(emailadapter);
        // The active reward background is tinted with the theme's button colour and used as the
        // minimise button's background.
        Drawable drawablec = ContextCompat.getDrawable(App.context, R.drawable.reward_bg_active);
        Drawable drawabled = App.getItTint(drawablec, themeModel.c_button);
        dismiss.setBackgroundDrawable(drawabled);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Dials phnum directly with ACTION_CALL, which needs CALL_PHONE, so the tap handler checks
     * isPermissionGranted first; tv_call is hidden when the outlet's mobile is empty.
     */
    public void call_action() {

        String phone = phnum;
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phone));
        startActivity(callIntent);
    }

    /**
     * Returns true only when CALL_PHONE is already held; otherwise it shows the system request
     * with request code 1 and returns false, so that tap places no call.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(getContext(),
                    Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else {
                Log.v("TAG", "Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG", "Permission is granted");
            return true;
        }

    }

    /**
     * Being static, the number outlives this fragment instance, hence the reset in onDetach.
     */
    public static String phnum = "";

    @Override
    public void onDetach() {
        super.onDetach();
        phnum = "";
    }

    public String updateLink(String link) {
        if (link.startsWith("http"))
            return link;
        else return "http://" + link;
    }

    /**
     * Rebuilding here means the screen reflects whatever App reports each time the fragment
     * resumes, including after returning from OutLetSelection.
     */
    @Override
    public void onResume() {
        super.onResume();
        setData();
    }

    /**
     * Listeners are replaced with setOnClickListener rather than added, so calling this on every
     * resume does not stack handlers; null fields on the outlet model make the equals checks below
     * throw.
     */
    public void setData() {
        allappModel = App.getAllOulet();
        outLetList.clear();
        outLetList.addAll(allappModel.outlets);

        outletModel = App.getMyOulet();
        // The two trailing spaces leave room between the name and the right-hand arrow drawable.
        outletname.setText(outletModel.outletname + "  ");

        linklList.clear();
        oderModelList.clear();

        // The arrow appears only when there is more than one outlet, matching the click guard on
        // out_let_select below.
        if (outLetList.size() > 1) {
            // Any failure loading or tinting the drawable is swallowed, leaving the name's
            // previous drawables in place.
            try {
                Drawable drawableA = ContextCompat.getDrawable(getActivity(), R.drawable.right_icon);
                Drawable drawableB = App.getItTint(drawableA, themeModel.c_toolbar);
                outletname.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableB, null);
            } catch (Exception e) {
            }
        } else {
            // Clears an arrow left over from an earlier resume when the outlet count has dropped
            // to one.
            outletname.setCompoundDrawables(null, null, null, null);
        }
        outletModel = App.getMyOulet();
        tv_address.setText(outletModel.address);
        // Posting defers this to a later pass of the main loop, by which time the TextView has
        // usually been laid out; before layout getLineCount returns 0 and the read-more check
        // would never trigger.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                detailsText.setText(outletModel.about_us);
                // Texts over six lines are handed to seeMoreThingForActivity with the theme's
                // readmore text and a limit of 6.
                if (detailsText.getLineCount() > 6)
                    seeMoreThingForActivity(detailsText, themeModel.readmore, 6, true);


            }
        });

        // Linkify.ALL turns web addresses, emails, phone numbers and map addresses into links; the
        // mask takes effect when text is set, which happens in the posted runnable after this
        // line.
        detailsText.setAutoLinkMask(Linkify.ALL);
        out_let_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fewer than two outlets there is nothing to switch to, so taps are ignored.
                if (outLetList.size() < 2)
                    return;
                // Disabling the row for 300 ms stops a quick double tap from launching
                // OutLetSelection twice.
                out_let_select.setEnabled(false);
                Intent intent = new Intent(getActivity(), OutLetSelection.class);
                startActivity(intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        out_let_select.setEnabled(true);
                    }
                }, 300);
            }
        });
        // A fresh list and a fresh adapter are created on every resume, so the strip always shows
        // the current outlet's photos.
        final List<OutletPhoto> photos = new ArrayList<>();
        photos.addAll(outletModel.photos);

        // The placeholder shows while the image loads; dontAnimate skips Glide's default
        // transition.
        Glide.with(getActivity()).load(outletModel.outlet_image)
                .placeholder(R.drawable.img_not_available)
                .dontAnimate()
                .into(outlet_img);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new PictureOutletAdapter(getActivity(), photos);
        recyclerView.setAdapter(adapter);

        // Photo and about sections are shown only when their permission flag is exactly the string
        // 1; any other value, including empty, hides them.
        if (outletModel.photos_permission.equals("1")) {
            photot_lay.setVisibility(View.VISIBLE);
        } else
            photot_lay.setVisibility(View.GONE);

        photo_text.setText(outletModel.photos_name);
        about_us_txt.setText(outletModel.aboutus_heading);

        if (outletModel.aboutus_permission.equals("1")) {
            about_us_lay.setVisibility(View.VISIBLE);
        } else
            about_us_lay.setVisibility(View.GONE);


        // Saved in the static phnum that call_action reads.
        phnum = outletModel.mobile;
        themeModel = App.getMyTheme();

        // Each non-empty delivery link becomes a popup entry, in the order Swiggy, Zomato, Food
        // Panda, passed through updateLink so it carries a scheme.
        if (!outletModel.swiggy_order_link.equals("")) {
            OderModel m = new OderModel();
            m.name = "Swiggy";
            m.link = updateLink(outletModel.swiggy_order_link);
            oderModelList.add(m);
        }

        if (!outletModel.zomato_order_link.equals("")) {
            OderModel m = new OderModel();
            m.name = "Zomato";
            m.link = updateLink(outletModel.zomato_order_link);
            oderModelList.add(m);
        }


        if (!outletModel.foodpanda_order_link.equals("")) {
            OderModel m = new OderModel();
            m.name = "Food Panda";
            m.link = updateLink(outletModel.foodpanda_order_link);
            oderModelList.add(m);
        }

        // The map icon is hidden when the outlet has no map link.
        if (outletModel.google_link.equals(""))
            location.setVisibility(View.GONE);
        else
            location.setVisibility(View.VISIBLE);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = outletModel.google_link;
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // A URI no installed app can open throws ActivityNotFoundException, which shows
                // the invalid-link toast.
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    showToast("Link is not valid");
                }
            }
        });
        // The order button is shown only when at least one delivery link exists, so the popup
        // never opens empty.
        if (oderModelList.size() == 0) {
            order.setVisibility(View.GONE);
        } else {
            order.setVisibility(View.VISIBLE);
        }

        // Each colour line throws if the matching theme string cannot be parsed.
        outletname.setTextColor(Color.parseColor(themeModel.c_toolbar));
        tv_address.setTextColor(Color.parseColor(themeModel.c_bodytext));
        detailsText.setTextColor(Color.parseColor(themeModel.c_bodytext));
        about_us_txt.setTextColor(Color.parseColor(themeModel.c_heading));
        photo_text.setTextColor(Color.parseColor(themeModel.c_heading));
        tv_mail.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        tv_web.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        tv_call.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        order.setTextColor(Color.parseColor(themeModel.c_hyperlink));

        // Social links are added in a fixed order, which becomes their order in the three-column
        // grid.
        if (!outletModel.facebook_link.equals("")) {
            OderModel m = new OderModel();
            m.name = "Facebook";
            m.link = updateLink(outletModel.facebook_link);
            linklList.add(m);
        }
        if (!outletModel.twitter_link.equals("")) {
            OderModel m = new OderModel();
            m.name = "Twitter";
            m.link = updateLink(outletModel.twitter_link);
            linklList.add(m);
        }
        if (!outletModel.instagram_link.equals("")) {
            OderModel m = new OderModel();
            m.name = "Instagram";
            m.link = updateLink(outletModel.instagram_link);
            linklList.add(m);
        }
        if (!outletModel.zomato_link.equals("")) {
            OderModel m = new OderModel();
            m.name = "Zomato";
            m.link = updateLink(outletModel.zomato_link);
            linklList.add(m);
        }
        // The WhatsApp value skips updateLink because the grid places it in the phone parameter of
        // a WhatsApp URL rather than opening it as a web address.
        if (!outletModel.whatsapp_link.equals("")) {
            OderModel m = new OderModel();
            m.name = "Whatsapp";
            m.link = outletModel.whatsapp_link;
            linklList.add(m);
        }
        // A new adapter over the shared linklList is created on every resume.
        LinkAdpter gridAdapter = new LinkAdpter(linklList);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        grid.setNestedScrollingEnabled(false);
        grid.setLayoutManager(manager);
        grid.setAdapter(gridAdapter);
        // The circular logo reuses the outlet image with the same placeholder.
        Glide.with(getActivity()).load(outletModel.outlet_image).placeholder(R.drawable.img_not_available).dontAnimate().into(logo);

        // Each contact action is hidden when its field is empty, so its click handler only runs
        // when there is something to open.
        if (outletModel.website_link.equals(""))
            tv_web.setVisibility(View.GONE);
        else
            tv_web.setVisibility(View.VISIBLE);

        if (outletModel.mobile.equals(""))
            tv_call.setVisibility(View.GONE);
        else
            tv_call.setVisibility(View.VISIBLE);

        if (outletModel.email.equals(""))
            tv_mail.setVisibility(View.GONE);
        else
            tv_mail.setVisibility(View.VISIBLE);

        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled for 100 ms so a double tap does not open two popups.
                order.setEnabled(false);
                showOderPOpUP();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        order.setEnabled(true);
                    }
                }, 100);
            }
        });
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission, the request dialog appears and nothing is dialled on
                // this tap.
                if (isPermissionGranted()) {
                    call_action();
                }
            }
        });
        tv_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI targets email apps; setData clears the type set
                // just before it, so only the URI decides which apps match.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.setData(Uri.parse("mailto:" + outletModel.email));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "No email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Building the intent sits inside the try, so any failure, including no app
                    // that can open the URI, ends in the invalid-link toast.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink(outletModel.website_link)));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    showToast("Link is not valid");
                }
            }
        });
    }

    /**
     * Grid adapter for the social links; each icon is chosen by entry name, and any name not
     * matched, Whatsapp included, gets the WhatsApp icon.
     */
    private class LinkAdpter extends RecyclerView.Adapter {
        List<OderModel> linklList;

        public LinkAdpter(List<OderModel> linklList) {
            this.linklList = linklList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gridview_link_layout, viewGroup, false);
            ViewHolderItemNew myViewHolder = new ViewHolderItemNew(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int viewType) {
            final ViewHolderItemNew holderItemNew = (ViewHolderItemNew) viewHolder;
            // Names are compared ignoring case, so the icon lookup matches whatever casing setData
            // used.
            if (linklList.get(viewType).name.equalsIgnoreCase("facebook")) {
                holderItemNew.img.setImageResource(R.drawable.ic_fb);
            } else if (linklList.get(viewType).name.equalsIgnoreCase("Twitter")) {
                holderItemNew.img.setImageResource(R.drawable.ic_twitter);

            } else if (linklList.get(viewType).name.equalsIgnoreCase("Instagram")) {
                holderItemNew.img.setImageResource(R.drawable.ic_insta);
            } else if (linklList.get(viewType).name.equalsIgnoreCase("Zomato")) {
                holderItemNew.img.setImageResource(R.drawable.ic_zomato);
            } else {
                holderItemNew.img.setImageResource(R.drawable.ic_wapp);
            }

            // The listener captures the position from this bind and reads the entry at that index
            // when tapped.
            holderItemNew.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled for 100 ms against double taps; it is re-enabled whether or not the
                    // launch below succeeds.
                    holderItemNew.img.setEnabled(false);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holderItemNew.img.setEnabled(true);
                        }
                    }, 100);

                    if (linklList.get(viewType).name.equalsIgnoreCase("Whatsapp")) {
                        PackageManager packageManager = getActivity().getPackageManager();
                        Intent i = new Intent(Intent.ACTION_VIEW);

                        try {
                            // The stored value is appended as the phone parameter with empty text;
                            // URLEncoder.encode declares a checked exception for unknown charsets,
                            // which is one reason this sits in the try.
                            String url = "https://api.whatsapp.com/send?phone=" + linklList.get(viewType).link + "&text=" + URLEncoder.encode("", "UTF-8");
                            // Pinning the package lets only the WhatsApp app take the intent;
                            // resolveActivity returns null when it is not installed, and the tap
                            // then does nothing.
                            i.setPackage("com.whatsapp");
                            i.setData(Uri.parse(url));
                            if (i.resolveActivity(packageManager) != null) {
                                getActivity().startActivity(i);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {

                            // Other entries already carry a scheme from updateLink; a URI no app
                            // can open ends in the invalid-link toast.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linklList.get(viewType).link));
                            startActivity(browserIntent);
                        } catch (Exception e) {
                            showToast("Link is not valid");
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One grid cell per entry in the list passed to the constructor.
            return linklList.size();
        }

        /**
         * Holds the icon view found in gridview_link_layout, which onBindViewHolder sets and makes
         * clickable.
         */
        public class ViewHolderItemNew extends RecyclerView.ViewHolder {
            TextView card_type, heaading, details, knowmore, credits_tv;
            ImageView img;
            CardView root;

            public ViewHolderItemNew(@NonNull View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img);
            }
        }
    }
}
