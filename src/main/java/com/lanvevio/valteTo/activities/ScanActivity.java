/*
 * Scans codes with a ZXing camera view placed inside barCodeScanner and colors the toolbar from
 * App.getMyTheme(). onResume registers this activity as result handler and starts the camera, and
 * onPause stops it. handleResult accepts only texts with the basicQr prefix, and updateCard01
 * sends the first element of the payload to the server. After a non-matching scan or a null
 * response, resumeCameraPreview restarts the paused preview so scanning can continue. A successful
 * call sets HomeFragment.isTOrefresh before the user leaves.
 */
package com.lanvevio.valteTo.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.fragments.newFragment.HomeFragment;
import com.lanvevio.valteTo.models.BaseModel;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.ApiManager;
import com.lanvevio.valteTo.network.MyCallBack;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;
import com.lanvevio.valteTo.utilities.MarshMellowPermission;
import com.google.zxing.Result;

import java.util.Arrays;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanActivity extends BaseActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView scannerView;
    /**
     * The value -1 leaves the choice of camera to the scanner library.
     */
    private int mCameraId = -1;
    /**
     * Tracks the torch so the toggle knows which icon and state to switch to, and so onBackPressed
     * can turn it off.
     */
    private boolean isFlashOn = false;
    private boolean isCameraBack = true;
    private List<String> scanResultList;
    private ImageView flashSwitch, back;
    UserDetailsMainMOdel mainMOdel;
    public TextView toolbar_titel;
    Toolbar toolbar;
    ThemeModel themeModel;


    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.fragment_scan);
        flashSwitch = findViewById(R.id.scan_flash_icon);
        back = findViewById(R.id.side_menu);
        toolbar_titel = findViewById(R.id.toolbar_titel);
        toolbar = findViewById(R.id.toolbar);

        ViewGroup contentFrame = findViewById(R.id.barCodeScanner);
        scannerView = new ZXingScannerView(this);
        themeModel = App.getMyTheme();
        contentFrame.addView(scannerView);
        mainMOdel = App.getUserDetails();
        // Color.parseColor throws IllegalArgumentException if a theme color is not in a format it
        // accepts.
        toolbar_titel.setTextColor(Color.parseColor(themeModel.c_toolbar));
        back.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        flashSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the icon, the torch and isFlashOn together.
                if (isFlashOn == false) {
                    flashSwitch.setImageResource(R.drawable.ic_flash_on);
                    scannerView.setFlash(true);
                    isFlashOn = !isFlashOn;
                } else {
                    flashSwitch.setImageResource(R.drawable.ic_flash_of);
                    scannerView.setFlash(false);
                    isFlashOn = !isFlashOn;
                }
            }
        });

        // Asks for camera permission when it is missing; onResume still starts the camera.
        MarshMellowPermission marshMellowPermission = new MarshMellowPermission(this);
        if (!marshMellowPermission.checkPermissionForCamera()) {
            marshMellowPermission.requestPermissionForCamera();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is registered before the camera starts on every resume.
        scannerView.setResultHandler(this);
        scannerView.startCamera(mCameraId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the activity leaves the foreground.
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        String scanCode = result.getText();
        // A text that doesn't start with the 8-character prefix "basicQr" plus one character is
        // handed back to the scanner. For "basicQr_12,34" the list becomes ["12", "34"].
        if (scanCode.startsWith("basicQr") && scanCode.length() >= 8) {
            // the payload after the 8-character prefix is a comma-separated list
            scanResultList = Arrays.asList(scanCode.substring(8, scanCode.length()).split(","));
            updateCard01();
        } else {
            scannerView.resumeCameraPreview(this);
        }
    }


    /**
     * Sends only the first scanned element, with the card's merchant id and the user id. The
     * progress dialog is hidden first in the callback. A null body shows a failure and resumes
     * scanning; an error finishes at once; success finishes after OK.
     */
    private void updateCard01() {
        showDialog(this);
        new ApiManager().service.QrScann(scanResultList.get(0), mainMOdel.cards.merchant_id, mainMOdel.users.id).enqueue(new MyCallBack<BaseModel<BaseModel>>(true) {
            @Override
            public void myResponse(BaseModel<BaseModel> body) {
                hideDialog();
                super.myResponse(body);

                if (body == null) {
                    showApiFailure();
                    scannerView.resumeCameraPreview(ScanActivity.this);
                } else {

                    if (!body.error) {
                        // Tells HomeFragment to reload its data.
                        HomeFragment.isTOrefresh = true;
                        showMessage(body.message);
                    } else {
                        showMyError();
                        finish();
                    }

                }
            }
        });
    }


    /**
     * Shows the server's message; OK dismisses it and closes the scanner.
     */
    private void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();

            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // The base call runs first; then the torch is switched off if it was on.
        super.onBackPressed();
        if (isFlashOn){
            scannerView.setFlash(false);
        }


    }
}
