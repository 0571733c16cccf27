/*
 * Shows the details of the outlet currently stored in App, and colors them with the app theme. The
 * details are name, address, about text, photos, contact actions, order links and a grid of social
 * links. onCreateView only binds views, colors the toolbar and wires three email buttons. setData
 * fills in all outlet content and runs from onResume on every resume. Each run rebuilds two link
 * lists from the outlet model: one feeds the order dialog and the other feeds the inner grid
 * adapter. The static phnum carries the outlet's number from setData to call_action and is cleared
 * in onDetach.
 */
package com.lanvevio.valteTo.fragments.newFragment;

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
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.activities.OutLetSelection;
import com.lanvevio.valteTo.adapter.MenuHighLightAdapter;
import com.lanvevio.valteTo.adapter.OrderAdapter;
import com.lanvevio.valteTo.adapter.PictureOutletAdapter;
import com.lanvevio.valteTo.fragments.BaseFragment;
import com.lanvevio.valteTo.models.OderModel;
import com.lanvevio.valteTo.models.OutletMainmodel;
import com.lanvevio.valteTo.models.OutletModel;
import com.lanvevio.valteTo.models.OutletPhoto;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class OutletFragment extends BaseFragment
{
    TextView     outletname, detailsText, tv_address, about_us_txt, photo_text, tv_call, tv_mail, tv_web, order;
    ImageView    back, outlet_img, fb_link, insta_link, zomato_link;
    LinearLayout photot_lay, about_us_lay, out_let_select;
    RecyclerView recyclerView;
    PictureOutletAdapter adapter;
    ImageView location;
    CircleImageView logo;
    RecyclerView grid;
    /**
     * Copy of all outlets. Its size decides whether the name shows an end icon and whether tapping
     * the name opens the selection screen.
     */
    public List<OutletModel> outLetList = new ArrayList<>();
    MenuHighLightAdapter adapter2;
    /**
     * Outlet being shown, reread from App in setData. The click listeners read it when tapped, so
     * they act on whatever outlet the last setData loaded.
     */
    OutletModel outletModel;
    /**
     * Theme color strings from App. Each is passed to Color.parseColor, which throws
     * IllegalArgumentException on a string it cannot parse.
     */
    ThemeModel themeModel;
    RecyclerView recyclerView_quick_menu, recyclerViewHighLight, recyclerViewStater;
    OutletMainmodel allappModel;
    /**
     * Order entries for the popup dialog, cleared and refilled by every setData call.
     */
    List<OderModel> oderModelList = new ArrayList<>();

    /**
     * Social entries for the grid, cleared and rebuilt on each setData before a new LinkAdpter is
     * attached.
     */
    List<OderModel> linklList = new ArrayList<>();
    List<OutletPhoto> photos = new ArrayList<>();

    private final int CALL_REQUEST = 100;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_outlet, container, false);
        back = (ImageView)view.findViewById(R.id.side_menu);
        // The theme has to be loaded before the toolbar color below is parsed from it.
        themeModel = App.getMyTheme();
        outletname = (TextView)view.findViewById(R.id.outletname);
        order = (TextView)view.findViewById(R.id.order);
        location = (ImageView)view.findViewById(R.id.location);
        detailsText = (TextView)view.findViewById(R.id.details_txt);
        tv_address = (TextView)view.findViewById(R.id.tv_address);
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        about_us_txt = (TextView)view.findViewById(R.id.about_us_txt);
        photo_text = (TextView)view.findViewById(R.id.photo_text);
        tv_call = (TextView)view.findViewById(R.id.tv_call);
        tv_mail = (TextView)view.findViewById(R.id.tv_mail);
        tv_web = (TextView)view.findViewById(R.id.tv_web);
        outlet_img = (ImageView)view.findViewById(R.id.outlet_img);
        photot_lay = (LinearLayout)view.findViewById(R.id.photot_lay);
        logo = (CircleImageView)view.findViewById(R.id.logo);
        grid = (RecyclerView)view.findViewById(R.id.recyclerView_link);
        // These three views are fields declared further down. They are bound here so the listeners
        // below can use them.
        tv_extra_tool1 = (TextView)view.findViewById(R.id.tv_extra_tool1);
        tv_extra_tool2 = (TextView)view.findViewById(R.id.tv_extra_tool2);
        tv_extra_tool3 = (TextView)view.findViewById(R.id.tv_extra_tool3);
        about_us_lay = (LinearLayout)view.findViewById(R.id.about_us_lay);
        out_let_select = (LinearLayout)view.findViewById(R.id.out_let_select);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        // All three extra tool buttons build the same email intent. The message/rfc822 type
        // narrows the chooser to apps that handle mail messages.
        tv_extra_tool1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"demo@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hello There");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Add Message here");

                emailIntent.setType("message/rfc822");
                try
                {
                    // If no activity matches at all, startActivity throws
                    // ActivityNotFoundException, which is caught below and shown as a short toast.
                    startActivity(Intent.createChooser(emailIntent, "Send email"));
                }
                catch (ActivityNotFoundException ex)
                {
                    Toast.makeText(getActivity(), "No email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same email intent as the first tool button, so a change to one of the three has to be
        // repeated in the others.
        tv_extra_tool2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"demo@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hello There");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Add Message here");

                emailIntent.setType("message/rfc822");
                try
                {
                    startActivity(Intent.createChooser(emailIntent, "Send email"));
                }
                catch (ActivityNotFoundException ex)
                {
                    Toast.makeText(getActivity(), "No email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Third copy of the same email intent and chooser, with the same toast when nothing can
        // handle it.
        tv_extra_tool3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"demo@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hello There");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Add Message here");

                emailIntent.setType("message/rfc822");
                try
                {
                    startActivity(Intent.createChooser(emailIntent, "Send email"));
                }
                catch (ActivityNotFoundException ex)
                {
                    Toast.makeText(getActivity(), "No email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }


    /**
     * The location listener reassigns this field on every tap before building its intent, so the
     * starting value is never used for an intent.
     */
    String url = "https://maps.example/outlet";

    /**
     * Opens a titleless dialog that lists oderModelList. In this class it is called only from the
     * order button, which is visible only when that list is non-empty. The adapter is given the
     * dialog through its public field. The minimize view gets the reward background tinted with
     * the theme's button color and closes the dialog when tapped.
     */
    private void showOderPOpUP()
    {
        final Dialog dialog = new Dialog(getActivity());
        // requestWindowFeature must run before setContentView; the platform rejects feature
        // requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_order);

        TextView heading, dismiss, view;
        RecyclerView recyclerView;

        heading = dialog.findViewById(R.id.heading);
        dismiss = dialog.findViewById(R.id.popup_minimize);
        view = dialog.findViewById(R.id.apply);
        recyclerView = dialog.findViewById(R.id.email_list_rv);

        heading.setTextColor(Color.parseColor(themeModel.c_heading));



        OrderAdapter adapter = new OrderAdapter(dialog.getContext(), oderModelList);
        adapter.dialog = dialog;
        recyclerView.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
        recyclerView.setAdapter(adapter);


        Drawable d = ContextCompat.getDrawable(App.context, R.drawable.reward_bg_active);
        Drawable fd = App.getItTint(d, themeModel.c_button);
        dismiss.setBackgroundDrawable(fd);

        dismiss.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Places a call to phnum directly, without a dialer screen. ACTION_CALL needs the CALL_PHONE
     * permission at run time, so the only caller here checks isPermissionGranted first. tv_call is
     * hidden when the outlet has no mobile number.
     */
    public void call_action()
    {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phnum));
        startActivity(callIntent);
    }

    /**
     * Returns whether CALL_PHONE is held right now. On API 23 and above, a missing permission
     * starts the system request with code 1 and returns false, so the current tap places no call.
     * Below API 23 the permission is granted at install, so the method returns true without
     * checking.
     */
    public boolean isPermissionGranted()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED)
            {
                Log.v("TAG", "Permission is granted");
                return true;
            }
            else
            {
                Log.v("TAG", "Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        }
        else
        { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG", "Permission is granted");
            return true;
        }
    }

    /**
     * Declared here but bound in onCreateView; all three open the same email chooser.
     */
    TextView tv_extra_tool1, tv_extra_tool2, tv_extra_tool3;

    /**
     * Clears the shared static number when this fragment detaches. Until the next setData runs,
     * call_action has no number from an earlier outlet to dial.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        phnum = "";
    }

    /**
     * Static, so it is shared by every instance of this fragment. setData writes it from
     * outletModel.mobile and call_action reads it.
     */
    public static String phnum = "";

    public String updateLink(String url)
    {
        if (!url.startsWith("http"))
        {
            return "http://" + url;
        }
        return url;
    }

    /**
     * Reloads on every resume, not only at creation, so the screen shows whatever App.getMyOulet
     * returns at that moment, including after returning from OutLetSelection.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        setData();
    }

    /**
     * Fills every outlet view from App.getAllOulet and App.getMyOulet and rebuilds the order and
     * social link lists. It shows or hides views based on empty strings and "1" permission flags,
     * colors text from the theme, and attaches every click listener again. A null string field in
     * the model throws NullPointerException at its equals or startsWith call.
     */
    public void setData()
    {

        allappModel = App.getAllOulet();

        // Clear plus addAll keeps the same list object, which the out_let_select listener reads
        // when it is tapped.
        outLetList.clear();
        outLetList.addAll(allappModel.outlets);

        outletModel = App.getMyOulet();
        // The two trailing spaces separate the name from the end icon added below when there are
        // several outlets.
        outletname.setText(outletModel.outletname + "  ");

        linklList.clear();
        oderModelList.clear();

        // With more than one outlet, the name gets an icon tinted with the toolbar color. This
        // matches the listener below, which opens selection only for two or more outlets. A
        // failure while loading or tinting the icon is swallowed, and the name then has no icon.
        if (outLetList.size() > 1)
        {
            try
            {
                Drawable d = ContextCompat.getDrawable(getActivity(), R.drawable.right_icon);
                Drawable fd = App.getItTint(d, themeModel.c_toolbar);
                outletname.setCompoundDrawablesWithIntrinsicBounds(null, null, fd, null);
            }
            catch (Exception e)
            {

            }
        }
        else
        {
            // Passing nulls removes any icon left from an earlier resume that had several outlets.
            outletname.setCompoundDrawables(null, null, null, null);
        }

        outletModel = App.getMyOulet();



        tv_address.setText(outletModel.address);

        // Setting the text and checking its line count are deferred to a later main-thread
        // message, by which time the view has usually been laid out. Before layout, getLineCount
        // returns 0 and no shortening would happen.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                detailsText.setText(outletModel.about_us);

                // Above 6 lines, the view is handed to seeMoreThingForActivity with the theme's
                // readmore text, a limit of 6 and true. For example, 9 lines triggers it and
                // exactly 6 does not.
                if (detailsText.getLineCount() > 6)
                {
                    seeMoreThingForActivity(detailsText, themeModel.readmore, 6, true);
                }

            }
        });

        // This runs before the posted setText above, so the auto-link mask is already in place
        // when the about text arrives.
        detailsText.setAutoLinkMask(Linkify.ALL);

        out_let_select.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Fewer than two outlets means there is nothing to choose, so the tap is ignored.
                // The view is then disabled for 300 ms so a double tap cannot start the selection
                // screen twice.
                if(outLetList.size()<2)return;
                out_let_select.setEnabled(false);
                Intent intent = new Intent(getActivity(), OutLetSelection.class);
                startActivity(intent);
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        out_let_select.setEnabled(true);
                    }
                }, 300);
            }
        });

        // A new list is built on every call from the model's photos; a null photos list would make
        // addAll throw.
        List<OutletPhoto> photos;
        photos = new ArrayList<>();
        photos.addAll(outletModel.photos);
        // The same image goes into this banner and, further down, into the round logo. The
        // placeholder shows while loading, and dontAnimate skips the fade-in.
        Glide.with(getActivity())
                .load(outletModel.outlet_image)
                .placeholder(R.drawable.img_not_available)
                .dontAnimate()
                .into(outlet_img);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new PictureOutletAdapter(getActivity(), photos);
        recyclerView.setAdapter(adapter);

        // A section shows only when its permission flag is exactly the string "1". Any other
        // value, such as "0" or "", sets it to GONE so it takes no space.
        if (outletModel.photos_permission.equals("1"))
        {
            photot_lay.setVisibility(View.VISIBLE);
        }
        else
        {
            photot_lay.setVisibility(View.GONE);
        }

        photo_text.setText(outletModel.photos_name);
        about_us_txt.setText(outletModel.aboutus_heading);

        if (outletModel.aboutus_permission.equals("1"))
        {
            about_us_lay.setVisibility(View.VISIBLE);
        }
        else
        {
            about_us_lay.setVisibility(View.GONE);
        }

        // Stored in the static field for call_action; tv_call is hidden below when this value is
        // empty.
        phnum = outletModel.mobile;

        // The theme is read again here, so the colors applied below come from App now rather than
        // from onCreateView.
        themeModel = App.getMyTheme();

        if (!outletModel.swiggy_order_link.equals(""))
        {
            OderModel o = new OderModel();
            o.name = "Swiggy";
            o.link = updateLink(outletModel.swiggy_order_link);
            oderModelList.add(o);
        }
        if (!outletModel.zomato_order_link.equals(""))
        {
            OderModel o = new OderModel();
            o.name = "Zomato";
            o.link = updateLink(outletModel.zomato_order_link);
            oderModelList.add(o);
        }
        if (!outletModel.foodpanda_order_link.equals(""))
        {
            OderModel o = new OderModel();
            o.name = "Food Panda";
            o.link = updateLink(outletModel.foodpanda_order_link);
            oderModelList.add(o);
        }

        // The location icon is shown only when the outlet has a map link.
        if (outletModel.google_link.equals(""))
        {
            location.setVisibility(View.GONE);
        }
        else
        {
            location.setVisibility(View.VISIBLE);
        }
        location.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                url = outletModel.google_link;
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try
                {
                    startActivity(browserIntent);
                }
                catch (ActivityNotFoundException e)
                {
                    showToast("Link is not valid");
                }
            }
        });

        // Depends on the order list built just above, so this check has to come after those three
        // blocks.
        if (oderModelList.size() == 0)
        {
            order.setVisibility(View.GONE);
        }
        else
        {
            order.setVisibility(View.VISIBLE);
        }

        // Each theme string goes through Color.parseColor; an unparsable value throws and stops
        // the rest of setData.
        outletname.setTextColor(Color.parseColor(themeModel.c_toolbar));
        tv_address.setTextColor(Color.parseColor(themeModel.c_bodytext));
        detailsText.setTextColor(Color.parseColor(themeModel.c_bodytext));
        about_us_txt.setTextColor(Color.parseColor(themeModel.c_heading));
        photo_text.setTextColor(Color.parseColor(themeModel.c_heading));
        tv_mail.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        tv_web.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        tv_call.setTextColor(Color.parseColor(themeModel.c_hyperlink));
        order.setTextColor(Color.parseColor(themeModel.c_hyperlink));

        // Social entries are added in a fixed order. Their names are the ones LinkAdpter compares
        // to pick an icon and a click action. The last entry's value is stored without updateLink
        // because the adapter puts it into a phone query parameter instead of opening it as a
        // link.
        if (!outletModel.facebook_link.equals(""))
        {
            OderModel o = new OderModel();
            o.name = "Facebook";
            o.link = updateLink(outletModel.facebook_link);
            linklList.add(o);
        }
        if (!outletModel.twitter_link.equals(""))
        {
            OderModel o = new OderModel();
            o.name = "Twitter";
            o.link = updateLink(outletModel.twitter_link);
            linklList.add(o);
        }
        if (!outletModel.instagram_link.equals(""))
        {
            OderModel o = new OderModel();
            o.name = "Instagram";
            o.link = updateLink(outletModel.instagram_link);
            linklList.add(o);
        }
        if (!outletModel.zomato_link.equals(""))
        {
            OderModel o = new OderModel();
            o.name = "Zomato";
            o.link = updateLink(outletModel.zomato_link);
            linklList.add(o);
        }
        if (!outletModel.whatsapp_link.equals(""))
        {
            OderModel o = new OderModel();
            o.name = "Whatsapp";
            o.link = outletModel.whatsapp_link;
            linklList.add(o);
        }

        // A new adapter is created on every setData, laid out in three columns. Nested scrolling
        // is off so the grid moves with its scrolling parent instead of scrolling on its own.
        OutletFragment.LinkAdpter gridAdapter = new LinkAdpter(linklList);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        grid.setNestedScrollingEnabled(false);
        grid.setLayoutManager(manager);
        grid.setAdapter(gridAdapter);

        Glide.with(getActivity())
                .load(outletModel.outlet_image)
                .placeholder(R.drawable.img_not_available)
                .dontAnimate()
                .into(logo);

        // The web, call and mail rows each hide when their model field is the empty string.
        if (outletModel.website_link.equals(""))
        {
            tv_web.setVisibility(View.GONE);
        }
        else
        {
            tv_web.setVisibility(View.VISIBLE);
        }
        if (outletModel.mobile.equals(""))
        {
            tv_call.setVisibility(View.GONE);
        }
        else
        {
            tv_call.setVisibility(View.VISIBLE);
        }

        if (outletModel.email.equals(""))
        {
            tv_mail.setVisibility(View.GONE);
        }
        else
        {
            tv_mail.setVisibility(View.VISIBLE);
        }

        order.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Briefly disable the button to ignore repeated taps
                order.setEnabled(false);
                showOderPOpUP();
                // Turns the order button back on 100 ms after the dialog is shown.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        order.setEnabled(true);
                    }
                }, 100);
            }
        });

        // Calls only when the permission is already held. Otherwise isPermissionGranted shows the
        // system prompt and this tap does nothing more.
        tv_call.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (isPermissionGranted())
                {
                    call_action();
                }
            }
        });


        tv_mail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // SENDTO with a mailto: URI matches mail apps. setData clears the type set just
                // before, so only the URI is used for matching.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.setData(Uri.parse("mailto:" + outletModel.email));

                // Starts the mail app in a new task rather than on top of this activity's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try
                {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException ex)
                {
                    Toast.makeText(getActivity(), "No email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_web.setOnClickListener(new View.OnClickListener()
        {
            @Override

            public void onClick(View view)
            {
                try
                {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink(outletModel.website_link)));
                    startActivity(browserIntent);
                }
                catch (Exception e)
                {
                    showToast("Link is not valid");
                }
            }
        });



    }

    /**
     * Grid adapter for the social links: each cell shows an icon chosen by the entry name, and
     * tapping it opens that entry. It keeps the list reference it was given, and setData clears
     * and refills that same list before attaching a new adapter.
     */
    private class LinkAdpter extends RecyclerView.Adapter
    {
        List<OderModel> linklList;

        public LinkAdpter(List<OderModel> linklList)
        {
            this.linklList = linklList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
        {
            // attachToRoot is false here because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gridview_link_layout, viewGroup, false);
            return new OutletFragment.LinkAdpter.ViewHolderItemNew(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i)
        {
            final OutletFragment.LinkAdpter.ViewHolderItemNew holderItemNew = (OutletFragment.LinkAdpter.ViewHolderItemNew)viewHolder;

            // Names are compared case-insensitively. Any name that matches none of the four
            // checks, in practice the last entry type setData adds, gets the final icon.
            if (linklList.get(i).name.equalsIgnoreCase("facebook"))
            {
                holderItemNew.img.setImageResource(R.drawable.ic_fb);
            }
            else if (linklList.get(i).name.equalsIgnoreCase("Twitter"))
            {
                holderItemNew.img.setImageResource(R.drawable.ic_twitter);
            }
            else if (linklList.get(i).name.equalsIgnoreCase("Instagram"))
            {
                holderItemNew.img.setImageResource(R.drawable.ic_insta);
            }
            else if (linklList.get(i).name.equalsIgnoreCase("Zomato"))
            {
                holderItemNew.img.setImageResource(R.drawable.ic_zomato);
            }
            else
            {
                holderItemNew.img.setImageResource(R.drawable.ic_wapp);

            }


            // The listener is replaced on every bind. The image is disabled for 100 ms so a quick
            // second tap is ignored.
            holderItemNew.img.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    holderItemNew.img.setEnabled(false);
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            holderItemNew.img.setEnabled(true);
                        }
                    }, 100);
                    // This entry builds an api URL with the stored value as the phone parameter
                    // and an empty encoded text, and pins it to the app's package. If no installed
                    // activity resolves the intent, nothing happens; encoding errors are only
                    // printed.
                    if (linklList.get(i).name.equalsIgnoreCase("Whatsapp"))
                    {
                        PackageManager packageManager = getActivity().getPackageManager();
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        try
                        {
                            String url = "https://api.whatsapp.com/send?phone=" + linklList.get(i).link + "&text=" + URLEncoder.encode("", "UTF-8");
                            intent.setPackage("com.whatsapp");
                            intent.setData(Uri.parse(url));
                            if (intent.resolveActivity(packageManager) != null)
                            {
                                getActivity().startActivity(intent);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        try
                        {
                            // Other entries open their already-prefixed link with whatever handles
                            // ACTION_VIEW; any failure shows the invalid-link toast.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linklList.get(i).link));
                            startActivity(browserIntent);
                        }
                        catch (Exception e)
                        {
                            showToast("Link is not valid");
                        }
                    }

                }
            });

        }


        @Override
        public int getItemCount()
        {
            // One cell per entry, so an outlet with no social links shows an empty grid.
            return linklList.size();
        }


        /**
         * Only img is bound from the layout; the other fields stay null.
         */
        public class ViewHolderItemNew extends RecyclerView.ViewHolder
        {
            CardView root;
            TextView details, card_type, heaading, knowmore, credits_tv;

            ImageView img;

            public ViewHolderItemNew(View itemView)
            {
                super(itemView);
                img = itemView.findViewById(R.id.img);
            }

        }
    }
}
