/*
 * A login service for this app that adds nothing to its library base class beyond passing the
 * activity on.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Util;

import android.app.Activity;

import com.vellelia.truelifelogin.authentication.LoginService;

public class HMusicLoginService extends LoginService {


    public HMusicLoginService(Activity context) {
        super(context);
    }
}
