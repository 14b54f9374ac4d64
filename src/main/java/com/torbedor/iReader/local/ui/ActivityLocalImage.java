package com.torbedor.iReader.local.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.InputStream;

/**
 * Picks a picture on the phone as the reader's background: it is copied into the skin folder,
 * set as the day background image, and the activity returns RESULT_OK.
 */
public class ActivityLocalImage extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        try {
            startActivityForResult(Intent.createChooser(pick, null), REQUEST_PICK);
        } catch (Exception e) {
            LOG.e(e);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String target = PATH.getSkinDir() + PATH.CUSTOM_READ_STYLE_BG;
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            FILE.createDir(PATH.getSkinDir());
            if (in != null && FILE.copy(in, target) > 0) {
                ConfigChanger changer = new ConfigChanger();
                changer.bgImgTo(target);
                changer.useBgImg(true);
                setResult(RESULT_OK);
                finish();
                return;
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
