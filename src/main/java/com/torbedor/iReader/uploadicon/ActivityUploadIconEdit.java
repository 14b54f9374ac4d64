package com.torbedor.iReader.uploadicon;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * Screen where a picked picture is cropped into the avatar. Like the app-lock screens it keeps
 * its navigation bar color in night mode.
 */
public class ActivityUploadIconEdit extends ActivityBase {
}
