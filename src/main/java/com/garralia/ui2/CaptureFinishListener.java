/*
 * Click listener that closes the capture activity it was built with by calling its finish method.
 */
package com.garralia.ui2;

import android.view.View;

class CaptureFinishListener implements View.OnClickListener
{
    final MipcaActivityCapture capture;

    CaptureFinishListener(MipcaActivityCapture mipcaActivityCapture)
    {
        capture = mipcaActivityCapture;
    }

    public void onClick(View view)
    {
        capture.finish();
    }
}
